/*
 * Robolectric tests that build UiHome, drive its bottom-bar tabs, launch extras, embedded web page
 * and back handling, and then check which fragment occupies R.id.content. Each test starts from a
 * cleared ToastUtils singleton, so the toast assertions only see messages from that test. shown()
 * idles the main looper before it looks the fragment up, because the fragment transactions that
 * tab clicks commit run later on that looper. The web-page test reuses WebViewTest's file-picker
 * helpers, which holds both screens to the same chooser behaviour.
 */
package com.ixvafen.hnwj;

import android.Manifest;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixvafen.hnwj.fragment.FragHelp;
import com.ixvafen.hnwj.fragment.FragHomeOld;
import com.ixvafen.hnwj.fragment.FragUser;
import com.ixvafen.hnwj.myinterface.JavaScript;
import com.ixvafen.hnwj.ui.UiHome;
import com.roughike.bottombar.BottomBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;



import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** UiHome's bottom bar, its back handling, the home web page (FragHomeOld) and the help tab. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Runs before every test. It drops the texts ToastUtils remembered from earlier tests in the
     * same process, so the double-back toast check is not affected by them.
     */
    @Before
    public void freshToasts() throws Exception {
        Toasts.forgetShown();
    }

    /**
     * Idles the main looper first so that pending fragment commits land. It then returns whatever
     * fragment is in R.id.content, or null if there is none.
     */
    private static Fragment shown(UiHome home) {
        ShadowLooper.idleMainLooper();
        return home.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /**
     * Builds an explicit UiHome intent with both skip extras. The tests show that tab 1 selects
     * FragHelp and tab 2 selects FragUser.
     */
    private static Intent skipTo(int tab) {
        return new Intent(RuntimeEnvironment.getApplication(), UiHome.class)
                .putExtra(UiHome.IS_SKIP_BOTTOM_PAGE, true).putExtra(UiHome.SKIP_BOTTOM_PAGE, tab);
    }

    @Test
    public void tabsSwitchContent() {
        UiHome home = Robolectric.buildActivity(UiHome.class).setup().get();
        // With no extras, the default bottom page is the home web fragment.
        assertTrue(shown(home) instanceof FragHomeOld);
        home.findViewById(R.id.tab5).performClick();
        assertTrue(shown(home) instanceof FragUser);
        ((BottomBar) home.findViewById(R.id.bottomBar)).selectTabAtPosition(0);
        // Selecting position 0 through the BottomBar API, rather than by a click, must also bring
        // the home fragment back.
        assertTrue(shown(home) instanceof FragHomeOld);
        // No url extra was given, so the page's last loaded URL is expected to be the portal root,
        // the default address.
        assertEquals("http://wx.portal.example/", shadowOf((WebView) home.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void helpTabShowsFragHelp() {
        UiHome home = Robolectric.buildActivity(UiHome.class).setup().get();
        home.findViewById(R.id.tab_help).performClick();
        assertTrue(shown(home) instanceof FragHelp);
        // The title view belongs to FragHelp's layout, so finding it through the activity shows
        // that the fragment's view was attached.
        assertEquals("帮助", ((TextView) home.findViewById(R.id.frag_help_title)).getText().toString());
    }

    @Test
    public void skipExtrasPickTabOnCreateAndOnNewIntent() {
        ActivityController<UiHome> c = Robolectric.buildActivity(UiHome.class, skipTo(1)).setup();
        assertTrue(shown(c.get()) instanceof FragHelp);
        // newIntent delivers onNewIntent to the running activity, so the skip extras also work on
        // an activity that already exists.
        c.newIntent(skipTo(2));
        assertTrue(shown(c.get()) instanceof FragUser);
        c.newIntent(new Intent().putExtra(UiHome.SKIP_BOTTOM_PAGE, 0)); // without is_skip_bottom_page: stays
        assertTrue(shown(c.get()) instanceof FragUser);
    }

    @Test
    public void homePageServesThePage() {
        // The permission is granted before the screen exists, so the file-chooser calls below open
        // PhotoPicker directly and not a dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // A url extra replaces the default portal page, and FragHomeOld is expected to load it
        // unchanged.
        UiHome home = Robolectric.buildActivity(UiHome.class,
                new Intent().putExtra("url", "http://wx.portal.example/goods/1")).setup().get();
        WebView web = (WebView) home.findViewById(R.id.webview);
        ShadowWebView page = shadowOf(web);
        assertEquals("http://wx.portal.example/goods/1", page.getLastLoadedUrl());
        // The page gets a JavaScript bridge registered under the name ZhaiYongAPP.
        assertTrue(page.getJavascriptInterface("ZhaiYongAPP") instanceof JavaScript);

        ProgressBar bar = (ProgressBar) home.findViewById(R.id.progressbar);
        WebChromeClient chrome = page.getWebChromeClient();
        // The chrome client copies the page progress into the bar. At 100 the bar is hidden
        // instead of being left full.
        chrome.onProgressChanged(web, 40);
        assertEquals(40, bar.getProgress());
        chrome.onProgressChanged(web, 100);
        assertEquals(View.GONE, bar.getVisibility());

        // A finished load of a tel: URI starts ACTION_DIAL with that same URI, and does not keep
        // it in the web view.
        page.getWebViewClient().onPageFinished(web, "tel:4001234567");
        Intent dial = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4001234567", dial.getDataString());

        // The picked path comes back to the page with the file scheme in front of it.
        assertEquals("file:///sdcard/DCIM/a.png", WebViewTest.pickFile(home, chrome, web, "/sdcard/DCIM/a.png"));
        assertTrue(WebViewTest.pickCancelled(home, chrome, web));

        // An http link is handled in place: the client returns true and loads the link into the
        // same web view.
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(web, "http://wx.portal.example/goods/2"));
        assertEquals("http://wx.portal.example/goods/2", page.getLastLoadedUrl());
        // A tel: link is sent out as an activity intent carrying the same URI.
        page.getWebViewClient().shouldOverrideUrlLoading(web, "tel:4001234567");
        assertEquals("tel:4001234567", shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void backGoesBackInThePageThenDoubleBackExits() {
        UiHome home = Robolectric.buildActivity(UiHome.class).setup().get();
        ShadowWebView page = shadowOf((WebView) home.findViewById(R.id.webview));
        // Two history entries make the web view able to go back, so the first back press goes back
        // in the page instead of counting toward exit.
        page.pushEntryToHistory("http://wx.portal.example/");
        page.pushEntryToHistory("http://wx.portal.example/goods/1");
        home.onBackPressed();
        // Exactly one goBack call and no toast means the back press was used up by the page.
        assertEquals(1, page.getGoBackInvocations());
        assertNull(ShadowToast.getLatestToast());

        home.findViewById(R.id.tab_help).performClick();
        // Idles the looper so the help tab is committed before back is pressed. Otherwise the web
        // view would still be in front.
        shown(home);
        // Outside the page, the first press only shows the exit hint. The second press finishes
        // the activity.
        home.onBackPressed();
        assertEquals("再按一次退出程序",
                Toasts.last());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
