/*
 * Holds one article link for the goods detail screen, mapped by Gson from the article_url and
 * article_title keys.
 */
package com.valdavik.model.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 商品详情文章项类
 *
 */
public class ArticleItem {
	@SerializedName("article_url")
	private String url;
	@SerializedName("article_title")
	private String title;

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}
}
