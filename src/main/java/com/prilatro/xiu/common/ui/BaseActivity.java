/*
 * Base for the app's activities: it caches the shared DatabaseHelper, sets the window to RGBA_8888
 * with a dithered background, and reports resume and pause to MobclickAgent analytics. While
 * resumed, it listens for the recommend-data broadcast. A broadcast whose boolean extra is true
 * calls refreshRecommendView, which does nothing here and which subclasses override to update
 * their header.
 */
package com.prilatro.xiu.common.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.prilatro.xiu.common.constant.XiuBroadCastConst;
import com.prilatro.xiu.common.db.DatabaseHelper;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends FragmentActivity
{
	/**database*/
	private DatabaseHelper mDbhelper;
	/**broad reciver*/
	private BroadcastReceiver mRecommendReceiver;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// getDbHelper returns null until this line runs, so subclasses call super.onCreate before
		// using it.
		mDbhelper = DatabaseHelper.getInstance();
	}
	
	@Override
	public void onAttachedToWindow()
	{
		super.onAttachedToWindow();		
		getWindow().setFormat(PixelFormat.RGBA_8888);
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		initBroadReceiver();
		MobclickAgent.onResume(this);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		View decorView = getWindow().getDecorView();
        Drawable background = decorView.getBackground();
        if (background != null)
            background.setDither(true);
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		// Removes the receiver that onResume registered; each resume builds and registers a new
		// one, so registration and removal follow the resume/pause cycle in pairs.
		unregisterReceiver(mRecommendReceiver);
		MobclickAgent.onPause(this);
	}
	
	public DatabaseHelper getDbHelper()
    {
    	return mDbhelper;

	}
	
	/**
	 * 初始化广播监听
	 */
	private void initBroadReceiver()
	{
		IntentFilter filter = new IntentFilter();
		filter.addAction(XiuBroadCastConst.RECOMMEND_BROADRECEIVER);
        mRecommendReceiver = new BroadcastReceiver()
        {
			@Override
            public void onReceive(Context context, Intent intent)
            {
				// The extra is keyed by the action string itself; a missing extra reads as false
				// and the broadcast is ignored.
				boolean complete = intent.getBooleanExtra(XiuBroadCastConst.RECOMMEND_BROADRECEIVER, false);
				if(complete)
					BaseActivity.this.refreshRecommendView();
            }
        };
        registerReceiver(mRecommendReceiver, filter);	
	}
	
	/**
	 * 刷新推荐状态
	 */
	protected void refreshRecommendView()
	{
		
	}
}
