/*
 * Holds a cart recipient response on top of the Base fields: a list of AddressItem entries under
 * "addresses" plus one "address_id" value, both filled by Gson.
 */
package com.valdavik.model.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 购物车收件人信息类
 * 
 */
public class Address extends Base {
	/**
	 * Starts as an empty list, so getAddressItems returns an empty list rather than null when the
	 * JSON has no "addresses" key.
	 */
	@SerializedName("addresses")
	private ArrayList<AddressItem> addressItems = new ArrayList<AddressItem>();

	public ArrayList<AddressItem> getAddressItems() {
		return addressItems;
	}

	@SerializedName("address_id")
	private String addressId;
	
	public String getAddressId() {
		return addressId;
	}
}
