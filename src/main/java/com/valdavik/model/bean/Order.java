/*
 * Gson model wrapping the list of orders; the list starts empty.
 */
package com.valdavik.model.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Order extends Base{

    @SerializedName("orders")
    private ArrayList<OrderItem> orderItems = new ArrayList<>();

    public ArrayList<OrderItem> getOrderItems() {
        return orderItems;
    }
}
