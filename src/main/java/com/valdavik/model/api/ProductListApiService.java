/*
 * Product list queries by banner parent, by type, by search and by category. The first two pass
 * their paging position as the start string.
 */
package com.valdavik.model.api;

import com.valdavik.model.bean.HomeProduct;
import com.valdavik.model.bean.HomeProductBanner;

import java.util.Map;

import retrofit.Call;
import retrofit.http.GET;
import retrofit.http.Query;
import retrofit.http.QueryMap;

public interface ProductListApiService {
    @GET("v1/goods/banner")
    Call<HomeProductBanner> getBannerProducts(@Query("parent_id") String parentId, @Query("start") String start);

    @GET("v1/goods/type")
    Call<HomeProduct> getTypeProducts(@Query("type") String type, @Query("start") String start);

    /**
     * Search and category filters come from a map the caller builds, and each entry becomes one
     * query parameter.
     */
    @GET("v1/goods/search")
    Call<HomeProduct> getSearchProducts(@QueryMap Map<String, String> map);

    @GET("v1/goods/category")
    Call<HomeProduct> getCategoryProducts(@QueryMap Map<String, String> map);
}
