/*
 * One cart line, filled from a cart JSON reply by setCartItem or from a GoodsList by setPayCart,
 * and able to be written to a Parcel. writeToParcel and CREATOR must handle the same ten fields in
 * the same order. That order differs from the declaration order: price, weight, then countryUrl.
 */
package com.valdavik.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class CartItem implements Parcelable {
    public static final Creator<CartItem> CREATOR = new Creator<CartItem>() {
        @Override
        public CartItem createFromParcel(Parcel in) {
            CartItem cartItem = new CartItem();
            // Reads in exactly the order writeToParcel writes; swapping two string reads would
            // swap their values, and moving the int read would misalign every read after it.
            cartItem.cartId = in.readString();
            cartItem.goodsId = in.readString();
            cartItem.goodsImgUrl = in.readString();
            cartItem.goodsTitle = in.readString();
            cartItem.goodsCount = in.readInt();
            cartItem.price = in.readString();
            cartItem.weight = in.readString();
            cartItem.countryUrl = in.readString();
            cartItem.domesticPrice = in.readString();
            cartItem.abbreviation = in.readString();
            return cartItem;
        }

        @Override
        public CartItem[] newArray(int size) {
            return new CartItem[size];
        }
    };
    /**
     * New items start selected. This flag is not written to the Parcel, so an item read back from
     * one is selected again, whatever it was before.
     */
    private boolean isChecked = true;
    private String cartId;
    private String goodsId;
    private String goodsImgUrl;
    private String goodsTitle;
    private int goodsCount;
    private String price;
    private String countryUrl;
    /**
     * 重量
     */
    private String weight;
    /**
     * 国内价格
     */
    private String domesticPrice;
    /**
     * 中文缩略题目
     */
    private String abbreviation;

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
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

    /**
     * Copies six fields from the goods entry; cartId, weight, countryUrl and domesticPrice keep
     * their old values, which are null on a fresh item.
     */
    public void setPayCart(GoodsList goods) {
        goodsId = goods.getGoodsId();
        goodsImgUrl = goods.getImageView();
        goodsTitle = goods.getTitle();
        goodsCount = goods.getGoodsCount();
        price = goods.getPrice();
        abbreviation = goods.getAbbreviation();
    }

    public void setCartItem(JSONObject jsonObject) {
        cartId = jsonObject.optString("cart_item_id");
        goodsId = jsonObject.optString("goods_id");
        goodsImgUrl = jsonObject.optString("goods_img_url");
        goodsTitle = jsonObject.optString("goods_title");
        // optInt yields 0 when goods_count is missing or not numeric.
        goodsCount = jsonObject.optInt("goods_count");

        countryUrl = jsonObject.optString("country_img_url");
        price = jsonObject.optString("price");
        weight = jsonObject.optString("weight");
        domesticPrice = jsonObject.optString("domestic_price");
        // The goods_brief_intro key fills abbreviation.
        abbreviation = jsonObject.optString("goods_brief_intro");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cartId);
        dest.writeString(goodsId);
        dest.writeString(goodsImgUrl);
        dest.writeString(goodsTitle);
        dest.writeInt(goodsCount);
        dest.writeString(price);
        dest.writeString(weight);
        dest.writeString(countryUrl);
        dest.writeString(domesticPrice);
        dest.writeString(abbreviation);
    }
}
