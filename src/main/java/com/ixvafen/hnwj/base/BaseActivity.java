/*
 * Base activity that the app's screens extend: onCreate makes the status bar translucent and tints
 * the system bars, registers the activity with the application's list, and registers a receiver
 * for a shared exit action and a per-class notice action. Runtime permissions go through
 * Check_Permisstion, which keeps one callback per request code in a map that
 * onRequestPermissionsResult reads back. The loadeData variants send requests through OkGo or
 * xUtils and report back through onResponseSuccess and onResponseError, which subclasses override,
 * keyed by the caller's TaskId. onDestroy unregisters the receiver and cancels requests tagged
 * with TAG, so late callbacks do not reach a destroyed screen. Dialog, title bar, empty view and
 * navigation helpers apply one slide animation pair.
 */
package com.ixvafen.hnwj.base;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.ixvafen.hnwj.MyApplication;
import com.ixvafen.hnwj.R;
import com.ixvafen.hnwj.myinterface.MyInputDialogClick;
import com.ixvafen.hnwj.myinterface.Net_Xutils_Interface;
import com.ixvafen.hnwj.myinterface.RequestPermisstion;
import com.ixvafen.hnwj.util.AppUtils;
import com.ixvafen.hnwj.util.DateUtil;
import com.ixvafen.hnwj.util.DensityUtil;
import com.ixvafen.hnwj.util.MD5;
import com.ixvafen.hnwj.util.SharedPreferencesUtils;
import com.ixvafen.hnwj.util.StringUtil;
import com.ixvafen.hnwj.util.SystemBarTintManager;
import com.ixvafen.hnwj.util.ToastUtils;
import com.ixvafen.hnwj.widget.CentreProgressDialog;
import com.ixvafen.hnwj.widget.CustomDialog;
import com.ixvafen.hnwj.widget.EmptyRecyclerView;
import com.ixvafen.hnwj.widget.RequestSuccessDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.Callback.CancelledException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Activity基类
 * @ClassName BaseActivity
 */
@SuppressWarnings("deprecation")
public class BaseActivity extends FragmentActivity implements Net_Xutils_Interface {
    /**
     * Broadcast action handled by MyReciver; it finishes the activity only when the intent carries
     * the boolean extra "isall" set to true.
     */
    public static String EXIT_ACTIVITY = "exit_activity";
    /**
     * Created on demand in startProgressDialog and set back to null in stopProgressDialog, so
     * there is at most one per activity, and each new one picks up the tip text of the call that
     * creates it.
     */
    public CentreProgressDialog progressDialogs = null;
    /**
     * GPS prompt, built on the first showGpsDialog call and reused on later calls.
     */
    private AlertDialog mDialog;
    public SystemBarTintManager tintManager;
    private Typeface IconFont;
    /**
     * Request code to callback. Check_Permisstion writes an entry and onRequestPermissionsResult
     * reads it, so a second request with the same code replaces the first callback. No entry is
     * removed by this class.
     */
    private Map<Integer, RequestPermisstion> map = new HashMap<>();
    /**
     * Simple name of the runtime subclass. It is the log tag and also the tag on OkGo and
     * request-queue requests, which lets onDestroy cancel them. Two live instances of the same
     * class share it.
     */
    public String TAG = getClass().getSimpleName();
    private Dialog dialog;

    /**
     * Built from the full class name of the runtime subclass with no separator, so each screen
     * class listens for its own action. For example, com.a.MainActivity gives
     * "com.a.MainActivitysuper_accept_notice".
     */
    public String SuperAcceptNotice = getClass().getName() + "super_accept_notice";
    private MyReciver receiver;
    private boolean flag;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs before anything else, so the window and activity state exist when
        // the receiver, view injection and window flags are set up.
        super.onCreate(savedInstanceState);
        //注册广播接受器
        receiver = new MyReciver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(EXIT_ACTIVITY);
        filter.addAction(SuperAcceptNotice);
        // The receiver stays registered for the activity's whole lifetime. onDestroy unregisters
        // it and sets the field to null.
        registerReceiver(receiver, filter);
        /**
         * 绑定控件
         */
        x.view().inject(this);

        /**
         * Android4.4以上版本，开启透明栏效果
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // FLAG_TRANSLUCENT_STATUS only exists from API 19, so older devices keep an opaque
            // status bar.
            setTranslucentStatus(true);
        }
        /**
         * 添加Activity到堆栈
         */
        MyApplication.getInstance().addActivity(this);

