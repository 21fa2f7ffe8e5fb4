/*
 * A GridView measured with an AT_MOST height of Integer.MAX_VALUE >> 2, so it takes the full
 * height of all its rows instead of scrolling inside a scrolling parent.
 */
package com.ixvafen.hnwj.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * 按全部内容高度测量，用于嵌套在滚动布局中
 */
public class MyGridView extends GridView {
    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The shift keeps the value inside MeasureSpec's size bits, because the top two bits hold
        // the mode.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
