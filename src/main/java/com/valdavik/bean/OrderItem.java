/*
 * Holds one order summary inside Order's list. It does no requests of its own. setOrderItem copies
 * the order fields and appends one OrderGoodsList per element of the "goods" array.
 */
package com.valdavik.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderItem {
    private String orderStatus;
    private String orderId;
    private String price;
    private String deliverCost;
    private String createDate;
    private ArrayList<OrderGoodsList> goodsLists = new ArrayList<OrderGoodsList>();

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

    /**
     * Missing keys become "" through optString.
     */
    public void setOrderItem(JSONObject object) {
        orderStatus = object.optString("order_status");
        orderId = object.optString("order_id");
        price = object.optString("price");
        deliverCost = object.optString("deliver_cost");
        createDate = object.optString("create_date");
        JSONArray array = object.optJSONArray("goods");
        // The list is appended to without clearing it first. Order creates a fresh OrderItem for
        // each element, so each instance there is parsed once.
        if (null != array) {
            for (int i = 0; i < array.length(); i++) {
                OrderGoodsList item = new OrderGoodsList();
                item.setGoods(array.optJSONObject(i));
                goodsLists.add(item);
            }
        }
    }

}
