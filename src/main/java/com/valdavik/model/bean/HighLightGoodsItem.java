/*
 * Holds one recommended goods entry for the home page, mapped by Gson, with both prices kept as
 * server strings.
 */
package com.valdavik.model.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 主页的每日推荐项的详情类
 */
public class HighLightGoodsItem {

	@SerializedName("goods_img_url")
	private String goodsImgUrl;

	@SerializedName("goods_id")
	private String goodsId;

	@SerializedName("goods_name")
	private String goodsName;

	/**
	 * The goods_limited_price key is exposed through getGoodsPrice, and goods_domestic_price
	 * through getDomesticPrice.
	 */
	@SerializedName("goods_limited_price")
	private String goodsPrice;

	@SerializedName("goods_domestic_price")
	private String domesticPrice;

	public String getGoodsId() {
		return goodsId;
	}

	public String getGoodsImgUrl() {
		return goodsImgUrl;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public String getGoodsPrice() {
		return goodsPrice;
	}

	public String getDomesticPrice() {
		return domesticPrice;
	}

}
