/*
 * Stand-in for the Umeng social SDK, which no package registry serves: a plain sign-in and post
 * stand-in with only the members the app calls.
 */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

/** An image to post: a bitmap or the address of one. */
public class UMImage {
    private final String description;

    public UMImage(Context context, Bitmap bitmap) {
        description = "bitmap " + bitmap.getWidth() + "x" + bitmap.getHeight();
    }

    public UMImage(Context context, String url) {
        description = url;
    }

    @Override
    public String toString() {
        return description;
    }
}
