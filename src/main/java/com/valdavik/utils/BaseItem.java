/*
 * Base for one network call: it builds a Volley request through the subclass's getRequest, queues
 * it, and tracks a status that moves from normal to processing and then to success or error.
 * Volley's callbacks set the status, let the subclass parse the reply through setResult, and then
 * notify the optional NetworkResponseListener. Because get and post send only in the normal state,
 * an instance must be reset with resetStatus before reuse. A session_error reply signs the user
 * out through exit.
 */
package com.valdavik.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valdavik.activity.MainActivity;
import com.valdavik.application.DataCenter;
import com.valdavik.application.NetworkRequestQueue;
import com.valdavik.application.NetworkResponseListener;
import com.valdavik.baseutils.StringUtil;
import com.valdavik.baseutils.db.Config;
import com.valdavik.baseutils.db.DBException;
import com.valdavik.baseutils.db.DBManager;
import com.valdavik.bean.AddressDB;
import com.valdavik.bean.User;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseItem<T> {
	protected int STATUS_ERROR = -1;
	protected int STATUS_SUCCESS = 0;
	protected int STATUS_PROCESSING = 1;
	protected int STATUS_NORMAL = 2;
	protected int status = STATUS_NORMAL;
	protected Map<String, String> responseHeader;
	private String url;
	private int tag;
	private HashMap<String, String> headerMap;
	private NetworkResponseListener networkResponseListener;
	protected Context context;

	public BaseItem(Context context, String url) {
		this.context = context;
		this.url = url;
		// Read once, at construction; every request from this instance sends this same header map.
		headerMap = DataCenter.getInstance(context).getHeader();
	}

	/**
	 * 用户退出
	 */
	public void exit() {
		try {
			// Clears the stored user and address rows and the in-memory user, then restarts
			// MainActivity on its first page. NEW_TASK lets this start from a non-Activity
			// context, and CLEAR_TOP drops screens above it. A DBException skips every step after
			// the failing one, including the restart.
			DBManager dbManager = DBManager.getInstance(new Config(context));
			dbManager.deleteAll(User.class);
			dbManager.deleteAll(AddressDB.class);
			DataCenter.getInstance(context).resetUser();
			MainActivity.current = 0;
			Intent intent = new Intent(context, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (DBException e) {
			e.printStackTrace();
		}
	}

	public boolean isFinish() {
		return status == STATUS_SUCCESS;
	}

	public void resetStatus() {
		status = STATUS_NORMAL;
	}

	/**
	 * 获取响应头
	 * 
	 * @return
	 */
	public Map<String, String> getResponseHeader() {
		return responseHeader;
	}

	protected abstract Request<T> getRequest(int method, String url,
			Response.ErrorListener errorListener,
			Response.Listener<T> listener,
			HashMap<String, String> headerMap, HashMap<String, String> map);

	private Response.Listener<T> listener = new Response.Listener<T>() {
		@Override
		public void onResponse(T json) {
			// Set before setResult and the listener run, so isFinish() is already true inside
			// them.
			status = STATUS_SUCCESS;
			setResult(json);
			if (networkResponseListener != null)
				networkResponseListener.onResponse(BaseItem.this);
		}

	};

	protected abstract void setResult(T json);

	protected abstract void setResult(JSONObject json);

	private Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			status = STATUS_ERROR;
			// A ParseError still carries the body, which is reread as a JSON object. A
			// session_error reply that arrives where other JSON was expected then signs the user
			// out, and the listener is not told. A body that is not a JSON object falls through to
			// the normal error callback.
			if (error instanceof ParseError) {
				NetworkResponse nr = error.networkResponse;
				try {
					String charsetName = "UTF-8";
					String str = new String(nr.data, charsetName);
					JSONObject json = new JSONObject(str);
					String result = json.optString("result");
					String message = json.optString("message");
					if (StringUtil.isEquals(result, "session_error")) {
						if (context != null && message != null) {
							Toast.makeText(context, message, Toast.LENGTH_LONG)
									.show();
						}
						exit();
						return;
					}
				} catch (UnsupportedEncodingException e) {
				} catch (JSONException e) {
				}
			}
			if (networkResponseListener != null)
				networkResponseListener.onErrorResponse(BaseItem.this);
		}

	};

	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setListener(NetworkResponseListener listener) {
		this.networkResponseListener = listener;
	}

	public void cancel() {
		// Only detaches the listener; the queued request still runs and still updates status and
		// the parsed fields.
		networkResponseListener = null;
	}

	public void get() {
		get(null);
	}

	public void get(HashMap<String, String> map) {
		if (status == STATUS_NORMAL) {
			String getUrl = url;
			// Each map entry is appended as a query parameter; for example, a map holding page=2
			// turns url base into base?page=2. The same map is also passed to getRequest.
			if (map != null && map.size() > 0) {
				Uri.Builder uri = Uri.parse(getUrl).buildUpon();
				Iterator<String> iterator = map.keySet().iterator();
				while (iterator.hasNext()) {
					String key = iterator.next();
					uri.appendQueryParameter(key, map.get(key));
				}
				getUrl = uri.toString();
			}
			NetworkRequestQueue requestQueue = NetworkRequestQueue
					.getInstance(context);
			Request<T> req = getRequest(Request.Method.GET, getUrl, errorListener,
					listener, headerMap, map);
			requestQueue.addToRequestQueue(req);
			// Marked processing after queueing, so further get or post calls are ignored until a
			// reply arrives or resetStatus runs.
			status = STATUS_PROCESSING;
		}
	}

	public void post(HashMap<String, String> map) {
		if (status == STATUS_NORMAL) {
			NetworkRequestQueue requestQueue = NetworkRequestQueue
					.getInstance(context);
			Request<T> req = getRequest(Request.Method.POST, url, errorListener,
					listener, headerMap, map);
			requestQueue.addToRequestQueue(req);
			status = STATUS_PROCESSING;
		}
	}
}
