/*
 * Search-category response on top of Base. Gson fills two flat CategoryItem lists for effects and
 * brands, plus a list of named groups of further items under "others".
 */
package com.valdavik.model.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Description:搜索分类类型
 */

public class Category extends Base {
	@SerializedName("effects")
	private ArrayList<CategoryItem> effects = new ArrayList<CategoryItem>();
	@SerializedName("brands")
	private ArrayList<CategoryItem> brands = new ArrayList<CategoryItem>();
	/**
	 * Each entry is a CategoryOtherItem that carries a group name and its own list of items.
	 */
	@SerializedName("others")
	private ArrayList<CategoryOtherItem> others = new ArrayList<CategoryOtherItem>();

	public ArrayList<CategoryItem> getEffects() {
		return effects;
	}

	public ArrayList<CategoryItem> getBrands() {
		return brands;
	}

	public ArrayList<CategoryOtherItem> getOthers() {
		return others;
	}
}
