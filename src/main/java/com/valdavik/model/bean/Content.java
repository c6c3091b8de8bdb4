/*
 * Response on top of Base that wraps the list of ContentItem entries found under the "contents"
 * key.
 */
package com.valdavik.model.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 兑现模块侧拉类
 * 
 */
public class Content extends Base {
	@SerializedName("contents")
	private ArrayList<ContentItem> contents = new ArrayList<ContentItem>();

	public ArrayList<ContentItem> getContents() {
		return contents;
	}
}
