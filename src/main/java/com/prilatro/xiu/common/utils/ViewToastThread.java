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
		// prepare must come before loop; loop then blocks this worker thread while the toast
		// itself runs on the main-thread handler.
		Looper.prepare();
		ToastUtil.handler.post(new ViewToastRunnable(act,layout));	
		Looper.loop();	
	}
}
