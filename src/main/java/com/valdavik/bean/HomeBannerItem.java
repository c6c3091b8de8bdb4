/*
 * Holds one banner ad; the id is read as an integer and kept as text, so a missing id becomes 0.
 */
package com.valdavik.bean;

import org.json.JSONObject;

public class HomeBannerItem {

	private String id;
	private String imgUrl;

	public void setItem(JSONObject bannerItem) {
		id = "" + bannerItem.optInt("id");
		imgUrl = bannerItem.optString("adv_img_url");
	}

	public String getId() {
		return id;
	}

	public String getImgUrl() {
		return imgUrl;
	}
}
