/*
 * Home page activity module response on top of Base, wrapping the HomeActivityItem entries from
 * the "activities" key.
 */
package com.valdavik.model.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 主页的活动模块类
 * 
 */
public class HomeActivity extends Base {

	@SerializedName("activities")
	private ArrayList<HomeActivityItem> activityItems = new ArrayList<HomeActivityItem>();

	public ArrayList<HomeActivityItem> getActivityItems() {
		return activityItems;
	}
}
