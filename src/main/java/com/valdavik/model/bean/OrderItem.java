/*
 * Gson model for one order in a list: its status, id, price, delivery cost and creation date as
 * strings, plus the goods lines. The goods list starts empty when the key is absent.
 */
package com.valdavik.model.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class OrderItem {

    @SerializedName("order_status")
    private String orderStatus;

    @SerializedName("order_id")
    private String orderId;

    @SerializedName("price")
    private String price;

    @SerializedName("deliver_cost")
    private String deliverCost;

    @SerializedName("create_date")
    private String createDate;

    /**
     * Each element carries its own order id as well as the goods data.
     */
    @SerializedName("goods")
    private ArrayList<OrderGoodsList> goodsLists = new ArrayList<>();

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPrice() {
        return price;
    }

    public String getDeliverCost() {
        return deliverCost;
    }

    public String getCreateDate() {
        return createDate;
    }

    public ArrayList<OrderGoodsList> getGoodsLists() {
        return goodsLists;
    }
}
