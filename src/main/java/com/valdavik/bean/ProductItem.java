/*
 * Holds one goods entry from a Product's "goods" array, filled by setProductItem from snake_case
 * keys. Most fields stay as strings, but buy count and stock are read as ints.
 */
package com.valdavik.bean;

import org.json.JSONObject;

public class ProductItem {
    private String goodsId;
    private String goodsImgUrl;
    private String goodsTitle;
    private String goodsIntro;
    private String countryName;
    private String countryImgUrl;
    private String overseasPrice;
    private String symbol;
    private int buyCount;
    private int stock;
    private String price;
    private String domesticPrice;
    private String foreignPrice;
    public String getGoodsId(){
        return  goodsId;
    }
    public String getGoodsImgUrl(){
        return  goodsImgUrl;
    }
    public String getGoodsTitle(){
        return  goodsTitle;
    }
    public String getGoodsIntro(){
        return  goodsIntro;
    }
    public String getCountryName(){
        return  countryName;
    }
    public String getCountryImgUrl(){
        return  countryImgUrl;
    }
    public int getBuyCount(){
        return  buyCount;
    }

    public String getPrice(){
        return  price;
    }
    public String getForeignPrice(){
        return  foreignPrice;
    }

    public String getDomesticPrice(){
        return  domesticPrice;
    }
    public String getOverseasPrice(){
        return overseasPrice;
    }
    public String getSymbol(){
        return  symbol;
    }
    public int getStock(){
        return  stock;
    }
    /**
     * object must be non-null, because optString is called on it directly. Missing string keys
     * become "".
     */
    public void setProductItem(JSONObject object){
        goodsId = object.optString("goods_id");
        goodsImgUrl = object.optString("goods_img_url");
        goodsTitle = object.optString("goods_title");
        goodsIntro = object.optString("goods_brief_intro");
        countryName = object.optString("country_name");
        countryImgUrl = object.optString("country_img_url");
        // optInt turns a numeric string such as "12" into 12. A missing or non-numeric value
        // becomes 0.
        buyCount = object.optInt("buy_count");
        price = object.optString("price");
        foreignPrice = object.optString("foreign_price");
        domesticPrice = object.optString("domestic_price");
        overseasPrice = object.optString("overseas_price");
        symbol = object.optString("symbol");
        // Stock comes from the key "stock_count", with the same 0 fallback. A missing value
        // therefore reads the same as a stock of zero.
        stock = object.optInt("stock_count");
    }
}
