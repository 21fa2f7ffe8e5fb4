/*
 * Shows the help page by inflating frag_help without attaching it, because the fragment manager
 * adds the returned view to the container itself.
 */
package com.ixvafen.hnwj.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixvafen.hnwj.R;
import com.ixvafen.hnwj.base.BaseFragment;

/**
 * 帮助页面：fragment
 */
public class FragHelp extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_help, container, false);
    }
}
