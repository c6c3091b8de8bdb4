/*
 * Holds one coupon as Gson maps it, and is also Parcelable. writeToParcel and createFromParcel
 * handle its seven fields in the same order and with matching types.
 */
package com.valdavik.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 优惠券明细类
 * 
 */
public class CouponItem implements Parcelable {
	@SerializedName("coupon_id")
	private String couponId;
	/**
	 * Defaults to "0" when the JSON omits the key. An explicit null in the JSON, or a null read
	 * from a parcel, still replaces it.
	 */
	@SerializedName("face_value")
	private String faceValue = "0";
	@SerializedName("coupon_set_name")
	private String couponSetName;
	@SerializedName("use_condition")
	private String useCondition;
	/**
	 * Stored as raw longs from the server; both stay 0 when their keys are absent.
	 */
	@SerializedName("avail_start_at")
	private long availStartAt;
	@SerializedName("avail_end_at")
	private long availEndAt;
	/**
	 * Only 1 counts as usable in isAvail; 0, a missing key or any other value reads as not usable.
	 */
	@SerializedName("avail")
	private int avail;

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
		return avail == 1;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(couponId);
		dest.writeString(faceValue);
		dest.writeString(couponSetName);
		dest.writeString(useCondition);
		// The longs must use writeLong and readLong in the same slots, or the int that follows
		// would be read from the wrong bytes.
		dest.writeLong(availStartAt);
		dest.writeLong(availEndAt);
		dest.writeInt(avail);
	}

	public static final Parcelable.Creator<CouponItem> CREATOR = new Parcelable.Creator<CouponItem>() {
		@Override
		public CouponItem createFromParcel(Parcel source) {
			CouponItem couponItem = new CouponItem();
			couponItem.couponId = source.readString();
			couponItem.faceValue = source.readString();
			couponItem.couponSetName = source.readString();
			couponItem.useCondition = source.readString();
			couponItem.availStartAt = source.readLong();
			couponItem.availEndAt = source.readLong();
			couponItem.avail = source.readInt();

			return couponItem;
		}

		@Override
		public CouponItem[] newArray(int size) {
			return new CouponItem[size];
		}
	};
}
