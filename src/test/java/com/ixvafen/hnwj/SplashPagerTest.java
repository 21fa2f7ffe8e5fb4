/*
 * Checks UiSplashPager's intro pager on the activity object, which stays usable although the
 * activity finished during setup. Page changes are made through setCurrentItem. After each change
 * the test reads the indicator dots' background resources and the close button's visibility. At
 * the end, each of the two buttons is clicked, and the test checks that it opens UiWebView on the
 * mobile site only after the main looper has run.
 */
package com.ixvafen.hnwj;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.ixvafen.hnwj.ui.UiSplash;
import com.ixvafen.hnwj.ui.UiSplashPager;
import com.ixvafen.hnwj.ui.UiWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** UiSplashPager's own pager (driven on the activity object, which finishes at once into UiSplash). */
@RunWith(RobolectricTestRunner.class)
public class SplashPagerTest {

    /**
     * Returns the drawable resource that dot i's background was inflated from, so the focused and
     * unfocused states can be compared by ID.
     */
    private static int dot(ViewGroup dots, int i) {
        return shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId();
    }

    @Test
    public void pagerShowsThreePagesThenOpensTheMobileSite() {
        UiSplashPager ui = Robolectric.buildActivity(UiSplashPager.class).setup().get();
        // The redirect to UiSplash happens during setup, before the pager is touched.
        assertEquals(UiSplash.class.getName(), shadowOf(ui).getNextStartedActivity().getComponent().getClassName());

        ViewPager pager = (ViewPager) ui.findViewById(R.id.viewpager);
        ViewGroup dots = (ViewGroup) ui.findViewById(R.id.viewGroup);
        View close = ui.findViewById(R.id.btn_close);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, dots.getChildCount());
        // Only the first dot starts focused, and the close button is hidden until the last page.
        assertEquals(R.drawable.page_indicator_focused, dot(dots, 0));
        assertEquals(View.GONE, close.getVisibility());

        // Index 2 is the last of the three pages. Reaching it moves the focus to dot 2 and shows
        // the close button. Going back to index 1 hides the button again.
        pager.setCurrentItem(2);
        assertEquals(R.drawable.page_indicator, dot(dots, 0));
        assertEquals(R.drawable.page_indicator_focused, dot(dots, 2));
        assertEquals(View.VISIBLE, close.getVisibility());
        pager.setCurrentItem(1);
        assertEquals(View.GONE, close.getVisibility());

        for (int button : new int[]{R.id.btn_close, R.id.btn_jump}) {
            ui.findViewById(button).performClick();
            assertNull(shadowOf(ui).getNextStartedActivity()); // only when the tiles animation has ended
            // Idling lets the animation's end callback run, and that is where the UiWebView intent
            // is started.
            ShadowLooper.idleMainLooper();
            Intent web = shadowOf(ui).getNextStartedActivity();
            assertEquals(UiWebView.class.getName(), web.getComponent().getClassName());
            assertEquals("http://mobile.example/mobile", web.getStringExtra("url"));
        }
    }
}
