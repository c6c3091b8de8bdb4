// Stand-in for Fresco's com.facebook.imagepipeline.image.ImageInfo: the size of a decoded image.
package com.facebook.imagepipeline.image;

/**
 * A class here; Fresco's ImageInfo is an interface.
 */
public class ImageInfo {

    private final int mWidth;
    private final int mHeight;

    public ImageInfo(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }
}
