/*
 * Shows a toast from a string resource id, run on the main looper; it reuses ToastUtil's one
 * shared toast so a new message replaces the current text and duration.
 */
package com.prilatro.xiu.common.utils;

import android.content.Context;
import android.widget.Toast;

class ResToastRunnable implements Runnable {
	private final int msg;
	private final int len;
	private final Context act;

	ResToastRunnable(int msg, int len, Context context) {
		this.msg = msg;
		this.len = len;
		act = context;
	}

	public void run() {
		// The lock keeps a concurrent text or resource message from creating a second shared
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
