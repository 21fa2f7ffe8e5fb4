/*
 * Checks the helpers that BaseActivity provides, through Host, a small subclass that records each
 * network callback as "taskId:text". Each test gets a fresh ScriptedServer with scripted replies,
 * and the server is stopped afterwards. Replies arrive on another thread, so tests wait with
 * Waits.until before they assert on Host's lists. Besides requests, the tests cover response code
 * checks, permission prompts and their answers, dialog builders, empty views, navigation helpers,
 * the exit broadcast and the icon font. The answer helper replays the system's permission result
 * the way Android delivers it, so the permission test can follow the full grant path.
 */
package com.ixvafen.hnwj.base;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvafen.hnwj.R;
import com.ixvafen.hnwj.Toasts;
import com.ixvafen.hnwj.Waits;
import com.ixvafen.hnwj.myinterface.RequestPermisstion;
import com.ixvafen.hnwj.ui.UiHome;
import com.ixvafen.hnwj.ui.UiLogin;
import com.ixvafen.hnwj.util.DensityUtil;
import com.ixvafen.hnwj.util.MD5;
import com.ixvafen.hnwj.util.SharedPreferencesUtils;
import com.ixvafen.hnwj.widget.EmptyRecyclerView;
import com.lzy.okgo.model.HttpParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The helpers BaseActivity gives its screens, used by a small screen of the test's own. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
    /**
     * Base address for the requests. Replies are registered as method plus the last path segment,
     * so a GET of APP + "list" is answered by reply("GET list", ...).
     */
    static final String APP = "http://app.example/index.php/Admin/App/";

    /**
     * Calls super before recording, so BaseActivity's own response handling still runs. The lists
     * then hold "taskId:text" in arrival order.
     */
    public static class Host extends BaseActivity {
        final List<String> ok = new ArrayList<>(), err = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.emptyview);
        }

        @Override
        public void onResponseSuccess(String result, int taskId) {
            super.onResponseSuccess(result, taskId);
            ok.add(taskId + ":" + result);
        }

        @Override
        public void onResponseError(int taskId, String error) {
            super.onResponseError(taskId, error);
            err.add(taskId + ":" + error);
        }
    }

    /**
     * Adapter with the same recording as Host, used only as an empty list for EmptyRecyclerView.
     * Its holders are plain TextViews and nothing is bound.
     */
    static class Rows extends BaseRecyclerAdapter<String> {
        final List<String> ok = new ArrayList<>(), err = new ArrayList<>();

        Rows(Context context, List<String> rows) {
            super(context, rows);
        }

        @Override
        protected BaseRecyclerViewHolder createViewMyHolder(ViewGroup parent, int viewType) {
            return new BaseRecyclerViewHolder(new TextView(mContext)) {
            };
        }

        @Override
        protected void showViewHolder(BaseRecyclerViewHolder holder, int position) {
        }

        @Override
        public void onResponseSuccess(String result, int taskId) {
            super.onResponseSuccess(result, taskId);
            ok.add(taskId + ":" + result);
        }

        @Override
        public void onResponseError(int taskId, String error) {
            super.onResponseError(taskId, error);
            err.add(taskId + ":" + error);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Created new in setUp and stopped in tearDown, so scripted replies and recorded requests
     * never carry over between tests.
     */
    private ScriptedServer server;
    private Host host;
    /** Records each permission answer as "ok<code>" or "no<code>". */
    static class Answers extends ArrayList<String> implements RequestPermisstion {
        public void RequestOk(int code) {
            add("ok" + code);
        }

        public void RequestNo(int code) {
            add("no" + code);
        }
    }

    /**
     * One recorder for the whole permission test, so the order of answers across its three calls
     * can be asserted.
     */
    private final Answers answers = new Answers();

    @Before
    public void setUp() throws Exception {
        Toasts.forgetShown();
        server = new ScriptedServer();
        // The server is created before the screen is built. The Host is then ready through resume
        // for each test.
        host = Robolectric.buildActivity(Host.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void loadeDataSendsGetAndPostAndDeliversRepliesByTaskId() {
        // Replies are scripted before the requests go out. The second loadeData argument picks the
        // method: 0 pairs with the GET reply and 1 with the POST reply.
        server.reply("GET list", "{\"code\":1000}");
        server.reply("POST save", "{\"status\":1}");
        // The saved device id is what the POST's machine field is derived from, as its MD5 digest.
        SharedPreferencesUtils.saveDeviceId(host, "dev-1");
        // Opened so the test can check that it is gone once both replies have been handled.
        host.startProgressDialog("加载中");
        Map<String, String> query = new HashMap<>();
        // The space must be form-encoded as '+'. The caller's parameters come first in the query,
        // followed by XDEBUG_SESSION_START.
        query.put("name", "张 三");
        host.loadeData(1, 0, query, APP + "list");
        Map<String, String> form = new HashMap<>();
        form.put("phone", "13800000000");
        host.loadeData(2, 1, form, APP + "save", new HttpParams());

        // The two replies can arrive in either order, hence the wait for the count and the
        // containsAll check.
        Waits.until(() -> host.ok.size() == 2);
        assertTrue(host.ok.containsAll(Arrays.asList("1:{\"code\":1000}", "2:{\"status\":1}")));
        String sent = server.last("GET list").query;
        assertTrue(sent, sent.startsWith("name=张+三&XDEBUG_SESSION_START="));
        String body = server.last("POST save").body;
        // The POST body carries the caller's field plus the shared version and machine fields.
        assertTrue(body, body.contains("phone=13800000000") && body.contains("version=1.0")
                && body.contains("machine=" + MD5.getMessageDigest("dev-1".getBytes())));
        assertNull(host.progressDialogs);
    }

    @Test
    public void serverErrorReachesOnResponseErrorAndIsLoggedInDebug() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Read access plus mounted storage let the error log below be written under
        // Config.dircache.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server.reply("POST gone", "!down");
        host.loadeData(4, 1, new HashMap<String, String>(), APP + "gone");

        Waits.until(() -> !host.err.isEmpty());
        String error = host.err.get(0);
        // The expected error text starts with the URL line and ends with the status 500 and the
        // raw reply body.
        assertTrue(error, error.startsWith("4:url:" + APP + "gone\n") && error.endsWith("errorCode:500\nText:!down"));
        File[] logs = new File(Config.dircache + "log/").listFiles();
        boolean logged = false;
        for (File log : logs)
            logged |= log.getName().startsWith("net-error-") && ("4:" + new String(Files.readAllBytes(log.toPath()), "UTF-8")).equals(error);
        assertTrue(logged);
    }

    @Test
    public void replyThatIsNotJsonReachesOnResponseError() {
        // A reply that is not JSON is passed to onResponseError as raw text, for GET and POST
        // alike.
        server.reply("GET list", "<html>");
        server.reply("POST save", "<html>");
        host.startProgressDialog("加载中");
        host.loadeData(1, 0, new HashMap<String, String>(), APP + "list");
        host.loadeData(2, 1, new HashMap<String, String>(), APP + "save", new HttpParams());

        Waits.until(() -> host.err.size() == 2);
        assertTrue(host.err.containsAll(Arrays.asList("1:<html>", "2:<html>")));
        assertTrue(host.ok.isEmpty());
        // The progress dialog is also closed on this error path.
        assertNull(host.progressDialogs);
    }

    @Test
    public void offlineRequestsFailAtOnceWithAToast() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports an active network that is disconnected, so the base class treats the device as
        // offline.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        host.startProgressDialog(null);
        host.loadeData(5, 1, new HashMap<String, String>(), APP + "save");
        host.loadeData_obj(6, 1, new HashMap<String, Object>(), APP + "touxiang");

        // Both errors arrive synchronously, without Waits, each with its own message. The asserted
        // toast text is the first message.
        assertEquals(Arrays.asList("5:网络连接不可用", "6:网络不可用"), host.err);
        assertEquals("网络连接不可用", Toasts.last());
        assertNull(host.progressDialogs);
        // No request reached the server, so the offline check happens before anything is sent.
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void loadeDataObjSendsAMultipartRequestWithTheFile() throws Exception {
        server.reply("POST touxiang", "{\"status\":1}");
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // A real temporary file, so that its name and bytes can be found in the multipart body.
        File img = File.createTempFile("avatar", ".png");
        Files.write(img.toPath(), "PNGDATA".getBytes());
        Map<String, Object> map = new HashMap<>();
        map.put("id", "7");
        // A File value becomes a file part named after its map key, with the file's own name as
        // the filename.
        map.put("touxiang", img);
        host.loadeData_obj(7, 1, map, APP + "touxiang");

        Waits.until(() -> host.ok.size() == 1);
        ScriptedServer.Req req = server.last("POST touxiang");
        assertTrue(req.headers.getFirst("Content-Type").startsWith("multipart/form-data"));
        assertTrue(req.body.contains("name=\"touxiang\"; filename=\"" + img.getName() + "\"") && req.body.contains("PNGDATA"));
        // The shared version and machine fields are also sent as separate parts.
        assertTrue(req.body.contains("name=\"id\"") && req.body.contains("name=\"version\"") && req.body.contains("name=\"machine\""));
    }

    @Test
    public void checkCodeAcceptsSuccessCodesShowsMessagesAndLogsOut() {
        // Each of these three codes counts as success.
        for (int code : new int[]{1000, 1032, 1033})
            assertTrue(host.checkCode("{\"code\":" + code + "}"));
        // JSON without a code field is rejected.
        assertFalse(host.checkCode("{\"status\":1}"));
        // Any other code is rejected, and its msg is shown as a toast.
        assertFalse(host.checkCode("{\"code\":1100,\"msg\":\"库存不足\"}"));
        assertEquals("库存不足", Toasts.last());
        assertFalse(host.isFinishing());

        SharedPreferencesUtils.saveUserId(host, "9");
        SharedPreferencesUtils.saveUserToken(host, "tk");
        SharedPreferencesUtils.saveUserCookie(host, "c=1");
        // Code 1104 also clears the saved user id, token and cookie and finishes the screen.
        assertFalse(host.checkCode("{\"code\":1104,\"msg\":\"账号在别处登录\"}"));
        assertEquals("账号在别处登录", Toasts.last());
        // The concatenation is empty only if all three stored values are empty.
        assertEquals("", SharedPreferencesUtils.getUserId(host) + SharedPreferencesUtils.getUserToken(host)
                + SharedPreferencesUtils.getUserCookie(host));
        assertTrue(host.isFinishing());
    }

    @Test
    public void checkPermissionGrantedRefusedAndAsked() {
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        // When the permission is already granted, RequestOk is called right away and no dialog
        // appears.
        host.Check_Permisstion(Manifest.permission.CALL_PHONE, 10010, answers);

        host.Check_Permisstion(Manifest.permission.READ_EXTERNAL_STORAGE, 10002, answers);
        // When the permission is missing, an explanation dialog appears first. Its negative button
        // reports RequestNo with the same code.
        AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("当前应用缺少存储权限，\n请点击“设置”-打开相应应用-设置权限即可", shadowOf(help).getMessage());
        help.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();

        host.Check_Permisstion(Manifest.permission.READ_EXTERNAL_STORAGE, 10002, answers);
        // The positive button goes on to the real system request with code 10002.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(10002, shadowOf(host).getLastRequestedPermission().requestCode);
        answer(host, PackageManager.PERMISSION_GRANTED);
        // The answers arrive in this order: granted, refused in the dialog, then granted by the
        // system.
        assertEquals(Arrays.asList("ok10010", "no10002", "ok10002"), answers);
    }

    /** The system's answer to the last permission request, delivered as Android delivers it. */
    static void answer(Activity activity, int result) {
        // Builds the result intent with the extras keys Android uses for permission results. It
        // dispatches the result with the requestPermissions who-tag, so the activity's permission
        // callback runs as it would on a device. Only one result is sent, which matches the single
        // permission that was requested.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        Intent data = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result});
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", asked.requestCode,
                Activity.RESULT_OK, data);
    }

    @Test
    public void inputGpsAndSingleDialogs() {
        final List<String> typed = new ArrayList<>();
        SharedPreferencesUtils.saveUserName(host, "13800000000");
        host.showInputDialog("手机号", "请输入", true, "旧值", "确定", (text, dialog) -> {
            typed.add(text);
            dialog.dismiss();
        });
        Dialog input = ShadowDialog.getLatestDialog();
        EditText et = input.findViewById(R.id.et_content);
        // With the phone flag set, the field is filled from the saved user name instead of the
        // given default, and it takes phone input.
        assertEquals("13800000000", et.getText().toString());
        assertEquals(InputType.TYPE_CLASS_PHONE, et.getInputType());
        et.setText(" 13900000000 ");
        input.findViewById(R.id.positiveButton).performClick();
        // The typed text is trimmed before it reaches the callback. The callback itself closes the
        // dialog.
        assertEquals(Arrays.asList("13900000000"), typed);
        assertFalse(input.isShowing());

        // Without the flag, the given value is used as the prefill. A null listener is accepted
        // when the close icon is used instead.
        host.showInputDialog("密码", "", false, "abc", "好", null);
        Dialog pwd = ShadowDialog.getLatestDialog();
        assertEquals("abc", ((EditText) pwd.findViewById(R.id.et_content)).getText().toString());
        pwd.findViewById(R.id.iv_close).performClick();
        assertFalse(pwd.isShowing());

        host.showGpsDialog();
        AlertDialog gps = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("为保证定位精度，请开启GPS(高精度模式)", shadowOf(gps).getMessage());
        gps.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The GPS dialog's positive button opens the system location settings.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        final List<Integer> clicks = new ArrayList<>();
        host.showSingleDialog("提示", "已提交", "知道了", "不", false, (d, which) -> clicks.add(which));
        AlertDialog single = ShadowAlertDialog.getLatestAlertDialog();
        // With the final argument false, the negative button is hidden even though a label was
        // passed.
        assertEquals(View.GONE, single.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        single.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList(DialogInterface.BUTTON_POSITIVE), clicks);
    }

    /**
     * Returns the text, or "gone" when the view is hidden, so one string comparison checks both
     * visibility and text.
     */
    private static String text(Dialog d, int id) {
        View v = d.findViewById(id);
        return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : "gone";
    }

    @Test
    public void customAndSuccessDialogs() {
        final List<Integer> clicks = new ArrayList<>();
        DialogInterface.OnClickListener listener = (d, which) -> clicks.add(which);
        host.showCustomDialog("删除", "确定删除？", "删除", "算了", listener);
        Dialog twoButtons = ShadowDialog.getLatestDialog();
        // The message and the negative label are shown as given.
        assertEquals("确定删除？ 算了", text(twoButtons, R.id.custom_dialog_message) + " " + text(twoButtons, R.id.custom_dialog_negative));
        twoButtons.findViewById(R.id.custom_dialog_positive).performClick();
        twoButtons.findViewById(R.id.custom_dialog_negative).performClick();
        assertFalse(twoButtons.isShowing());

        // The overload with a second listener returns the dialog it shows. Clicking its negative
        // button leaves the dialog open.
        Dialog withCancel = host.showCustomDialog("t", "m", "是", "否", listener, listener);
        withCancel.findViewById(R.id.custom_dialog_negative).performClick();
        assertTrue(withCancel.isShowing());
        // Across both dialogs, the listener saw only these two clicks, in this order.
        assertEquals(Arrays.asList(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE), clicks);

        host.showCustomDialog("t", "m", listener);
        Dialog okCancel = ShadowDialog.getLatestDialog();
        // The overload without labels uses its built-in labels, spelled exactly as the code has
        // them.
        assertEquals("Ok Cancle", text(okCancel, R.id.custom_dialog_positive) + " " + text(okCancel, R.id.custom_dialog_negative));
        host.showCustomDialog("t", "m", "好", listener);
        Dialog one = ShadowDialog.getLatestDialog();
        // The overload with one label hides the negative button.
        assertEquals("好 gone", text(one, R.id.custom_dialog_positive) + " " + text(one, R.id.custom_dialog_negative));

        host.showRequestSuccessDialog("提交成功", R.mipmap.check_ok, "查看", "关闭", listener);
        Dialog success = ShadowDialog.getLatestDialog();
        assertEquals("提交成功", text(success, R.id.tv_title));
        // The height is the device width divided by 5 in integers and then multiplied by 3. For
        // example, 480 gives 96 * 3 = 288.
        assertEquals(DensityUtil.getDeviceWidth(host) / 5 * 3, success.getWindow().getAttributes().height);
        success.findViewById(R.id.negativeButton).performClick();
        assertFalse(success.isShowing());
        // An empty negative label hides that button.
        Dialog saved = host.showSuccessDialog("已保存", 0, "好", "", listener);
        assertEquals("好 gone", text(saved, R.id.positiveButton) + " " + text(saved, R.id.negativeButton));
    }

    @Test
    public void emptyViewsShowWhileTheListIsEmpty() {
        // The list is given a parent because initEmptyView places the empty view in the list's
        // parent.
        FrameLayout parent = new FrameLayout(host);
        ListView list = new ListView(host);
        parent.addView(list);
        host.initEmptyView(list);
        list.setAdapter(new ArrayAdapter<String>(host, android.R.layout.simple_list_item_1));
        // With an empty adapter, the empty view is shown and the list is hidden.
        assertSame(parent, list.getEmptyView().getParent());
        assertEquals(View.VISIBLE, list.getEmptyView().getVisibility());
        assertEquals(View.GONE, list.getVisibility());

        EmptyRecyclerView recycler = new EmptyRecyclerView(host);
        Rows rows = new Rows(host, new ArrayList<String>());
        recycler.setAdapter(rows);
        // The recycler's empty view is found by R.id.empty_view in the host's own hierarchy and
        // shows the given title.
        host.setRecyleEmptyView(recycler, R.mipmap.user_default, "暂无订单");
        View empty = host.findViewById(R.id.empty_view);
        assertEquals("暂无订单", ((TextView) empty.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, recycler.getVisibility());
    }

    @Test
    public void startActivityAndForwardHelpers() {
        Map<String, String> extras = new HashMap<>();
        extras.put("url", "http://shop.example/");
        // Map entries become string extras. The slide-in animation is applied, and the current
        // screen stays open.
        host.startActivity(UiLogin.class, extras);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(UiLogin.class.getName(), started.getComponent().getClassName());
        assertEquals("http://shop.example/", started.getStringExtra("url"));
        assertEquals(R.anim.move_left_in_activity, shadowOf(host).getPendingTransitionEnterAnimationResourceId());
        assertFalse(host.isFinishing());

        // forward passes the same extras, sets CLEAR_TOP and finishes the current screen.
        host.forward(UiHome.class, extras);
        Intent forwarded = shadowOf(host).getNextStartedActivity();
        assertEquals(UiHome.class.getName(), forwarded.getComponent().getClassName());
        assertEquals("http://shop.example/", forwarded.getStringExtra("url"));
        assertTrue((forwarded.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(host.isFinishing());
    }

    @Test
    public void exitBroadcastClosesEveryScreenOnlyWithIsall() {
        // A second screen shows that the broadcast reaches every open BaseActivity, not only the
        // newest one.
        Host other = Robolectric.buildActivity(Host.class).setup().get();
        app.sendBroadcast(new Intent(BaseActivity.EXIT_ACTIVITY));
        ShadowLooper.idleMainLooper();
        // Without the isall extra, the exit broadcast leaves every screen open.
        assertFalse(host.isFinishing());
        app.sendBroadcast(new Intent(BaseActivity.EXIT_ACTIVITY).putExtra("isall", true));
        ShadowLooper.idleMainLooper();
        assertTrue(host.isFinishing() && other.isFinishing());
    }

    @Test
    public void iconFontComesFromAssetsOnce() {
        TextView a = new TextView(host);
        host.setTextTypeface(a);
        // The view gets the very same Typeface instance that getIconFont returns, so the font is
        // shared and not loaded again for each view.
        assertTrue(a.getTypeface() != null && a.getTypeface() == host.getIconFont());
    }
}
