/*
 * Process-wide holder for one request queue and one image loader built on it. getInstance creates
 * the single instance lazily with double-checked locking on the volatile field, so only the first
 * caller's context is used. The constructor must register the context with MWConfiguration before
 * asking for the queue, because getRequestQueue builds the queue lazily from that stored context.
 */
package com.lorvirex.common.network;

import android.content.Context;

import com.lorvirex.MWConfiguration;
import com.lorvirex.common.volley.Request;
import com.lorvirex.common.volley.RequestQueue;
import com.lorvirex.common.volley.toolbox.ImageLoader;
import com.lorvirex.common.volley.toolbox.Volley;

public class RequestManager {
    private RequestQueue requestQueue;
    private ImageLoader imageLoader;
    private static volatile RequestManager instance;

    private RequestManager(Context context) {
        MWConfiguration.initContext(context);
        requestQueue = getRequestQueue();
        imageLoader = new ImageLoader(requestQueue, new LruImageCache(this));
    }

    public static RequestManager getInstance(Context context) {
        if (instance == null) {
            synchronized (RequestManager.class) {
                if (instance == null) {
                    instance = new RequestManager(context);
                }
            }
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(MWConfiguration.getContext());
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        getRequestQueue().add(req);
    }
    public ImageLoader getImageLoader() {
        return this.imageLoader;
    }
}
