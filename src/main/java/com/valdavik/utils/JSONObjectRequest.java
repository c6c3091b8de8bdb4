/*
 * Sends a Volley request with the given form parameters and headers and expects a JSON object
 * reply, which it passes on with the headers for BaseItemMap to read. Any other reply is reported
 * as a ParseError, so BaseItem's error listener handles it. Timeout, retry and header handling
 * match the array request.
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

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Accepts a top-level JSON object and wraps it, together with the raw response headers, in a
 * ResponseData.
 */
public class JSONObjectRequest extends Request<ResponseData> {
	private String TAG = "JSONObjectRequest";
	private HashMap<String, String> headerMap;
	private HashMap<String, String> map;
	private Response.Listener<ResponseData> listener;

	public JSONObjectRequest(int method, String url,
			Response.ErrorListener errorListener, Response.Listener<ResponseData> listener,
			HashMap<String, String> headerMap, HashMap<String, String> map) {
		super(method, url, errorListener);
		this.headerMap = headerMap;
		this.map = map;
		this.listener = listener;
		// One attempt with a 30-second timeout; zero retries means a POST such as a registration
		// is not sent twice by Volley.
		setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		return map;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// Without a stored header map, Volley's default, an empty map, is used.
		return headerMap != null ? headerMap : super.getHeaders();
	}

	@Override
	protected Response<ResponseData> parseNetworkResponse(
			NetworkResponse response) {
		try {
			String charsetName = "UTF-8";
			String str = new String(response.data, charsetName);
			// nextValue() accepts arrays and bare values as well as objects; those, like text that
			// is not JSON at all (a JSONException), become a ParseError.
			Object json = new JSONTokener(str).nextValue();
			ResponseData responseData = new ResponseData();
			// The raw headers are kept whole, not only the cache fields, so BaseItemMap can expose
			// them through getResponseHeader.
			responseData.setHeader(response.headers);
			if (json instanceof JSONObject) {
				responseData.setJsonObject((JSONObject) json);
			} else {
				return Response.error(new ParseError(response));
			}
			// Cache entry data comes from Volley's header parser. An empty body makes nextValue
			// throw, so it also ends as a ParseError.
			return Response.success(responseData,
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(response));
		} catch (JSONException e) {
			return Response.error(new ParseError(response));
		}
	}

	@Override
	protected void deliverResponse(ResponseData responseData) {
		listener.onResponse(responseData);
	}
}
