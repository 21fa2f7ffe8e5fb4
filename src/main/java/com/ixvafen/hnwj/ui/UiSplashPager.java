/*
 * Guide pager that shows three cover images with a row of indicator dots and two buttons that lead
 * on. onCreate starts UiSplash and finishes at once, yet it still builds the pages, dots, adapter
 * and listeners below. Swiping updates the dots through ViewPagerPageChangeListener and shows the
 * close button only on the last page. Either button starts the TilesFrameLayout animation with a
 * progress dialog. When the animation finishes, its listener closes the dialog, opens UiWebView
 * with a fixed url and finishes.
 */
package com.ixvafen.hnwj.ui;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.yalantis.starwars.TilesFrameLayout;
import com.yalantis.starwars.interfaces.TilesFrameLayoutListener;
import com.ixvafen.hnwj.R;
import com.ixvafen.hnwj.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 启动页
 */
public class UiSplashPager extends BaseActivity {
    private static final String TAG = "test";

    private ViewPager viewpager = null;
    private List<View> list = null;
    private ImageView[] img = null;
    private Button btnClose;
    private Button btnJump;
    private TilesFrameLayout mTilesFrameLayout;

    /**
     * The page count follows this array: three entries give three pages and three dots.
     */
    private String[] pics = {
            "http://cover.example/Public/cover.jpg",
            "http://cover.example/Public/cover.jpg",
            "http://cover.example/Public/cover.jpg",
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_splash_pager);

        // finish() only asks for the activity to close and does not return from onCreate, so the
        // setup below still runs.
        startActivity(UiSplash.class);
        finish();

        viewpager = (ViewPager) findViewById(R.id.viewpager);
        btnClose = (Button) findViewById(R.id.btn_close);
        btnJump = (Button) findViewById(R.id.btn_jump);
        mTilesFrameLayout = (TilesFrameLayout) findViewById(R.id.tiles_frame_layout);
        mTilesFrameLayout.setOnAnimationFinishedListener(new TilesFrameLayoutListener() {
            @Override
            public void onAnimationFinished() {
                // Dismisses the dialog that either button opened before leaving.
                stopProgressDialog();
                Map<String, String> map = new HashMap<>();
                // The url is handed to UiWebView under the key "url" in a key-value map.
                map.put("url", "http://mobile.example/mobile");
                startActivity(UiWebView.class, map);
                finish();
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTilesFrameLayout.startAnimation();
                startProgressDialog("正在加载...");
            }
        });

        btnJump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTilesFrameLayout.startAnimation();
                startProgressDialog("正在加载...");
            }
        });

        list = new ArrayList<View>();
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);


        for (int i = 0; i < pics.length; i++) {

            ImageView newItem = new ImageView(UiSplashPager.this);
            newItem.setLayoutParams(mParams);
            // The image loads with the application context, and splash_myxk is shown for any
            // picture that fails to load.
            Glide.with(getApplicationContext())
                    .load(pics[i])
                    .error(R.mipmap.splash_myxk)
                    .into(newItem);
            list.add(newItem);
        }

        img = new ImageView[list.size()];
        LinearLayout group = (LinearLayout) this.findViewById(R.id.viewGroup);

        for (int i = 0; i < list.size(); i++) {
            // One dot is made per page, and the first starts focused to match page 0, which is
            // shown first.
            img[i] = new ImageView(UiSplashPager.this);
            if (i == 0) {
                img[i].setBackgroundResource(R.drawable.page_indicator_focused);
            } else {
                img[i].setBackgroundResource(R.drawable.page_indicator);
            }
            mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Margins of 20 px on the left and right space the dots apart.
            mParams.setMargins(20, 0, 20, 0);
            img[i].setLayoutParams(mParams);
            group.addView(img[i]);

        }
        viewpager.setAdapter(new ViewPagerAdapter(list));
        viewpager.setOnPageChangeListener(new ViewPagerPageChangeListener());

    }


    class ViewPagerPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int cur) {
            Log.e("page", "page---cur" + cur);
            // Every dot is repainted, so only the current page's dot shows as focused.
            for (int i = 0; i < list.size(); i++) {
                if (cur == i) {
                    img[i].setBackgroundResource(R.drawable.page_indicator_focused);
                } else {
                    img[i].setBackgroundResource(R.drawable.page_indicator);
                }
            }
            // With three pictures, index 2 is the last page, so the close button appears only
            // there.
            if (cur == 2) {
                btnClose.setVisibility(View.VISIBLE);
            } else {
                btnClose.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

    }


    /**
     * Serves the prebuilt page views directly, and each view is its own key object.
     */
    class ViewPagerAdapter extends PagerAdapter {
        private List<View> list = null;

        public ViewPagerAdapter(List<View> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Comparing by identity works because instantiateItem returns the page view itself.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(list.get(position));
            return list.get(position);

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view from the container but keeps it in the list, so it is reused when
            // the page comes back.
            container.removeView(list.get(position));

        }

    }
}
