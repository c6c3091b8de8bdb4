/*
 * Coupon response on top of Base: one coupon_id value alongside the CouponItem entries from the
 * "coupons" key.
 */
package com.valdavik.model.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 优惠券信息类
 * 
 */
public class Coupon extends Base {
	@SerializedName("coupon_id")
	private String couponId;
	@SerializedName("coupons")
	private ArrayList<CouponItem> couponItems = new ArrayList<CouponItem>();

	public String getCouponId() {
		return couponId;
	}
	
	public ArrayList<CouponItem> getCouponItems() {
		return couponItems;
	}
}
