// Stand-in for Fresco's com.facebook.imagepipeline.core.ImagePipeline: fetches (http(s) via the disk cache,
// res:/<id>, file and content uris) and decodes, resized as the request asks.
package com.facebook.imagepipeline.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.disk.FileCache;
import com.facebook.common.util.UriUtil;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImagePipeline {

    private final Context mContext;
    private final FileCache mDiskCache;

    ImagePipeline(Context context, FileCache diskCache) {
        mContext = context;
        mDiskCache = diskCache;
    }

    public void clearDiskCaches() {
        mDiskCache.clearAll();
    }

    /** Blocking: call it off the main thread. Null when the data is no image. */
    public Bitmap fetchDecodedImage(ImageRequest request) throws IOException {
        // Fresco's method of this name also takes a caller context and returns a DataSource at
        // once; this one decodes on the calling thread and returns the Bitmap or throws.
        Uri uri = request.getSourceUri();
        String scheme = uri.getScheme();
        File file = null;
        if ("http".equals(scheme) || "https".equals(scheme)) {
            CacheKey key = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(request);
            file = mDiskCache.getResource(key);
            if (file == null) {
                HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
                try {
                    InputStream in = connection.getInputStream();
                    try {
                        file = mDiskCache.insert(key, in);
                    } finally {
                        in.close();
                    }
                } finally {
                    connection.disconnect();
                }
            }
        }
        // Nothing is held in memory: every call reads and decodes again, unlike Fresco, which
        // first checks its bitmap and encoded memory caches.
        BitmapFactory.Options options = new BitmapFactory.Options();
        ResizeOptions resize = request.getResizeOptions();
        if (resize != null) {
            options.inJustDecodeBounds = true;
            decode(uri, file, options);
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            while (options.outWidth / (options.inSampleSize * 2) >= resize.width
                    && options.outHeight / (options.inSampleSize * 2) >= resize.height) {
                options.inSampleSize *= 2;
            }
        }
        return decode(uri, file, options);
    }

    private Bitmap decode(Uri uri, File file, BitmapFactory.Options options) throws IOException {
        InputStream in;
        if (file != null) {
            in = new FileInputStream(file);
        } else if (UriUtil.LOCAL_RESOURCE_SCHEME.equals(uri.getScheme())) {
            in = mContext.getResources().openRawResource(Integer.parseInt(uri.getPath().substring(1)));
        } else {
            in = mContext.getContentResolver().openInputStream(uri);
        }
        if (in == null) {
            throw new IOException("cannot open " + uri);
        }
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }
}
