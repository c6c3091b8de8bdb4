package com.valdavik.model.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one banner entry.
 */
public class HomeBannerItem {
    /**
     * Gson's default naming matches this by its field name.
     */
    private String id;

    @SerializedName("adv_img_url")
    private String imgUrl;

    public String getId() {
        return id;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
