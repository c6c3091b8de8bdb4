/*
 * Fetches shipping tracking for one order, passing order_id as a query parameter.
 */
package com.valdavik.model.api;

import com.valdavik.model.bean.Logistics;

import retrofit.Call;
import retrofit.http.GET;
import retrofit.http.Query;

public interface LogisticsApiService {
    @GET("v1/logistics")
    Call<Logistics> getLogistics(@Query("order_id") String orderId);
}
