package com.ixvafen.hnwj;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import com.ixvafen.hnwj.util.SharedPreferencesUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Shared by the account tests: the backend stand-in on a free port, seeding it, and reading what a screen shows. */
@RunWith(RobolectricTestRunner.class)
public abstract class AccountBase {
    protected BackendServer server;
    protected Application app;

    @Before
    public void startBackend() throws Exception {
        server = BackendServer.start(0);
        pointAppAt(server.getPort());
        app = RuntimeEnvironment.getApplication();
        Toasts.forgetShown();
    }

    @After
    public void stopBackend() {
        server.stop();
        System.clearProperty("backend.url");
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** Points the app at the stand-in on port (also for AppStart): the HTTP stand-ins by backend.url, Glide by the JDK proxy. */
    public static void pointAppAt(int port) {
        System.setProperty("backend.url", "http://127.0.0.1:" + port);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    /** POSTs a form to the backend path and returns the parsed reply. */
    protected JSONObject post(String path, String... kv) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < kv.length; i += 2) form.add(kv[i], kv[i + 1]);
        Request r = new Request.Builder().url("http://127.0.0.1:" + server.getPort() + "/index.php/Admin/App/" + path)
                .post(form.build()).build();
        return new JSONObject(new OkHttpClient().newCall(r).execute().body().string());
    }

    /** Registers phone with password pwd and returns its id. */
    protected String account(String phone, String pwd) throws Exception {
        post("code", "phone", phone, "type", "1");
        post("design", "phone", phone, "code", server.lastCode(phone), "password", pwd, "password1", pwd);
        return post("checkDenglu", "phone", phone, "password", pwd).getString("id");
    }

    /** A registered account, logged in on the phone as UiLogin leaves it. */
    protected String loggedIn(String phone) throws Exception {
        String id = account(phone, "pw1");
        SharedPreferencesUtils.saveUserId(app, id);
        SharedPreferencesUtils.saveUserPhone(app, phone);
        return id;
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    protected static String toast() {
        return Toasts.last();
    }
}
