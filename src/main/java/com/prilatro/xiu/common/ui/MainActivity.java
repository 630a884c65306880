/*
 * Main screen with a header, a two-button RadioGroup and a ViewPager holding the post list and the
 * favorites list. The buttons and the pager stay in step both ways: checking a button moves the
 * pager, and when a swipe settles, the matching button is checked. The header's right icon opens
 * XiuRecommendActivity. It is visible only while the database reports recommended apps, checked at
 * creation and again whenever the base class receives the completion broadcast.
 */
package com.prilatro.xiu.common.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import com.prilatro.xiu.common.R;
import com.prilatro.xiu.common.adapter.WeiboFragmentPagerAdapter;
import com.prilatro.xiu.common.fragment.FavorXiuListFragment;
import com.prilatro.xiu.common.fragment.XiuListFragment;
import com.prilatro.xiu.common.widget.HeaderViewWidget;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity 
{
    public static final String TAB_DAILY = "tabDaily";
    public static final String TAB_FAVOR = "tabFavor";
	private HeaderViewWidget mHeaderViewWidget;	
	private RadioGroup mPagesSelectGroup;	
	private RadioGroup.OnCheckedChangeListener mCheckedChangeListener;
	private ViewPager mPager;

	
	@Override
	public void onStart()
	{
		super.onStart();
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initView();		
	}	
	
	private void initView()
	{
		//初始化标题栏		
		mHeaderViewWidget = (HeaderViewWidget)findViewById(R.id.main_title);
		mHeaderViewWidget.setRightIconOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(MainActivity.this, XiuRecommendActivity.class);
				startActivity(intent);
			}
		});
		
		//初始化选择框
        refreshRecommendView();
		mPagesSelectGroup = (RadioGroup)findViewById(R.id.main_radio);
		// mPager is assigned afterwards in initViewPager; the listener reads it only when a
		// button's checked state changes.
		mCheckedChangeListener = new RadioGroup.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				// Button 0 maps to page 0 (XiuListFragment) and button 1 to page 1
				// (FavorXiuListFragment), matching the order in which initViewPager adds the
				// fragments.
				if (checkedId == R.id.radio_button0) 
				{
					mPager.setCurrentItem(0,true);
				}
				else if(checkedId == R.id.radio_button1)
				{
					mPager.setCurrentItem(1,true);
				}
			}
		};
		mPagesSelectGroup.setOnCheckedChangeListener(mCheckedChangeListener);
		
		//ViewPager
		initViewPager();
	}
	
	private void initViewPager()
	{
		mPager = (ViewPager)findViewById(R.id.list_pager);
		List<Fragment> fragmentList = new ArrayList<Fragment>();	
		fragmentList.add(new XiuListFragment());
		fragmentList.add(new FavorXiuListFragment());
		mPager.setAdapter(new WeiboFragmentPagerAdapter(getSupportFragmentManager(), fragmentList));
		mPager.setCurrentItem(0);
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() 
		{			
			@Override
			public void onPageSelected(int arg0) {			
			}			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {				
			}			
			@Override
			public void onPageScrollStateChanged(int state)
			{		
				// At SETTLING, getCurrentItem already holds the target page, and any page other
				// than 0 checks button 1. Checking a button fires onCheckedChanged, which calls
				// setCurrentItem for the same page again.
				if(state == ViewPager.SCROLL_STATE_SETTLING)
				{
					int currentitem = mPager.getCurrentItem();
					mPagesSelectGroup.check(currentitem == 0 ? 
							R.id.radio_button0 : R.id.radio_button1);
				}
			}
		});
	}


	@Override
	protected void refreshRecommendView()
	{
		// GONE, not INVISIBLE, so the hidden button takes no space in the header.
		mHeaderViewWidget.setRightButtonVisiable(
				getDbHelper().checkRecommendApps() ? View.VISIBLE : View.GONE);
	}
}
