/*
 * Splash screen that shows a logo and starts the recommend-app service from a background thread.
 * One second later it opens MainActivity and finishes itself. Back presses are ignored, so the
 * splash cannot be left early.
 */
package com.prilatro.xiu.common.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.prilatro.xiu.common.R;
import com.prilatro.xiu.common.modules.application.XiuApplication;
import com.prilatro.xiu.common.utils.ResourceUtils;

public class SplashActivity extends BaseActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.startup_splash);
		
		ImageView logImageView = (ImageView)findViewById(R.id.startup_splash_logo);
		logImageView.setImageResource(ResourceUtils.getSplashLogoIcon());
		
		final Handler handler = new Handler(); 
		Runnable runnable = new Runnable() 
		{
            @Override
            public void run() 
            {
                XiuApplication.getInstance().startUpdateRecommendAppService();//开始启动服务
                // handler was created on the main thread in onCreate, so SplashHandler runs there
                // 1000 ms after the service start returns.
                handler.postDelayed(new SplashHandler(), 1000);
            }
        };
        Thread thread = new Thread(runnable);
        thread.start(); 
	}
	
	/**
	 * The empty body swallows the back press instead of closing the splash.
	 */
	@Override
	public void onBackPressed() 
	{
		
	}
	
	class SplashHandler implements Runnable
    {
        @Override
        public void run() 
        {
            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }
}
