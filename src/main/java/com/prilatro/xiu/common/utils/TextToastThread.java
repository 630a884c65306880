package com.prilatro.xiu.common.utils;

import android.content.Context;

class TextToastThread implements Runnable {
	private final String msg;
	private final int len;
	private final Context act;

	TextToastThread(String s, int i, Context context) {
		msg = s;
		len = i;
		act = context;
	}

	/**
	 * Only hands the message to the main-thread handler; no toast work happens on this thread.
	 */
	public void run() {
		ToastUtil.handler.post(new TextToastRunnable(msg, len, act));
	}
}
