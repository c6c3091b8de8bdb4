// Stand-in for Fresco's com.facebook.imagepipeline.cache.DefaultCacheKeyFactory.
package com.facebook.imagepipeline.cache;

import com.facebook.cache.common.CacheKey;
import com.facebook.imagepipeline.request.ImageRequest;

public class DefaultCacheKeyFactory {

    private static final DefaultCacheKeyFactory INSTANCE = new DefaultCacheKeyFactory();

    public static DefaultCacheKeyFactory getInstance() {
        return INSTANCE;
    }

    /** Encoded images are keyed by their source uri, whatever size they are decoded to. */
    public CacheKey getEncodedCacheKey(ImageRequest request) {
        return new CacheKey(request.getSourceUri().toString());
    }
}
