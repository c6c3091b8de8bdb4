/*
 * Loads a JSON object reply and signs the user out if its result is session_error. Otherwise it
 * copies the reply's top-level keys into a map and keeps the response headers.
 */
package com.valdavik.utils;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.valdavik.baseutils.StringUtil;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class BaseItemMap extends BaseItem<ResponseData> {
	HashMap<String, Object> hashMap;

	public BaseItemMap(Context context, String url) {
		super(context, url);
	}

	@Override
	protected final Request<ResponseData> getRequest(int method, String url,
			Response.ErrorListener errorListener, Response.Listener<ResponseData> listener,
			HashMap<String, String> headerMap, HashMap<String, String> map) {
		return new JSONObjectRequest(method, url, errorListener, listener,
				headerMap, map);
	}

	@Override
	protected void setResult(ResponseData json) {
		JSONObject jsonObject = json.getJsonObject();
		String result = jsonObject.optString("result");
		String message = jsonObject.optString("message");
		// This check runs on successful parses; BaseItem's error listener runs a similar one. On
		// session_error the map and headers stay unchanged, but the listener is still told of a
		// response.
		if (StringUtil.isEquals(result, "session_error")) {
			if (context != null && message != null) {
				Toast.makeText(context, message, Toast.LENGTH_LONG).show();
			}
			exit();
		} else {
			setResult(jsonObject);
			responseHeader = json.getHeader();		
		}
	}

	@Override
	protected void setResult(JSONObject json) {
		// Values stay as org.json gives them, so nested objects and arrays remain JSONObject or
		// JSONArray.
		hashMap = new HashMap<String, Object>(json.length());
		Iterator<String> iterator = json.keys();
		while (iterator.hasNext()) {
			String key = iterator.next();
			Object value = json.opt(key);
			hashMap.put(key, value);
		}
	}

	public HashMap<String, Object> getHashMap() {
		return hashMap;
	}
}
