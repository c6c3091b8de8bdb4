/*
 * Home screen sections, each fetched by its own GET into its own bean: ads, activities, limited,
 * picked and new goods, and marketing.
 */
package com.valdavik.model.api;

import com.valdavik.model.bean.HomeActivity;
import com.valdavik.model.bean.HomeBanner;
import com.valdavik.model.bean.HomeLimit;
import com.valdavik.model.bean.HomeProductNew;
import com.valdavik.model.bean.HomeProductPick;

import retrofit.Call;
import retrofit.http.GET;

public interface HomeApiService {
    @GET("v1/home/ads")
    Call<HomeBanner> getHomeAds();

    @GET("v1/home/activities")
    Call<HomeActivity> getHomeActivities();

    @GET("v1/home/limited_goods")
    Call<HomeLimit> getHomeLimitedGoods();

    @GET("v1/home/picked_goods")
    Call<HomeProductPick> getHomePickedGoods();

    @GET("v1/home/new_goods")
    Call<HomeProductNew> getHomeNewGoods();

    /**
     * Reads v1/home/marketing but reuses the HomeActivity bean.
     */
    @GET("v1/home/marketing")
    Call<HomeActivity> getHome();
}
