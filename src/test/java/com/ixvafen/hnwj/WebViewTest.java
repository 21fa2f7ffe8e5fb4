/*
 * Drives UiWebView the way a loaded page would, by calling the WebViewClient, WebChromeClient,
 * download listener and JavaScript bridge that the screen registered on its web view. Results are
 * read back from Robolectric shadows: the last loaded URL and headers, the started intents, the
 * title views and the toasts. The two static helpers at the end act out a file input, once picked
 * and once cancelled, and HomeTest reuses them for its own page. Each test clears the ToastUtils
 * singleton first, so toast text from another test cannot leak in.
 */
package com.ixvafen.hnwj;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ixvafen.hnwj.myinterface.JavaScript;
import com.ixvafen.hnwj.ui.UiWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPickerActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web-view screen, with the tests playing the page's part through the clients the screen set. */
@RunWith(RobolectricTestRunner.class)
public class WebViewTest {

    /**
     * Runs before every test so that ToastUtils starts with nothing remembered.
     */
    @Before
    public void freshToasts() throws Exception {
        Toasts.forgetShown();
    }

    /**
     * The page loaded when no url extra is given. It is also expected as the Referer header on the
     * next in-app link.
     */
    private static final String MOBILE = "http://www.mall.example/mobile";

    private static UiWebView open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UiWebView.class);
        // A null url leaves the extra out entirely, which tests the screen's default rather than a
        // null string.
        return Robolectric.buildActivity(UiWebView.class, url == null ? intent : intent.putExtra("url", url)).setup().get();
    }

    private static WebView web(Activity a) {
        return (WebView) a.findViewById(R.id.webview);
    }

    /**
     * Returns the visibility of the whole title bar container, not of the title text.
     */
    private static int titleBar(Activity a) {
        return a.findViewById(R.id.web_title).getVisibility();
    }

    private static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.tv_head_title)).getText().toString();
    }

    @Test
    public void webViewServesThePage() {
        // Granting storage access lets the file chooser go straight to PhotoPicker.
        // linksNoAppOpensAndDeniedPickerAnswerThePage covers the case where it is not granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        UiWebView ui = open(null);
        WebView web = web(ui);
        ShadowWebView page = shadowOf(web);
        assertEquals(MOBILE, page.getLastLoadedUrl());

        ((JavaScript) page.getJavascriptInterface("ZhaiYongAPP")).JSInterfaceUi("{\"close\":true,\"title\":\"订单详情\"}");
        // The bridge's UI changes are checked only after idling the main looper. close:true shows
        // the back text, and the title field sets the head title.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, ui.findViewById(R.id.tv_back_text).getVisibility());
        assertEquals("订单详情", title(ui));

        WebChromeClient chrome = page.getWebChromeClient();
        // A title reported by the page replaces the title that the bridge set.
        chrome.onReceivedTitle(web, "商品列表");
        assertEquals("商品列表", title(ui));

        WebViewClient client = page.getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(web, "http://www.mall.example/goods/2.html"));
        assertEquals("http://www.mall.example/goods/2.html", page.getLastLoadedUrl());
        // The in-app link is loaded with the previously loaded page, MOBILE, sent as its Referer
        // header.
        assertEquals(MOBILE, page.getLastAdditionalHttpHeaders().get("Referer"));

        // A non-http scheme goes out as ACTION_VIEW, and the loaded page stays the same, as
        // checked below.
        client.shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=wx1");
        Intent pay = shadowOf(ui).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pay.getAction());
        assertEquals("weixin://wap/pay?prepayid=wx1", pay.getDataString());
        assertEquals("http://www.mall.example/goods/2.html", page.getLastLoadedUrl());

        // Downloads are handed to another app through ACTION_VIEW on the download URL instead of
        // being fetched in the web view.
        page.getDownloadListener().onDownloadStart("http://www.mall.example/app.apk", "", "", "", 1);
        Intent download = shadowOf(ui).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://www.mall.example/app.apk", download.getDataString());

        assertEquals("file:///sdcard/DCIM/b.jpg", pickFile(ui, chrome, web, "/sdcard/DCIM/b.jpg"));
        // A cancelled pick must still answer the page, with null.
        assertTrue(pickCancelled(ui, chrome, web));
    }

    @Test
    public void linksNoAppOpensAndDeniedPickerAnswerThePage() {
        // With activity checking on, Robolectric makes startActivity throw when no activity
        // resolves the intent. So both the pay link and the download below have no app to open
        // them.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        UiWebView ui = open(null);
        WebView web = web(ui);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=wx1");
        shadowOf(web).getDownloadListener().onDownloadStart("http://www.mall.example/app.apk", "", "", "", 1);
        // Both failures lead to the same toast text.
        assertEquals("没有可以打开此链接的应用", Toasts.last());
        final boolean[] answered = new boolean[1];
        // No storage permission was granted here, so the chooser shows an alert dialog. Its
        // negative button must answer the page with null, so the page's file input is not left
        // waiting.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, value -> answered[0] = value == null, null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(answered[0]);
    }

    @Test
    public void urlExtraAndTitleBarRules() {
        // The url extra takes the place of MOBILE as the first page.
        UiWebView ui = open("http://www.mall.example/user/login.html");
        WebView web = web(ui);
        assertEquals("http://www.mall.example/user/login.html", shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();

        // The title bar rules follow the finished URL: the login and pay pages hide the bar, and
        // the mobile and center pages show it.
        client.onPageFinished(web, "http://www.mall.example/user/login.html");
        assertEquals(View.GONE, titleBar(ui));
        client.onPageFinished(web, MOBILE);
        assertEquals(View.VISIBLE, titleBar(ui));
        client.onPageFinished(web, "http://www.mall.example/goods/pay.html");
        assertEquals(View.GONE, titleBar(ui));
        client.onPageFinished(web, "http://www.mall.example/center/index.html");
        assertEquals(View.VISIBLE, titleBar(ui));
        // A received title also decides: the login title text hides the bar, and another title
        // shows it again.
        chrome.onReceivedTitle(web, "登录");
        assertEquals(View.GONE, titleBar(ui));
        chrome.onReceivedTitle(web, "个人中心");
        assertEquals(View.VISIBLE, titleBar(ui));
    }

    @Test
    public void telPageDialsTelLinkIsNotReloaded() {
        UiWebView ui = open(null);
        WebView web = web(ui);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // A tel: link is handled without loading anything, so the last loaded URL stays MOBILE.
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:4001234567"));
        assertEquals(MOBILE, shadowOf(web).getLastLoadedUrl());
        assertEquals("tel:4001234567", shadowOf(ui).getNextStartedActivity().getDataString());

        // A finished load of a tel: URI starts ACTION_DIAL with that URI.
        client.onPageFinished(web, "tel:4001234567");
        Intent dial = shadowOf(ui).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4001234567", dial.getDataString());
    }

    @Test
    public void backGoesThroughHistoryThenDoubleBackExits() {
        UiWebView ui = open(null);
        ShadowWebView page = shadowOf(web(ui));
        page.pushEntryToHistory(MOBILE);
        page.pushEntryToHistory("http://www.mall.example/goods/2.html");
        // The first back press goes back once in the two-entry history and shows no toast.
        back(ui);
        assertEquals(1, page.getGoBackInvocations());
        assertNull(ShadowToast.getLatestToast());
        // With no page history used up, the next press shows the exit hint and the press after it
        // finishes the screen.
        back(ui);
        assertEquals("再按一次退出程序",
                Toasts.last());
        assertFalse(ui.isFinishing());
        back(ui);
        assertTrue(ui.isFinishing());
    }

    /**
     * Sends a down and an up back key through dispatchKeyEvent, so the screen's key handling runs
     * instead of a direct onBackPressed call.
     */
    private static void back(Activity a) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** Plays a page's file input: the app opens PhotoPicker, path is picked, and the page gets back this Uri. */
    static String pickFile(Activity screen, WebChromeClient chrome, WebView web, String path) {
        // A one-element array holds the page's answer so that the anonymous callback can write it.
        final Uri[][] got = new Uri[1][];
        chrome.onShowFileChooser(web, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                got[0] = value;
            }
        }, null);
        // The chooser must have started PhotoPickerActivity. Its result is then delivered for that
        // same intent.
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(PhotoPickerActivity.class.getName(), pick.getComponent().getClassName());
        ArrayList<String> photos = new ArrayList<>();
        photos.add(path);
        // Returns RESULT_OK with a single selected path under PhotoPicker's key, as the picker
        // does.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, photos));
        // Only the first Uri is read. For example, /sdcard/DCIM/b.jpg comes back as that path with
        // the file scheme in front.
        return got[0][0].toString();
    }

    /** The same file input, closed without a pick: true when the page was answered with null. */
    static boolean pickCancelled(Activity screen, WebChromeClient chrome, WebView web) {
        final boolean[] answered = new boolean[1];
        // The callback records true only when the page gets null.
        chrome.onShowFileChooser(web, value -> answered[0] = value == null, null);
        // The picker's intent is answered with RESULT_CANCELED and no data.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        return answered[0];
    }
}
