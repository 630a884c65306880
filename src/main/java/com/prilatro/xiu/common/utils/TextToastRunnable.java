/*
 * Shows a toast with literal text, run on the main looper; it shares ToastUtil's single toast with
 * the resource variant, so the newest message overwrites whatever is showing.
 */
package com.prilatro.xiu.common.utils;

import android.content.Context;
import android.widget.Toast;

class TextToastRunnable implements Runnable {
	private final String msg;
	private final int len;
	private final Context act;

	TextToastRunnable(String msg, int len, Context context) {
		this.msg = msg;
		this.len = len;
		act = context;
	}

	public void run() {
		// The check and the creation must stay under one lock so two messages cannot each build a
		// toast.
		synchronized (ToastUtil.synObj) {
			if (ToastUtil.toast != null) {
				ToastUtil.toast.setText(msg);
				ToastUtil.toast.setDuration(len);
			} else
				ToastUtil.toast = Toast.makeText(act, msg, len);
		}
		if (ToastUtil.toast != null)
			ToastUtil.toast.show();
	}
}
