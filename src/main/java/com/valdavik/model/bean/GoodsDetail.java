/*
 * Holds the full goods detail response on top of Base; Gson fills it from the JSON keys and
 * callers read it through getters. Prices, score and rates stay as server strings, while counts
 * and flags are ints. The flag getters return true only for the value 1. The lists start empty and
 * the brand starts null, so absent keys give empty lists and a null brand.
 */
package com.valdavik.model.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 商品详情类
 * 
 * 
 */
public class GoodsDetail extends Base {
	@SerializedName("goods_title")
	private String goodsTitle;
	@SerializedName("goods_id")
	private String goodsId;
	@SerializedName("price")
	private String price;
	@SerializedName("original_price")
	private String originalPrice;
	@SerializedName("domestic_price")
	private String domesticPrice;
	@SerializedName("overseas_price")
	private String overseasPrice;
	@SerializedName("goods_intro")
	private String goodsIntro;
	@SerializedName("goods_brief_intro")
	private String abbreviation;
	@SerializedName("discount")
	private String discount;
	/**
	 * The type_intro key is exposed as preferential through getPreferential.
	 */
	@SerializedName("type_intro")
	private String preferential;
	/**
	 * The share_url key is exposed as htmlURL through getHtmlURL.
	 */
	@SerializedName("share_url")
	private String htmlURL;
	@SerializedName("share_title")
	private String shareTitle;
	@SerializedName("share_image")
	private String shareImage;
	@SerializedName("share_content")
	private String shareContent;
	@SerializedName("buy_count")
	private int buyCount;
	/**
	 * The stock_count key is held as an int and returned by getStock; it is 0 when the key is
	 * absent.
	 */
	@SerializedName("stock_count")
	private int stock;
	@SerializedName("score")
	private String score;
	@SerializedName("score_count")
	private int scoreCount;
	@SerializedName("comment_count")
	private int commentCount;
	/**
	 * The high_score_rate key is kept as a string and returned by getFavorableRate.
	 */
	@SerializedName("high_score_rate")
	private String favorableRate;
	/**
	 * Only 1 means favourite; any other value, including 0 from a missing key, means not a
	 * favourite.
	 */
	@SerializedName("is_favorite")
	private int isFavorite;
	@SerializedName("is_not_avail")
	private int isNotAvailable;
	@SerializedName("is_sold_out")
	private int isSoldOut;
	@SerializedName("goods_imgs")
	private ArrayList<IntroductionImage> images = new ArrayList<IntroductionImage>();
	@SerializedName("goods_details")
	private ArrayList<Parameter> parameters = new ArrayList<Parameter>();
	/**
	 * The keywords key is mapped to a list of EffectItem and returned by getEffects.
	 */
	@SerializedName("keywords")
	private ArrayList<EffectItem> effects = new ArrayList<EffectItem>();
	@SerializedName("articles")
	private ArrayList<ArticleItem> articles = new ArrayList<>();
	@SerializedName("promotions")
	private ArrayList<PromotionItem> promotions = new ArrayList<PromotionItem>();
	/**
	 * Has no initializer, so getBrand returns null when the response carries no brand object.
	 */
	@SerializedName("brand")
	private BrandItem brand;

	public String getOverseasPrice() {
		return overseasPrice;
	}

	public String getFavorableRate() {
		return favorableRate;
	}

	public String getHtmlURL() {
		return htmlURL;
	}

	public String getShareTitle() {
		return shareTitle;
	}
		
	public String getDomesticPrice() {
		return domesticPrice;
	}
	
	public String getOriginalPrice() {
		return originalPrice;
	}

	public String getShareContent() {
		return shareContent;
	}

	public String getGoodsTitle() {
		return goodsTitle;
	}

	public int getStock() {
		return stock;
	}

	public String getGoodsIntro() {
		return goodsIntro;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public String getPrice() {
		return price;
	}

	public String getShareImage() {
		return shareImage;
	}
	
	public int getBuyCount() {
		return buyCount;
	}
	
	public String getScore() {
		return score;
	}

	public String getAbbreviation() {
		return abbreviation;
	}
	
	public boolean isFavorite() {
		return isFavorite == 1;
	}

	/**
	 * Returns the status field inherited from Base unchanged, so that field must be visible to
	 * this subclass.
	 */
	@Override
	public String getStatus() {
		return status;
	}

	@Override
	public String getMessage() {
		return message;
	}

	public int getScoreCount() {
		return scoreCount;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public boolean isSoldOut() {
		return isSoldOut == 1;
	}
	
	public boolean isNotAvailable() {
		return isNotAvailable == 1;
	}

	public String getDiscount() {
		return discount;
	}

	public String getPreferential() {
		return preferential;
	}

	public ArrayList<IntroductionImage> getImages() {
		return images;
	}

	public ArrayList<Parameter> getParameters() {
		return parameters;
	}

	public ArrayList<EffectItem> getEffects() {
		return effects;
	}
	
	public ArrayList<ArticleItem> getArticles() {
		return articles;
	}

	public ArrayList<PromotionItem> getPromotions() {
		return promotions;
	}

	public BrandItem getBrand() {
		return brand;
	}
}
