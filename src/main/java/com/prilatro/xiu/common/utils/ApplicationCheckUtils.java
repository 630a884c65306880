/*
 * Checks through the given IWXAPI that the app is both installed and supports its API, showing a
 * tip toast and returning false when either check fails.
 */
package com.prilatro.xiu.common.utils;

import android.content.Context;

import com.prilatro.xiu.common.R;
import com.tencent.mm.sdk.openapi.IWXAPI;

/**
 * Description:various checks on Application installation and so on
 */
public class ApplicationCheckUtils {
    //weixin check
    public static boolean isWXAppInstalledAndSupported(Context context, IWXAPI api) {
        boolean isSupported = api.isWXAppInstalled() && api.isWXAppSupportAPI();

        if (!isSupported) {
            ToastUtil.showMessage(context, R.string.share_platform_weixin_tip);
        }
        return isSupported;
    }
}
