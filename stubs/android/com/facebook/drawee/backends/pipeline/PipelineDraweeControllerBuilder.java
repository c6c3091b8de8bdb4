// Stand-in for Fresco's com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder.
package com.facebook.drawee.backends.pipeline;

import android.net.Uri;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;

public class PipelineDraweeControllerBuilder {

    private ImageRequest mImageRequest;
    private DraweeController mOldController;
    private ControllerListener<? super ImageInfo> mControllerListener;

    public PipelineDraweeControllerBuilder setUri(Uri uri) {
        mImageRequest = ImageRequest.fromUri(uri);
        return this;
    }

    public PipelineDraweeControllerBuilder setImageRequest(ImageRequest imageRequest) {
        mImageRequest = imageRequest;
        return this;
    }

    public PipelineDraweeControllerBuilder setOldController(DraweeController oldController) {
        mOldController = oldController;
        return this;
    }

    public PipelineDraweeControllerBuilder setControllerListener(ControllerListener<? super ImageInfo> listener) {
        mControllerListener = listener;
        return this;
    }

    /** Reuses the old controller when it asks for the same image, so a rebound view does not reload. */
    public AbstractDraweeController build() {
        // Fresco's builder reinitializes any old PipelineDraweeController with the new request;
        // this one keeps the old controller only when listener and request both match, and
        // otherwise builds a new one.
        if (mOldController instanceof AbstractDraweeController) {
            AbstractDraweeController old = (AbstractDraweeController) mOldController;
            if (old.getControllerListener() == mControllerListener && mImageRequest != null
                    && mImageRequest.isSameAs(old.getImageRequest())) {
                return old;
            }
        }
        return new AbstractDraweeController(mImageRequest, mControllerListener);
    }
}
