/*
 * Volley request whose reply must be a top-level JSON array. It sends the given map as form
 * parameters along with the given headers, and hands the parsed array to the listener.
 */
package com.valdavik.utils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class JSONArrayRequest extends Request<JSONArray> {

	private String TAG = "JSONArrayRequest";
	private HashMap<String, String> headerMap;
	private HashMap<String, String> map;
	private Response.Listener<JSONArray> listener;

	public JSONArrayRequest(int method, String url,
			Response.ErrorListener errorListener, Response.Listener<JSONArray> listener,
			HashMap<String, String> headerMap, HashMap<String, String> map) {
		super(method, url, errorListener);
		this.listener = listener;
		this.map = map;
		this.headerMap = headerMap;
		// A 30-second timeout with zero retries, so a slow or failed call is reported once rather
		// than resent.
		setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		return map;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// A null header map falls back to Volley's default headers.
		return headerMap != null ? headerMap : super.getHeaders();
	}

	@Override
	protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
		try {
			String charsetName = "UTF-8";
			// Decoded as UTF-8 whatever the response's charset header says. A body that is not an
			// array becomes a ParseError, which BaseItem's error listener rereads as a JSON
			// object.
			String str = new String(response.data, charsetName);
			JSONArray json = new JSONArray(str);
			return Response.success(json,
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(response));
		} catch (JSONException e) {
			return Response.error(new ParseError(response));
		}
	}

	@Override
	protected void deliverResponse(JSONArray result) {
		listener.onResponse(result);
	}

}
