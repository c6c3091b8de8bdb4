/*
 * Gson model for one product entry. It holds four separate price strings and a currency symbol,
 * all returned as given. The buy count and stock are ints, left at 0 by Gson when their keys are
 * absent.
 */
package com.valdavik.model.bean;

import com.google.gson.annotations.SerializedName;

public class ProductItem {

    @SerializedName("goods_id")
    private String goodsId;

    @SerializedName("goods_img_url")
    private String goodsImgUrl;

    @SerializedName("goods_title")
    private String goodsTitle;

    @SerializedName("goods_brief_intro")
    private String goodsIntro;

    @SerializedName("country_name")
    private String countryName;

    @SerializedName("country_img_url")
    private String countryImgUrl;

    /**
     * An int here, while HomeProductItem keeps "buy_count" as a string.
     */
    @SerializedName("buy_count")
    private int buyCount;

    @SerializedName("price")
    private String price;

    @SerializedName("foreign_price")
    private String foreignPrice;

    @SerializedName("domestic_price")
    private String domesticPrice;

    @SerializedName("overseas_price")
    private String overseasPrice;

    /**
     * Returned unchanged; nothing in this class combines it with the price strings.
     */
    @SerializedName("symbol")
    private String symbol;

    @SerializedName("stock_count")
    private int stock;

    public String getGoodsId() {
        return goodsId;
    }

    public String getGoodsImgUrl() {
        return goodsImgUrl;
    }

    public String getGoodsTitle() {
        return goodsTitle;
    }

    public String getGoodsIntro() {
        return goodsIntro;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getCountryImgUrl() {
        return countryImgUrl;
    }

    public int getBuyCount() {
        return buyCount;
    }

    public String getPrice() {
        return price;
    }

    public String getForeignPrice() {
        return foreignPrice;
    }

    public String getDomesticPrice() {
        return domesticPrice;
    }

    public String getOverseasPrice() {
        return overseasPrice;
    }

    public String getSymbol() {
        return symbol;
    }

    public int getStock() {
        return stock;
    }
}
