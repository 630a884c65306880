/*
 * Stand-in for the WeChat SDK, which no package registry serves: only the members the app calls.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public interface IWXAPI {

    boolean registerApp(String appId);

    /** True when the WeChat package is installed on the device. */
    boolean isWXAppInstalled();

    boolean isWXAppSupportAPI();

    /** Hands the request to WeChat; false when WeChat is not installed. */
    boolean sendReq(SendMessageToWX.Req req);
}
