/*
 * Stand-in for BottomBar (not served by any registry): told the id of the tab that was selected.
 */
package com.roughike.bottombar;

public interface OnTabSelectListener {
    void onTabSelected(int tabId);
}
