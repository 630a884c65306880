/*
 * Runs on a throwaway background thread and only posts the text message to ToastUtil's main-looper
 * handler, which does the actual toast work.
 */
package com.prilatro.xiu.common.utils;

import android.content.Context;

class TextToastThread implements Runnable {
	private final String msg;
	private final int len;
	private final Context act;

	TextToastThread(String msg, int len, Context context) {
		this.msg = msg;
		this.len = len;
		act = context;
	}

	public void run() {
		ToastUtil.handler.post(new TextToastRunnable(msg, len, act));
	}
}
