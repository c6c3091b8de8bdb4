/*
 * One product record, filled from a JSON object by setResult and read through the getters. Every
 * value, prices included, is kept as the raw string from the reply, so any number formatting is
 * left to the display code.
 */
package com.valdavik.bean;

import android.content.Context;

import com.valdavik.utils.BaseItemMap;

import org.json.JSONObject;

public class CartHot extends BaseItemMap {
    /**
     * Filled from the GoodsId key.
     */
    private String id;
    /**
     * 特色字段：freeCost
     */
    private String freeCost;
    /**
     * 中文标题：abbreviation
     */
    private String abbreviation;
    /**
     * 图片地址：ImgView
     */
    private String imageUrl;
    /**
     * 所在州：DistributionMes
     */
    private String distributionMes;
    /**
     * 名称
     */
    private String name;

    /**
     * 本店价格：price
     */
    private String price;
    /**
     * 国外售价
     */
    private String originalPrice;
    /**
     * 国内一口价
     */
    private String domesticPrice;
    /**
     * 折扣
     */
    private String discount;

    public String getDistributionMes() {
        return distributionMes;
    }

    public void setDistributionMes(String distributionMes) {
        this.distributionMes = distributionMes;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public void setDomesticPrice(String domesticPrice) {
        this.domesticPrice = domesticPrice;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public void setFreeCost(String freeCost) {
        this.freeCost = freeCost;
    }

    public void setAbbreviation(String abbreviation) {
        this.abbreviation = abbreviation;
    }

    public String getDomesticPrice() {
        return domesticPrice;
    }

    public String getDiscount() {
        return discount;
    }

    public String getFreeCost() {
        return freeCost;
    }

    public String getAbbreviation() {
        return abbreviation;
    }

    /**
     * CartHotList builds each of its elements through this constructor, passing a null URL.
     */
    public CartHot(Context context, String url) {
        super(context, url);
    }


    /**
     * Each call overwrites all ten fields, so no value from an earlier reply survives it.
     */
    @Override
    protected void setResult(JSONObject res) {
        // Several keys differ from the field names: GoodsTitle fills name, ForeignPrice fills
        // originalPrice, ImgView fills imageUrl and GoodsId fills id. A missing key leaves an
        // empty string through optString.
        setDistributionMes(res.optString("DistributionMes"));
        setId(res.optString("GoodsId"));
        setImageUrl(res.optString("ImgView"));
        setName(res.optString("GoodsTitle"));
        setPrice(res.optString("Price"));   //本店价格
        setOriginalPrice(res.optString("ForeignPrice"));
        setDomesticPrice(res.optString("DomesticPrice"));
        setDiscount(res.optString("Discount"));
        setFreeCost(res.optString("FreeCost"));
        setAbbreviation(res.optString("Abbreviation"));
    }
}
