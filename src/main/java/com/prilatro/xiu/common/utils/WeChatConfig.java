/*
 * Holds share-link fragments, share-platform codes and the mapping from each variant package name
 * to its WeChat app id string. Lookup is a single static map filled at class load, with unknown
 * names falling back to the english id.
 */
package com.prilatro.xiu.common.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 微信配置类
 * 
 * @Key 微信appid
 */

public class WeChatConfig {
	
	public static final String SHARE_MAIN_URL = "http://share.example/rest/v1/share/share_xiu";
	
	/**
	 * Only the first fragment starts with "?", so appid goes first and the others follow, e.g.
	 * SHARE_MAIN_URL + "?appid=" + id + "&serverid=" + sid + "&platform=" + "1".
	 */
	public static final String SHARE_URL_PARAM_APPID = "?appid=";
	public static final String SHARE_URL_PARAM_SERVERID = "&serverid=";
	public static final String SHARE_URL_PARAM_PLATFORM = "&platform=";
	
	/**
	 * Codes are strings, ready to append after SHARE_URL_PARAM_PLATFORM.
	 */
	public static final String SHARE_PLATFORM_WEIBO = "0";
	public static final String SHARE_PLATFORM_WECHAT = "1";
	public static final String SHARE_PLATFORM_WECYCLE = "2";
	
	/**
	 * Same value as ResourceUtils.XIU_ENGLISH, whose entry holds the same id as default_APPID.
	 */
	public static final String default_packagename = ResourceUtils.XIU_ENGLISH;
	
	private static final String default_APPID = "WECHAT_APPID_ENGLISH";
	
	private final static Map<String, String> _APPID_MAP = new HashMap<String, String>();
	
	static {
		_APPID_MAP.put(ResourceUtils.XIU_ENGLISH, "WECHAT_APPID_ENGLISH");
		_APPID_MAP.put(ResourceUtils.XIU_DMZJ, "WECHAT_APPID_DMZJ");
		_APPID_MAP.put(ResourceUtils.XIU_MMCW, "WECHAT_APPID_MMCW");
		_APPID_MAP.put(ResourceUtils.XIU_XHJX, "WECHAT_APPID_XHJX");
		_APPID_MAP.put(ResourceUtils.XIU_CJYC, "WECHAT_APPID_CJYC");
		_APPID_MAP.put(ResourceUtils.XIU_XGLM, "WECHAT_APPID_XGLM");
		_APPID_MAP.put(ResourceUtils.XIU_JCSJZ, "WECHAT_APPID_JCSJZ");
	}
	
	/**
	 * Example: getAppId(XIU_DMZJ) returns "WECHAT_APPID_DMZJ", while null or an unlisted name
	 * returns default_APPID.
	 */
	public static String getAppId(String packageName) {
		String appid = _APPID_MAP.get(packageName);
		return appid == null ? default_APPID : appid;
	}
}
