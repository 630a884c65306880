/*
 * Shows the page whose URL arrives in the "url" intent extra in a WebView, with JavaScript and
 * zoom enabled and caching off. The header's back icon closes the activity, and its right icon
 * opens XiuRecommendActivity. That icon is visible only while the database reports recommended
 * apps.
 */
package com.prilatro.xiu.common.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.prilatro.xiu.common.R;
import com.prilatro.xiu.common.widget.HeaderViewWidget;

@SuppressLint("SetJavaScriptEnabled")
public class WebViewActivity extends BaseActivity
{
	public static final String WEBVIEW_URL = "url";
	private HeaderViewWidget mHeaderViewWidget;	
    private WebView mWebView;	
    private String mUrl;
	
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
		setContentView(R.layout.common_webview);
		initView();		
	}
	
	public void initWebView()
	{
		mWebView = (WebView)findViewById(R.id.webview);
		mUrl = getIntent().getStringExtra(WEBVIEW_URL);
		
		WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true); 
         
        // LOAD_NO_CACHE makes every load come from the network instead of the cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
         
        mWebView.requestFocus();         
        mWebView.loadUrl(mUrl);		
         
        // Setting a plain WebViewClient keeps link navigation inside this WebView instead of
        // handing the link to another app.
        mWebView.setWebViewClient(new WebViewClient()
        {
        });//当前网页打开 
	}
	
	private void initView()
	{
		initWebView();
		//初始化标题栏		
		mHeaderViewWidget = (HeaderViewWidget)findViewById(R.id.main_title);
		mHeaderViewWidget.setRightIconOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(WebViewActivity.this, XiuRecommendActivity.class);
				startActivity(intent);
			}
		});	
		mHeaderViewWidget.setBackIconOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
        // Called last because it reads mHeaderViewWidget, which is looked up above.
        refreshRecommendView();
	}

	@Override
	protected void refreshRecommendView()
	{
		mHeaderViewWidget.setRightButtonVisiable(
				getDbHelper().checkRecommendApps() ? View.VISIBLE : View.GONE);
	}
}
