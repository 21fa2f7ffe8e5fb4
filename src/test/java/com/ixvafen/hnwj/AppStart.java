/*
 * Runs the app under Robolectric and prints what each screen shows. It starts the test backend
 * server, points the app at it, and then follows activities one by one from the manifest's
 * launcher. For each activity it builds and shows it, lets posted main-thread work run, and prints
 * its visible texts and web pages. It then moves to the activity that screen started, waiting
 * briefly when none has started yet. The backend is stopped in every case when the walk ends or
 * fails.
 */
package com.ixvafen.hnwj;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;


import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, run as Android would run it, with Robolectric as the host (README: start command):
 * the backend stand-in starts on this machine, the launcher activity of the manifest is launched, and
 * each screen reached is printed with its visible texts. Not part of the test suite (no Test in its name).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // The backend.port property picks a fixed port; without it, 0 asks for any free port.
        BackendServer server = BackendServer.start(Integer.getInteger("backend.port", 0));
        AccountBase.pointAppAt(server.getPort());
        System.out.println("backend stand-in: http://127.0.0.1:" + server.getPort());
        try {
            Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            while (intent != null) {
                Class<? extends Activity> screen =
                        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                // setup runs create, start and resume, and makes the window visible.
                Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
                // Runs tasks already posted to the main thread, such as work queued during
                // startup.
                ShadowLooper.idleMainLooper();
                System.out.println("== screen " + screen.getSimpleName() + (activity.isFinishing() ? " (finished)" : ""));
                print(activity.getWindow().getDecorView(), "  ");
                intent = shadowOf(activity).getNextStartedActivity();
                // Gives a screen up to three more seconds, one second at a time, to start the next
                // one unless it is finishing; a null intent after that ends the walk.
                for (int i = 0; intent == null && i < 3 && !activity.isFinishing(); i++) {
                    ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
                    intent = shadowOf(activity).getNextStartedActivity();
                }
            }
        } finally {
            server.stop();
        }
    }

    private static void print(View view, String indent) {
        // Returning before the children means a hidden parent hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        } else if (view instanceof WebView) {
            // Prints the URL last loaded into the web view, not the page content.
            System.out.println(indent + "[web page] " + shadowOf((WebView) view).getLastLoadedUrl());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
