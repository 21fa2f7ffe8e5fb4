/*
 * Sends a broadcast asking the home screen to show count on the app icon, naming the package and
 * the launcher activity that the badge belongs to.
 */
package com.ixvafen.hnwj.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * 桌面图标角标
 */
public class LauncherBadgeHelper {

    /**
     * 发出桌面的角标数广播
     */
    public static void setBadgeCount(Context context, int count) {
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launchIntent == null) {
            // Without a launcher activity there is no icon to badge, so nothing is sent.
            return;
        }
        ComponentName component = launchIntent.getComponent();
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        // The class comes from the launch intent's component, which is the activity the launcher
        // shows as the icon.
        intent.putExtra("badge_count_class_name", component.getClassName());
        context.sendBroadcast(intent);
    }
}
