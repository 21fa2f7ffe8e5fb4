/*
 * Provides a base fragment for screens that need network calls, runtime permission checks, dialogs
 * and activity navigation with a slide animation. Requests go out through three clients: xUtils in
 * loadeData_obj, OkGo in the loadeData overloads, and a Volley queue that is only cancelled here.
 * Every request funnels into onResponseSuccess or onResponseError, keyed by the caller's task id.
 * Both callbacks close the host activity's progress dialog. Permission requests store their
 * listener in a map by request code, and onRequestPermissionsResult later resolves it. Most
 * helpers need an attached activity, and the progress-dialog helpers cast it to BaseActivity.
 */
package com.ixvafen.hnwj.base;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.ixvafen.hnwj.MyApplication;
import com.ixvafen.hnwj.R;
import com.ixvafen.hnwj.myinterface.Net_Volley_Interface;
import com.ixvafen.hnwj.myinterface.Net_Xutils_Interface;
import com.ixvafen.hnwj.myinterface.RequestPermisstion;
import com.ixvafen.hnwj.util.AppUtils;
import com.ixvafen.hnwj.util.DateUtil;
import com.ixvafen.hnwj.util.DensityUtil;
import com.ixvafen.hnwj.util.MD5;
import com.ixvafen.hnwj.util.SharedPreferencesUtils;
import com.ixvafen.hnwj.util.StringUtil;
import com.ixvafen.hnwj.util.ToastUtils;
import com.ixvafen.hnwj.widget.CentreProgressDialog;
import com.ixvafen.hnwj.widget.CustomDialog;
import com.ixvafen.hnwj.widget.EmptyRecyclerView;
import com.ixvafen.hnwj.widget.RequestSuccessDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class BaseFragment extends Fragment implements Net_Volley_Interface, Net_Xutils_Interface {
    /**
     * Serves as both the log tag and the OkGo request tag, so onDestroy can cancel every request
     * this fragment started; it is the subclass's simple name, for example "HomeFragment".
     */
    public String TAG = getClass().getSimpleName();
    public CentreProgressDialog progressDialogs = null;
    private boolean flag;

    /**
     * Maps a permission request code to the listener that is waiting for its result; a second
     * request with the same code replaces the earlier listener.
     */
    private HashMap<Integer, RequestPermisstion> map = new HashMap<>();

    /**
     * Delegates to the host activity, which must be a BaseActivity; unlike stopProgressDialog
     * there is no null check, so it must be called while attached.
     */
    public void startProgressDialog(String mess) {
        ((BaseActivity) getActivity()).startProgressDialog(mess);
    }

    /**
     * 关闭等待对话框
     */
    public void stopProgressDialog() {
        // The activity can be null once the fragment is detached, which happens when a network
        // callback lands late; the guard keeps that late callback from throwing.
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null) {
            activity.stopProgressDialog();
        }
    }

    /**
     * Shows a RequestSuccessDialog whose negative button only dismisses it, then makes the window
     * square.
     */
    public void showRequestSuccessDialog(String title, int icon, String okText, String cancelText, DialogInterface.OnClickListener okListener) {
        RequestSuccessDialog.Builder builder = new RequestSuccessDialog.Builder(getFraContext())
                .setTitle(title)
                .setIcon(icon)
                .setPositiveButton(okText, okListener);
        builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        RequestSuccessDialog dialog = builder.create();
        dialog.show();
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        // Width and height are both three fifths of the device width, using integer division
        // first: a 1080-pixel screen gives 1080 / 5 * 3 = 648. The size is applied after show() so
        // that the shown window's attributes are the ones changed.
        layoutParams.width = layoutParams.height = DensityUtil.getDeviceWidth(getContext()) / 5 * 3;
        dialog.getWindow().setAttributes(layoutParams);
    }

    /**
     * Below API 23 the listener is told OK at once and is never stored. Otherwise a granted
     * permission also reports OK synchronously. If the system says a rationale should be shown, a
     * dialog explains it first: OK requests the permission and Cancel reports RequestNo. In every
     * other case the permission is requested directly. The asynchronous outcomes arrive in
     * onRequestPermissionsResult.
     */
    public void Check_Permisstion(final String permission, final int requestCode, final RequestPermisstion listener) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            //6.0才用动态权限
            listener.RequestOk(requestCode);
            return;
        }
        map.put(requestCode, listener);
        // The display name comes from the request code, not the permission string, so the code
        // must match the permission for the rationale text to name the right one.
        final String permissionName = initPermissoon(requestCode);

        // 如果sdk>=23,使用动态权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getActivity().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                if (shouldShowRequestPermissionRationale(permission)) {
                    new AlertDialog.Builder(getContext())
                            .setMessage("当前应用缺少" + permissionName + "权限，\n请点击“设置”-打开相应应用-设置权限即可")

                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    requestPermissions(new String[]{permission}, requestCode);
                                }
                            })
                            .setNegativeButton("Cancle", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    listener.RequestNo(requestCode);
                                }
                            })
                            .create().show();
                } else {
                    requestPermissions(new String[]{permission}, requestCode);
                }
            } else {
                listener.RequestOk(requestCode);
            }
        }
    }

    /**
     * Only the first grant result is checked, because Check_Permisstion always requests a single
     * permission. An empty result array counts as a denial. Codes with no stored listener are
     * ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (map.get(requestCode) != null) {
                map.get(requestCode).RequestOk(requestCode);
            }
        } else {
            if (map.get(requestCode) != null) {
                map.get(requestCode).RequestNo(requestCode);
            }
        }
    }

    /**
     * The negative button only dismisses the dialog; whatever the caller wants on confirm goes in
     * okListener.
     */
    protected void showAlertDialog(Context context, String title, String msg,
                                   DialogInterface.OnClickListener okListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton("确定", okListener);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * 初始化返回按钮，点击结束当前页
     *
     * @param view
     */
    public void setBtnBackEnable(final View view) {
        // Expects the passed layout to contain R.id.ll_back, and finishes the whole host activity
        // rather than popping the fragment.
        view.findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    /**
     * 设置当前页面标题
     *
     * @param view
     * @param txt
     */
    public void setTitleTxt(View view, String txt) {
        ((TextView) view.findViewById(R.id.tv_head_title)).setText(txt);
    }

    /**
     * 根据参数返回url
     *
     * @param url
     * @param params
     * @return
     */
    private String getUrl(String url, Map<String, String> params) {
        // Builds a debug-log URL. For "a/b" with {x: "1 2"} it makes "a/b?", then "a/b?x=1+2&",
        // and the final substring drops the trailing "&". With empty params the trailing "?" is
        // the character removed, leaving "a/b". A value that fails to encode is skipped without
        // adding its key.
        String paramsUrl = url;
        if (!url.endsWith("?")) {
            paramsUrl = url + "?";
        }

        Set<String> set = params.keySet();
        for (String key : set) {
            String value = params.get(key);
            try {
                paramsUrl += key + "=" + URLEncoder.encode(value, "utf-8") + "&";
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        }
        paramsUrl = paramsUrl.substring(0, paramsUrl.length() - 1);
        return paramsUrl;
    }

    public void initEmptyView(ListView listView) {
        // Inflates the shared empty layout and adds it to the ListView's parent at MATCH_PARENT
        // size. The parent must be a ViewGroup, and each call adds another view.
        View empty = LayoutInflater.from(getActivity()).inflate(R.layout.emptyview, null);
        empty.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ((ViewGroup) listView.getParent()).addView(empty);
        listView.setEmptyView(empty);
    }

    public void setRecyleEmptyView(EmptyRecyclerView recyclerView, int rId, View parentView) {
        // The parent layout must contain R.id.empty_view. An rId of 0 keeps whatever image the
        // layout already has.
        View view = parentView.findViewById(R.id.empty_view);
        if (rId != 0) {
            ((ImageView) view.findViewById(R.id.iv_empty)).setBackgroundResource(rId);
        }
        recyclerView.setEmptyView(view);
    }

    public void setRecyleEmptyView(EmptyRecyclerView recyclerView, int rId, String title, View parentView) {
        // Same as the overload above, and a blank title leaves the layout's own title text in
        // place.
        View view = parentView.findViewById(R.id.empty_view);
        if (rId != 0) {
            ((ImageView) view.findViewById(R.id.iv_empty)).setBackgroundResource(rId);
        }
        if (!StringUtil.isBlank(title)) {
            ((TextView) view.findViewById(R.id.tv_title)).setText(title);
        }
        recyclerView.setEmptyView(view);
    }

    /**
     * 根据返回值，判断是否是登录超时或者前端登录超时
     *
     * @param retval
     * @return
     */
    public boolean checkCode(String retval) {
        // Returns true only for codes 1032, 1033 and 1000. Codes 1012, 1022, 1104 and 1101 clear
        // the stored login through reLoginByHand and return false. Codes 1100, 1502, 1503, 1099
        // and 1106 toast the body's "msg" and return false. Any other code, a body that is not
        // JSON, or a body missing "code" also returns false.
        try {
            JSONObject json = new JSONObject(retval);
            int code = json.getInt("code");
            if (code == 1012) {
                reLoginByHand();
            } else if (code == 1022) {
                reLoginByHand();
            } else if (code == 1032) {
                return true;
            } else if (code == 1033) {
                return true;
            } else if (code == 1000) {
                Log.e("checkCode",code+"");
                return true;
            } else if (code == 1104) {
                reLoginByHand();
            } else if (code == 1101) {
                reLoginByHand();
            } else if (code == 1100) {
                toast(json.getString("msg"));
            } else if (code == 1502){
                toast(json.getString("msg"));
            }else if (code == 1503){
                toast(json.getString("msg"));
            }else if (code == 1099){
                toast(json.getString("msg"));
            }else if (code == 1106){
                toast(json.getString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onDestroy() {
        //取消所有标签为Tag的请求
        MyApplication.getInstance().getRequestQueue().cancelAll(TAG);
        OkGo.getInstance().cancelTag(TAG);
        super.onDestroy();
    }

    /**
     * 弹出提示
     *
     * @param txt
     */
    public void toast(String txt) {
        // Uses the activity as context, so this must run while the fragment is attached.
        ToastUtils.getInstance(getFraContext()).makeText(txt);
    }

    public void loadeData_obj(int taskId, int method, final Map<String, Object> params, String url) {
        // With no network the error callback fires at once with a "network unavailable" message,
        // and no request is built.
        if (!AppUtils.isNetworkConnected(getContext())) {
            onResponseError(taskId, "网络连接不可用");
            stopProgressDialog();
            return;
        }

        // Mutates the caller's map: it adds "version", and adds "machine" as the MD5 of the stored
        // device id when one exists.
        params.put("version", AppUtils.getAppVersionName(getContext()));
        if (!StringUtil.isBlank(SharedPreferencesUtils.getDeviceId(getContext()))) {
            params.put("machine", MD5.getMessageDigest(SharedPreferencesUtils.getDeviceId(getContext()).getBytes()));
        } else {
            // With no stored device id, READ_PHONE_STATE is requested under code 10010. If it is
            // already held, the id is saved and "machine" added at once and this request goes on.
            // Otherwise the request waits for the answer: on grant the id is saved and the request
            // is made again with it. On denial a toast is shown and the activity finishes.
            final boolean asked = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED;
            Check_Permisstion(Manifest.permission.READ_PHONE_STATE, 10010, new RequestPermisstion() {
                @Override
                public void RequestOk(int requestCode) {
                    SharedPreferencesUtils.saveDeviceId(getContext(), AppUtils.getDeviceId(getContext()));
                    params.put("machine", MD5.getMessageDigest(AppUtils.getDeviceId(getContext()).getBytes()));
                    if (asked)
                        loadeData_obj(taskId, method, params, url);
                }

                @Override
                public void RequestNo(int requestCode) {
                    toast("权限不足");
                    getActivity().finish();
                }
            });
            if (asked)
                return;
        }
        RequestParams requestParams = new RequestParams(url);
        // EncriptData yields a comma-separated string: the part before the first comma becomes the
        // apitoken header, and the part after it becomes the timestamp header. For example,
        // "abc,123" gives apitoken "abc" and timestamp "123".
        String encriptData = StringUtil.EncriptData(getFraContext());
        String storeId = SharedPreferencesUtils.getUserId(getFraContext());
        String token = SharedPreferencesUtils.getUserToken(getFraContext());
        String machine = SharedPreferencesUtils.getDeviceId(getFraContext());
        String version = AppUtils.getAppVersionName(getFraContext());
        String cookie = SharedPreferencesUtils.getUserCookie(getFraContext());

        // The cookie header is sent only when a cookie is stored. The token, machine, storeId and
        // version headers are always added from stored preferences.
        if (!StringUtil.isBlank(cookie)) {
            requestParams.addHeader("Cookie", cookie);
        }
        String[] tempEncript = encriptData.split(",");
        requestParams.addHeader("apitoken", tempEncript[0]);
        requestParams.addHeader("token", token);
        requestParams.addHeader("machine", MD5.getMessageDigest(machine.getBytes()));
        requestParams.addHeader("storeId", storeId);
        requestParams.addHeader("version", version);
        requestParams.addHeader("timestamp", tempEncript[1]);

        // Every param is sent as a multipart body part, even on GET.
        requestParams.setMultipart(true);
        for (Map.Entry<String, Object> m : params.entrySet()) {
            requestParams.addBodyParameter(m.getKey(), m.getValue(), null);
        }

        // 0: GET, 1: POST
        if (method == 0) {
            x.http().get(requestParams, new Callback.CommonCallback<String>() {

                @Override
                public void onSuccess(String s) {
                    onResponseSuccess(s, taskId);
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    throwable.printStackTrace();
                    onResponseError(taskId, throwable.getMessage());
                }

                @Override
                public void onCancelled(CancelledException e) {

                }

                @Override
                public void onFinished() {

                }
            });
        } else if (method == 1) {
            x.http().post(requestParams, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    onResponseSuccess(result, taskId);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    onResponseError(taskId, ex.getMessage());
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
     * Returns null when the fragment is detached, and most helpers here pass that straight into
     * Android APIs.
     */
    public Context getFraContext() {
        return getActivity();
    }

    /**
     * 跳转当前ACTIVITY
     *
     * @param clazz
     */
    public void forward(Class<?> clazz) {
        // CLEAR_TOP clears any activities above an existing instance of the target. The current
        // activity is then finished, so back does not return to it.
        Intent intent = new Intent();
        intent.setClass(getFraContext(), clazz);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * 跳转当前ACTIVITY
     *
     * @param clazz
     */
    public void forward(Class<?> clazz, Map<String, String> params) {
        // Every map entry is added as a String extra before the same clear-top-and-finish step.
        Intent intent = new Intent();
        intent.setClass(getFraContext(), clazz);
        for (String key : params.keySet()) {
            intent.putExtra(key, params.get(key));
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * 跳转当前ACTIVITY
     *
     * @param clazz
     * @param bundle
     */
    public void forward(Class<?> clazz, Bundle bundle) {
        // The bundle's extras are copied into the intent; the current activity is finished as in
        // the other forward overloads.
        Intent intent = new Intent();
        intent.setClass(getFraContext(), clazz);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(bundle);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * Overrides the fragment's startActivity so every launch, including the forward and
     * Class-based overloads, plays the right-in and left-out slide animation.
     */
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        getActivity().overridePendingTransition(R.anim.move_right_in_activity,
                R.anim.move_left_out_activity);
    }

    /**
     * 跳转ACTIVITY
     *
     * @param clazz
     */
    public void startActivity(Class<?> clazz) {
        Intent intent = new Intent();
        // Routes through the overriding startActivity(Intent), so the slide animation applies here
        // as well.
        intent.setClass(getActivity(), clazz);
        startActivity(intent);
    }

    /**
     * 跳转ACTIVITY
     *
     * @param clazz
     * @param params
     */
    public void startActivity(Class<?> clazz, Map<String, String> params) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), clazz);

        // Each map entry becomes a String extra on the intent.
        for (String key : params.keySet()) {
            intent.putExtra(key, params.get(key));
        }
        startActivity(intent);
    }

    /**
     * 跳转ACTIVITY
     *
     * @param clazz
     * @param bundle
     */
    public void startActivity(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), clazz);
        // The bundle's extras are copied into the intent before it is launched through the
        // animated startActivity.
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Adds the same slide animation to launches that expect a result.
     */
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        getActivity().overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);
    }

    /**
     * 联网请求
     *
     * @param taskId
     * @param method 0: GET, 1: POST
     * @param params
     * @param url
     */
    public void loadeData(final int taskId, int method, final Map<String, String> params, final String url) {
        // Unlike loadeData_obj, this path never asks for a permission. "machine" is added only
        // when a device id is already stored. The headers object is sent empty.
        if (!AppUtils.isNetworkConnected(getFraContext())) {
            onResponseError(taskId, "网络连接不可用");

            return;
        }

        params.put("version", AppUtils.getAppVersionName(getFraContext()));
        if (!StringUtil.isBlank(SharedPreferencesUtils.getDeviceId(getFraContext()))) {
            params.put("machine", MD5.getMessageDigest(SharedPreferencesUtils.getDeviceId(getFraContext()).getBytes()));
        }

        HttpHeaders headers = new HttpHeaders();

        if (method == 0) {
            // In debug builds the full URL is logged. The request URL also gets "&" appended if it
            // already has a "?", or "?" if it has none; "x?a=1" becomes "x?a=1&". Release builds
            // send StringUtil.getUrl's result unchanged.
            if (Config.DEBUG)
                Log.e(TAG, getUrl(url, params));

            OkGo.get(Config.DEBUG ?
                    (StringUtil.getUrl(url, params).indexOf("?") > -1 ? StringUtil.getUrl(url, params) + "&"
                            : StringUtil.getUrl(url, params) + "?") + "":
                    StringUtil.getUrl(url, params)).
                    headers(headers).tag(TAG)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            // The body is parsed only as a check: a response that is not valid
                            // JSON goes to onResponseError instead of onResponseSuccess.
                            try {
                                new JSONObject(s);
                                onResponseSuccess(s, taskId);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                onResponseError(taskId, s);
                            }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            // Builds the error text from the url, the exception message, the HTTP
                            // status and the body. If response is null or reading the body fails,
                            // the catch leaves the text empty.
                            String text = "";
                            try {
                                text = "url:" + url + "\nerrorMessage:" + e.getMessage() + "\nerrorCode:" + response.code() + "\nText:" + response.body().string();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                            onResponseError(taskId, text);
                        }
                    });
        } else if (method == 1) {
            // POST sends params as form fields. In debug the URL gets the same "?" or "&" suffix
            // as the GET branch, but only the bare url is logged.
            if (Config.DEBUG)
                Log.e(TAG, url);

            OkGo.post(Config.DEBUG ?
                    (url.indexOf("?") > -1 ? url + "&" : url + "?") + "" :
                    url)
                    .tag(TAG)
                    .params(params).headers(headers)

                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            try {
                                new JSONObject(s);
                                onResponseSuccess(s, taskId);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                onResponseError(taskId, s);
                            }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            String text = "";
                            try {
                                text = "url:" + url + "\nerrorMessage:" + e.getMessage() + "\nerrorCode:" + response.code() + "\nText:" + response.body().string();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                            onResponseError(taskId, text);
                        }
                    });
        }
    }

    /**
     * 联网请求
     *
     * @param taskId
     * @param method 0: GET, 1: POST
     * @param params
     * @param url
     */
    public void loadeData(final int taskId, int method, final Map<String, String> params, final String url, HttpParams httpParams) {
        // Same flow as the four-argument loadeData, with the extra httpParams merged into the
        // request. The POST branch also refreshes the token when the body carries code 1032 or
        // 1033.
        if (!AppUtils.isNetworkConnected(getFraContext())) {
            onResponseError(taskId, "网络连接不可用");
            return;
        }

        params.put("version", AppUtils.getAppVersionName(getFraContext()));
        if (!StringUtil.isBlank(SharedPreferencesUtils.getDeviceId(getFraContext()))) {
            params.put("machine", MD5.getMessageDigest(SharedPreferencesUtils.getDeviceId(getFraContext()).getBytes()));
        }

        HttpHeaders headers = new HttpHeaders();

        // The GET branch adds httpParams to the URL already built from params, and it skips the
        // token-refresh checks that the POST branch does.
        if (method == 0) {
            if (Config.DEBUG)
                Log.e(TAG, getUrl(url, params));

            OkGo.get(Config.DEBUG ?
                    (StringUtil.getUrl(url, params).indexOf("?") > -1 ? StringUtil.getUrl(url, params) + "&"
                            : StringUtil.getUrl(url, params) + "?") + "":
                    StringUtil.getUrl(url, params))
                    .params(httpParams).headers(headers).tag(TAG)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            try {
                                new JSONObject(s);
                                onResponseSuccess(s, taskId);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                onResponseError(taskId, s);
                            }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            String text = "";
                            try {
                                text = "url:" + url + "\nerrorMessage:" + e.getMessage() + "\nerrorCode:" + response.code() + "\nText:" + response.body().string();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                            onResponseError(taskId, text);
                        }
                    });
        } else if (method == 1) {
            if (Config.DEBUG)
                Log.e(TAG, url );

            OkGo.post(Config.DEBUG ?
                    (url.indexOf("?") > -1 ? url + "&" : url + "?") + "" :
                    url)
                    .tag(TAG)
                    .params(params).params(httpParams).headers(headers)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String result, Call call, Response response) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                // For code 1032 the result is not delivered here; reGetToken
                                // fetches a new token and delivers the resent request's response
                                // instead. For code 1033 the new token is only saved, and this
                                // response is delivered as is. A missing "code" throws
                                // JSONException, so the response goes to onResponseError.
                                int code = jsonObject.getInt("code");
                                if (code == 1032) {
                                    reGetToken(headers, url, params, httpParams, taskId, false);
                                } else if (code == 1033) {
                                    reGetToken(headers, url, params, httpParams, taskId, true);
                                    onResponseSuccess(result, taskId);
                                } else {
                                    onResponseSuccess(result, taskId);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                onResponseError(taskId, result);
                            }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            String text = "";
                            try {
                                text = "url:" + url + "\nerrorMessage:" + e.getMessage() + "\nerrorCode:" + response.code() + "\nText:" + response.body().string();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                            onResponseError(taskId, text);
                        }
                    });
        }
    }

    /**
     * 更新token 和 apitoken
     *
     * @param headers
     * @param url
     * @param params
     * @param httpParams
     * @param taskId
     */
    private void reGetToken(final HttpHeaders headers, final String url, final Map<String, String> params, final HttpParams httpParams, final int taskId, final boolean reSave) {
        // Asks the token endpoint for a fresh token with no query params, using the given headers.
        // The token is used only if checkCode accepts the reply. It is saved to preferences first.
        // When reSave is true the method stops there. Otherwise the headers get the current time
        // in seconds as timestamp, the apitoken is recomputed from the new token and that
        // timestamp, and url with params and httpParams is sent again as a POST, whose result
        // goes to onResponseSuccess. Unless reSave is true, a failed or refused token request
        // goes to onResponseError.
        Map<String, String> tokenParams = new HashMap<>();
        String tokenUrl = "https://shop.example/index.php/Admin/App/Store/Passport/getToken.html";

        OkGo.get(Config.DEBUG ?
                (StringUtil.getUrl(tokenUrl, tokenParams).indexOf("?") > -1 ? StringUtil.getUrl(tokenUrl, tokenParams) + "&"
                        : StringUtil.getUrl(tokenUrl, tokenParams) + "?") + "":
                StringUtil.getUrl(tokenUrl, tokenParams))
                .headers(headers).tag(TAG).execute(new StringCallback() {
            @Override
            public void onSuccess(String result, Call call, Response response) {
                if (checkCode(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        JSONObject object = jsonObject.getJSONObject("retval");
                        String token = object.getString("token");
                        SharedPreferencesUtils.saveUserToken(getContext(), token);

                        // reSave true means the caller has already delivered its own response, so
                        // only storing the token is needed.
                        if (reSave) {
                            return;
                        }

                        headers.put("timestamp", System.currentTimeMillis() / 1000 + "");
                        String apitoken = StringUtil.EncriptData(getContext(), token, headers.get("timestamp"));
                        headers.put("apitoken", apitoken);
                        headers.put("token", token);
                        OkGo.post(Config.DEBUG ?
                                (url.indexOf("?") > -1 ? url + "&" : url + "?") + "" :
                                url)
                                .params(params).params(httpParams).headers(headers).tag(TAG).execute(new StringCallback() {
                            @Override
                            public void onSuccess(String result, Call call, Response response) {
                                onResponseSuccess(result, taskId);
                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                super.onError(call, response, e);
                                String text = "";
                                try {
                                    // With no response, as on a timeout, the catch leaves the text
                                    // empty.
                                    text = "url:" + url + "\nerrorMessage:" + e.getMessage() + "\nerrorCode:" + response.code() + "\nText:" + response.body().string();
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                                onResponseError(taskId, text);
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (!reSave) {
                    onResponseError(taskId, result);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                if (!reSave)
                    onResponseError(taskId, "url:" + tokenUrl + "\nerrorMessage:" + e.getMessage());
            }
        });
    }

    /**
     * Wipes the stored user id, token and cookie, then finishes the host activity; checkCode calls
     * this for its forced-logout codes.
     */
    public void reLoginByHand() {
        SharedPreferencesUtils.clearUserIdAndToken(getFraContext());
        SharedPreferencesUtils.saveUserCookie(getFraContext(), "");
        getActivity().finish();
    }

    /**
     * 联网返回成功时进行的操作
     *
     * @param s
     * @param taskId
     */
    @Override
    public void onResponseSuccess(String s, int taskId) {
        // This is the common sink for every request path. It logs in debug builds and always
        // closes the progress dialog, so the dialog closes even when a response is ignored.
        if (Config.DEBUG)
            Log.e("Result---Success---" + taskId, s);
        stopProgressDialog();
    }

    /**
     * 联网返回出错时进行的操作
     *
     * @param taskId
     * @param errorMessage
     */
    @Override
    public void onResponseError(int taskId, String errorMessage) {
        // The dialog closes first. When offline, only a toast is shown. When online in debug
        // builds, storage permission is requested under code 10002, and the error text is written
        // to a timestamped "net-error-….log" file in the log folder under Config.dircache, but
        // only if external storage is mounted.
        stopProgressDialog();
        if (!AppUtils.isNetworkConnected(getContext())) {
            toast("网络连接不可用");
        } else {
            if (Config.DEBUG) {
                Check_Permisstion(Manifest.permission.READ_EXTERNAL_STORAGE, 10002, new RequestPermisstion() {
                    @Override
                    public void RequestOk(int requestCode) {
                        String errorLogName = "net-error" + "-" + DateUtil.parse2String(System.currentTimeMillis()) + ".log";
                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            String dir = Config.dircache + "log" + '/';
                            File filedir = new File(dir);
                            // mkdirs creates any missing parent folders, so the log folder appears
                            // even on first use.
                            if (!filedir.exists())//检测SD卡中是否存在本app文件夹
                            {
                                filedir.mkdirs();//在SD卡上创建文件夹需要权限
                            }
                            // Each error gets its own file, named with the current time
                            // through DateUtil.parse2String; the stream closes even if the write fails.
                            try (FileOutputStream fos = new FileOutputStream(dir + errorLogName)) {//创建一个文件输出流
                                fos.write(errorMessage.getBytes());
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void RequestNo(int requestCode) {

                    }
                });
            }
        }
        if (Config.DEBUG)
            Log.e("onErrorTaskId", "onErrorTaskId------------" + taskId);
    }

    /**
     * The negative button only dismisses; the caller handles only the positive action.
     */
    public void showCustomDialog(String title, String msg, String okTxt, String cancelTxt, DialogInterface.OnClickListener onClickListener) {
        CustomDialog.Builder builder = new CustomDialog.Builder(getFraContext())
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(okTxt, onClickListener);
        builder.setNegativeButton(cancelTxt, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Both button labels are passed as empty strings, and the negative button only dismisses.
     */
    public void showCustomDialog(String title, String msg, DialogInterface.OnClickListener onClickListener) {
        CustomDialog.Builder builder = new CustomDialog.Builder(getFraContext())
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton("", onClickListener);
        builder.setNegativeButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Both listeners come from the caller, and none of them dismisses the dialog automatically.
     * The dialog is returned so the caller can close it later.
     */
    public CustomDialog showCustomDialog(String title, String msg, String okTxt, String cancelTxt, DialogInterface.OnClickListener onOkListener, DialogInterface.OnClickListener onCancelListener) {
        CustomDialog customDialog = new CustomDialog.Builder(getFraContext())
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(okTxt, onOkListener)
                .setNegativeButton(cancelTxt, onCancelListener)
                .create();
        customDialog.show();
        return customDialog;
    }

    /**
     * Cached icon font, loaded on the first call to getIconFont.
     */
    private Typeface IconFont;

    /**
     * @return iconFont
     */
    public Typeface getIconFont() {
        // Loads "iconfont.ttf" from assets once and reuses it after that. The first call needs an
        // attached activity for its assets.
        if (IconFont == null) {
            IconFont = Typeface.createFromAsset(getFraContext().getAssets(), "iconfont.ttf");
        }
        return IconFont;
    }

    /**
     * 设置icon字体
     *
     * @param views
     */
    public void setTextTypeface(TextView... views) {
        // Applies the cached icon font to every view passed; an empty argument list does nothing.
        for (int i = 0; i < views.length; i++) {
            views[i].setTypeface(getIconFont());
        }
    }

    public void settextcolor(int color,TextView... views) {
        // Sets one color on every view passed; views that are not passed keep their own color.
        for (int i = 0; i < views.length; i++) {
            views[i].setTextColor(color);
        }
    }

    /**
     * Volley success only logs the JSON in debug builds and closes the progress dialog.
     */
    @Override
    public void onVolleySuccess(int taskId, JSONObject jsonObject) {
        if (Config.DEBUG)
            Log.e(TAG, "TaskId---" + taskId + "-----" + jsonObject.toString());
        stopProgressDialog();
    }

    /**
     * Volley errors carry only the task id: it is logged in debug builds and the progress dialog
     * is closed.
     */
    @Override
    public void onVolleyError(int taskId) {
        if (Config.DEBUG)
            Log.e("onErrorTaskId", "onErrorTaskId------------" + taskId);
        stopProgressDialog();
    }

    /**
     * Maps request code ranges to the permission name shown in Check_Permisstion's rationale text.
     * For example, 10002 gives the storage name and 10010 the phone name. Codes 10017, 10020 to
     * 10022, and any other unlisted code leave the name blank.
     */
    public String initPermissoon(int requestCode) {
        String permissionName = "";
        switch (requestCode) {
            case 10001:
            case 10002:
                permissionName = "存储";
                break;
            case 10003:
            case 10004:
            case 10005:
            case 10006:
            case 10007:
            case 10008:
                permissionName = "短信";
                break;
            case 10009:
                permissionName = "感应器";
                break;
            case 10010:
            case 10011:
            case 10012:
            case 10013:
            case 10014:
            case 10015:
            case 10016:
                permissionName = "电话";
                break;
            case 10018:
            case 10019:
                permissionName = "位置";
                break;
            case 10023:
                permissionName = "相机";
                break;
            default:
                break;
        }
        return permissionName;
    }
}
