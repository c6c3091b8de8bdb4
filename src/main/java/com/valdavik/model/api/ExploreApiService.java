/*
 * Fetches articles, sending the start position as a query parameter.
 */
package com.valdavik.model.api;

import com.valdavik.model.bean.Content;

import retrofit.Call;
import retrofit.http.GET;
import retrofit.http.Query;

public interface ExploreApiService {
    @GET("v1/articles")
    Call<Content> getArticles(@Query("start") int start);
}
