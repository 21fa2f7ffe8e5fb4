/*
 * Stand-in for BottomBar (not served by any registry): a horizontal tab bar whose child views
 * (declared inside it in the layout) are the tabs. The first tab starts selected. A tap on a tab or
 * selectTabAtPosition selects it (only it is setSelected(true)) and reports its view id to the
 * OnTabSelectListener; setting the listener reports the tab selected at that moment.
 */
package com.roughike.bottombar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class BottomBar extends LinearLayout {

    private OnTabSelectListener onTabSelectListener;
    private View selectedTab;

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(v);
                }
            });
        }
        if (getChildCount() > 0)
            markSelected(getChildAt(0));
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        onTabSelectListener = listener;
        if (listener != null && selectedTab != null)
            listener.onTabSelected(selectedTab.getId());
    }

    public void selectTabAtPosition(int position) {
        View tab = getChildAt(position);
        if (tab != null)
            selectTab(tab);
    }

    private void selectTab(View tab) {
        markSelected(tab);
        if (onTabSelectListener != null)
            onTabSelectListener.onTabSelected(tab.getId());
    }

    private void markSelected(View tab) {
        for (int i = 0; i < getChildCount(); i++)
            getChildAt(i).setSelected(getChildAt(i) == tab);
        selectedTab = tab;
    }
}
