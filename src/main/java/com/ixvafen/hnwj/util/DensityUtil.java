/*
 * Reads the screen width and height in pixels from the resources' display metrics, which follow
 * the current orientation.
 */
package com.ixvafen.hnwj.util;

import android.content.Context;

public class DensityUtil {

    /**
     * 屏幕宽度(px)
     */
    public static int getDeviceWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 屏幕高度(px)
     */
    public static int getDeviceHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
