/*
 * Shared timeouts in milliseconds and endpoint paths; the base URL comes from the system property
 * xiu.server.url, with a fallback default.
 */
package com.prilatro.xiu.common.modules.http;

public class HttpApiConst {

	public static final int DEFAULT_CONNECT_TIMEOUT = 150000;
	public static final int DEFAULT_TIME_TO_GET_DATA = 300000;
    public static final int DEFAULT_TIME_TO_POST_DATA = 150000;
    public static final String XIU_REQUEST_MAIN_URL=System.getProperty("xiu.server.url","http://service.example/");
    public static final String XIU_REQUEST_RECOMMEND_APP="rest/v1/app/recommends";
    public static final String XIU_REQUEST_TWEETS="rest/v1/tweets";
	
}
