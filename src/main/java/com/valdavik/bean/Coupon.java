/*
 * Wraps the coupon requests: getCoupons, exchangeCoupon and getAvailableCoupon each build a small
 * parameter map and hand it to the inherited get or post. setResult reads the status, message,
 * recommended coupon id and coupons array from a JSON object into fields that the getters expose.
 * All three requests share these fields, so they always hold whatever result was applied last.
 */
package com.valdavik.bean;

import android.content.Context;

import com.valdavik.utils.BaseItemMap;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取用户的所有可用优惠券
 */
public class Coupon extends BaseItemMap {

	private String message;
	private String status;
	/**
	 * 优惠券集合
	 */
	private ArrayList<CouponItem> couponItems = new ArrayList<CouponItem>();
	/**
	 * 用户当前购物车中推荐使用的优惠券码选中的优惠券id
	 */
	private String couponId;

	public Coupon(Context context, String url) {
		super(context, url);
	}

	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public String getCouponId() {
		return couponId;
	}

	public ArrayList<CouponItem> getCouponItems() {
		return couponItems;
	}

	@Override
	protected void setResult(JSONObject result) {
		status = result.optString("status");
		message = result.optString("message");
		couponId = result.optString("coupon_id");
		// Cleared before the null check, so a result without a coupons array leaves an empty list
		// rather than the previous coupons. The getter returns this same list object, so a held
		// reference changes with each result.
		couponItems.clear();
		JSONArray jsonCoupons = result.optJSONArray("coupons");
		if (jsonCoupons != null) {
			CouponItem couponItem;
			for (int i = 0; i < jsonCoupons.length(); i++) {
				couponItem = new CouponItem();
				couponItem.setCouponItem(jsonCoupons.optJSONObject(i));
				couponItems.add(couponItem);
			}
		}
	}

	/**
	 * @param status
	 *            传参数 available 获取可用的列表 unavailable 获取不可用的列表
	 */
	public void getCoupons(String status) {
		HashMap<String, String> params = new HashMap<String, String>(1);
		params.put("status", status);
		get(params);
	}

	/**
	 * 兑换优惠券
	 */
	public void exchangeCoupon(String couponCode) {
		HashMap<String, String> params = new HashMap<String, String>(1);
		params.put("coupon_code", couponCode);
		post(params);
	}

	/**
	 * 验证优惠券是否可用
	 */
	public void getAvailableCoupon(String couponId, String price) {
		HashMap<String, String> params = new HashMap<String, String>(2);
		params.put("coupon_id", couponId);
		params.put("price", price);
		get(params);
	}
}
