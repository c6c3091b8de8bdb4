/*
 * Gson model for one title and value pair, taking the title from the "goods_title" key.
 */
package com.valdavik.model.bean;

import com.google.gson.annotations.SerializedName;

public class Parameter {
    @SerializedName("goods_title")
    private String title;

    @SerializedName("value")
    private String value;

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }
}
