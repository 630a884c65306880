/*
 * Stand-in for the Umeng social SDK, which no package registry serves: a plain sign-in and post
 * stand-in with only the members the app calls.
 */
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.db.OauthHelper;
import com.umeng.socialize.media.UMImage;

/**
 * Signs a platform in on the device and posts for a signed-in platform by logging the post.
 */
public class UMSocialService {

    public static final String LOG_TAG = "UMSocialService";
    public static final int STATUS_OK = 200;
    public static final int STATUS_NOT_SIGNED_IN = 401;

    private final SocializeEntity entity;
    private String shareContent;
    private UMImage shareMedia;

    UMSocialService(String descriptor) {
        entity = new SocializeEntity(descriptor);
    }

    public void setShareContent(String content) {
        shareContent = content;
    }

    public void setShareMedia(UMImage media) {
        shareMedia = media;
    }

    public void doOauthVerify(Context context, SHARE_MEDIA platform,
                              SocializeListeners.UMAuthListener listener) {
        listener.onStart(platform);
        String uid = String.valueOf(System.currentTimeMillis());
        OauthHelper.getPreferences(context).edit().putString(platform.name(), uid).commit();
        Bundle value = new Bundle();
        value.putString("uid", uid);
        listener.onComplete(value, platform);
    }

    public void directShare(Context context, SHARE_MEDIA platform,
                            SocializeListeners.SnsPostListener listener) {
        listener.onStart();
        if (!OauthHelper.isAuthenticated(context, platform)) {
            listener.onComplete(platform, STATUS_NOT_SIGNED_IN, entity);
            return;
        }
        Log.i(LOG_TAG, "post to " + platform + ": " + shareContent + " | image: " + shareMedia);
        listener.onComplete(platform, STATUS_OK, entity);
    }
}
