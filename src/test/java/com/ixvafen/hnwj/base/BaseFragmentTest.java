/*
 * Robolectric tests of the network, permission, dialog and navigation helpers that BaseFragment,
 * BackHandledFragment and the BaseActivityTest.Rows adapter provide. Each test scripts replies on
 * a loopback ScriptedServer, issues requests through a fragment or adapter, and waits for the
 * "taskId:body" strings that Frag and Rows record from their success and error callbacks. setUp
 * builds a fresh server, a Host activity and an attached Frag before every test, and tearDown
 * stops the server. Permission prompts are settled through BaseActivityTest.answer on the host,
 * and stored login values go through SharedPreferencesUtils.
 */
package com.ixvafen.hnwj.base;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.ixvafen.hnwj.R;
import com.ixvafen.hnwj.Toasts;
import com.ixvafen.hnwj.Waits;
import com.ixvafen.hnwj.myinterface.BackHandledInterface;
import com.ixvafen.hnwj.ui.UiLogin;
import com.ixvafen.hnwj.util.MD5;
import com.ixvafen.hnwj.util.SharedPreferencesUtils;
import com.ixvafen.hnwj.util.StringUtil;
import com.lzy.okgo.model.HttpParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Where BaseFragment, BackHandledFragment and BaseRecyclerAdapter differ from BaseActivity. */
@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest {
    /**
     * ScriptedServer keys each request by HTTP method plus the last path segment, so a POST to
     * SHOP + "orders" is answered by the script for "POST orders".
     */
    static final String SHOP = "https://shop.example/index.php/Admin/App/";
    static final String READ = Manifest.permission.READ_EXTERNAL_STORAGE;

    /**
     * Implementing BackHandledInterface lets BackHandledFragment attach here; a plain
     * FragmentActivity host throws ClassCastException on attach.
     */
    public static class Host extends BaseActivityTest.Host implements BackHandledInterface {
        public void setSelectedFragment(BackHandledFragment selectedFragment) {
        }
    }

    /**
     * Calls super first so the base handling still runs, then records each callback as
     * "taskId:body" for the assertions.
     */
    public static class Frag extends BaseFragment {
        final List<String> ok = new ArrayList<>(), err = new ArrayList<>();

        @Override
        public void onResponseSuccess(String s, int taskId) {
            super.onResponseSuccess(s, taskId);
            ok.add(taskId + ":" + s);
        }

        @Override
        public void onResponseError(int taskId, String error) {
            super.onResponseError(taskId, error);
            err.add(taskId + ":" + error);
        }
    }

    /**
     * Returns false from onBackPressed; the tests only exercise what it inherits from
     * BackHandledFragment.
     */
    public static class Back extends BackHandledFragment {
        @Override
        public boolean onBackPressed() {
            return false;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private ScriptedServer server;
    private Host host;
    private Frag frag;
    /**
     * Collects "ok<code>" or "no<code>" permission outcomes; the expected lists below assume that
     * format.
     */
    private final BaseActivityTest.Answers answers = new BaseActivityTest.Answers();

    @Before
    public void setUp() throws Exception {
        // Clears recorded toasts so Toasts.last only sees toasts shown by this test.
        Toasts.forgetShown();
        server = new ScriptedServer();
        host = Robolectric.buildActivity(Host.class).setup().get();
        frag = (Frag) add(host, new Frag());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * commitNow attaches the fragment synchronously, so its host link is set when this returns.
     */
    private static Fragment add(FragmentActivity activity, Fragment fragment) {
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "f").commitNow();
        return fragment;
    }

    private void answer(int result) {
        BaseActivityTest.answer(host, result);
    }

    @Test
    public void code1032RefreshesTheTokenAndResends_1033OnlyStoresIt() {
        // The first POST gets 1032, which triggers a getToken.html fetch and a resend; the resend
        // gets the second body.
        server.reply("POST orders", "{\"code\":1032}", "{\"code\":1000,\"list\":[1]}");
        server.reply("GET getToken.html", "{\"code\":1000,\"retval\":{\"token\":\"T1\"}}");
        HttpParams extra = new HttpParams();
        extra.put("note", "n1");
        // A type of 1 sends a POST; the extra HttpParams must survive into the resend.
        frag.loadeData(1, 1, new HashMap<String, String>(), SHOP + "orders", extra);

        // Replies arrive off the main thread, so the test polls instead of asserting at once.
        Waits.until(() -> frag.ok.size() == 1);
        assertEquals("1:{\"code\":1000,\"list\":[1]}", frag.ok.get(0));
        assertEquals("T1", SharedPreferencesUtils.getUserToken(host));
        ScriptedServer.Req resend = server.last("POST orders");
        assertEquals("T1", resend.headers.getFirst("token"));
        assertResentLikeTheOriginal(resend, "T1");
        assertTrue(resend.body, resend.body.contains("note=n1"));

        // With 1033 the new token is stored, yet the 1033 body itself reaches onResponseSuccess
        // and no resend follows.
        server.reply("POST orders", "{\"code\":1033}");
        server.reply("GET getToken.html", "{\"code\":1000,\"retval\":{\"token\":\"T2\"}}");
        frag.loadeData(2, 1, new HashMap<String, String>(), SHOP + "orders", new HttpParams());
        Waits.until(() -> "T2".equals(SharedPreferencesUtils.getUserToken(host)));
        assertEquals(Arrays.asList("1:{\"code\":1000,\"list\":[1]}", "2:{\"code\":1033}"), frag.ok);
        // Three POSTs: 1032, its resend, and the single 1033 request.
        assertEquals(3, server.count("POST orders"));
    }

    /** A resend after 1032 is a POST with the form fields and an apitoken signed with its own timestamp. */
    private void assertResentLikeTheOriginal(ScriptedServer.Req resend, String token) {
        assertTrue(resend.body, resend.body.contains("version=1.0"));
        String timestamp = resend.headers.getFirst("timestamp");
        // The timestamp header is in seconds; the 60-second window tolerates the time between
        // signing and this check.
        assertTrue(timestamp != null && Math.abs(System.currentTimeMillis() / 1000 - Long.parseLong(timestamp)) < 60);
        // apitoken must equal StringUtil.EncriptData over the fresh token and this request's own
        // timestamp.
        assertEquals(StringUtil.EncriptData(host, token, timestamp), resend.headers.getFirst("apitoken"));
    }

    @Test
    public void failedRefreshesResendsAndNonJsonRepliesReachOnResponseError() {
        // The resend after a good refresh hits "!drop", so the connection closes with no reply and
        // onResponseError receives an empty message ("1:").
        server.reply("POST orders", "{\"code\":1032}", "!drop");
        server.reply("GET getToken.html", "{\"code\":1000,\"retval\":{\"token\":\"T1\"}}");
        frag.loadeData(1, 1, new HashMap<String, String>(), SHOP + "orders", new HttpParams());
        Waits.until(() -> frag.err.size() == 1);

        server.reply("POST orders", "{\"code\":1032}");
        // A refresh reply other than 1000 is passed to onResponseError verbatim and nothing is
        // resent.
        server.reply("GET getToken.html", "{\"code\":1099,\"msg\":\"稍后再试\"}");
        frag.loadeData(2, 1, new HashMap<String, String>(), SHOP + "orders", new HttpParams());
        Waits.until(() -> frag.err.size() == 2);
        // A dropped getToken.html request yields an error text beginning "url:".
        server.reply("GET getToken.html", "!drop");
        frag.loadeData(3, 1, new HashMap<String, String>(), SHOP + "orders", new HttpParams());
        Waits.until(() -> frag.err.size() == 3);

        // A non-JSON GET reply and a JSON POST reply lacking "code" are both treated as errors by
        // loadeData.
        server.reply("GET page", "<html>");
        server.reply("POST page", "{\"status\":1}");
        frag.loadeData(4, 0, new HashMap<String, String>(), SHOP + "page");
        frag.loadeData(5, 1, new HashMap<String, String>(), SHOP + "page", new HttpParams());
        Waits.until(() -> frag.err.size() == 5);
        assertEquals(Arrays.asList("1:", "2:{\"code\":1099,\"msg\":\"稍后再试\"}"), frag.err.subList(0, 2));
        assertTrue(frag.err.get(2).startsWith("3:url:"));
        // Tasks 4 and 5 run concurrently, so only membership is checked, not order.
        assertTrue(frag.err.containsAll(Arrays.asList("4:<html>", "5:{\"status\":1}")));
        assertTrue(frag.ok.isEmpty());
    }

    @Test
    public void loadeDataObjWaitsForThePhonePermissionAndSendsTheDeviceId() {
        server.reply("POST touxiang", "{\"status\":1}");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "android-1");
        frag.loadeData_obj(3, 1, new HashMap<String, Object>(), SHOP + "touxiang");
        // 0 is the platform's granted result; the request is only sent after this answer.
        answer(0);

        Waits.until(() -> frag.ok.size() == 1);
        // The machine header and a body field both carry the MD5 of the stored device id, which
        // the grant has made non-empty.
        String machine = MD5.getMessageDigest(SharedPreferencesUtils.getDeviceId(host).getBytes());
        assertFalse(SharedPreferencesUtils.getDeviceId(host).isEmpty());
        ScriptedServer.Req req = server.last("POST touxiang");
        assertEquals(machine, req.headers.getFirst("machine"));
        assertTrue(req.body, req.body.contains(machine));
        assertEquals(1, server.count("POST touxiang"));
    }

    @Test
    public void loadeDataObjSignsItsRequestWithTheStoredLogin() {
        server.reply("POST touxiang", "{\"status\":1}");
        SharedPreferencesUtils.saveDeviceId(host, "dev-1");
        SharedPreferencesUtils.saveUserId(host, "9");
        SharedPreferencesUtils.saveUserToken(host, "tk");
        HashMap<String, Object> map = new HashMap<>();
        map.put("id", "9");
        frag.loadeData_obj(3, 1, map, SHOP + "touxiang");

        Waits.until(() -> frag.ok.size() == 1);
        ScriptedServer.Req req = server.last("POST touxiang");
        assertEquals("tk", req.headers.getFirst("token"));
        // The stored user id is sent as the storeId header.
        assertEquals("9", req.headers.getFirst("storeId"));
        assertEquals(MD5.getMessageDigest("dev-1".getBytes()), req.headers.getFirst("machine"));
        assertEquals(StringUtil.EncriptData(host, "tk", req.headers.getFirst("timestamp")), req.headers.getFirst("apitoken"));
        // The body is checked for a multipart part name, so loadeData_obj sends the map as
        // multipart form data.
        assertTrue(req.body.contains("name=\"id\""));
    }

    @Test
    public void fragmentAsksPermissionDirectlyExplainsAfterARefusalAndLogsOutOn1101() {
        // With no prior refusal the permission is requested directly; answer(-1) records
        // "no10002".
        frag.Check_Permisstion(READ, 10002, answers);
        answer(-1);
        // Once a rationale is due, the fragment shows an explanation dialog first; its positive
        // button leads to the request that answer(0) grants.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(READ, true);
        frag.Check_Permisstion(READ, 10002, answers);
        assertEquals("当前应用缺少存储权限，\n请点击“设置”-打开相应应用-设置权限即可",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        answer(0);
        assertEquals(Arrays.asList("no10002", "ok10002"), answers);

        // startActivity(Class) also applies the move_right_in_activity enter animation.
        frag.startActivity(UiLogin.class);
        assertEquals(UiLogin.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        assertEquals(R.anim.move_right_in_activity, shadowOf(host).getPendingTransitionEnterAnimationResourceId());

        // A null listener still gives a dialog whose positive button reads 确定 and whose negative
        // button is hidden.
        frag.showCustomDialog("提示", "m", null);
        Dialog blank = ShadowDialog.getLatestDialog();
        assertEquals("确定", ((TextView) blank.findViewById(R.id.custom_dialog_positive)).getText().toString());
        assertEquals(View.GONE, blank.findViewById(R.id.custom_dialog_negative).getVisibility());

        SharedPreferencesUtils.saveUserId(host, "9");
        // Code 1101 makes checkCode return false, clear the stored user id and finish the host.
        assertFalse(frag.checkCode("{\"code\":1101,\"msg\":\"x\"}"));
        assertEquals("", SharedPreferencesUtils.getUserId(host));
        assertTrue(host.isFinishing());
    }

    @Test
    public void backHandledFragmentKnowsItsHostAndGetsPermissionAnswers() {
        Back back = (Back) add(host, new Back());
        assertSame(host, back.mBackHandledInterface);
        back.Check_Permisstion(READ, 10002, answers);
        answer(0);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // An already granted permission is reported as "ok10019" immediately, with no answer step.
        back.Check_Permisstion(Manifest.permission.ACCESS_FINE_LOCATION, 10019, answers);
        assertEquals(Arrays.asList("ok10002", "ok10019"), answers);

        back.startProgressDialog("稍候");
        assertTrue(host.progressDialogs.isShowing());
        back.stopProgressDialog();
        // stopProgressDialog dismisses the host's dialog and sets the field to null.
        assertNull(host.progressDialogs);
        back.toast("已复制");
        assertEquals("已复制", Toasts.last());

        try {
            add(Robolectric.buildActivity(FragmentActivity.class).setup().get(), new Back());
            fail();
        } catch (ClassCastException expected) {
        }
    }

    @Test
    public void adapterRefreshesTheTokenOn1032AndToastsWhenOffline() {
        server.reply("POST rows", "{\"code\":1032}", "{\"code\":1000}");
        server.reply("GET getToken.html", "{\"code\":1000,\"retval\":{\"token\":\"T3\"}}");
        BaseActivityTest.Rows rows = new BaseActivityTest.Rows(host, null);
        // The adapter's progress dialog must be dismissed once the resent request succeeds.
        rows.startProgressDialog("加载中");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        rows.loadeData(8, 1, new HashMap<String, String>(), SHOP + "rows");

        Waits.until(() -> rows.ok.size() == 1);
        assertEquals("8:{\"code\":1000}", rows.ok.get(0));
        assertEquals("T3", SharedPreferencesUtils.getUserToken(host));
        assertResentLikeTheOriginal(server.last("POST rows"), "T3");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // With no active network, loadeData toasts synchronously instead of sending, so the toast
        // is checked without waiting.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        rows.loadeData(9, 0, new HashMap<String, String>(), SHOP + "rows");
        assertEquals("网络连接不可用", Toasts.last());
    }

    @Test
    public void adapterReportsRefusedTokensAndNonJsonReplies() {
        BaseActivityTest.Rows rows = new BaseActivityTest.Rows(host, null);
        server.reply("POST rows", "{\"code\":1032}");
        server.reply("GET getToken.html", "{\"code\":1099,\"msg\":\"稍后再试\"}");
        server.reply("GET page", "<html>");
        server.reply("POST page", "{\"status\":1}");
        // The four-argument loadeData takes the same GET/POST flag; all five requests fail, so
        // only membership in err is checked.
        rows.loadeData(1, 1, new HashMap<String, String>(), SHOP + "rows");
        rows.loadeData(2, 0, new HashMap<String, String>(), SHOP + "page");
        rows.loadeData(3, 1, new HashMap<String, String>(), SHOP + "page");
        rows.loadeData(4, 0, new HashMap<String, String>(), SHOP + "page", new HttpParams());
        rows.loadeData(5, 1, new HashMap<String, String>(), SHOP + "page", new HttpParams());

        Waits.until(() -> rows.err.size() == 5);
        assertTrue(rows.err.containsAll(Arrays.asList("1:{\"code\":1099,\"msg\":\"稍后再试\"}",
                "2:<html>", "3:{\"status\":1}", "4:<html>", "5:{\"status\":1}")));
        assertTrue(rows.ok.isEmpty());
    }
}
