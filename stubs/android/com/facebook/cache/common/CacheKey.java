// Stand-in for Fresco's com.facebook.cache.common.CacheKey: the key of an encoded image in the disk cache.
package com.facebook.cache.common;

public class CacheKey {

    private final String mKey;

    public CacheKey(String key) {
        mKey = key;
    }

    @Override
    public String toString() {
        return mKey;
    }
}
