/*
 * Cart endpoints for both logged-in and offline use; offline carts travel as a cart_info string.
 */
package com.valdavik.model.api;

import com.valdavik.model.bean.Base;
import com.valdavik.model.bean.Cart;

import retrofit.Call;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

public interface CartApiService {
    @GET("v1/carts")
    Call<Cart> getCarts();

    /** 未登录: 本地购物车 "goodsId,count|goodsId,count" 由服务器计价 */
    @FormUrlEncoded
    @POST("v1/carts")
    Call<Cart> getCarts(@Field("cart_info") String cartInfo);

    @FormUrlEncoded
    @POST("v1/carts/insert")
    Call<Base> insertCart(@Field("goods_id") String goodsId);

    @FormUrlEncoded
    @POST("v1/carts/update")
    Call<Base> updateCart(@Field("cart_info") String info);

    /**
     * Unlike the other cart calls, this sends cart_info as a URL query parameter over GET. The
     * OkHttp cache may therefore serve the response if the server's headers allow it.
     */
    @GET("v1/carts/check")
    Call<Cart> updateCartOffline(@Query("cart_info") String info);

    /**
     * Posts is_sync and cart_info together; the response is parsed as a Cart.
     */
    @FormUrlEncoded
    @POST("v1/carts/sync")
    Call<Cart> syncCart(@Field("is_sync") String isSync, @Field("cart_info") String cartInfo);
}
