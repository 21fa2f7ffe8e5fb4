/*
 * Hosts an in-app browser: it loads the url extra, or a default start page, in a WebView and
 * intercepts each navigation, handing dial links and payment-scheme links to other apps and
 * reloading other URLs with a Referer header. The header bar is toggled both from page titles and
 * from finished-page URLs. File inputs in the page reach openFileChooserCallBack, which stores the
 * page's callback, checks storage permission and starts the photo picker with code 233;
 * onActivityResult or cancelUpload then answers that callback. Broadcasts can change the title and
 * show the close text, and the back key walks page history before a double-press exit.
 */
package com.ixvafen.hnwj.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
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
import com.ixvafen.hnwj.base.BaseActivity;
import com.ixvafen.hnwj.myinterface.JavaScript;
import com.ixvafen.hnwj.myinterface.RequestPermisstion;
import com.ixvafen.hnwj.util.AppUtils;
import com.ixvafen.hnwj.util.ReWebChomeClient;
import com.ixvafen.hnwj.util.ReWebViewClient;
import com.ixvafen.hnwj.util.SharedPreferencesUtils;
import com.ixvafen.hnwj.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import me.iwf.photopicker.PhotoPicker;

public class UiWebView extends BaseActivity implements ReWebChomeClient.OpenFileChooserCallBack {

