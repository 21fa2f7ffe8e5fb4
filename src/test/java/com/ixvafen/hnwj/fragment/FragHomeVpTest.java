/*
 * Hosts FragHomeVp in a plain FragmentActivity and checks its TabLayout and ViewPager. The tab
 * titles must be 标题0 to 标题9, and every adapter item must be a FragHomeFirst. Selecting a tab, then
 * running queued main-thread work, must move the pager to that page, leaving its fragment resumed
 * and visible to the user.
 */
package com.ixvafen.hnwj.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.ixvafen.hnwj.R;
import com.ixvafen.hnwj.base.HomeFragAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The tabbed home, hosted in an activity: ten titled tabs over FragHomeFirst pages. */
@RunWith(RobolectricTestRunner.class)
public class FragHomeVpTest {

    @Test
    public void tenTabsOverHomePagesAndATabChangesThePage() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragHomeVp home = new FragHomeVp();
        // commitNow attaches the fragment synchronously, so its view exists for the lookups below.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        TabLayout tabs = home.getView().findViewById(R.id.tabLayout);
        ViewPager pager = home.getView().findViewById(R.id.viewPager);
        HomeFragAdapter adapter = (HomeFragAdapter) pager.getAdapter();
        assertEquals(10, tabs.getTabCount());
        for (int i = 0; i < 10; i++) {
            assertEquals("标题" + i, tabs.getTabAt(i).getText().toString());
            assertTrue(adapter.getItem(i) instanceof FragHomeFirst);
        }
        assertEquals(0, pager.getCurrentItem());

        tabs.getTabAt(3).select();
        // Runs queued main-thread work so the page switch and fragment resumption happen before
        // the asserts.
        ShadowLooper.idleMainLooper();
        assertEquals(3, pager.getCurrentItem());
        Fragment page = adapter.getItem(3);
        assertTrue(page.isResumed() && page.getUserVisibleHint());
        assertTrue(page.getView().findViewById(R.id.frag_home_first_text).isShown());
    }
}
