/*
 * Gson-mapped category entry whose id, name and img_url JSON keys fill private fields. Only
 * getters read them, so only parsing sets them.
 */
package com.valdavik.model.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 分类页的一项: 功效、品牌或其他分类
 */
public class CategoryItem {
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("img_url")
    private String imgUrl;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
