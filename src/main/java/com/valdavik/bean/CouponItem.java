/*
 * Holds one coupon read from a JSON object by setCouponItem, which Coupon calls for each array
 * entry. convertToMap turns the id and face value back into a two-entry parameter map.
 */
package com.valdavik.bean;

import java.util.HashMap;

import org.json.JSONObject;

public class CouponItem {

	/**
	 * 优惠券id
	 */
	private String couponId;
	/**
	 * 面值
	 */
	private String faceValue;
	/**
	 * 优惠券名称
	 */
	private String couponSetName;
	/**
	 * 使用条件
	 */
	private String useCondition;
	/**
	 * 可用开始时间
	 */
	private long availStartAt;
	/**
	 * 可用结束时间
	 */
	private long availEndAt;
	
	/**
	 * 是否可用
	 */
	private boolean avail;

	public String getCouponId() {
		return couponId;
	}

	public String getFaceValue() {
		return faceValue;
	}

	public String getCouponSetName() {
		return couponSetName;
	}

	public String getUseCondition() {
		return useCondition;
	}

	public long getAvailStartAt() {
		return availStartAt;
	}

	public long getAvailEndAt() {
		return availEndAt;
	}
	
	public boolean isAvail() {
		return avail;
	}

	public void setCouponItem(JSONObject couponItemObject) {
		couponId = couponItemObject.optString("coupon_id");
		// A missing face_value gives the string 0, so convertToMap never puts an empty face value
		// for an absent key.
		faceValue = couponItemObject.optString("face_value", "0");
		couponSetName = couponItemObject.optString("coupon_set_name");
		useCondition = couponItemObject.optString("use_condition");
		availStartAt = couponItemObject.optInt("avail_start_at");
		availEndAt = couponItemObject.optInt("avail_end_at");
		// Avail defaults to 1, so a coupon without the key counts as usable. Any other number,
		// such as 0 or 2, makes it unavailable.
		avail = couponItemObject.optInt("avail", 1) ==1;
	}

	public HashMap<String, String> convertToMap() {
		HashMap<String, String> params = new HashMap<String, String>(2);
		params.put("coupon_id", couponId);
		params.put("face_value", faceValue);
		return params;
	}

}
