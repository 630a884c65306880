/*
 * Runs on a short-lived background thread and only hands the resource message to ToastUtil's
 * main-looper handler, where the toast is touched.
 */
package com.prilatro.xiu.common.utils;

import android.content.Context;

class ResToastThread implements Runnable {
	private final int msg;
	private final int len;
	private final Context act;

	ResToastThread(int msg, int len, Context context) {
		this.msg = msg;
		this.len = len;
		act = context;
	}

	public void run() {
		ToastUtil.handler.post(new ResToastRunnable(msg, len, act));
	}
}
