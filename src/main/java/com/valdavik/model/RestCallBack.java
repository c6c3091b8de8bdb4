/*
 * Adapts a Retrofit callback to ResponseListener, passing along the tag given at construction with
 * every result.
 */
package com.valdavik.model;

import com.valdavik.model.bean.Base;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 把 Retrofit 的回调转给 ResponseListener; 没有返回体时算失败
 */
public class RestCallBack<T extends Base> implements Callback<T> {
    private ResponseListener listener;
    private String tag;

    public RestCallBack(ResponseListener listener, String tag) {
        this.listener = listener;
        this.tag = tag;
    }

    @Override
    public void onResponse(Response<T> response, Retrofit retrofit) {
        // With a null listener, the callback does nothing for either outcome.
        if (listener == null) {
            return;
        }
        // Retrofit leaves the body null for non-2xx responses, so HTTP errors also reach
        // onFailure; the body's contents are not inspected.
        if (response.body() == null) {
            listener.onFailure(tag);
        } else {
            listener.onResponse(response.body(), tag);
        }
    }

    @Override
    public void onFailure(Throwable t) {
        if (listener != null) {
            listener.onFailure(tag);
        }
    }
}
