/*
 * Stand-in for the Umeng social SDK, which no package registry serves: a plain sign-in and post
 * stand-in with only the members the app calls.
 */
package com.umeng.socialize.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.socialize.bean.SHARE_MEDIA;

/** Sign-ins are kept in the app's preferences, one per platform. */
public class OauthHelper {

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("umeng_socialize_oauth", Context.MODE_PRIVATE);
    }

    public static boolean isAuthenticated(Context context, SHARE_MEDIA platform) {
        return getPreferences(context).contains(platform.name());
    }
}
