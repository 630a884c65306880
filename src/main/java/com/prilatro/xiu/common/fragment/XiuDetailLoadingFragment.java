package com.prilatro.xiu.common.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prilatro.xiu.common.R;

/**
 * The page after the last weibo of the feed, shown while the next page loads.
 */
public class XiuDetailLoadingFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.layout_loading_fragment, container, false);
        return rootView;
    }
}
