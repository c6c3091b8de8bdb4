// Stand-in for Fresco's com.facebook.imagepipeline.core.ImagePipelineFactory: holds the pipeline and its disk cache.
package com.facebook.imagepipeline.core;

import android.content.Context;

import com.facebook.cache.disk.FileCache;

import java.io.File;

public class ImagePipelineFactory {

    private static ImagePipelineFactory sInstance;

    private final FileCache mMainDiskStorageCache;
    private final ImagePipeline mImagePipeline;

    /**
     * The disk cache and the pipeline are built here at once, whereas Fresco's factory creates
     * each lazily on first use.
     */
    private ImagePipelineFactory(Context context) {
        mMainDiskStorageCache = new FileCache(new File(context.getCacheDir(), "image_cache"));
        mImagePipeline = new ImagePipeline(context, mMainDiskStorageCache);
    }

    public static void initialize(Context context) {
        sInstance = new ImagePipelineFactory(context.getApplicationContext());
    }

    public static ImagePipelineFactory getInstance() {
        if (sInstance == null) {
            throw new NullPointerException("ImagePipelineFactory was not initialized!");
        }
        return sInstance;
    }

    public FileCache getMainDiskStorageCache() {
        return mMainDiskStorageCache;
    }

    public ImagePipeline getImagePipeline() {
        return mImagePipeline;
    }
}
