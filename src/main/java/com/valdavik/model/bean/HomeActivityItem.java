/*
 * Gson model for one home-page activity entry, with JSON keys mapped by the annotations. The four
 * transient fields are skipped by Gson; position and offset hold whatever callers store through
 * their setters, while width and height are worked out lazily from the resolution string the first
 * time either getter finds them at zero.
 */
package com.valdavik.model.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class HomeActivityItem {

    @SerializedName("activity_id")
    private int activityId;

    @SerializedName("activity_name")
    private String activityName;

    @SerializedName("activity_img_url")
    private String activityImgUrl;

    @SerializedName("activity_url")
    private String activityUrl;

    @SerializedName("layout_type")
    private int layoutType;

    @SerializedName("activity_key")
    private String activityKey;

    @SerializedName("auto_open")
    private String autoOpen;

    @SerializedName("resolution")
    private String resolution;

    @SerializedName("activity_type")
    private String activityType;

    /**
     * No initializer, so this is null when the JSON has no "highlight_goods" key.
     */
    @SerializedName("highlight_goods")
    private ArrayList<HighLightGoodsItem> highLightGoods;

    /**
     * Zero means not parsed yet.
     */
    private transient int position = 0;
    /**
     * If resolution never parses, width and height stay 0 and each getter call parses again.
     */
    private transient int offset = 0;
    private transient int width = 0;
    private transient int height = 0;

    public int getActivityId() {
        return activityId;
    }

    public String getActivityName() {
        return activityName;
    }

    public String getActivityImgUrl() {
        return activityImgUrl;
    }

    public String getActivityUrl() {
        return activityUrl;
    }

    public int getLayoutType() {
        return layoutType;
    }

    public String getActivityKey() {
        return activityKey;
    }

    public String getAutoOpen() {
        return autoOpen;
    }

    public String getActivityType() {
        return activityType;
    }

    public ArrayList<HighLightGoodsItem> getHighLightGoods() {
        return highLightGoods;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    /**
     * Resolution format is like w*h, an example is 100*1223
     */
    public int getWidth() {
        if (width == 0) {
            parseResolution();
        }
        return width;
    }

    /**
     * Resolution format is like w*h, an example is 100*1223
     */
    public int getHeight() {
        if (height == 0) {
            parseResolution();
        }
        return height;
    }

    /**
     * Splits at the first '*', so "100*1223" gives index 3, width 100 and height 1223; a null
     * string or one without '*' changes nothing.
     */
    private void parseResolution() {
        try {
            if (resolution != null && resolution.contains("*")) {
                int index = resolution.indexOf('*');
                width = Integer.parseInt(resolution.substring(0, index));
                // With "100*x" the width is already 100 when the height parse throws, so height
                // stays 0; the exception is swallowed and the getters return what was set.
                height = Integer.parseInt(resolution.substring(index + 1));
            }
        } catch (NumberFormatException e) {
        }
    }
}
