/*
 * Hosts a full-screen WebView page. onCreateView inflates the layout, initView takes the start URL
 * from the host activity's intent and sets up the title bar, and initWebView configures settings,
 * clients and download handling before loading that URL. Links followed inside the page pass
 * through shouldOverrideUrlLoading, which sends any URL containing "tel:" to the dialer and loads
 * everything else in the same WebView. Web file inputs are served by storing the WebView's
 * callback, asking for storage permission, opening a one-photo picker and answering the callback
 * in onActivityResult or cancelUpload. The back key walks the WebView history before the host
 * handles it.
 */
package com.ixvafen.hnwj.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixvafen.hnwj.R;
import com.ixvafen.hnwj.base.BackHandledFragment;
import com.ixvafen.hnwj.myinterface.JavaScript;
import com.ixvafen.hnwj.myinterface.RequestPermisstion;
import com.ixvafen.hnwj.util.AppUtils;
import com.ixvafen.hnwj.util.ReWebChomeClient;
import com.ixvafen.hnwj.util.ReWebViewClient;
import com.ixvafen.hnwj.util.SharedPreferencesUtils;
import com.ixvafen.hnwj.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.iwf.photopicker.PhotoPicker;

/**
 * 问计页面：fragment
 */


public class FragHomeOld extends BackHandledFragment implements ReWebChomeClient.OpenFileChooserCallBack {

    /**
     * Broadcast actions this fragment listens for; other screens send intents with these actions,
     * and only SHOW_CLOSE_BTN changes the UI.
     */
    public static final String SHOW_TITLE = "show_title";
    public static final String SHOW_CLOSE_BTN = "show_close_btn";
    public static final String ALTER_SHARE_LINK = "alter_share_link";

    private WebView webView;
    private ProgressBar progressBar;
    private WebSettings settings;
    /**
     * Last URL handed to shouldOverrideUrlLoading; it stays null during the first load, so
     * onProgressChanged only re-shows the progress bar after a link inside the page has been
     * followed.
     */
    private String curUrl;
    /**
     * Start page, read from the host activity's "url" extra, with a fixed default when that extra
     * is missing or empty.
     */
    private String url;

    private TextView tv_back_text;//返回
    private MyReceiver receiver;
    private View webTitle;
    private ImageView iv_right_icon;

