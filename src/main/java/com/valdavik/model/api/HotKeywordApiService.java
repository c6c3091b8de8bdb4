/*
 * Fetches the search hot keywords as one HotKey bean.
 */
package com.valdavik.model.api;

import com.valdavik.model.bean.HotKey;

import retrofit.Call;
import retrofit.http.GET;

public interface HotKeywordApiService {
    @GET("v1/hot_keywords")
    Call<HotKey> getHotKeyword();
}
