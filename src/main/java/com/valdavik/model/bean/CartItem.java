/*
 * Represents one line of the shopping cart. Gson fills the server fields, and a local selection
 * flag decides whether the line is picked. The item can move between Android components as a
 * Parcelable. setChecked reads the availability flags and setSoldOut changes them, so selection
 * depends on values set from JSON or by setSoldOut.
 */
package com.valdavik.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 购物车子项类
 * 
 */
public class CartItem implements Parcelable {
	/**
	 * transient keeps Gson from reading or writing this flag, so every item parsed from JSON
	 * starts selected.
	 */
	private transient boolean isChecked = true; // 商品是否被选中，默认为true

	@SerializedName("cart_item_id")
	private String cartId;
	@SerializedName("goods_id")
	private String goodsId;
	@SerializedName("goods_img_url")
	private String goodsImgUrl;
	@SerializedName("goods_title")
	private String goodsTitle;
	@SerializedName("goods_count")
	private int goodsCount;
	@SerializedName("price")
	private String price;
	@SerializedName("weight")
	private String weight;
	@SerializedName("country_img_url")
	private String countryUrl;
	@SerializedName("domestic_price")
	private String domesticPrice;
	/**
	 * Server flag where only 1 means the item can't be bought. Any other value counts as available
	 * in isNotAvailable and setChecked.
	 */
	@SerializedName("is_not_avail")
	private int isNotAvailable;
	@SerializedName("goods_brief_intro")
	private String abbreviation;
	@SerializedName("is_sold_out")
	private int isSoldOut;

	public boolean isChecked() {
		return isChecked;
	}

	/**
	 * @param isChecked 商品是否被选中
	 * @param isEdited 为true时不检查商品是否售罄或不可购买
	 */
	public void setChecked(boolean isChecked, boolean isEdited) {
		// Example: when isSoldOut is 1, setChecked(true, false) leaves the item unchecked, while
		// setChecked(true, true) checks it anyway because the edit path skips the availability
		// test.
		if (isEdited) {
			this.isChecked = isChecked;
		} else if (isNotAvailable == 1 || isSoldOut == 1) {
			this.isChecked = false;
		} else {
			this.isChecked = isChecked;
		}
	}

	public String getCartId() {
		return cartId;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public String getGoodsImgUrl() {
		return goodsImgUrl;
	}

	public String getGoodsTitle() {
		return goodsTitle;
	}

	public int getGoodsCount() {
		return goodsCount;
	}
	
	public void setGoodsCount(int goodsCount) {
		this.goodsCount = goodsCount;
	}

	public String getPrice() {
		return price;
	}

	public String getCountryUrl() {
		return countryUrl;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getDomesticPrice() {
		return domesticPrice;
	}

	public String getAbbreviation() {
		return abbreviation;
	}

	public void setSoldOut(boolean isSoldOut) {
		// Marking an item sold out sets the flag to 1 and also unchecks it. Clearing the flag only
		// resets it to 0 and leaves the selection as it was.
		if (isSoldOut) {
			this.isSoldOut = 1;
			this.isChecked = false;
		} else {
			this.isSoldOut = 0;
		}
	}

	public boolean isSoldOut() {
		return isSoldOut == 1;
	}
	
	public boolean isNotAvailable() {
		return isNotAvailable == 1;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes ten fields in the order createFromParcel reads them back; isChecked, isNotAvailable
	 * and isSoldOut are not written.
	 */
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(cartId);
		parcel.writeString(goodsId);
		parcel.writeString(goodsImgUrl);
		parcel.writeString(goodsTitle);
		parcel.writeInt(goodsCount);
		parcel.writeString(price);
		parcel.writeString(weight);
		parcel.writeString(countryUrl);
		parcel.writeString(domesticPrice);
		parcel.writeString(abbreviation);
	}

	public static final Parcelable.Creator<CartItem> CREATOR = new Parcelable.Creator<CartItem>() {
		@Override
		public CartItem createFromParcel(Parcel source) {
			// A rebuilt item therefore has isChecked true from the field initializer and both
			// availability flags 0, whatever the sent item held.
			CartItem cart = new CartItem();

			cart.cartId = source.readString();
			cart.goodsId = source.readString();
			cart.goodsImgUrl = source.readString();
			cart.goodsTitle = source.readString();
			// Read as an int at this position to match writeInt in writeToParcel; reading it any
			// other way would shift every later field.
			cart.goodsCount = source.readInt();
			cart.price = source.readString();
			cart.weight = source.readString();
			cart.countryUrl = source.readString();
			cart.domesticPrice = source.readString();
			cart.abbreviation = source.readString();

			return cart;
		}

		@Override
		public CartItem[] newArray(int size) {
			return new CartItem[size];
		}
	};
}
