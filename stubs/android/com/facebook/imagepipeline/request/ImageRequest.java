// Stand-in for Fresco's com.facebook.imagepipeline.request.ImageRequest.
package com.facebook.imagepipeline.request;

import android.net.Uri;

import com.facebook.imagepipeline.common.ResizeOptions;

public class ImageRequest {

    private final Uri mSourceUri;
    private final ResizeOptions mResizeOptions;

    ImageRequest(Uri sourceUri, ResizeOptions resizeOptions) {
        mSourceUri = sourceUri;
        mResizeOptions = resizeOptions;
    }

    public static ImageRequest fromUri(Uri uri) {
        return uri == null ? null : new ImageRequest(uri, null);
    }

    public Uri getSourceUri() {
        return mSourceUri;
    }

    public ResizeOptions getResizeOptions() {
        return mResizeOptions;
    }

    /** Same source and same decoded size. */
    public boolean isSameAs(ImageRequest other) {
        // Fresco's ImageRequest has no isSameAs; requests there are compared through equals.
        if (other == null || !mSourceUri.equals(other.mSourceUri)) {
            return false;
        }
        ResizeOptions a = mResizeOptions, b = other.mResizeOptions;
        return a == null ? b == null : b != null && a.width == b.width && a.height == b.height;
    }
}
