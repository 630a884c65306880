package com.prilatro.xiu.common.utils;

/**
 * The size an image of the detail screen was shown at.
 */
public class DetailPhotoModle {

    private int width;
    private int height;

    public DetailPhotoModle(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