    private View v;
    /**
     * Pending single-Uri file chooser callback, kept between the permission request and
     * onActivityResult or cancelUpload, which clear it.
     */
    private ValueCallback<Uri> mUploadMsg;
    /**
     * Pending Uri-array file chooser callback; onActivityResult answers it in preference to
     * mUploadMsg when both are set.
     */
    private ValueCallback<Uri[]> mUploadMsgs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
          v = View.inflate(getActivity(), R.layout.ui_web_view, null);
        initView();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ALTER_SHARE_LINK);
        filter.addAction(SHOW_CLOSE_BTN);
        filter.addAction(SHOW_TITLE);
        receiver = new MyReceiver();
        // Registered on the activity, not the fragment, so onDestroy must unregister it on the
        // same activity.
        getActivity().registerReceiver(receiver, filter);
        return v;
    }


    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause(); //暂停网页中正在执行的动画等操作
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume(); //恢复执行WebView中的方法或动画等操作

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // The WebView is detached from its parent before destroy() so the view tree no longer
            // holds it when it is torn down.
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.removeAllViews(); //移除与此WebView相关联的所有视图。
            webView.destroy();//让WebView销毁。
            webView = null;   //将WebView置空。等待内存回收
        }
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
        // Clears session cookies each time the fragment is destroyed, so a later instance starts a
        // new web session.
        CookieManager.getInstance().removeSessionCookie();// 移除

    }


    /**
     * 设置title
     */
    private void initView() {
        v.findViewById(R.id.iv_back_icon).setVisibility(View.GONE);
        v.findViewById(R.id.iv_back_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView != null && webView.canGoBack()) {
                    //轮循完所有历史加载历史记录后才可以退出
                    webView.goBack();
                }
            }
        });
        v.findViewById(R.id.ll_back).setOnClickListener(null);
        webTitle = v.findViewById(R.id.web_title);
        // The URL comes from the activity's intent, so every instance hosted by the same activity
        // opens the same page.
        url = getActivity().getIntent().getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            url = "http://wx.portal.example/";
        }

        tv_back_text = (TextView) v.findViewById(R.id.tv_back_text);
        tv_back_text.setText("关闭");
        tv_back_text.setVisibility(View.GONE);
        iv_right_icon = (ImageView) v.findViewById(R.id.iv_right_icon);
        iv_right_icon.setBackgroundResource(R.mipmap.three_point_icon);
        iv_right_icon.setVisibility(View.GONE);

        progressBar = (ProgressBar) v.findViewById(R.id.progressbar);
        progressBar.setMax(100);
        webView = (WebView) v.findViewById(R.id.webview);
        initWebView();

    }

    /**
     * 判断电话连接问题
     *
     * @param curUrl
     */
    private void isVisibleTitle(String curUrl) {
        Log.e("webview", "curUrl---" + curUrl);
        // "tel:" is matched anywhere in the URL, not only as a prefix. For "tel:123", indexOf
        // returns 0 and substring(4) leaves "123" for the dialer.
        if (curUrl.indexOf("tel:") != -1) {
            //拨打电话
            String callPhone = curUrl.substring(curUrl.indexOf("tel:") + 4);
            call(callPhone);
        } else {
            // Runs for every finished page that is not a phone link, so the title bar stays
            // hidden.
            webTitle.setVisibility(View.GONE);
        }
    }


    /**
     * 获取网页的URl
     */
    private void initWebView() {
        settings = webView.getSettings();
        String userAgent = settings.getUserAgentString();
        // Only the first load skips the cache; shouldOverrideUrlLoading switches to LOAD_DEFAULT
        // for every page opened after that.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE); //设置webview等缓存
        settings.setDomStorageEnabled(true);  //允许DOM存储。
        settings.setDatabaseEnabled(true);
        settings.setLoadWithOverviewMode(true); //将图片调整到适合webview的大小。有些网站太大
        settings.setDefaultTextEncodingName("GBK");  //设置编码格式
        settings.setAllowFileAccess(false); // 禁止加载文件
        // 启用缩放，True
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setJavaScriptEnabled(true);// 当webview中需要启用javaScript 时

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21 on, pages served over HTTPS may still load HTTP resources; older
            // versions skip this call because the method does not exist there.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        } //android.os.Build.VERSION_CODES.LOLLIPOP

        settings.setJavaScriptCanOpenWindowsAutomatically(true);  //允许JavaScript打开新窗口

        // Downloads are not saved by the WebView; the URL is handed to any app that handles
        // ACTION_VIEW, and a toast is shown when none exists.
        webView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype, long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    toast("没有可以打开此链接的应用");
                }
            }
        });

        //设置自定义的WebChromeClient
        webView.setWebChromeClient(new ReWebChomeClient(this) {


            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // At 100 the bar is hidden and the loading dialog is closed; every lower value
                // opens or keeps the "loading" dialog.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                    stopProgressDialog();
                } else {
                    // The bar is made visible again only once curUrl has been set by an in-page
                    // link, so the first load shows only the dialog.
                    if (!TextUtils.isEmpty(curUrl)) {
                        if (progressBar.getVisibility() == View.GONE) {
                            progressBar.setVisibility(View.VISIBLE);
                        }
                        progressBar.setProgress(newProgress);
                    }
                    startProgressDialog("正在加载...");
                }
                super.onProgressChanged(view, newProgress);
            }


            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                Log.e("webview", "receiverTitle-----" + title);

            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }


        });
        webView.setWebViewClient(new ReWebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Switches away from the LOAD_NO_CACHE mode set in initWebView once the user
                // navigates inside the page.
                view.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
                curUrl = url;
                // Same "tel:" rule as isVisibleTitle: the text after the first "tel:" goes to the
                // dialer, and the WebView does not load that URL.
                if (url.indexOf("tel:") != -1) {
                    call(url.substring(url.indexOf("tel:") + 4));
                } else {
                    view.loadUrl(url);
                }
                // Returning true tells the WebView that the navigation is already handled, because
                // the URL was either dialed or loaded explicitly above.
                return true;
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Each finished page goes through isVisibleTitle, which either dials a phone link
                // or hides the title bar.
                isVisibleTitle(url);
            }

        });


        if (url != null) {
            webView.loadUrl(url);
            // Exposes a JavaScript object to page scripts under the given name, built with this
            // fragment's context.
            webView.addJavascriptInterface(new JavaScript(getContext()), "ZhaiYongAPP");
        }
    }


    /**
     * Builds request header values from the stored user id and token, the app version name and the
     * string returned by StringUtil.EncriptData.
     */
    public Map<String, String> getHeads() {
        Map<String, String> map = new HashMap<>();
        String token = StringUtil.EncriptData(getContext());
        String userId = SharedPreferencesUtils.getUserId(getContext());
        String tk = SharedPreferencesUtils.getUserToken(getContext());
        String version = AppUtils.getAppVersionName(getContext());
        // Expects that string to contain a comma; the part before the first comma becomes
        // "apitoken" and the part after it becomes "timestamp". Without a comma, strings[1] throws
        // ArrayIndexOutOfBoundsException.
        String[] strings = token.split(",");
        map.put("apitoken", strings[0]);
        map.put("token", tk);
        map.put("type", "android");
        map.put("userId", userId);
        map.put("version", version);
        map.put("timestamp", strings[1]);
        return map;
    }

    /**
     * Call this to handle a back event if your Fragment wishes to do so.
     *
     * @return true if your Fragment has consumed the event.
     */
    @Override
    public boolean onBackPressed() {
        // Returns true when the WebView had history to go back to, so the host does not close the
        // screen; on the first page it returns false and the host handles the back key.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            Log.v("webView.goBack()", "webView.goBack()");
            // 返回前一个页面
            return true;
        }
        Log.v("Conversatio退出", "Conversatio退出");
        return false;
    }

    //recevier接受广播用的
    class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(SHOW_TITLE)) {
                String title = intent.getStringExtra("title");
            } else if (action.equals(SHOW_CLOSE_BTN)) {
                // A missing "showclose" extra counts as false, which hides the close text.
                boolean showclose = intent.getBooleanExtra("showclose", false);
                if (showclose) {
                    tv_back_text.setVisibility(View.VISIBLE);
                } else {
                    tv_back_text.setVisibility(View.GONE);
                }
            }
        }

    }


    @Override
    public void openFileChooserCallBack(ValueCallback<Uri> uploadMsg, String acceptType) {
        // The callback is stored before the permission check because the result arrives later, in
        // onActivityResult or cancelUpload.
        mUploadMsg = uploadMsg;
        // Both chooser overloads use request code 10002. If storage access is denied, the pending
        // callback is answered with null so the page can open the chooser again.
        Check_Permisstion(Manifest.permission.READ_EXTERNAL_STORAGE, 10002, new RequestPermisstion() {
            @Override
            public void RequestOk(int requestcode) {
                PhotoPicker.builder()
                        .setPhotoCount(1)
                        .setShowCamera(true)
                        .setShowGif(false)
                        .setPreviewEnabled(false)
                        .start(getActivity(), PhotoPicker.REQUEST_CODE);
            }

            @Override
            public void RequestNo(int requestcode) {
                toast("权限被拒绝");
                cancelUpload();
            }
        });
    }


    @Override
    public void openFileChooserCallBack(ValueCallback<Uri[]> uploadMsgs) {
        // Same flow as the single-Uri overload, except that onActivityResult wraps the chosen
        // photo in a one-element array.
        mUploadMsgs = uploadMsgs;
        Check_Permisstion(Manifest.permission.READ_EXTERNAL_STORAGE, 10002, new RequestPermisstion() {
            @Override
            public void RequestOk(int requestcode) {
                PhotoPicker.builder()
                        .setPhotoCount(1)
                        .setShowCamera(true)
                        .setShowGif(false)
                        .setPreviewEnabled(false)
                        .start(getActivity(), PhotoPicker.REQUEST_CODE);
            }

            @Override
            public void RequestNo(int requestcode) {
                toast("权限被拒绝");
                cancelUpload();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker's request code is handled here; results for other request codes pass
        // through untouched.
        if (resultCode == Activity.RESULT_OK && requestCode == PhotoPicker.REQUEST_CODE) {
            ArrayList<String> photos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
            if (null != photos && photos.size() > 0) {
                // The picker is limited to one photo, so only the first path is turned into a file
                // Uri.
                Uri uri = Uri.fromFile(new File(photos.get(0)));
                // The array callback is answered first; the single-Uri callback is used only when
                // no array callback is pending. Both fields are cleared afterwards.
                if (mUploadMsgs != null) {
                    mUploadMsgs.onReceiveValue(new Uri[]{uri});
                } else if (mUploadMsg != null) {
                    mUploadMsg.onReceiveValue(uri);
                }
                mUploadMsgs = null;
                mUploadMsg = null;
            }
        } else if (requestCode == PhotoPicker.REQUEST_CODE) {
            cancelUpload();
        }
    }

    /** 未选择图片时也要回调网页，否则网页的文件选择不能再用 */
    private void cancelUpload() {
        // Each pending callback receives null once and is then cleared, so a later chooser request
        // starts with no stale callback.
        if (mUploadMsgs != null) {
            mUploadMsgs.onReceiveValue(null);
            mUploadMsgs = null;
        }
        if (mUploadMsg != null) {
            mUploadMsg.onReceiveValue(null);
            mUploadMsg = null;
        }
    }

    private void call(String callPhone) {
        // ACTION_DIAL only opens the dialer with the number filled in and places no call, so no
        // CALL_PHONE permission is requested here.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + callPhone));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

}
