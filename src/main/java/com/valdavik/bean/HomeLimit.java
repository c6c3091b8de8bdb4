/*
 * Holds the flash-sale goods for today and tomorrow. setResult reads the status and message, then
 * fills two separate HomeProductItem lists from two JSON arrays. The lists are independent, so one
 * can be refreshed while the other keeps its earlier entries.
 */
package com.valdavik.bean;

import android.content.Context;

import com.valdavik.utils.BaseItemMap;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页1限时抢购
 */
public class HomeLimit extends BaseItemMap {

	private String status;
	private String message;

	private ArrayList<HomeProductItem> today = new ArrayList<HomeProductItem>();
	private ArrayList<HomeProductItem> tomorrow = new ArrayList<HomeProductItem>();

	public HomeLimit(Context context, String url) {
		super(context, url);
	}

	@Override
	protected void setResult(JSONObject result) {
		status = result.optString("status");
		message = result.optString("message");
		// The today and tomorrow lists are filled separately, each cleared first.
		JSONArray jsonToday = result.optJSONArray("today_limited_goods");
		// A missing today_limited_goods array leaves the earlier today list in place; only a
		// present array, even an empty one, clears it.
		if (jsonToday != null) {
			today.clear();
			HomeProductItem productItem;
			for (int i = 0; i < jsonToday.length(); i++) {
				productItem = new HomeProductItem();
				productItem.setItem(jsonToday.optJSONObject(i));
				today.add(productItem);
			}
		}
		JSONArray jsonTomorrow = result.optJSONArray("tomorrow_limited_goods");
		if (jsonTomorrow != null) {
			tomorrow.clear();
			// productItem is declared again here because the earlier one is scoped to the first if
			// block.
			HomeProductItem productItem;
			for (int i = 0; i < jsonTomorrow.length(); i++) {
				productItem = new HomeProductItem();
				productItem.setItem(jsonTomorrow.optJSONObject(i));
				tomorrow.add(productItem);
			}
		}
	}

	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public ArrayList<HomeProductItem> getToday() {
		return today;
	}

	public ArrayList<HomeProductItem> getTomorrow() {
		return tomorrow;
	}

}
