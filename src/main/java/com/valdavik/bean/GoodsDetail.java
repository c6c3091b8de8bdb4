/*
 * Fetches and holds one product's detail: getGoodsDetail sends goods_id through the inherited get.
 * setResult copies the JSON object's prices, stock, ratings, sharing text and flags into fields,
 * then rebuilds the introduction image and extended parameter lists. Each flag is read as an
 * integer compared with 1, and text values are kept as strings without parsing. The getters return
 * the live lists, so a caller holding one sees it change on the next setResult.
 */
package com.valdavik.bean;

import android.content.Context;

import com.valdavik.utils.BaseItemMap;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取商品的详情
 */
public class GoodsDetail extends BaseItemMap {

	private String status;
	private String message;

	/**
	 * 商品id
	 */
	private String goodsId;
	/**
	 * 商品标题
	 */
	private String goodsTitle;
	/**
	 * 商品简介
	 */
	private String goodsIntro;
	/**
	 * 商品原价
	 */
	private String originalPrice;
	/**
	 * 商品现价
	 */
	private String price;
	/**
	 * 商品国内售价
	 */
	private String domesticPrice;
	/**
	 * 国外售价
	 */
	private String overseasPrice;
	/**
	 * 商品库存
	 */
	private int stock;
	/**
	 * 是否售罄
	 */
	private boolean isSoldOut;
	/**
	 * 折扣
	 */
	private String discount;
	/**
	 * 缩略
	 */
	private String abbreviation;
	/**
	 * 拓展属性
	 */
	private ArrayList<Parameter> parameters = new ArrayList<Parameter>();
	/**
	 * 商品的介绍图片
	 */
	private ArrayList<IntroductionImage> images = new ArrayList<IntroductionImage>();
	/**
	 * 是否被加入了收藏夹
	 */
	private boolean isFavorite;
	/**
	 * 购买次数
	 */
	private int buyCount;
	/**
	 * 好评率
	 */
	private String favorableRate;
	/**
	 * 评分总数
	 */
	private int scoreCount;
	/**
	 * 评论总数
	 */
	private int commentCount;
	/**
	 * 评分
	 */
	private String score;

	/**
	 * 分享用的标题
	 */
	private String shareTitle;

	/**
	 * 分享用的文案
	 */
	private String shareContent;

	/**
	 * 分享的网址
	 */
	private String htmlURL;

	/**
	 * 分享商品的图标
	 */
	private String shareImage;

	public GoodsDetail(Context context, String url) {
		super(context, url);
	}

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
		return isFavorite;
	}

	public String getStatus() {
		return status;
	}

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
		return isSoldOut;
	}

	public String getDiscount() {
		return discount;
	}

	public ArrayList<IntroductionImage> getImages() {
		return images;
	}

	public ArrayList<Parameter> getParameters() {
		return parameters;
	}

	@Override
	protected void setResult(JSONObject result) {
		status = result.optString("status");
		message = result.optString("message");
		originalPrice = result.optString("original_price");
		// The abbreviation field comes from goods_brief_intro, while goodsIntro below comes from
		// the separate goods_intro key.
		abbreviation = result.optString("goods_brief_intro");
		// Only the integer 1 sets the favorite flag; 0, a missing key or any other number leaves
		// it false. is_sold_out follows the same rule.
		isFavorite = result.optInt("is_favorite") == 1;
		// stock_count becomes 0 when it is missing or not numeric, so a missing stock reads the
		// same as an empty one. isSoldOut is a separate flag and is not derived from this value.
		stock = result.optInt("stock_count");
		shareContent = result.optString("share_content");
		scoreCount = result.optInt("score_count");
		goodsId = result.optString("goods_id");
		buyCount = result.optInt("buy_count");
		htmlURL = result.optString("share_url");
		commentCount = result.optInt("comment_count");
		score = result.optString("score");
		shareTitle = result.optString("share_title");
		isSoldOut = result.optInt("is_sold_out") == 1;
		goodsIntro = result.optString("goods_intro");
		price = result.optString("price");
		domesticPrice = result.optString("domestic_price");
		shareImage = result.optString("share_image");
		// The favorable rate is read from high_score_rate and kept as the server's string, not
		// parsed as a number.
		favorableRate = result.optString("high_score_rate");
		goodsTitle = result.optString("goods_title");
		overseasPrice = result.optString("overseas_price");
		discount = result.optString("discount");
		// As in Coupon, each list is cleared before a response's entries are added.
		JSONArray jsonImages = result.optJSONArray("goods_imgs");
		// Because the clear sits inside the null check, a result without goods_imgs keeps the
		// images from the previous result.
		if (jsonImages != null) {
			images.clear();
			IntroductionImage image;
			// Each entry is parsed by IntroductionImage, which also splits its resolution string
			// into width and height.
			for (int i = 0; i < jsonImages.length(); i++) {
				image = new IntroductionImage();
				image.setIntroductionImage(jsonImages.optJSONObject(i));
				images.add(image);
			}
		}
		JSONArray jsonParameters = result.optJSONArray("goods_details");
		// goods_details follows the same pattern: a missing key keeps the old parameters, while a
		// present but empty array clears them.
		if (jsonParameters != null) {
			parameters.clear();
			Parameter parameter;
			for (int i = 0; i < jsonParameters.length(); i++) {
				parameter = new Parameter();
				parameter.setParameter(jsonParameters.optJSONObject(i));
				parameters.add(parameter);
			}
		}
	}

	public void getGoodsDetail(String goods) {
		HashMap<String, String> params = new HashMap<String, String>(1);
		params.put("goods_id", goods);
		get(params);
	}
}
