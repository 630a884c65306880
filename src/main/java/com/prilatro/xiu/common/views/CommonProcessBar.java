/*
 * A relative layout that inflates one image from its layout resource and starts or stops the frame
 * animation set as that image's background.
 */
package com.prilatro.xiu.common.views;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.prilatro.xiu.common.R;

public class CommonProcessBar extends RelativeLayout {

	private ImageView mWaitIconImg;
	private AnimationDrawable mWaitAnim;

	public CommonProcessBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupView(context);
	}
	
	public CommonProcessBar(Context context) {
		super(context);
		setupView(context);
	}
	
	private void setupView(Context context) {
		final LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.layout_common_process_bar, this);
		mWaitIconImg = (ImageView) findViewById(R.id.commmon_process_bar);
		// The image's background must be an AnimationDrawable, or this cast throws during
		// construction.
		mWaitAnim = (AnimationDrawable) mWaitIconImg.getBackground();
	}

	/**
	 * Stops only a running animation, so repeated calls do nothing.
	 */
	public void stopView() {
		if (mWaitAnim != null && mWaitAnim.isRunning()) {
			mWaitAnim.stop();
		}
	}
	
	public void startView() {
		if (mWaitAnim != null) {
			// Stopping first makes start() replay the frames from the beginning.
			if (mWaitAnim.isRunning() ) {
				mWaitAnim.stop();
			}
			mWaitAnim.start();
		}
	}

}
