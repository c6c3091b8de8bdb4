/*
 * Order endpoints: price check, create, detail, cancel, finish, payment info, and the order list
 * by status. Check, create and detail all return OrderDetail.
 */
package com.valdavik.model.api;

import com.valdavik.model.bean.Base;
import com.valdavik.model.bean.Order;
import com.valdavik.model.bean.OrderDetail;
import com.valdavik.model.bean.PayInfo;

import java.util.Map;

import retrofit.Call;
import retrofit.http.Field;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

public interface OrderApiService {
    /** goods: "count,goodsId#count,goodsId"; couponId 为空时由服务器选 */
    @FormUrlEncoded
    @POST("v1/orders/check")
    Call<OrderDetail> checkOrder(@Field("goods") String goods, @Field("coupon_id") String couponId);

    @GET("v1/orders/detail")
    Call<OrderDetail> getOrderDetail(@Query("order_id") String orderId);

    /**
     * The order's form fields come from a map the caller builds, and the response is parsed like
     * the check result.
     */
    @FormUrlEncoded
    @POST("v1/orders/create")
    Call<OrderDetail> createOrder(@FieldMap Map<String, String> map);

    /**
     * Posts order_id to the cancel path and returns only the Base result.
     */
    @FormUrlEncoded
    @POST("v1/orders/cancel")
    Call<Base> deleteOrder(@Field("order_id") String orderId);

    @FormUrlEncoded
    @POST("v1/orders/finish")
    Call<Base> finishOrder(@Field("order_id") String orderId);

    /**
     * Payment info is requested with a caller-built form map and parsed into PayInfo.
     */
    @FormUrlEncoded
    @POST("v1/orders/pay_info")
    Call<PayInfo> checkPayInfo(@FieldMap Map<String, String> map);

    /**
     * status is sent as the integer query parameter order_status.
     */
    @GET("v1/orders")
    Call<Order> getMyOrder(@Query("order_status") int status);
}
