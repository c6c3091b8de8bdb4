package com.valdavik.model.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one search keyword and its hot marker.
 */
public class HotKeyItem {
    @SerializedName("keyword")
    private String keyword;
    @SerializedName("is_hot")
    private String isHot;

    public String getKeyword() {
        return keyword;
    }

    /**
     * Returned as the raw string, with no conversion to a boolean.
     */
    public String getIsHot() {
        return isHot;
    }
}
