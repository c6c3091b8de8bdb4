/*
 * Sends cart requests through CartApiService and the order check through OrderApiService, both
 * taken from the shared RestClient. Each method enqueues its call asynchronously with a
 * RestCallBack that carries the current listener and the caller's tag, and returns the Call for
 * cancelling. Because the listener is captured at enqueue time, setListener has to be called
 * before any request.
 */
package com.valdavik.model.service;

import com.valdavik.model.ResponseListener;
import com.valdavik.model.RestCallBack;
import com.valdavik.model.RestClient;
import com.valdavik.model.api.CartApiService;
import com.valdavik.model.api.OrderApiService;
import com.valdavik.model.bean.Base;
import com.valdavik.model.bean.Cart;
import com.valdavik.model.bean.OrderDetail;

import retrofit.Call;

public class CartService {
    private CartApiService cartApiService;
    private OrderApiService orderApiService;
    private ResponseListener listener;

    public CartService() {
        cartApiService = RestClient.getInstance().getCartApiService();
        orderApiService = RestClient.getInstance().getOrderApiService();
    }

    public void setListener(ResponseListener listener) {
        this.listener = listener;
    }

    public Call<Cart> getCarts(final String tag) {
        Call<Cart> call = cartApiService.getCarts();
        call.enqueue(new RestCallBack<Cart>(listener, tag));
        return call;
    }

    /**
     * Overload that sends the caller's cartInfo string along with the fetch.
     */
    public Call<Cart> getCarts(String cartInfo, final String tag) {
        Call<Cart> call = cartApiService.getCarts(cartInfo);
        call.enqueue(new RestCallBack<Cart>(listener, tag));
        return call;
    }

    public Call<Base> insertCart(String goodsId, final String tag) {
        Call<Base> call = cartApiService.insertCart(goodsId);
        call.enqueue(new RestCallBack<Base>(listener, tag));
        return call;
    }

    /**
     * Resolves to Base, so only status and message come back and the cart is not re-read.
     */
    public Call<Base> updateCarts(String info, final String tag) {
        Call<Base> call = cartApiService.updateCart(info);
        call.enqueue(new RestCallBack<Base>(listener, tag));
        return call;
    }


    /**
     * Unlike updateCarts, this resolves to a full Cart, so the listener gets the cart contents
     * back.
     */
    public Call<Cart> updateCartsOffline(String info, final String tag) {
        Call<Cart> call = cartApiService.updateCartOffline(info);
        call.enqueue(new RestCallBack<Cart>(listener, tag));
        return call;
    }

    public Call<Cart> syncCart(String cartInfo, final String tag) {
        // Always sends the fixed value "Y" as the first argument, along with the caller's cart
        // string.
        Call<Cart> call = cartApiService.syncCart("Y", cartInfo);
        call.enqueue(new RestCallBack<Cart>(listener, tag));
        return call;
    }

    /**
     * Goes through the order API rather than the cart API, but is reported to the same listener
     * and tag as the cart calls.
     */
    public Call<OrderDetail> checkOrder(String goods, String couponId, final String tag) {
        Call<OrderDetail> checkOrderCall = orderApiService.checkOrder(goods, couponId);
        checkOrderCall.enqueue(new RestCallBack<OrderDetail>(listener, tag));
        return checkOrderCall;
    }
}
