/*
 * Follows the app's launch path from end to end: the package's launcher intent, UiSplashPager,
 * UiSplash and then UiHome. At each step the test takes the intent that the previous activity
 * started and builds the next activity from it. That way every hop is checked against what the app
 * really sent. Timing is checked by advancing the main looper in two half-second steps around the
 * splash delay.
 */
package com.ixvafen.hnwj;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.ixvafen.hnwj.fragment.FragHomeOld;
import com.ixvafen.hnwj.ui.UiHome;
import com.ixvafen.hnwj.ui.UiSplash;
import com.ixvafen.hnwj.ui.UiSplashPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher opens the splash, which sets the badge and after a second opens the home screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherRunsSplashIntoHome() {
        // Resolves the launcher entry through Robolectric's package manager, which reads the app's
        // manifest.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(UiSplashPager.class.getName(), launch.getComponent().getClassName());

        UiSplashPager pager = Robolectric.buildActivity(UiSplashPager.class, launch).setup().get();
        // UiSplashPager is already finishing after setup, having started UiSplash in the same
        // pass.
        assertTrue(pager.isFinishing());
        Intent splashIntent = shadowOf(pager).getNextStartedActivity();
        assertEquals(UiSplash.class.getName(), splashIntent.getComponent().getClassName());

        UiSplash splash = Robolectric.buildActivity(UiSplash.class, splashIntent).setup().get();
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Only the most recent broadcast is inspected. It must be the badge update with a count of
        // 1.
        Intent badge = broadcasts.get(broadcasts.size() - 1);
        assertEquals("android.intent.action.BADGE_COUNT_UPDATE", badge.getAction());
        assertEquals(1, badge.getIntExtra("badge_count", 0));

        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // Nothing has started after 500 ms. After another 500 ms UiHome has started, so the delay
        // lies between those two points.
        assertNull(shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        Intent homeIntent = shadowOf(splash).getNextStartedActivity();
        assertEquals(UiHome.class.getName(), homeIntent.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        ActivityController<UiHome> home = Robolectric.buildActivity(UiHome.class, homeIntent).setup();
        Fragment shown = home.get().getSupportFragmentManager().findFragmentById(R.id.content);
        // The intent sent by the splash lands on the default home tab.
        assertTrue(shown instanceof FragHomeOld);
    }
}
