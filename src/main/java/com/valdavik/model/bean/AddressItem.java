/*
 * Carries one recipient address. Gson reads it from JSON through the annotated keys, and it moves
 * between Android components as a Parcelable. writeToParcel and CREATOR.createFromParcel handle
 * the same six string fields in the same order, so the two must change together.
 */
package com.valdavik.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 购物车收件人信息明细类
 * 
 */
public class AddressItem implements Parcelable {
	@SerializedName("address_id")
	private String addressId;
	@SerializedName("collect_person")
	private String man;
	@SerializedName("collect_address")
	private String address;
	@SerializedName("collect_tel")
	private String telephone;
	@SerializedName("area")
	private String area;
	/**
	 * Kept as the raw string from the server; setIsDefault lets callers change it locally without
	 * any check on the value.
	 */
	@SerializedName("is_default")
	private String isDefault;
	
	public String getAddressId() {
		return addressId;
	}
	
	
	public String getMan() {
		return man;
	}

	public String getAddress() {
		return address;
	}

	public String getTelephone() {
		return telephone;
	}

	public String getArea() {
		return area;
	}

	public String getIsDefault() {
		return isDefault;
	}
	
	
	public void setIsDefault(String isDefault) {
		this.isDefault = isDefault;
	}


	public void setAddressId(String addressId) {
		this.addressId = addressId;
	}


	public void setMan(String man) {
		this.man = man;
	}


	public void setAddress(String address) {
		this.address = address;
	}


	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}


	public void setArea(String area) {
		this.area = area;
	}


	/**
	 * Returns 0 because no field holds a file descriptor.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * Writes all six fields as strings in a fixed order. writeString accepts null, so unset fields
	 * come back as null after the round trip.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(addressId);
		dest.writeString(man);
		dest.writeString(address);
		dest.writeString(telephone);
		dest.writeString(area);
		dest.writeString(isDefault);
	}
	
	/**
	 * Rebuilds an item by reading the strings back in exactly the order writeToParcel wrote them.
	 * Reordering either side would put values into the wrong fields.
	 */
	public static final Parcelable.Creator<AddressItem> CREATOR = new Parcelable.Creator<AddressItem>() {
		@Override
		public AddressItem createFromParcel(Parcel source) {
			AddressItem addressItem = new AddressItem();
			addressItem.addressId = source.readString();
			addressItem.man = source.readString();
			addressItem.address = source.readString();
			addressItem.telephone = source.readString();
			addressItem.area = source.readString();
			addressItem.isDefault = source.readString();
			
			return addressItem;
		}

		@Override
		public AddressItem[] newArray(int size) {
			return new AddressItem[size];
		}
	};
}
