/*
 * Stand-in for xUtils 3 (not served by any registry): dp to px with the screen density of the
 * Application given to x.Ext.init (the system's when there is none).
 */
package org.xutils.common.util;

import android.content.res.Resources;

import org.xutils.x;

public final class DensityUtil {

    private DensityUtil() {
    }

    public static int dip2px(float dpValue) {
        Resources res = x.app() != null ? x.app().getResources() : Resources.getSystem();
        return (int) (dpValue * res.getDisplayMetrics().density + 0.5f);
    }
}
