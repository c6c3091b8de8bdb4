/*
 * Coupon endpoints: list by status, redeem a code, and list the coupons usable for a price.
 */
package com.valdavik.model.api;

import com.valdavik.model.bean.Base;
import com.valdavik.model.bean.Coupon;

import retrofit.Call;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

public interface CouponApiService {
    /** status: unused / used / expired */
    @GET("v1/coupons")
    Call<Coupon> getCoupons(@Query("status") String status);

    @FormUrlEncoded
    @POST("v1/coupons/exchange")
    Call<Base> exchangeCoupon(@Field("coupon_code") String code);

    /**
     * Both values travel as query strings; price is a String, so the caller formats the amount.
     */
    @GET("v1/coupons/avail")
    Call<Coupon> getAvailCoupons(@Query("coupon_id") String couponId, @Query("price") String price);
}
