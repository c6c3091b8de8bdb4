/*
 * Holds the new-product trial list. setResult reads the status and message and fills newProducts
 * with one HomeProductItem per entry in the goods array.
 */
package com.valdavik.bean;

import android.content.Context;

import com.valdavik.utils.BaseItemMap;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页新品试玩
 */
public class HomeProductNew extends BaseItemMap {

	private String status;
	private String message;

	private ArrayList<HomeProductItem> newProducts = new ArrayList<HomeProductItem>();

	public HomeProductNew(Context context, String url) {
		super(context, url);
	}

	@Override
	protected void setResult(JSONObject result) {
		status = result.optString("status");
		message = result.optString("message");
		JSONArray jsonProducts = result.optJSONArray("goods");
		if (jsonProducts != null) {
			// The list is replaced only when goods is present; a result without it keeps the
			// previous products. The getter exposes this same list.
			newProducts.clear();
			HomeProductItem productItem;
			for (int i = 0; i < jsonProducts.length(); i++) {
				productItem = new HomeProductItem();
				productItem.setItem(jsonProducts.optJSONObject(i));
				newProducts.add(productItem);
			}
		}
	}

	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public ArrayList<HomeProductItem> getNewProducts() {
		return newProducts;
	}

}
