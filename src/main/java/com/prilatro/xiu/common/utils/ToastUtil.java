/*
 * Entry point for toasts from any thread: each showMessage starts a new thread, whose runnable
 * posts work to a main-looper handler. Text and resource messages share one lazily created toast
 * guarded by synObj, while view messages build a fresh toast each time.
 */
package com.prilatro.xiu.common.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

public class ToastUtil {
	
	/**
	 * Bound to the main looper, so anything posted runs on the main thread whichever thread calls
	 * showMessage.
	 */
	static Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Created on the first text or resource message with that call's Context, then reused for all
	 * later ones.
	 */
	static Toast toast =null;
	static Object synObj = new Object();

	public static void showMessage(final Context act, final String msg) {
		showMessage(act, msg, Toast.LENGTH_SHORT);
	}

	public static void showMessage(final Context act, final int msg) {
		showMessage(act, msg, Toast.LENGTH_SHORT);
	}

	public static void showMessage(final Context act, final String msg, final int len) {
		new Thread(new TextToastThread(msg, len, act)).start();
	}

	public static void showMessage(final Context act, final int msg, final int len) {
		new Thread(new ResToastThread(msg, len, act)).start();
	}
	
	public static void showMessage(final Context act, final View layout) {
		new Thread(new ViewToastThread(act, layout)).start();
	}
}