    /**
     * Broadcast actions registered in onCreate; MyReceiver reads a title extra for SHOW_TITLE and
     * a showclose boolean extra for SHOW_CLOSE_BTN.
     */
    public static final String ALTER_SHARE_LINK = "alter_share_link";
    public static final String SHOW_CLOSE_BTN = "show_close_btn";
    public static final String SHOW_TITLE = "show_title";
    private WebView webView;
    /**
     * Time in ms of the last back press that showed the exit hint; starting at 0 makes the first
     * such press always show the hint.
     */
    private long firstTime = 0;
    private TextView tv_back_text;
    private ImageView iv_right_icon;
    private ProgressBar progressBar;
    private String url;
    private MyReceiver receiver;
    private WebSettings settings;
    /**
     * Set by shouldOverrideUrlLoading and empty during the first load, which keeps the progress
     * bar hidden until the first intercepted navigation.
     */
    private String curUrl;
    /**
     * Pending page file-chooser callbacks, the single-Uri form below Lollipop and the array form
     * from Lollipop on; each is answered and cleared in onActivityResult or cancelUpload.
     */
    private ValueCallback<Uri> mUploadMsg;
    private ValueCallback<Uri[]> mUploadMsgs;
    private View webTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_web_view);
        initView();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ALTER_SHARE_LINK);
        intentFilter.addAction(SHOW_CLOSE_BTN);
        intentFilter.addAction(SHOW_TITLE);
        receiver = new MyReceiver();
        registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // 233 is the code both chooser callbacks start the picker with. On success the first
        // chosen path becomes a file Uri and is handed to the callback matching the SDK level,
        // which is then cleared; a non-OK result for 233 goes to cancelUpload so the page receives
        // null.
        if (resultCode == RESULT_OK && requestCode == 233) {
            ArrayList<String> photos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (mUploadMsgs == null)
                        return;
                    if (null != photos && photos.size() > 0) {
                        Uri uri = Uri.fromFile(new File(photos.get(0)));
                        mUploadMsgs.onReceiveValue(new Uri[]{uri});
                        mUploadMsgs = null;
                    }
                } else {
                    if (mUploadMsg == null)
                        return;
                    if (null != photos && photos.size() > 0) {
                        Uri uri = Uri.fromFile(new File(photos.get(0)));
                        mUploadMsg.onReceiveValue(uri);
                        mUploadMsg = null;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 233) {
            cancelUpload();
        }
    }

    /** 未选择图片时也要回调网页，否则网页的文件选择不能再用 */
    private void cancelUpload() {
        if (mUploadMsgs != null) {
            mUploadMsgs.onReceiveValue(null);
            mUploadMsgs = null;
        }
        if (mUploadMsg != null) {
            mUploadMsg.onReceiveValue(null);
            mUploadMsg = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 释放内存
        if (webView != null) {
            // The WebView is detached from its parent before destroy is called, and the reference
            // is dropped afterwards.
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        // Session cookies are cleared when this screen is destroyed, so a later visit starts a new
        // web session.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeSessionCookie();
    }

    private void initView() {
        // The back icon is hidden but keeps a handler that steps back through page history, or
        // finishes when there is none.
        findViewById(R.id.iv_back_icon).setVisibility(View.GONE);
        findViewById(R.id.iv_back_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
        findViewById(R.id.tv_back_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Clears the click listener on the back container so taps there do nothing; the close text
        // has its own handler.
        findViewById(R.id.ll_back).setOnClickListener(null);
        webTitle = findViewById(R.id.web_title);
        // A missing or empty url extra falls back to the default start page, the same URL
        // isVisibleTitle compares against.
        url = getIntent().getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            url = "http://www.mall.example/mobile";
        }
        tv_back_text = (TextView) findViewById(R.id.tv_back_text);
        tv_back_text.setText("关闭");
        tv_back_text.setVisibility(View.GONE);
        iv_right_icon = (ImageView) findViewById(R.id.iv_right_icon);
        iv_right_icon.setBackgroundResource(R.mipmap.three_point_icon);
        iv_right_icon.setVisibility(View.GONE);

        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        progressBar.setMax(100);
        webView = (WebView) findViewById(R.id.webview);
        initWebView();
    }

    /**
     * Called from onPageFinished. The header stays visible on the start page and on the listed
     * index and detail pages and is hidden elsewhere. A URL containing tel: anywhere is passed to
     * call with everything after that marker, e.g. one ending tel:12345 dials 12345, and the
     * header visibility is left unchanged.
     */
    private void isVisibleTitle(String url) {
        Log.e("webview", "curUrl---" + url);
        if (url.equals("http://www.mall.example/mobile")) {
            webTitle.setVisibility(View.VISIBLE);
        } else if (url.contains("index/index.html") || url.contains("category/index.html") || url.contains
                ("generalize" +
                "/index.html") || url.contains("center/index.html") || url.contains("goods/index.html") || url.contains
                ("localStore" +
                "/detail.html")) {
            webTitle.setVisibility(View.VISIBLE);
        } else {
            if (url.indexOf("tel:") != -1) {
                call(url.substring(url.indexOf("tel:") + 4));
            } else {
                webTitle.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fills placeholders in a template: {$user_id}, {$token} and {$machine} from
     * SharedPreferencesUtils, and {$timestamp} with the current time in whole seconds, e.g.
     * 123456789 ms becomes 123456. Each replace covers every occurrence of its placeholder.
     */
    public String formatData(String data) {
        {
            String userId = SharedPreferencesUtils.getUserId(getContext());
            String token = SharedPreferencesUtils.getUserToken(getContext());
            String machineToken = SharedPreferencesUtils.getDeviceId(getContext());
            String timestamp = ((new Date().getTime()) / 1000) + "";
            return data.replace("{$user_id}", userId).
                    replace("{$token}", token).
                    replace("{$machine}", machineToken).
                    replace("{$timestamp}", timestamp);
        }
    }

    /**
     * 初始化webview
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        settings = webView.getSettings();
        settings.getUserAgentString();
        // Pages first load without cache; shouldOverrideUrlLoading later switches to LOAD_DEFAULT
        // and the back key to LOAD_CACHE_ELSE_NETWORK, so the mode in force depends on the last
        // navigation.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setLoadWithOverviewMode(true);
        // GBK is the default encoding for pages that declare none; file access is off and, from
        // Lollipop, HTTP content is allowed inside HTTPS pages.
        settings.setDefaultTextEncodingName("GBK");
        settings.setAllowFileAccess(false);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        // Downloads are not handled in the WebView; the URL is sent to any app that can view it,
        // with a toast when none can.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    toast("没有可以打开此链接的应用");
                }
            }
        });
        webView.setWebChromeClient(new ReWebChomeClient(this) {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // At 100 both the bar and the loading dialog are hidden; below 100 the dialog is
                // started on every progress update and the bar is shown only once curUrl is set.
                progressBar.setProgress(progress);
                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                    stopProgressDialog();
                } else {
                    if (!TextUtils.isEmpty(curUrl)) {
                        if (progressBar.getVisibility() == View.GONE) {
                            progressBar.setVisibility(View.VISIBLE);
                        }
                        progressBar.setProgress(progress);
                    }
                    startProgressDialog("正在加载...");
                }
                super.onProgressChanged(view, progress);
            }

            // The page title becomes the activity title and the header bar is shown only for the
            // listed titles; onPageFinished then applies isVisibleTitle by URL, so whichever runs
            // last decides visibility.
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                setTitleTxt(title);
                if (title.equals("个人中心") || title.equals("商城首页") || title.equals("分类列表") || title.equals
                        ("我的推广") || title.equals("个人中心") || title.equals("商品列表")) {
                    webTitle.setVisibility(View.VISIBLE);
                } else {
                    webTitle.setVisibility(View.GONE);
                }
                Log.e("webview", "receiverTitle-----" + title);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });
        webView.setWebViewClient(new ReWebViewClient() {
            // Returning true for every URL means the WebView never follows a link on its own. Dial
            // links go to call, payment-scheme links are opened by an external app through
            // ACTION_VIEW, and everything else is reloaded here with the start page as Referer.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
                curUrl = url;
                if (url.indexOf("tel:") != -1) {
                    call(url.substring(url.indexOf("tel:") + 4));
                } else {
                    if (url.startsWith("weixin://wap/pay?")) {
                        Log.e("weixin", "else--if-----------------------");
                        // 如果是微信支付URL，则用Intent打开
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            toast("没有可以打开此链接的应用");
                        }
                        return true;
                    }
                    Log.e("weixin", "else-------------------------");
                    Map<String, String> extraHeaders = new HashMap<>();
                    extraHeaders.put("Referer", "http://www.mall.example/mobile");
                    view.loadUrl(url, extraHeaders);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                isVisibleTitle(url);
            }
        });
        if (url != null) {
            webView.loadUrl(url);
            // Exposes a JavaScript object to page scripts under the name given here; it is
            // attached right after the first loadUrl is issued.
            webView.addJavascriptInterface(new JavaScript(getContext()), "ZhaiYongAPP");
        }
    }

    /**
     * Builds request headers. StringUtil.EncriptData must return at least two comma-separated
     * parts, the first used as apitoken and the second as timestamp, e.g. abc,99 gives apitoken
     * abc and timestamp 99; with fewer parts the array access throws
     * ArrayIndexOutOfBoundsException.
     */
    public Map<String, String> getHeads() {
        Map<String, String> map = new HashMap<>();
        String data = StringUtil.EncriptData(getContext());
        String userid = SharedPreferencesUtils.getUserId(getContext());
        String token = SharedPreferencesUtils.getUserToken(getContext());
        String version = AppUtils.getAppVersionName(getContext());
        String[] parts = data.split(",");
        map.put("apitoken", parts[0]);
        map.put("token", token);
        map.put("type", "android");
        map.put("userId", userid);
        map.put("version", version);
        map.put("timestamp", parts[1]);
        return map;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks page history, preferring cached copies. With no history, a press more
        // than 2000 ms after the last hint shows the hint and records its time; a press within
        // 2000 ms sends the logout broadcast and falls through to the superclass handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // 如果有webview历史,则转至历史的上一页面
            if (webView.canGoBack()) {
                webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                webView.goBack();
                return true;
            }
            long secondTime = System.currentTimeMillis();
            if (secondTime - firstTime > 2000) { // 如果两次按键时间间隔大于2秒，则不退出
                toast("再按一次退出程序");
                firstTime = secondTime; // 更新firstTime
                return true;
            } else { // 两次按键小于2秒时，退出应用
                sendBroadcast(new Intent("logout"));
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void openFileChooserCallBack(ValueCallback<Uri> filePathCallback, String acceptType) {
        // The callback is stored before the permission check so either the picker result or a
        // denial can answer it; denial calls cancelUpload so the page's file input keeps working.
        mUploadMsg = filePathCallback;
        Check_Permisstion(Manifest.permission.READ_EXTERNAL_STORAGE, 10002, new RequestPermisstion() {
            @Override
            public void RequestOk(int requestCode) {
                PhotoPicker.builder()
                        .setPhotoCount(1)
                        .setShowCamera(true)
                        .setShowGif(false)
                        .setPreviewEnabled(false)
                        .start(UiWebView.this, 233);
            }

            @Override
            public void RequestNo(int requestCode) {
                toast("权限被拒绝");
                cancelUpload();
            }
        });
    }

    @Override
    public void openFileChooserCallBack(ValueCallback<Uri[]> filePathCallback) {
        // Array-callback counterpart of the overload above, used from Lollipop on, with the same
        // picker settings and request code 233.
        mUploadMsgs = filePathCallback;
        Check_Permisstion(Manifest.permission.READ_EXTERNAL_STORAGE, 10002, new RequestPermisstion() {
            @Override
            public void RequestOk(int requestCode) {
                PhotoPicker.builder()
                        .setPhotoCount(1)
                        .setShowCamera(true)
                        .setShowGif(false)
                        .setPreviewEnabled(false)
                        .start(UiWebView.this, 233);
            }

            @Override
            public void RequestNo(int requestCode) {
                toast("权限被拒绝");
                cancelUpload();
            }
        });
    }

    /**
     * 打电话
     */
    private void call(String phone) {
        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(SHOW_TITLE)) {
                String title = intent.getStringExtra("title");
                setTitleTxt(title);
            } else if (action.equals(SHOW_CLOSE_BTN)) {
                // showclose defaults to false, so a broadcast without the extra hides the close
                // text.
                boolean showClose = intent.getBooleanExtra("showclose", false);
                if (showClose) {
                    tv_back_text.setVisibility(View.VISIBLE);
                } else {
                    tv_back_text.setVisibility(View.GONE);
                }
            }
        }
    }
}
