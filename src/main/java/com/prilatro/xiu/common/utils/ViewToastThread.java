package com.prilatro.xiu.common.utils;

import android.content.Context;
import android.os.Looper;
import android.view.View;

class ViewToastThread implements Runnable {
	private final Context act;
	private final View layout;
	
	ViewToastThread(Context context,View view) {
		act= context;
		layout = view;
	}
	@Override
	public void run() {
		// prepare must come before loop. The toast itself runs on the main-thread handler and
		// nothing is queued here, so this looper quits at once and the thread ends.
		Looper.prepare();
		ToastUtil.handler.post(new ViewToastRunnable(act,layout));	
		Looper.myLooper().quitSafely();
		Looper.loop();	
	}
}
