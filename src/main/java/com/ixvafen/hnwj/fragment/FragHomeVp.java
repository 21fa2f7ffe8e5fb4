/*
 * Builds a tabbed home screen: a scrollable TabLayout is linked to a ViewPager whose adapter holds
 * ten FragHomeFirst pages with the placeholder titles "标题0" to "标题9". The adapter receives the
 * activity's support FragmentManager together with both lists.
 */
package com.ixvafen.hnwj.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixvafen.hnwj.R;
import com.ixvafen.hnwj.base.BaseFragment;
import com.ixvafen.hnwj.base.HomeFragAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragHomeVp extends BaseFragment {


    private View view;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private List<String> list_Title;
    private List<Fragment> list_fragment;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = View.inflate(getFraContext(), R.layout.frag_home, null);
        initView(view);
        initFragment();
        return view;
    }

    private void initView(View view) {
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
    }

    private void initFragment() {
        list_Title = new ArrayList<>();
        list_fragment = new ArrayList<>();

        // The title list and the fragment list are filled in the same loop, so index i in one
        // always matches index i in the other.
        for (int i = 0; i < 10; i++) {
            list_Title.add("标题" + i);
            FragHomeFirst homeFirst = new FragHomeFirst();
            list_fragment.add(homeFirst);
        }
        HomeFragAdapter adapter = new HomeFragAdapter(getActivity().getSupportFragmentManager(), getActivity(), list_fragment, list_Title);
        viewPager.setAdapter(adapter);
        // Called after setAdapter so the TabLayout can build its tabs from the adapter's pages and
        // stay in step with swipes.
        tabLayout.setupWithViewPager(viewPager);
    }


}
