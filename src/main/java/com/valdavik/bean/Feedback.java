/*
 * Posts user feedback: postFeedback puts the type, content and contact into a three-entry map for
 * the inherited post. setResult keeps only the status and message from the JSON object it
 * receives.
 */
package com.valdavik.bean;

import android.content.Context;

import com.valdavik.utils.BaseItemMap;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 提交用户反馈意见
 */
public class Feedback extends BaseItemMap {

	private String status;
	private String message;

	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public Feedback(Context context, String url) {
		super(context, url);
	}

	@Override
	protected void setResult(JSONObject result) {
		status = result.optString("status");
		message = result.optString("message");
	}

	/**
	 * @param typeId
	 *            反馈类别
	 * @param content
	 *            反馈内容
	 * @param contact
	 *            联系方式(选填)
	 */
	public void postFeedback(String typeId, String content, String contact) {
		HashMap<String, String> params = new HashMap<String, String>(3);
		params.put("opinions_type", typeId);
		params.put("content", content);
		// The contact key is added even when the optional contact is empty.
		params.put("contact", contact);
		post(params);
	}
}
