/*
 * Gson-mapped effect tag whose id and name JSON keys fill fields that are read through getters
 * only.
 */
package com.valdavik.model.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 商品详情里的功效标签
 */
public class EffectItem {
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
