/*
 * Loads a JSON array and turns each element into an item made by createInstance and filled through
 * that item's own setResult. The items are exposed only after a successful load.
 */
package com.valdavik.utils;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseItemList<T extends BaseItem> extends BaseItem<JSONArray> {
 
	private ArrayList<T> list;

	public ArrayList<T> getList() {
		if (status == STATUS_SUCCESS) {
			return list;
		}
		return null;
	}

	public BaseItemList(Context context, String url) {
		super(context, url);
		list = new ArrayList<T>();
	}

	@Override
	protected void setResult(JSONArray json) {
		// Items are appended to the existing list, so a second load after resetStatus adds to the
		// first. optJSONObject gives null for an element that is not an object.
		for (int i = 0; i < json.length(); i++) {
			T item = createInstance();
			item.setResult(json.optJSONObject(i));
			list.add(item);
		}
	}
	
	@Override
	protected void setResult(JSONObject json) {
	}

	protected abstract T createInstance();

	@Override
	protected final Request<JSONArray> getRequest(int method, String url,
			Response.ErrorListener errorListener, Response.Listener<JSONArray> listener,
			HashMap<String, String> headerMap, HashMap<String, String> map) {
		return new JSONArrayRequest(method, url, errorListener, listener,
				headerMap, map);
	}
}
