/*
 * A RelativeLayout that first records a size taken from the parent's specs, then hands measuring
 * to RelativeLayout with the raw value -2 as the height spec.
 */
package com.ixvafen.hnwj.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class MyStoreDoBusinessRelativeLayout extends RelativeLayout {
    public MyStoreDoBusinessRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyStoreDoBusinessRelativeLayout(Context context) {
        super(context);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize with a minimum of 0 takes the spec's size for EXACTLY and AT_MOST, and 0
        // for UNSPECIFIED.
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);

        // super.onMeasure measures the children and records its own size, which replaces the one
        // set just above.
        super.onMeasure(widthMeasureSpec, -2);
    }
}
