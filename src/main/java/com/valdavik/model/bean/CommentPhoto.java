/*
 * Holds a single review photo response on top of Base: the photo id, the normal image URL and the
 * large image URL.
 */
package com.valdavik.model.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 评论图片详情类
 * 
 */
public class CommentPhoto extends Base {
	@SerializedName("photo_id")
	private String id;
	@SerializedName("photo_url")
	private String url;
	@SerializedName("large_photo_url")
	private String largeUrl;

	public String getId() {
		return id;
	}

	public String getUrl() {
		return url;
	}


	public String getLargeUrl() {
		return largeUrl;
	}
}
