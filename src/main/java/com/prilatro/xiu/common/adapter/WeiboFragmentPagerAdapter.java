/*
 * Serves a ViewPager one fragment per list entry, in list order. The pager asks getCount first and
 * then getItem for positions below that count.
 */
package com.prilatro.xiu.common.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager over a fixed list of fragments, one page each, in list order.
 */
public class WeiboFragmentPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> mFragments;

    public WeiboFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int pos) {
        return mFragments.get(pos);
    }

    @Override
    public int getCount() {
        // A null list gives an empty pager, so getItem is never asked for a position.
        return mFragments == null ? 0 : mFragments.size();
    }
}
