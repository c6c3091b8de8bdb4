/*
 * Image cache handed to the loader in RequestManager. get and put pass straight through to a
 * MemoryCache constructed with 20.
 */
package com.lorvirex.common.network;

import android.graphics.Bitmap;

import com.lorvirex.common.util.MemoryCache;
import com.lorvirex.common.volley.toolbox.ImageCache;

class LruImageCache implements ImageCache {
    final RequestManager manager;

    private final MemoryCache<String, Bitmap> cache;

    LruImageCache(RequestManager requestManager) {
        manager = requestManager;
        cache = new MemoryCache<String, Bitmap>(20);
    }

    @Override
    public Bitmap getBitmap(String key) {
        return cache.get(key);
    }

    @Override
    public void putBitmap(String key, Bitmap value) {
        cache.put(key, value);
    }
}
