/*
 * Stand-in for StarWars (not served by any registry): a FrameLayout whose startAnimation() reports
 * the end of the animation to its listener (posted to the view's queue). The library's OpenGL
 * tiles renderer is not rebuilt, so nothing is drawn on top of the children.
 */
package com.yalantis.starwars;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.yalantis.starwars.interfaces.TilesFrameLayoutListener;

public class TilesFrameLayout extends FrameLayout {

    private TilesFrameLayoutListener listener;

    public TilesFrameLayout(Context context) {
        super(context);
    }

    public TilesFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnAnimationFinishedListener(TilesFrameLayoutListener listener) {
        this.listener = listener;
    }

    public void startAnimation() {
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null)
                    listener.onAnimationFinished();
            }
        });
    }
}
