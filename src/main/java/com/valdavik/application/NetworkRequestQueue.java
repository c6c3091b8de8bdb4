/*
 * Keeps one Volley request queue for the whole process and adds requests to it.
 */
package com.valdavik.application;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * 全局 Volley 请求队列
 */
public class NetworkRequestQueue {

    private static NetworkRequestQueue instance;
    private final RequestQueue requestQueue;

    private NetworkRequestQueue(Context context) {
        // Uses the application context so the shared queue never keeps an activity alive.
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    /**
     * Synchronized, so concurrent first calls create only one queue; later calls ignore the
     * context argument.
     */
    public static synchronized NetworkRequestQueue getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkRequestQueue(context);
        }
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        requestQueue.add(req);
    }
}
