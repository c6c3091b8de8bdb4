/*
 * Gson model for one goods line inside an order, with every value kept as a string.
 */
package com.valdavik.model.bean;

import com.google.gson.annotations.SerializedName;

public class OrderGoodsList {

    @SerializedName("goods_id")
    private String id;

    @SerializedName("goods_img_url")
    private String image;

    @SerializedName("price")
    private String price;

    @SerializedName("goods_name")
    private String name;

    /**
     * The raw "has_commented" string, returned without conversion to a boolean.
     */
    @SerializedName("has_commented")
    private String commentMark;

    @SerializedName("order_id")
    private String orderId;

    /**
     * A string, unlike the numeric counts in other goods models, so callers must parse it before
     * doing arithmetic.
     */
    @SerializedName("goods_count")
    private String count;

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getPrice() {
        return price;
    }

    public String getName() {
        return name;
    }

    public String getCommentMark() {
        return commentMark;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getCount() {
        return count;
    }
}