        // The tint manager draws a colored view behind the now-translucent status and navigation
        // bars. Only the status bar color is set here, from the status_bar resource.
        tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setNavigationBarTintEnabled(true);
        tintManager.setStatusBarTintColor(getResources().getColor(R.color.status_bar));
    }

    /**
     * @param permission  权限
     * @param requestCode 请求码
     * @param request     请求回调
     */
    public void Check_Permisstion(final String permission, final int requestCode, final RequestPermisstion request) {

        //如果版本小 于6.0直接进行操作
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Below API 23 permissions are granted at install time, so success is reported at once
            // and the callback is not stored in the map.
            request.RequestOk(requestCode);
            return;
        }

        //获取权限对应的名字
        String permissionName = initPermissoon(requestCode);

        // The callback is stored before any prompt, so the result handler can find it by code. It
        // is stored even when the permission is already granted.
        map.put(requestCode, request);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                //如果上次onRequestPermissionsResult 里面的grantResults[0]为 PackageManager.PERMISSION_DENIED;则会被回调为true
                if (!shouldShowRequestPermissionRationale(permission)) {

                    // This branch is reached both on the first request and after "don't ask
                    // again". The help dialog appears first, and Ok still goes on to request the
                    // permission, whose answer arrives in onRequestPermissionsResult.
                    new android.app.AlertDialog.Builder(getContext())
                            .setTitle("帮助")
                            .setMessage("当前应用缺少" + permissionName + "权限，\n请点击“设置”-打开相应应用-设置权限即可")
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        requestPermissions(new String[]{permission}, requestCode);
                                    }
                                }
                            })
                            .setNegativeButton("Cancle", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Cancel reports refusal straight away without asking the
                                    // system.
                                    request.RequestNo(requestCode);
                                }
                            }).create().show();

                } else {
                    // The rationale flag is true after an earlier plain denial, so the system
                    // prompt is shown directly.
                    requestPermissions(new String[]{permission}, requestCode);
                }
            } else {
                // Already granted: the callback runs synchronously, before Check_Permisstion
                // returns.
                request.RequestOk(requestCode);
            }
        } else {
            request.RequestOk(requestCode);
            Log.e("base", "SDK_INT版本不够----------------");
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is read, which matches the single-permission arrays sent by
        // Check_Permisstion. An empty array, as when a request is interrupted, counts as a
        // refusal.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Codes with no stored callback are ignored.
            if (map.get(requestCode) != null)
                map.get(requestCode).RequestOk(requestCode);
        } else {
            if (map.get(requestCode) != null)
                map.get(requestCode).RequestNo(requestCode);
        }
    }

    /**
     * 设置透明状态栏
     */
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // Sets or clears only the translucent-status bit and keeps the other window flags.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * 展示输入文本的dialog
     *
     * @param title     标题
     * @param hint      提示
     * @param isdigit   是否为电话号码输入，否则为密码输入
     * @param text      初始文本
     * @param btnText   确定的文本
     * @param listener  点击确定的回调
     */
    public void showInputDialog(String title, String hint, boolean isdigit, String text, String btnText, final MyInputDialogClick listener) {

        // The custom style is applied to the builder, and the layout view is attached after the
        // dialog is shown.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.dialog);
        View view = View.inflate(getContext(), R.layout.custom_input_dialog_layout, null);
        TextView tv_title = (TextView) view.findViewById(R.id.title);
        ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
        final EditText et_content = (EditText) view.findViewById(R.id.et_content);
        TextView tv_positive = (TextView) view.findViewById(R.id.positiveButton);
        et_content.setText(text);
        // The dialog is created before the listeners so that the close and confirm handlers can
        // refer to it.
        final AlertDialog dialog = builder.create();
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        if (isdigit) {
            et_content.setInputType(InputType.TYPE_CLASS_PHONE);
            // In phone mode a saved user name replaces the initial text given by the caller, so
            // text only shows when no name is stored.
            if (!StringUtil.isBlank(SharedPreferencesUtils.getUserName(getContext()))) {
                et_content.setText(SharedPreferencesUtils.getUserName(getContext()));
            }
        } else {
            // Text input with password variation masks what the user types.
            et_content.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        tv_title.setText(title);
        tv_positive.setText(btnText);
        et_content.setHint(hint);
        tv_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm button does not dismiss the dialog itself. The listener receives the
                // trimmed text and the dialog, and decides whether to close it.
                listener.onClick(et_content.getText().toString().trim(), dialog);
            }
        });
        dialog.show();
        // The content is set after show(), so the custom view replaces the layout the AlertDialog
        // installs when it is first shown.
        dialog.setContentView(view);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Integer division runs first. A 1080 px wide screen gives 1080/5*4 = 864 px.
        params.width = DensityUtil.getDeviceWidth(getContext()) / 5 * 4;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
    }

    /*
     * 中央进度框
     */
    public void startProgressDialog(String tipText) {
        // An existing dialog is reused, so tipText only takes effect when a new dialog is created.
        // A second call while one is open keeps the first message.
        if (progressDialogs == null) {
            progressDialogs = CentreProgressDialog.createDialog(this);
            Display display = getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams lp = progressDialogs.getWindow().getAttributes();
            // Two thirds of the display width, for example 1080*2/3 = 720 px.
            lp.width = display.getWidth() * 2 / 3;
            progressDialogs.getWindow().setAttributes(lp);
            if (!StringUtil.isBlank(tipText))
                progressDialogs.setMessage(tipText);
        }

        // show() is skipped while the dialog is already visible, so repeated calls are harmless.
        if (progressDialogs != null && !progressDialogs.isShowing()) {
            progressDialogs.show();
        }
    }

    /**
     * Toast----Message
     */
    public void toast(String string) {
        // Messages go through a shared ToastUtils instance rather than a new Toast each time.
        ToastUtils.getInstance(getContext()).makeText(string);
    }

    /**
     * 关闭中央进度框
     */
    public void stopProgressDialog() {
        if (progressDialogs != null) {
            // After dismissing, the field is set to null so that the next startProgressDialog
            // builds a fresh dialog with its own text.
            progressDialogs.dismiss();
            progressDialogs = null;
        }
    }

    /**
     * 网络数据返回成功
     */
    @Override
    public void onResponseSuccess(String result, int TaskId) {
        // The base version only logs in debug builds and closes the progress dialog. Overrides
        // that call super get the dialog closed too.
        if (Config.DEBUG)
            Log.e("Result---Success---" + TaskId, result);
        stopProgressDialog();
    }

    /**
     * 网络数据返回失败
     */
    @Override
    public void onResponseError(int ErrorTaskId, String error) {
        // The progress dialog is closed first, whatever the cause of the error.
        stopProgressDialog();
        // With no network, only a toast is shown and nothing is written to the log.
        if (!AppUtils.isNetworkConnected(getContext())) {
            toast("网络连接不可用");
        } else {
            if (Config.DEBUG) {
                // In debug builds the error text is saved to a file under Config.dircache +
                // "log/". Request code 10002 makes the help dialog name the storage permission.
                Check_Permisstion(Manifest.permission.READ_EXTERNAL_STORAGE, 10002, new RequestPermisstion() {
                    @Override
                    public void RequestOk(int code) {
                        // Each error gets its own file name, stamped with the current time as
                        // DateUtil formats it.
                        String mFileName = "net-error-" + DateUtil.parse2String(System.currentTimeMillis()) + ".log";
                        // Nothing is written when external storage is not mounted.
                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            // 创建存储文件
                            String path = Config.dircache + "log/";
                            File temp = new File(path);
                            if (!temp.exists()) {
                                // mkdirs creates any missing parent folders as well.
                                temp.mkdirs();
                            }
                            // try-with-resources closes the stream. The bytes use the platform
                            // default charset.
                            try (FileOutputStream fi = new FileOutputStream(path + mFileName)) {
                                fi.write(error.getBytes());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void RequestNo(int code) {

                    }
                });
            }
        }
        if (Config.DEBUG)
            Log.e("onErrorTaskId", "onError------------" + ErrorTaskId);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Leaves the application's list before teardown, so later list-wide actions do not touch
        // this screen.
        MyApplication.getInstance().removeActivity(this);
        /**
         * 取消广播接收器
         */
        if (receiver != null) {
            // The field is set to null after unregistering so the receiver is never unregistered
            // twice.
            unregisterReceiver(receiver);
            receiver = null;
        }
        /**
         * 取消所有tag是此Activity的网络请求
         */
        OkGo.getInstance().cancelTag(TAG);
        /**
         * 取消所有tag是此Activity的网络请求
         */
        MyApplication.getInstance().getRequestQueue().cancelAll(TAG);
        // super.onDestroy runs last, after the receiver and requests tied to this activity have
        // been released.
        super.onDestroy();
    }

    /**
     * method 0 sends a GET with the map in the query string, and method 1 sends a POST with the
     * map as form fields. Any other value sends nothing and reports nothing. When there is no
     * network, onResponseError runs at once with a fixed message and no request is made.
     */
    public void loadeData(final int TaskId, final int method, final Map<String, String> map, final String url) {
        if (!AppUtils.isNetworkConnected(getContext()))
            onResponseError(TaskId, "网络连接不可用");
        else {
            // The headers start empty and nothing is added to them in this method.
            HttpHeaders headers = new HttpHeaders();
            if (method == 0) {// get请求
                // The logged URL comes from the local getUrl, while the request itself uses
                // StringUtil.getUrl.
                if (Config.DEBUG)
                    Log.e(TAG, getUrl(url, map));
                // In debug builds a fixed query pair is appended. It is joined with "&" when the
                // built URL already holds "?", and with "?" otherwise.
                OkGo.<String>get(
                        Config.DEBUG ? StringUtil.getUrl(url, map).indexOf("?") > -1
                                ? StringUtil.getUrl(url, map) + "&" + "XDEBUG_SESSION_START=ECLIPSE_DBGP&KEY=14955907074113"
                                : StringUtil.getUrl(url, map) + "?" + "XDEBUG_SESSION_START=ECLIPSE_DBGP&KEY=14955907074113"
                                : StringUtil.getUrl(url, map)
                ).headers(headers).tag(TAG).execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            // The body is parsed only to check that it is JSON. A body that is not
                            // JSON goes to onResponseError instead of onResponseSuccess.
                            new JSONObject(s);
                            onResponseSuccess(s, TaskId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            onResponseError(TaskId, s);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // s1 starts empty, so if building the message throws, for example when
                        // there is no HTTP response, onResponseError gets an empty string.
                        String s1 = "";
                        try {
                            // body().string() reads and consumes the response body, so it can only
                            // be read once.
                            s1 = "url:" + url + "\n" + "errorMessage:" + e.getMessage() + "\n" + "errorCode:" + response.code() + "\n" + "Text:" + response.body().string();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        onResponseError(TaskId, s1);
                    }
                });
            } else if (method == 1) {// post请求
                if (Config.DEBUG)
                    Log.e(TAG, url);
                OkGo.<String>post(
                        Config.DEBUG ? url.indexOf("?") > -1 ? url + "&" + "" : url + "?" + ""
                                : url
                ).tag(TAG).params(map).headers(headers).execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            new JSONObject(s);
                            onResponseSuccess(s, TaskId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            onResponseError(TaskId, s);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        String s1 = "";
                        try {
                            // Unlike the GET branch, the status code here comes from
                            // networkResponse().
                            s1 = "url:" + url + "\n" + "errorMessage:" + e.getMessage() + "\n" + "errorCode:" + response.networkResponse().code() + "\n" + "Text:" + response.body().string();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        onResponseError(TaskId, s1);
                    }
                });
            }
        }
    }

    /**
     * Same flow as the four-argument overload, plus the HttpParams passed to OkGo. The caller's
     * map is changed in place: version and machine are added to it.
     */
    public void loadeData(final int TaskId, final int method, final Map<String, String> map, final String url, HttpParams params) {
        if (!AppUtils.isNetworkConnected(getContext()))
            onResponseError(TaskId, "网络连接不可用");
        else {
            map.put("version", AppUtils.getAppVersionName(getContext()));
            // machine is only sent when a device id is already stored. It is the MD5 digest of the
            // id's bytes.
            if (!StringUtil.isBlank(SharedPreferencesUtils.getDeviceId(getContext())))
                map.put("machine", MD5.getMessageDigest(SharedPreferencesUtils.getDeviceId(getContext()).getBytes()));
            HttpHeaders headers = new HttpHeaders();
            if (method == 0) {// get请求
                if (Config.DEBUG)
                    Log.e(TAG, getUrl(url, map));
                // For GET, the map goes into the URL and the HttpParams go to OkGo's params, which
                // OkGo adds to the query.
                OkGo.<String>get(
                        Config.DEBUG ? StringUtil.getUrl(url, map).indexOf("?") > -1
                                ? StringUtil.getUrl(url, map) + "&" + ""
                                : StringUtil.getUrl(url, map) + "?" + ""
                                : StringUtil.getUrl(url, map)
                ).params(params).headers(headers).tag(TAG).execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            new JSONObject(s);
                            onResponseSuccess(s, TaskId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            onResponseError(TaskId, s);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        String s1 = "";
                        try {
                            s1 = "url:" + url + "\n" + "errorMessage:" + e.getMessage() + "\n" + "errorCode:" + response.code() + "\n" + "Text:" + response.body().string();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        onResponseError(TaskId, s1);
                    }
                });
            } else if (method == 1) {// post请求
                if (Config.DEBUG)
                    Log.e(TAG, url);
                OkGo.<String>post(
                        Config.DEBUG ? url.indexOf("?") > -1 ? url + "&" + "" : url + "?" + ""
                                : url
                ).tag(TAG).params(map).params(params).headers(headers).execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            new JSONObject(s);
                            onResponseSuccess(s, TaskId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            onResponseError(TaskId, s);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        String s1 = "";
                        try {
                            s1 = "url:" + url + "\n" + "errorMessage:" + e.getMessage() + "\n" + "errorCode:" + response.code() + "\n" + "Text:" + response.body().string();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        onResponseError(TaskId, s1);
                    }
                });
            }
        }
    }

    /**
     * Fetches a token from a fixed endpoint and stores it. When save is true it stops there.
     * Otherwise it signs the caller's headers with the token and repeats the GET to url with map.
     */
    private void reGetToken(final HttpHeaders headers, final String url, final Map<String, String> map, final int TaskId, final boolean save) {
        HashMap<String, String> tokenParams = new HashMap<>();
        String tokenUrl = null;
        if (Config.DEBUG) {
            // The token request has an empty parameter map, so StringUtil.getUrl only shapes the
            // base address. In debug builds an empty "&" or "?" suffix is added.
            tokenUrl = StringUtil.getUrl("https://api.shop.example/index.php/Admin/App/Store/Passport/getToken.html", tokenParams).indexOf("?") > -1 ? StringUtil.getUrl("https://api.shop.example/index.php/Admin/App/Store/Passport/getToken.html", tokenParams) + "&" + "" : StringUtil.getUrl("https://api.shop.example/index.php/Admin/App/Store/Passport/getToken.html", tokenParams) + "?" + "";
        } else {
            tokenUrl = StringUtil.getUrl("https://api.shop.example/index.php/Admin/App/Store/Passport/getToken.html", tokenParams);
        }
        OkGo.<String>get(tokenUrl)
                .headers(headers).tag(TAG).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // When checkCode rejects the reply, the flow ends with no success or error
                // callback. checkCode may already have shown a toast or finished the screen.
                if (checkCode(s)) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        JSONObject retval = jsonObject.getJSONObject("retval");
                        String token = retval.getString("token");
                        SharedPreferencesUtils.saveUserToken(getContext(), token);
                        if (save)
                            return;
                        // The "timestamp" header must already be present in the headers the caller
                        // passed. The same headers object is changed and reused for the retry.
                        String apitoken = StringUtil.EncriptData(getContext(), token, headers.get("timestamp"));
                        headers.put("apitoken", apitoken);
                        headers.put("token", token);
                        OkGo.<String>get(
                                Config.DEBUG ? StringUtil.getUrl(url, map).indexOf("?") > -1
                                        ? StringUtil.getUrl(url, map) + "&" + ""
                                        : StringUtil.getUrl(url, map) + "?" + ""
                                        : StringUtil.getUrl(url, map)
                        ).headers(headers).tag(TAG).execute(new StringCallback() {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                // The retried response is passed on without the JSON check that
                                // loadeData applies.
                                onResponseSuccess(s, TaskId);
                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                super.onError(call, response, e);
                                String s1 = "";
                                try {
                                    s1 = "url:" + url + "\n" + "errorMessage:" + e.getMessage() + "\n" + "errorCode:" + response + "\n" + "Text:" + response.body().string();
                                } catch (IOException e1) {
                                    e1.printStackTrace();
                                }
                                onResponseError(TaskId, s1);
                            }
                        });
                    } catch (Exception e) {
                        // Parse or signing failures are only printed, so the screen gets no
                        // callback.
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Sends through xUtils as multipart, so map values can be Objects such as files. The version
     * and machine keys are added to the caller's map.
     */
    public void loadeData_obj(final int TaskId, final int method, final Map<String, Object> mapParams, final String url) {
        if (!AppUtils.isNetworkConnected(getContext())) {
            // The progress dialog is stopped here as well, and the method returns before any
            // request.
            onResponseError(TaskId, "网络不可用");
            stopProgressDialog();
            return;
        }
        mapParams.put("version", AppUtils.getAppVersionName(getContext()));
        if (!StringUtil.isBlank(SharedPreferencesUtils.getDeviceId(getContext()))) {
            mapParams.put("machine", MD5.getMessageDigest(SharedPreferencesUtils.getDeviceId(getContext()).getBytes()));
        } else {
            // When the permission still has to be asked for, the request waits for the answer: on
            // grant the id is saved and the request is made again, now with machine. Refusing
            // closes the screen.
            final boolean asked = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED;
            // Request code 10010 makes the help dialog name the phone permission.
            Check_Permisstion(Manifest.permission.READ_PHONE_STATE, 10010, new RequestPermisstion() {
                @Override
                public void RequestOk(int code) {
                    // The id is stored, so any later call takes the branch above and adds machine
                    // without asking again.
                    SharedPreferencesUtils.saveDeviceId(getContext(), AppUtils.getDeviceId(getContext()));
                    mapParams.put("machine", MD5.getMessageDigest(AppUtils.getDeviceId(getContext()).getBytes()));
                    // When the permission was already granted, RequestOk runs synchronously inside
                    // Check_Permisstion, machine is added, asked is false, and execution falls
                    // through to send this request. When it was asked, the recursive call sends
                    // the request after the grant.
                    if (asked)
                        loadeData_obj(TaskId, method, mapParams, url);
                }

                @Override
                public void RequestNo(int code) {
                    toast("权限不足");
                    finish();
                }
            });
            // The request waits for the permission answer. RequestNo finishes the screen, so no
            // request is sent after a refusal.
            if (asked)
                return;
        }
        RequestParams requestParams = new RequestParams(url);
        // Multipart is always on, so uploads and plain fields share the same encoding.
        requestParams.setMultipart(true); //有上传文件时，请加上此代码
        for (Map.Entry<String, Object> entry : mapParams.entrySet()) {
            // Every entry goes in as a body parameter, whichever HTTP method is chosen. No content
            // type is given for the value.
            requestParams.addBodyParameter(entry.getKey(), entry.getValue(), null);
        }
        if (method == 0) {// get请求
            x.http().get(requestParams, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    // xUtils results are passed on without the JSON check used in loadeData.
                    onResponseSuccess(result, TaskId);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    ex.printStackTrace();
                    // The exception message, which may be null, is the only error text reported.
                    onResponseError(TaskId, ex.getMessage());
                }

                // Cancellation and completion send no callback to the screen.
                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });

        } else if (method == 1) {// post请求
            x.http().post(requestParams, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    onResponseSuccess(result, TaskId);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    onResponseError(TaskId, ex.getMessage());
                }

                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        }
    }

    /**
     * 设置返回键
     */
    public void setBtnBackEnable() {
        // The layout must contain ll_back, or findViewById returns null and this throws.
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 设置标题
     */
    public void setTitleTxt(String title) {
        ((TextView) findViewById(R.id.tv_head_title)).setText(title);
    }

    /**
     * 设置标题右边按钮文本框的内容
     */
    public void setTitleRightTxt(String title) {
        // The right-hand text view is hidden until this sets its text and makes it visible.
        TextView tv_right_text = (TextView) findViewById(R.id.tv_right_text);
        tv_right_text.setText(title);
        tv_right_text.setVisibility(View.VISIBLE);
    }

    /**
     * Adds "?" unless the URL already ends with one, appends key=encoded value& for each entry,
     * then drops the last character. For "a/b" with {q="x y"}: "a/b?q=x+y&" becomes "a/b?q=x+y".
     * An empty map turns "a/b" into "a/b".
     */
    private String getUrl(String url, Map<String, String> maps) {
        if (!url.endsWith("?"))
            url += "?";
        for (String key : maps.keySet()) {
            String value = maps.get(key);
            try {
                url += key + "=" + URLEncoder.encode(value, "utf-8") + "&";
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        url = url.substring(0, url.length() - 1);
        return url;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * Empty hook for subclasses. Nothing in this class calls it.
     */
    public void reLogin() {

    }

    /**
     * Returns true only for codes 1000, 1032 and 1033. For example, {"code":1104,"msg":"m"} shows
     * "m", clears the login and finishes the screen, then returns false. A missing code or a body
     * that is not JSON prints the exception and returns false.
     */
    public boolean checkCode(String result) {
        // 1000、1032、1033 视为成功，其余错误码提示信息或重新登录
        boolean flag = false;
        try {
            JSONObject json = new JSONObject(result);
            int code = json.getInt("code");
            Log.e("code", "code---------------" + code);
            if (code == 1012) {
                // 1012 and 1022 drop the stored login and close the screen without showing a
                // message.
                reLoginByHand();
            } else if (code == 1022) {
                reLoginByHand();
            } else if (code == 1032) {
                flag = true;
            } else if (code == 1033) {
                flag = true;
            } else if (code == 1000) {
                Log.e("checkCode", code + "");
                flag = true;
            } else if (code == 1104) {
                toast(json.getString("msg"));
                reLoginByHand();
            } else if (code == 1101) {
                // 1101, 1100, 1502, 1503, 1099 and 1106 only show the server's msg, and the result
                // stays false.
                toast(json.getString("msg"));
            } else if (code == 1100) {
                toast(json.getString("msg"));
            } else if (code == 1502) {
                toast(json.getString("msg"));
            } else if (code == 1503) {
                toast(json.getString("msg"));
            } else if (code == 1099) {
                toast(json.getString("msg"));
            } else if (code == 1106) {
                toast(json.getString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * Clears the stored user id and token, blanks the cookie and finishes this screen. It does not
     * open any other screen.
     */
    public void reLoginByHand() {
        SharedPreferencesUtils.clearUserIdAndToken(getContext());
        SharedPreferencesUtils.saveUserCookie(getContext(), "");
        finish();
    }

    /**
     * Dialog 提示网络加载成功
     */
    public void showRequestSuccessDialog(String title, int icon, String yesText, String noText,
                                         DialogInterface.OnClickListener listener) {
        RequestSuccessDialog.Builder builder = new RequestSuccessDialog.Builder(this)
                .setTitle(title)
                .setIcon(icon)
                .setPositiveButton(yesText, listener);
        // The negative button only dismisses the dialog. The caller's listener is attached to the
        // positive button alone.
        builder.setNegativeButton(noText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        RequestSuccessDialog dialog = builder.create();
        dialog.show();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Width and height are set to the same value, so the dialog is square at three fifths of
        // the device width, for example 1080/5*3 = 648 px.
        params.width = params.height = DensityUtil.getDeviceWidth(getContext()) / 5 * 3;
        dialog.getWindow().setAttributes(params);
    }

    /**
     * Dialog 提示网络加载成功
     */
    public RequestSuccessDialog showSuccessDialog(String title, int icon, String yesText,
                                                  String noText, DialogInterface.OnClickListener listener) {
        // Same dialog as showRequestSuccessDialog, but it is returned so that the caller can
        // dismiss it later.
        RequestSuccessDialog.Builder builder = new RequestSuccessDialog.Builder(this)
                .setTitle(title)
                .setIcon(icon)
                .setPositiveButton(yesText, listener);
        builder.setNegativeButton(noText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        RequestSuccessDialog dialog = builder.create();
        dialog.show();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = params.height = DensityUtil.getDeviceWidth(getContext()) / 5 * 3;
        dialog.getWindow().setAttributes(params);
        return dialog;
    }

    @Override
    public boolean onSearchRequested() {
        return super.onSearchRequested();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Subclasses save their state through the saveActivityData hook after the framework has
        // saved its own.
        saveActivityData(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // reActivityData receives the same bundle that saveActivityData filled.
        reActivityData(savedInstanceState);
    }

    public void saveActivityData(Bundle bundle) {

    }

    public void reActivityData(Bundle bundle) {

    }

    /**
     * CLEAR_TOP removes the activities above the target when the target is already in the task.
     * This screen then finishes, so it is not kept either way.
     */
    public void forward(Class<?> c) {
        Intent intent = new Intent();
        intent.setClass(this, c);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    public void forward(Class<?> c, Map<String, String> params) {
        Intent intent = new Intent();
        intent.setClass(this, c);
        for (String key : params.keySet()) {
            // Every value is sent as a String extra under its map key.
            intent.putExtra(key, params.get(key));
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    public void forward(Class<?> c, Bundle arguments) {
        Intent intent = new Intent();
        intent.setClass(this, c);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The extras are copied from the bundle into the intent before it starts.
        intent.putExtras(arguments);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the slide animation after the default back handling.
        overridePendingTransition(R.anim.move_left_in_activity, R.anim.move_right_out_activity);
    }

    @Override
    public void startActivity(Intent intent) {
        // Every start that passes through here, including the Class overloads below, plays the
        // same slide animation.
        super.startActivity(intent);
        overridePendingTransition(R.anim.move_left_in_activity, R.anim.move_right_out_activity);
    }

    public void startActivity(Class<?> c) {
        Intent intent = new Intent();
        intent.setClass(this, c);
        // Goes through the overridden startActivity, so the animation applies.
        startActivity(intent);
    }

    public void startActivity(Class<?> c, Map<String, String> params) {
        Intent intent = new Intent();
        intent.setClass(this, c);
        for (String key : params.keySet()) {
            intent.putExtra(key, params.get(key));
        }
        startActivity(intent);
    }

    public void startActivity(Class<?> c, Bundle arguments) {
        Intent intent = new Intent();
        intent.setClass(this, c);
        intent.putExtras(arguments);
        startActivity(intent);
    }

    @Override
    public void finish() {
        super.finish();
        // Every plain finish() on these screens, including the ones in forward and reLoginByHand,
        // slides out.
        overridePendingTransition(R.anim.move_left_in_activity, R.anim.move_right_out_activity);
    }

    /**
     * With false, super.finish() is called directly, which bypasses the override and plays the
     * system's default exit animation.
     */
    public void finish(boolean flag) {
        if (flag) {
            super.finish();
            overridePendingTransition(R.anim.move_left_in_activity, R.anim.move_right_out_activity);
        } else {
            super.finish();
        }
    }

    public void initEmptyView(ListView lv) {
        // The empty view is inflated without a parent, so explicit MATCH_PARENT layout params are
        // set before it is added.
        View emptyView = LayoutInflater.from(this).inflate(R.layout.emptyview, null);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        ((ViewGroup) lv.getParent()).addView(emptyView);
        // The empty view is added as the last child of the list's parent, which must be a
        // ViewGroup. The list then shows it while the adapter is empty.
        lv.setEmptyView(emptyView);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        // This pair uses the right-in and left-out animations, not the pair used by the other
        // starts.
        overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);
    }


    /**
     * 检查GPS
     */
    public void showGpsDialog() {
        // The GPS dialog is built once and shown again on later calls.
        if (mDialog == null) {
            mDialog = new AlertDialog.Builder(this)
                    .setTitle("提示！")
                    .setMessage("为保证定位精度，请开启GPS(高精度模式)")
                    .setPositiveButton("去开启",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // 转到设置界面，打开GPS
                                    AppUtils.openGPS(getApplicationContext());
                                }
                            })
                    .setNegativeButton("退出",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                }
                            }).create();
            // The dialog cannot be closed with back or an outside tap, only with one of its two
            // buttons.
            mDialog.setCancelable(false);
            mDialog.setCanceledOnTouchOutside(false);
        }
        mDialog.show();

    }

    /**
     * 单按钮对话框
     */
    public void showSingleDialog(String title, String message,
                                 String btPositiveText, String btNegativeText, boolean cancelable,
                                 DialogInterface.OnClickListener listener) {
        // The dialog is built with this class's dialog style, and only the positive button is set.
        AlertDialog dialog = new AlertDialog.Builder(this, R.style.dialog)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(btPositiveText, listener)
                .setCancelable(cancelable).create();
        // Outside taps never close it. The cancelable flag only governs the back key.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * 自定义Dialog
     */
    public void showCustomDialog(String title, String message, String yesText, String noText,
                                 DialogInterface.OnClickListener listener) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(yesText, listener);
        // The negative button only dismisses the dialog, and the listener handles the positive
        // button.
        builder.setNegativeButton(noText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        CustomDialog dialog = builder.create();
        dialog.show();
    }

    public CustomDialog showCustomDialog(String title, String message, String yesText, String noText,
                      DialogInterface.OnClickListener listener, DialogInterface.OnClickListener cancle) {
        // The caller supplies both handlers and gets the dialog back.
        CustomDialog build = new CustomDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(yesText, listener)
                .setNegativeButton(noText, cancle).create();
        build.show();
        return build;
    }

    public void showCustomDialog(String title, String message, DialogInterface.OnClickListener listener) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("Ok", listener);
        // The buttons have fixed labels, and the negative one only dismisses the dialog.
        builder.setNegativeButton("Cancle", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        CustomDialog dialog = builder.create();
        dialog.show();
    }

    public void showCustomDialog(String title, String message, String yestxt, DialogInterface.OnClickListener listener) {
        Log.i("showCustomDialog", "showCustomDialog-------------------");
        // Single-button dialog, built and shown at once. The dialog is not returned to the caller.
        new CustomDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(yestxt, listener)
                .create().show();
    }

    public Typeface getIconFont() {
        // The font is loaded from assets on first use and cached for this activity instance.
        if (null == IconFont)
            IconFont = Typeface.createFromAsset(getAssets(), "iconfont.ttf");
        return IconFont;
    }

    public void setTextTypeface(TextView... textviews) {
        for (int i = 0; i < textviews.length; i++) {
            // Each view gets the cached icon font, which is loaded on the first call if needed.
            textviews[i].setTypeface(getIconFont());
        }
    }

    public void settextcolor(int color, TextView... textviews) {
        for (int i = 0; i < textviews.length; i++) {
            // The same color is applied to every view passed in.
            textviews[i].setTextColor(color);
        }
    }

    public void setRecyleEmptyView(EmptyRecyclerView mRecyclerView, int resId) {
        // The layout must contain empty_view with iv_empty. A resId of 0 keeps the image it
        // already has.
        View emptyView = findViewById(R.id.empty_view);
        if (resId != 0)
            ((ImageView) emptyView.findViewById(R.id.iv_empty)).setBackgroundResource(resId);
        mRecyclerView.setEmptyView(emptyView);
    }

    public void setRecyleEmptyView(EmptyRecyclerView mRecyclerView, int resId, String content) {
        View emptyView = findViewById(R.id.empty_view);
        if (resId != 0)
            ((ImageView) emptyView.findViewById(R.id.iv_empty)).setBackgroundResource(resId);
        // Blank content keeps the existing title text.
        if (!StringUtil.isBlank(content))
            ((TextView) emptyView.findViewById(R.id.tv_title)).setText(content);
        mRecyclerView.setEmptyView(emptyView);
    }

    public Context getContext() {
        // Returns the activity itself, which lets anonymous listeners get a Context through the
        // outer class.
        return this;
    }

    /**
     * Inner receiver, so it can finish the outer activity. It only handles the two actions in the
     * filter registered in onCreate.
     */
    public class MyReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            boolean isall = intent.getBooleanExtra("isall", false);
            if (action.equals(EXIT_ACTIVITY)) {
                // Without isall set to true, the exit broadcast is only printed and the screen
                // stays open.
                if (isall) {
                    BaseActivity.this.finish();
                    System.out.println("接受到退出全部广播");
                } else {
                    System.out.println("接受到广播");
                }
            } else if (action.equals(SuperAcceptNotice)) {
                // Passes this screen's full class name to AppUtils.isTopActivity. The value it
                // returns is not used here.
                AppUtils.isTopActivity(getContext(), BaseActivity.this.getClass().getName());
            }
        }
    }

    /**
     * Maps a request code to the permission name shown in the help dialog: storage, SMS, sensors,
     * phone, location or camera. For example, 10010 gives the phone name. A code not listed, such
     * as 10017, gives an empty string, and the help text then names no permission.
     */
    public String initPermissoon(int requestCode) {
        String permisstion = "";
        switch (requestCode) {
            case 10001:
            case 10002:
                permisstion = "存储";
                break;
            case 10003:
            case 10004:
            case 10005:
            case 10006:
            case 10007:
            case 10008:
                permisstion = "短信";
                break;
            case 10009:
                permisstion = "感应器";
                break;
            case 10010:
            case 10011:
            case 10012:
            case 10013:
            case 10014:
            case 10015:
            case 10016:
                permisstion = "电话";
                break;
            case 10018:
            case 10019:
                permisstion = "位置";
                break;
            case 10023:
                permisstion = "相机";
                break;
        }
        return permisstion;
    }
}
