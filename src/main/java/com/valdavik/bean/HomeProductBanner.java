/*
 * Holds a home-page ad title and image with a list of goods below it. getProducts sends a start
 * offset through the inherited get. setResult reads the ad fields and appends each goods entry as
 * a HomeProductItem. As in HomeProduct, the list keeps growing across results until resetStatus
 * clears it.
 */
package com.valdavik.bean;

import android.content.Context;

import com.valdavik.utils.BaseItemMap;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页新品试玩特价上方文本
 */
public class HomeProductBanner extends BaseItemMap {

	private String status;
	private String message;
	private String adImageUrl;
	private String adTitle;
	private ArrayList<HomeProductItem> goods = new ArrayList<HomeProductItem>();

	public HomeProductBanner(Context context, String url) {
		super(context, url);
	}

	@Override
	protected void setResult(JSONObject bannerResult) {
		status = bannerResult.optString("status");
		message = bannerResult.optString("message");
		// The ad image and title are overwritten on every result, while the goods list is only
		// added to.
		adImageUrl = bannerResult.optString("adv_img_url");
		adTitle = bannerResult.optString("adv_title");
		JSONArray jsonGoods = bannerResult.optJSONArray("goods");
		if (jsonGoods != null) {
			HomeProductItem productItem;
			for (int i = 0; i < jsonGoods.length(); i++) {
				productItem = new HomeProductItem();
				productItem.setItem(jsonGoods.optJSONObject(i));
				goods.add(productItem);
			}
		}
	}

	@Override
	public void resetStatus() {
		super.resetStatus();
		// Drops the accumulated goods so the next result starts a fresh list.
		goods.clear();
	}

	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public String getAdImageUrl() {
		return adImageUrl;
	}

	public String getAdTitle() {
		return adTitle;
	}

	public ArrayList<HomeProductItem> getGoods() {
		return goods;
	}

	public void getProducts(int startNum) {
		HashMap<String, String> params = new HashMap<String, String>(1);
		params.put("start", "" + startNum);
		get(params);
	}
}
