/*
 * Stand-in for the WeChat SDK, which no package registry serves: only the members the app calls.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject {
    public String webpageUrl;
}
