/*
 * Gson model for one promotional banner, its title and image, and the goods shown with it. The
 * goods list starts empty.
 */
package com.valdavik.model.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class HomeProductBanner extends Base {

    @SerializedName("adv_img_url")
    private String adImageUrl;

    @SerializedName("adv_title")
    private String adTitle;

    @SerializedName("goods")
    private ArrayList<HomeProductItem> goods = new ArrayList<>();

    public String getAdImageUrl() {
        return adImageUrl;
    }

    public String getAdTitle() {
        return adTitle;
    }

    public ArrayList<HomeProductItem> getGoods() {
        return goods;
    }
}
