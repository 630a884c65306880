/*
 * Builds a new toast on the main looper for a caller-supplied view, centred vertically with short
 * duration. It does not touch ToastUtil's shared toast.
 */
package com.prilatro.xiu.common.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

class ViewToastRunnable implements Runnable {
	private final Context act;
	private final View layout;
	
	ViewToastRunnable(Context context,View view) {
		act= context;
		layout = view;
	}
	@Override
	public void run() {
		// A new instance per call, so a view toast never overwrites the text toast's message.
		Toast toast = new Toast(act);
		 toast.setGravity(Gravity.CENTER_VERTICAL,0,0);
		 toast.setDuration(Toast.LENGTH_SHORT);
		 toast.setView(layout);
		 toast.show(); 
	}
}
