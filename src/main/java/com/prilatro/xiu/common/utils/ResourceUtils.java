/*
 * Resolves per-variant branding resources (header icon, header title, launcher icon, splash logo)
 * from a package-name string, using four lookup tables filled once when the class loads. Each
 * getter has a form that takes a package name and a no-argument form that passes the current app
 * id from XiuApplication. A name with no entry, including null, gets a fixed english resource
 * instead of an error, so callers always receive a usable resource id.
 */
package com.prilatro.xiu.common.utils;

import com.prilatro.xiu.common.R;
import com.prilatro.xiu.common.modules.application.XiuApplication;

import java.util.HashMap;
import java.util.Map;

public class ResourceUtils {
	
	/**
	 * These strings are the keys of every map below and of WeChatConfig's app-id map, so the app
	 * id passed to the getters must match one of them exactly to get its own resources.
	 */
	public final static String XIU_ENGLISH = "com.prilatro.xiu.english";
	public final static String XIU_DMZJ = "com.prilatro.xiu.dmzj";
	public final static String XIU_MMCW = "com.prilatro.xiu.mmcw";
	public final static String XIU_XHJX = "com.prilatro.xiu.xhjx";
	public final static String XIU_CJYC = "com.prilatro.xiu.cjyc";
	public final static String XIU_XGLM = "com.prilatro.xiu.xglm";
	public final static String XIU_JCSJZ = "com.prilatro.xiu.jcsjz";
	
	/**
	 * Values are generated resource ids, not drawables or strings; callers resolve them through a
	 * Context.
	 */
	private final static Map<String, Integer> HEADE_LEFT_ICON_MAP = new HashMap<String, Integer>();
	private final static Map<String, Integer> HEADE_TITLE_MAP = new HashMap<String, Integer>();
	private final static Map<String, Integer> APP_ICON_MAP = new HashMap<String, Integer>();
	private final static Map<String, Integer> SPLASH_LOGO_MAP = new HashMap<String, Integer>();
	
	static {
	
		// Every constant gets one entry in each of the four maps; a variant missing from any map
		// silently receives that getter's english fallback.
		HEADE_LEFT_ICON_MAP.put(XIU_ENGLISH, R.drawable.img_icon_english);
		HEADE_LEFT_ICON_MAP.put(XIU_DMZJ, R.drawable.img_icon_dmzj);
		HEADE_LEFT_ICON_MAP.put(XIU_MMCW, R.drawable.img_icon_mmcw);
		HEADE_LEFT_ICON_MAP.put(XIU_XHJX, R.drawable.img_icon_xhjx);
		HEADE_LEFT_ICON_MAP.put(XIU_CJYC, R.drawable.img_icon_cjyc);
		HEADE_LEFT_ICON_MAP.put(XIU_XGLM, R.drawable.img_icon_xglm);
		HEADE_LEFT_ICON_MAP.put(XIU_JCSJZ, R.drawable.img_icon_jcsjz);
		
		HEADE_TITLE_MAP.put(XIU_ENGLISH, R.string.app_name_english);
		HEADE_TITLE_MAP.put(XIU_DMZJ, R.string.app_name_dmzj);
		HEADE_TITLE_MAP.put(XIU_MMCW, R.string.app_name_mmcw);
		HEADE_TITLE_MAP.put(XIU_XHJX, R.string.app_name_xhjx);
		HEADE_TITLE_MAP.put(XIU_CJYC, R.string.app_name_cjyc);
		HEADE_TITLE_MAP.put(XIU_XGLM, R.string.app_name_xglm);
		HEADE_TITLE_MAP.put(XIU_JCSJZ, R.string.app_name_jcsjz);
		
		APP_ICON_MAP.put(XIU_ENGLISH, R.drawable.app_icon_english);
		APP_ICON_MAP.put(XIU_DMZJ, R.drawable.app_icon_dmzj);
		APP_ICON_MAP.put(XIU_MMCW, R.drawable.app_icon_mmcw);
		APP_ICON_MAP.put(XIU_XHJX, R.drawable.app_icon_xhjx);
		APP_ICON_MAP.put(XIU_CJYC, R.drawable.app_icon_cjyc);
		APP_ICON_MAP.put(XIU_XGLM, R.drawable.app_icon_xglm);
		APP_ICON_MAP.put(XIU_JCSJZ, R.drawable.app_icon_jcsjz);
		
		SPLASH_LOGO_MAP.put(XIU_ENGLISH, R.drawable.splash_logo_english);
		SPLASH_LOGO_MAP.put(XIU_DMZJ, R.drawable.splash_logo_dmzj);
		SPLASH_LOGO_MAP.put(XIU_MMCW, R.drawable.splash_logo_mmcw);
		SPLASH_LOGO_MAP.put(XIU_XHJX, R.drawable.splash_logo_xhjx);
		SPLASH_LOGO_MAP.put(XIU_CJYC, R.drawable.splash_logo_cjyc);
		SPLASH_LOGO_MAP.put(XIU_XGLM, R.drawable.splash_logo_xglm);
		SPLASH_LOGO_MAP.put(XIU_JCSJZ, R.drawable.splash_logo_jcsjz);
	}
	
	/**
	 * Example: getSplashLogoIcon(XIU_DMZJ) returns splash_logo_dmzj, while an unknown name such as
	 * "other" returns app_icon_english.
	 */
	public static int getSplashLogoIcon(String packageName) {
		// HashMap.get returns null both for an unknown name and for a null argument, since no null
		// key is ever stored.
		final Integer icon = SPLASH_LOGO_MAP.get(packageName);
		return icon == null ? R.drawable.app_icon_english : icon;
	}
	
	/**
	 * Depends on XiuApplication.getInstance() being ready, so it cannot be used before the
	 * application object exists.
	 */
	public static int getSplashLogoIcon() {
		return getSplashLogoIcon(XiuApplication.getInstance().getAppId());
	}
	
	public static int getAppIcon(String packageName) {
		final Integer icon = APP_ICON_MAP.get(packageName);
		return icon == null ? R.drawable.app_icon_english : icon;
	}
	
	public static int getAppIcon() {
		return getAppIcon(XiuApplication.getInstance().getAppId());
	}
	
	/**
	 * Same lookup pattern as the getters above, with img_icon_english as the fallback.
	 */
	public static int getHeaderIcon(String packageName) {
		final Integer headicon = HEADE_LEFT_ICON_MAP.get(packageName);
		return headicon == null ? R.drawable.img_icon_english : headicon;
	}
	
	public static int getHeaderIcon() {
		return getHeaderIcon(XiuApplication.getInstance().getAppId());
	}
	
	/**
	 * Returns a string resource id rather than the title text, falling back to app_name_english.
	 */
	public static int getHeaderTitle(String packageName) {
		final Integer title = HEADE_TITLE_MAP.get(packageName);
		return title == null ? R.string.app_name_english : title;
	}
	
	public static int getHeaderTitle() {
		return getHeaderTitle(XiuApplication.getInstance().getAppId());
	}
}
