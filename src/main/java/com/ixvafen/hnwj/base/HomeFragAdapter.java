/*
 * Feeds the home tab pager: page i shows fragments.get(i) and is titled titles.get(i), and the
 * page count is the size of the fragment list.
 */
package com.ixvafen.hnwj.base;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 首页标签页的适配器，页面标题就是 titles
 */
public class HomeFragAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;
    private List<String> titles;

    public HomeFragAdapter(FragmentManager fm, Context context, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The count comes from fragments, so titles needs at least as many entries as fragments
        // has pages.
        return titles.get(position);
    }
}
