/*
 * Extends RestCallBack by recording each HTTP response's Date header in DataCenter before the
 * listener is notified.
 */
package com.valdavik.model;

import android.content.Context;

import com.valdavik.application.DataCenter;
import com.valdavik.model.bean.Base;

import retrofit.Response;
import retrofit.Retrofit;

/**
 * 同 RestCallBack, 另把返回头里的服务器时间 (Date) 交给 DataCenter, 优惠券剩余天数按它计算
 */
public class ExpandedRestCallback<T extends Base> extends RestCallBack<T> {
    private Context context;

    public ExpandedRestCallback(Context context, ResponseListener listener, String tag) {
        super(listener, tag);
        this.context = context;
    }

    @Override
    public void onResponse(Response<T> response, Retrofit retrofit) {
        // Runs before super, so the listener already sees the new time. A response without a Date
        // header passes null, and failed calls never reach this method.
        DataCenter.getInstance(context).setDate(response.headers().getDate("Date"));
        super.onResponse(response, retrofit);
    }
}
