package com.prilatro.xiu.common.utils;

import android.content.Context;

class ResToastThread implements Runnable {
	private final int msg;
	private final int len;
	private final Context act;

	ResToastThread(int i, int i1, Context context) {
		msg = i;
		len = i1;
		act = context;
	}

	/**
	 * Forwards the resource message to the main-thread handler; nothing is shown from this thread.
	 */
	public void run() {
		ToastUtil.handler.post(new ResToastRunnable(msg, len, act));
	}
}
