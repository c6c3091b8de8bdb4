/*
 * Gson model for one goods entry on the home page. Prices, counts and intro texts arrive as
 * strings and are returned unchanged; only the stock and the sold-out flag are numbers.
 */
package com.valdavik.model.bean;

import com.google.gson.annotations.SerializedName;

public class HomeProductItem {
    @SerializedName("goods_id")
    private String goodsId;

    @SerializedName("country_img_url")
    private String countryImgUrl;

    @SerializedName("goods_img_url")
    private String goodsImgUrl;

    @SerializedName("goods_name")
    private String goodsName;

    @SerializedName("goods_limited_intro")
    private String goodsIntro;

    @SerializedName("goods_limited_price")
    private String goodsPrice;

    /**
     * Gson leaves this at 0 when the key is absent.
     */
    @SerializedName("goods_left_count")
    private int goodsStock;

    @SerializedName("goods_original_price")
    private String goodsOriginalPrice;

    /**
     * Kept as the raw number from JSON.
     */
    @SerializedName("is_sold_out")
    private int isSoldOut;

    @SerializedName("price")
    private String price;

    @SerializedName("goods_brief_intro")
    private String goodsBriefIntro;

    @SerializedName("country_intro")
    private String country;

    @SerializedName("buy_count")
    private String buyCount;

    @SerializedName("domestic_price")
    private String domesticPrice;

    public String getGoodsId() {
        return goodsId;
    }

    public String getCountryImgUrl() {
        return countryImgUrl;
    }

    public String getGoodsImgUrl() {
        return goodsImgUrl;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsIntro() {
        return goodsIntro;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public int getGoodsStock() {
        return goodsStock;
    }

    public String getGoodsOriginalPrice() {
        return goodsOriginalPrice;
    }

    /**
     * True only for 1, so 0, 2 or a missing key (left at 0) all read as not sold out.
     */
    public boolean isSoldOut() {
        return isSoldOut == 1;
    }

    public String getCountry() {
        return country;
    }

    public String getBuyCount() {
        return buyCount;
    }

    public String getGoodsBriefIntro() {
        return goodsBriefIntro;
    }

    /**
     * Returned as the JSON string, with no parsing or formatting.
     */
    public String getPrice() {
        return price;
    }

    public String getDomesticPrice() {
        return domesticPrice;
    }
}
