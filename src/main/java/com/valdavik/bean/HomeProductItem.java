/*
 * Holds one product card shared by the home-page lists. setItem reads it from a JSON object, works
 * out sold-out from two keys, and lets newer price keys override the limited-sale ones.
 */
package com.valdavik.bean;

import org.json.JSONObject;

/**
 * 首页商品条目
 */
public class HomeProductItem {

	private String goodsId;
	private String countryImgUrl;
	private String goodsImgUrl;
	private String goodsName;
	private String goodsIntro;
	private String goodsPrice;
	private int goodsStock;
	private String goodsOriginalPrice;
	private String buyCount;
	private String country;
	/**售罄*/
	private boolean isSoldOut;

	public void setItem(JSONObject productItem) {
		goodsId = productItem.optString("goods_id");
		countryImgUrl = productItem.optString("country_img_url");
		goodsImgUrl = productItem.optString("goods_img_url");
		goodsName = productItem.optString("goods_name");
		goodsIntro = productItem.optString("goods_limited_intro");
		goodsPrice = productItem.optString("goods_limited_price");
		goodsStock = productItem.optInt("goods_left_count", 99);
		goodsOriginalPrice = productItem.optString("goods_original_price");
		isSoldOut = productItem.optInt("is_sold_out", 0) == 1;
		country = productItem.optString("country_intro");
		buyCount  = productItem.optString("buy_count");
		// Sold-out is true if is_sold_out is 1 or if stock_count is below 1. A missing stock_count
		// defaults to 1, so only an explicit 0 or a negative stock forces it. For example,
		// is_sold_out 0 with stock_count 0 ends as sold out.
		int stock= productItem.optInt("stock_count", 1);
		if(stock < 1) {
			isSoldOut= true;
		}
		//获取最新的商品的价格
		goodsPrice = productItem.optString("price", goodsPrice);
		goodsOriginalPrice = productItem.optString("domestic_price", goodsOriginalPrice);
	}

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
	
	public boolean isSoldOut() {
		return isSoldOut;
	}
	
	public String getCountry() {
		return country;
	}
	
	public String getBuyCount() {
		return buyCount;
	}
}
