/*
 * Shows one page of the home pager by inflating frag_home_first; passing false leaves attaching
 * the view to the fragment manager.
 */
package com.ixvafen.hnwj.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixvafen.hnwj.R;
import com.ixvafen.hnwj.base.BaseFragment;

/**
 * 首页（FragHomeVp）里的一页
 */
public class FragHomeFirst extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_home_first, container, false);
    }
}
