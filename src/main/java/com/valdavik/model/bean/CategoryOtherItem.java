/*
 * Holds one named group of search categories from the "others" key: a name plus the CategoryItem
 * entries listed under "item".
 */
package com.valdavik.model.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Description:搜索-其他分类类型
 */
public class CategoryOtherItem {

	@SerializedName("item")
	private ArrayList<CategoryItem> categoryItems = new ArrayList<CategoryItem>();
	@SerializedName("name")
	private String name;

	public String getName() {
		return name;
	}

	public ArrayList<CategoryItem> getCategoryItems() {
		return categoryItems;
	}
}
