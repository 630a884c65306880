/*
 * Shows an animated loading label whose dots advance every 500 ms while the view is attached.
 * Attaching to a window calls initTextViewContent, which sets isStartAnimation and posts
 * mRunnable. The runnable swaps the text and reposts itself for as long as that flag stays true.
 * Calling stopShowStatus or detaching clears the flag, which ends the repost chain.
 */
package com.prilatro.xiu.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.prilatro.xiu.common.R;

/**
 * @描述:加载状态说明文字，在加载过程中，说明文字状态不停的改变，在结束状态后停止改变。
 * @work:点的动画效果通过textView文字的变化模拟的。当isStartAnimation为true的时候，loading动画将不停的执行。
 * 
 */
public class LoadTextView extends TextView{
	//控制是否开启动画状态
	private boolean isStartAnimation = false;
	//点的状态
	private int dotFlag = 0;
	
	/**
	 * Each tick shows the string for the current dotFlag and advances it, so the text cycles
	 * through dot0, dot1, dot2 and dot3; at dotFlag 3 it shows dot3 and wraps back to 0.
	 */
	private Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			// When the flag is false, the tick neither changes the text nor reposts, and the chain
			// stops there.
			if (isStartAnimation) {
				
				if (dotFlag==0) {
					LoadTextView.this.setText(R.string.load_status_dot0);
					dotFlag++;
				}
				else if (dotFlag==1) {
					LoadTextView.this.setText(R.string.load_status_dot1);
					dotFlag++;
				}
				else if (dotFlag==2) {
					LoadTextView.this.setText(R.string.load_status_dot2);
					dotFlag++;
				}
				else {
					LoadTextView.this.setText(R.string.load_status_dot3);
					dotFlag = 0;
				}
				// With a 500 ms delay, one full four-step cycle takes 2 seconds.
				LoadTextView.this.postDelayed(this, 500);
			}
		}
	};
	
	
	public LoadTextView(Context context) {
		super(context);
		initView();
	}
	
	public LoadTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	public LoadTextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}
	
	private void initView() {
		this.setGravity(Gravity.CENTER);
		this.setTextColor(getResources().getColor(R.color.xiu_load_color));
		this.setTextSize(15);
		this.setText(R.string.load_status_dot0);
	}
	
	private void initTextViewContent() {
		// The guard keeps a second chain from starting while one is running; resetting dotFlag
		// makes the first tick show dot0.
		if (!isStartAnimation) {
			dotFlag = 0;
			isStartAnimation = true;
			this.post(mRunnable);
		}
	}
	
	/**
	 * Only the flag is cleared, so one already-posted tick may still run, but it returns without
	 * touching the text.
	 */
	public void stopShowStatus(){
		isStartAnimation = false;
	}

	@Override
	protected void onDetachedFromWindow() {
	    super.onDetachedFromWindow();
	    // Clearing the flag and the pending tick ends the repost chain, so a reattach starts one
	    // new chain.
	    isStartAnimation = false;
	    removeCallbacks(mRunnable);
	}

	

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		initTextViewContent();
	}	
}
