/*
 * Cart response on top of Base fields: the item count reported by the server and the list of
 * goods, each a CartItem.
 */
package com.valdavik.model.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 购物车类
 * 
 */
public class Cart extends Base {
	@SerializedName("shopping_cart_item_count")
	private int shoppingCartCount;
	/**
	 * Empty by default, so getCartItems does not return null when the "goods" key is missing.
	 */
	@SerializedName("goods")
	private ArrayList<CartItem> cartItems = new ArrayList<CartItem>();

	public int getShoppingCartCount() {
		return shoppingCartCount;
	}

	public ArrayList<CartItem> getCartItems() {
		return cartItems;
	}
}
