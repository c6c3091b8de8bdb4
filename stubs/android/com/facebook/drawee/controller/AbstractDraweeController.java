// Stand-in for Fresco's com.facebook.drawee.controller.AbstractDraweeController: loads its request off the
// main thread and shows the image in the attached hierarchy on the main thread.
package com.facebook.drawee.controller;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Concrete here, while Fresco's class of this name is abstract.
 */
public class AbstractDraweeController implements DraweeController {

    private static final AtomicLong sIds = new AtomicLong();
    private static final ExecutorService sExecutor = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "drawee-loader");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final String mId = String.valueOf(sIds.getAndIncrement());
    private final ImageRequest mImageRequest;
    private final ControllerListener<? super ImageInfo> mControllerListener;
    private GenericDraweeHierarchy mHierarchy;

    public AbstractDraweeController(ImageRequest imageRequest, ControllerListener<? super ImageInfo> listener) {
        mImageRequest = imageRequest;
        mControllerListener = listener;
    }

    public String getId() {
        return mId;
    }

    public ImageRequest getImageRequest() {
        return mImageRequest;
    }

    public ControllerListener<? super ImageInfo> getControllerListener() {
        return mControllerListener;
    }

    @Override
    public void setHierarchy(final GenericDraweeHierarchy hierarchy) {
        mHierarchy = hierarchy;
        if (hierarchy == null) {
            return;
        }
        hierarchy.reset();
        if (mImageRequest == null) {
            return;
        }
        // Loading starts as soon as a hierarchy is set, whereas Fresco starts a controller's
        // request only when it is attached.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    bitmap = ImagePipelineFactory.getInstance().getImagePipeline().fetchDecodedImage(mImageRequest);
                } catch (Exception e) {
                    // A failed load is only logged and no listener hears of it, unlike Fresco,
                    // whose ControllerListener also has onFailure.
                    Log.w("Drawee", "load failed: " + mImageRequest.getSourceUri(), e);
                }
                final Bitmap result = bitmap;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // dropped when the view moved on to another controller meanwhile
                        if (result == null || mHierarchy != hierarchy) {
                            return;
                        }
                        hierarchy.setImage(result);
                        if (mControllerListener != null) {
                            mControllerListener.onFinalImageSet(mId,
                                    new ImageInfo(result.getWidth(), result.getHeight()), null);
                        }
                    }
                });
            }
        });
    }
}
