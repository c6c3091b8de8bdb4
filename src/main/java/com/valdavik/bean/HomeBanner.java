/*
 * Holds the home-page banner ads. setResult reads the status, message and ads array from a JSON
 * object and turns each entry into a HomeBannerItem holding an id and an image URL.
 */
package com.valdavik.bean;

import android.content.Context;

import com.valdavik.utils.BaseItemMap;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页1上方banner
 */
public class HomeBanner extends BaseItemMap {

	public HomeBanner(Context context, String url) {
		super(context, url);
	}

	private String status;
	private String message;
	private ArrayList<HomeBannerItem> ads = new ArrayList<HomeBannerItem>();

	@Override
	protected void setResult(JSONObject bannerResult) {
		status = bannerResult.optString("status");
		message = bannerResult.optString("message");
		JSONArray jsonAds = bannerResult.optJSONArray("ads");
		if (jsonAds != null) {
			// Cleared only when ads is present, so a result lacking the array keeps the previous
			// ads.
			ads.clear();
			HomeBannerItem bannerItem;
			for (int i = 0; i < jsonAds.length(); i++) {
				bannerItem = new HomeBannerItem();
				bannerItem.setItem(jsonAds.optJSONObject(i));
				ads.add(bannerItem);
			}
		}
	}

	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public ArrayList<HomeBannerItem> getAds() {
		return ads;
	}
}
