/*
 * Carries one cart or order line as plain fields. setGoods fills them from a JSON object, and
 * convertToMap writes them back as strings under the same ten keys, so the two form a round trip.
 * Other callers can also set each field directly through the setters.
 */
package com.valdavik.bean;

import java.util.HashMap;

import org.json.JSONObject;

public class GoodsList {
	private int goodsCount;
	private String weight;
	private String goodsId;
	private String imageView;
	private String price;
	private String domesticPrice;
	private String stock;
	private String abbreviation;
	private String title;
	private String priceAndCount;

	public int getGoodsCount() {
		return goodsCount;
	}

	public void setGoodsCount(int goodsCount) {
		this.goodsCount = goodsCount;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getStock() {
		return stock;
	}

	public void setStock(String stock) {
		this.stock = stock;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImageView() {
		return imageView;
	}

	public String getDomesticPrice() {
		return domesticPrice;
	}

	public String getAbbreviation() {
		return abbreviation;
	}

	public String getPriceAndCount() {
		return priceAndCount;
	}

	public void setImageView(String imageView) {
		this.imageView = imageView;
	}

	public void setDomesticPrice(String domesticPrice) {
		this.domesticPrice = domesticPrice;
	}

	public void setAbbreviation(String abbreviation) {
		this.abbreviation = abbreviation;
	}

	public void setPriceAndCount(String priceAndCount) {
		this.priceAndCount = priceAndCount;
	}

	public HashMap<String, String> convertToMap() {
		HashMap<String, String> params = new HashMap<String, String>();
		// goodsCount is an int, so it is turned into text; for example, 3 becomes 3 as a string.
		params.put("goods_count", Integer.toString(goodsCount));
		params.put("weight", weight);
		params.put("goods_id", goodsId);
		// The imageView field holds an image URL string and is written back under goods_img_url.
		params.put("goods_img_url", imageView);
		params.put("price", price);
		params.put("domestic_price", domesticPrice);
		params.put("stock_count", stock);
		params.put("goods_brief_intro", abbreviation);
		params.put("goods_title", title);
		params.put("price_and_count", priceAndCount);
		return params;
	}

	public void setGoods(JSONObject result) {
		// Fields that optString finds missing become empty strings, which convertToMap then sends
		// as empty values rather than leaving the key out.
		this.setGoodsCount(result.optInt("goods_count"));
		this.setWeight(result.optString("weight"));
		this.setGoodsId(result.optString("goods_id"));
		this.setImageView(result.optString("goods_img_url"));
		this.setPrice(result.optString("price"));
		this.setDomesticPrice(result.optString("domestic_price"));
		// Stock is read as an int and stored as text. A missing or non-numeric stock_count becomes
		// the string 0, and a value such as 12 round-trips as 12.
		this.setStock("" + result.optInt("stock_count"));
		this.setAbbreviation(result.optString("goods_brief_intro"));
		this.setTitle(result.optString("goods_title"));
		this.setPriceAndCount(result.optString("price_and_count"));
	}

}
