/*
 * A ViewPager that ignores swipes while isScroll is false, which is its default until
 * setScroll(true) is called. Only touch handling depends on the flag; changing pages from code is
 * not affected.
 */
package com.ixvafen.hnwj.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NoScrollViewPager extends ViewPager {

    private boolean isScroll;

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollViewPager(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        //禁止滑动时不拦截事件，viewpager不能左右滑动
        if (isScroll) {
            return super.onInterceptTouchEvent(ev);
        }else {
            // With scrolling off, the pager never intercepts, so its child views still receive
            // their own touches.
            return false;
        }
    }
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isScroll) {
            return super.onTouchEvent(ev);
        }else {
            // With scrolling off, the event is consumed without reaching ViewPager's handling, so
            // no swipe can start.
            return true;
        }

    }


    public void setScroll(boolean isScroll){
        this.isScroll=isScroll;
    }

}
