/*
 * Keeps one process-wide display density, defaulting to 1, and uses it for dp/pixel conversions.
 * initDensity, setDensity or getDensity(Activity) must run first; otherwise every conversion uses
 * 1.
 */
package com.prilatro.xiu.common.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

public class SystemUtils {

	private static float _density = 1;

	public static final int FLING_DISTANCE = 50;

	/**
	 * Division happens in float and is then truncated toward zero, e.g. 75 px at density 1.5 gives
	 * 50, and 76 px gives 50.
	 */
	public static int getDipFromPx(int px) {
		return (int) (px / getDensity()); // don't try to shift in 1 operator,
											// because density are float
	}

	public static int getPxFromDip(int dip) {
		return (int) (dip * getDensity());
	}

	public static int getDipFromPx(float px) {
		return (int) (px / getDensity());
	}

	public static int getShift(int px, int lines) {

		float dp_new = px * getDensity();
		int px_new = getDipFromPx(px);

		float rest = dp_new - px_new;
		int shift = 0;

		// A remainder within 0.01 of zero counts as none, which avoids float noise.
		if (Math.abs(rest) > 0.01) {
			shift = getDipFromPx((int) (lines * rest));
		}

		return shift;
	}

	/**
	 * @return Returns the density.
	 */
	public static float getDensity() {
		return getDensity(null);
	}

	/**
	 * @return Returns the density.
	 */
	public static float getDensity(Activity act) {
		// A null activity just returns the cached value without touching the display.
		if (act != null)
			initDensity(act);
		return _density;
	}

	/**
	 * @param density
	 *            The density to set.
	 */
	public static void setDensity(float density) {
		_density = density;
	}

	public static void initDensity(Activity act) {
		final DisplayMetrics dm = new DisplayMetrics();
		act.getWindowManager().getDefaultDisplay().getMetrics(dm);

		_density = dm.density;
	}

	public static void initDensity(Context context) {
		_density = context.getResources().getDisplayMetrics().density;
	}

	public static int getDPI(Context context) {
		return context.getResources().getDisplayMetrics().densityDpi;
	}

	/**
	 * Exact float comparison; this also returns true when no density has been initialised yet.
	 */
	public static boolean isMdpiDevice() {

		if (_density == 1)
			return true;

		return false;
	}
}
