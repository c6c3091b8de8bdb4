/*
 * Plain holder for one parsed reply: a JSON object or array plus the response headers, each null
 * until its setter runs. JSONObjectRequest fills the header and the object, and BaseItemMap reads
 * them.
 */
package com.valdavik.utils;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResponseData {
	private JSONArray jsonArray = null;
	private JSONObject jsonObject = null;
	private Map<String, String> header = null;

	public JSONArray getJsonArray() {
		return jsonArray;
	}

	public JSONObject getJsonObject() {
		return jsonObject;
	}

	public Map<String, String> getHeader() {
		return header;
	}

	public void setJsonArray(JSONArray jsonArray) {
		this.jsonArray = jsonArray;
	}

	public void setJsonObject(JSONObject jsonObject) {
		this.jsonObject = jsonObject;
	}

	public void setHeader(Map<String, String> header) {
		this.header = header;
	}
}
