/*
 * Pages through the home-page product list. Both getProducts overloads pass a position to the
 * inherited get, and setResult appends each goods entry to productItems without clearing it. The
 * list therefore grows page by page, and only resetStatus empties it, so starting again from the
 * first page needs resetStatus first or the old items stay at the front.
 */
package com.valdavik.bean;

import android.content.Context;

import com.valdavik.utils.BaseItemMap;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页全部商品
 */
public class HomeProduct extends BaseItemMap {

	private String status;
	private String message;

	private ArrayList<HomeProductItem> productItems = new ArrayList<HomeProductItem>();

	public HomeProduct(Context context, String url) {
		super(context, url);
	}

	@Override
	protected void setResult(JSONObject result) {
		status = result.optString("status");
		message = result.optString("message");
		JSONArray jsonProducts = result.optJSONArray("goods");
		if (jsonProducts != null) {
			HomeProductItem productItem;
			for (int i = 0; i < jsonProducts.length(); i++) {
				productItem = new HomeProductItem();
				productItem.setItem(jsonProducts.optJSONObject(i));
				productItems.add(productItem);
			}
		}
	}

	@Override
	public void resetStatus() {
		super.resetStatus();
		// Clears the list built up by setResult, in addition to whatever the base reset does.
		productItems.clear();
	}

	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public ArrayList<HomeProductItem> getProductItems() {
		return productItems;
	}

	public void getProducts(int startNum) {
		HashMap<String, String> params = new HashMap<String, String>(1);
		// The single-argument overload sends the position as start.
		params.put("start", "" + startNum);
		get(params);
	}

	public void getProducts(String type, String orderName, String sort,int startNum) {
		HashMap<String, String> params = new HashMap<String, String>(4);
		params.put("search", type);
		params.put("order_name", orderName);
		params.put("order_type", sort);
		// This overload sends the number as page_num, along with the search text and the order
		// field and direction.
		params.put("page_num", "" + startNum);
		get(params);
	}

}
