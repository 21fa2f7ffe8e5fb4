/*
 * Stand-in for xUtils 3 (not served by any registry): the entry point. x.Ext.init keeps the
 * Application, x.http() sends requests with OkHttp (see http.HttpManager), x.view().inject does
 * nothing because no class of the app uses xUtils view annotations.
 */
package org.xutils;

import android.app.Activity;
import android.app.Application;

import org.xutils.http.HttpManager;

public final class x {

    private static Application app;
    private static final HttpManager httpManager = new HttpManager();
    private static final ViewInjector viewInjector = new ViewInjector();

    private x() {
    }

    public static Application app() {
        return app;
    }

    public static HttpManager http() {
        return httpManager;
    }

    public static ViewInjector view() {
        return viewInjector;
    }

    public static class Ext {
        public static void init(Application application) {
            app = application;
        }
    }

    public static class ViewInjector {
        /** Nothing to bind: no field or method of the app carries an xUtils view annotation. */
        public void inject(Activity activity) {
        }
    }
}
