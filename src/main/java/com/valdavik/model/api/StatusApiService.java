/*
 * Fetches a status object from v1/status with a plain GET.
 */
package com.valdavik.model.api;

import com.valdavik.model.bean.Status;

import retrofit.Call;
import retrofit.http.GET;

public interface StatusApiService {
    @GET("v1/status")
    Call<Status> getStatus();
}
