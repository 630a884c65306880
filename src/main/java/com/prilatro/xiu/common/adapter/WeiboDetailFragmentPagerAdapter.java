/*
 * Supplies pager pages from a weibo vector: one detail fragment per weibo, plus one trailing
 * loading page in auto-loading mode. getCount and getItem must agree on that extra index.
 */
package com.prilatro.xiu.common.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.prilatro.xiu.common.db.models.XiuWeibo;
import com.prilatro.xiu.common.fragment.XiuDetailFragment;
import com.prilatro.xiu.common.fragment.XiuDetailLoadingFragment;

import java.util.Vector;

public class WeiboDetailFragmentPagerAdapter extends FragmentStatePagerAdapter {
	
    /** 是否需要无限滚动、自动加载 */
	public static final int FRAGMENT_TYPE_AUTO_LOADING = 0;
	public static final int FRAGMENT_TYPE_STICK = 1;
	
	private Vector<XiuWeibo> mWeibos;
	private int mFragmentType;
	
	public WeiboDetailFragmentPagerAdapter(FragmentManager fm, Vector<XiuWeibo> weibos, int fragmentType) {
		super(fm);
		mWeibos = weibos;
		mFragmentType = fragmentType;
	}
	
	@Override
	public Fragment getItem(int pos) {
	    // Example: 3 weibos in auto-loading mode give a count of 4, so pos 3 equals the size and
	    // yields the loading page, while pos 0 to 2 map to weibos.
	    if (FRAGMENT_TYPE_AUTO_LOADING == mFragmentType && pos == mWeibos.size()) {
            return new XiuDetailLoadingFragment();
        } else {
            XiuWeibo item = mWeibos.get(pos);
            return XiuDetailFragment.getFragmentFromWeibo(item);
        }
	}

	@Override
	public int getCount() {
		if (mWeibos == null) {
			return 0;
		} else if (FRAGMENT_TYPE_AUTO_LOADING == mFragmentType) { // 自动刷新
		    return mWeibos.size() + 1;
		} else {
		    return mWeibos.size();
		}
	}
	
	@Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged recreate every page, so the pages follow
        // changes to the vector this adapter shares with its caller.
        return POSITION_NONE;
    }
	
}
