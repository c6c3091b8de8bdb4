/*
 * Gson-mapped promotion entry whose id, title, url and type JSON keys fill private fields exposed
 * by getters only, so nothing but parsing sets them. Type arrives as a raw string and is not
 * checked against any list here.
 */
package com.valdavik.model.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 商品详情里的促销: type 为 url / adv_child / cates_new / cates_asia / cates_eu_us
 */
public class PromotionItem {
    @SerializedName("id")
    private String id;
    @SerializedName("title")
    private String title;
    @SerializedName("url")
    private String url;
    @SerializedName("type")
    private String type;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getType() {
        return type;
    }
}
