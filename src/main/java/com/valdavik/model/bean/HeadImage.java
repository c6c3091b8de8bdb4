/*
 * User avatar response on top of Base, giving the icon-sized URL and the large URL from the two
 * avatar keys.
 */
package com.valdavik.model.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 用户头像类
 * 
 */
public class HeadImage extends Base {
	@SerializedName("icon_avatar_url")
	private String url;
	@SerializedName("large_avatar_url")
	private String largeUrl;

	public String getUrl() {
		return url;
	}

	public String getLargeUrl() {
		return largeUrl;
	}
}
