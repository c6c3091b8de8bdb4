/*
 * Fetches payment parameters for an order. queryPayInfo posts the order id, the current user's id
 * and a pay type. setResult stores the result, the message and the Alipay account and key fields
 * from the reply.
 */
package com.valdavik.bean;

import android.content.Context;

import com.valdavik.application.DataCenter;
import com.valdavik.utils.BaseItemMap;

import java.util.HashMap;

import org.json.JSONObject;

public class PayInfo extends BaseItemMap{
	private String result;
	private String message;
	private String alipayAccount;
	private String alipayPrivateKey;
	
	public String getResult() {
		return result;
	}

	public String getMessage() {
		return message;
	}

	public String getAlipayAccount() {
		return alipayAccount;
	}

	public String getAlipayPrivateKey() {
		return alipayPrivateKey;
	}

	public PayInfo(Context context,String ip){
		super(context,ip);
	}
	@Override
	protected void setResult(JSONObject object) {
		result = object.optString("result");
		message = object.optString("message");
		alipayAccount = object.optString("alipay_account");
		// The JSON key alipay_key is stored in alipayPrivateKey.
		alipayPrivateKey = object.optString("alipay_key");
	}

	public void queryPayInfo(String orderId,String type){
		// DataCenter must hold a user, because getUserId is called on the returned object without
		// a check.
		User user = DataCenter.getInstance(context).getUser();
		HashMap<String  , String > map = new HashMap<String ,String >(3);
		map.put("order_id", orderId);
		map.put("member_id", user.getUserId());
		map.put("pay_type", type);
		post(map);
	}
}
