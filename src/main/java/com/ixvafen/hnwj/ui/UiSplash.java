/*
 * Splash screen that sets the launcher badge count to 1, then opens the home screen after a
 * one-second delay and finishes. The delayed launch is posted on a Handler, so onDestroy can drop
 * it.
 */
package com.ixvafen.hnwj.ui;

import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.yalantis.starwars.TilesFrameLayout;
import com.yalantis.starwars.interfaces.TilesFrameLayoutListener;
import com.ixvafen.hnwj.R;
import com.ixvafen.hnwj.base.BaseActivity;
import com.ixvafen.hnwj.util.LauncherBadgeHelper;

public class UiSplash extends BaseActivity {
    private ImageView iv_bg;
    private TilesFrameLayout mTilesFrameLayout;
    private Handler handler;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_splash);
        init();
        LauncherBadgeHelper.setBadgeCount(getContext(), 1);
    }

    private void init() {
        iv_bg = (ImageView) findViewById(R.id.iv_bg);
        mTilesFrameLayout = (TilesFrameLayout) findViewById(R.id.tiles_frame_layout);
        mTilesFrameLayout.setOnAnimationFinishedListener(new TilesFrameLayoutListener() {
            @Override
            public void onAnimationFinished() {

            }
        });
        handler = new Handler();
        // After the 1000 ms delay UiHome is started, and finish() takes the splash off the back
        // stack.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(UiHome.class);
                finish();
            }
        }, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing every callback cancels the pending launch if the splash is destroyed within
        // that second, so UiHome isn't started afterwards.
        handler.removeCallbacksAndMessages(null);
    }
}
