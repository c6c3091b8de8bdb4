/*
 * Holds the cart's goods and posts cart changes to the URL given at construction. setResult fills
 * status, message and the CartItem list from a JSON reply.
 */
package com.valdavik.bean;

import android.content.Context;

import com.valdavik.utils.BaseItemMap;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Cart extends BaseItemMap {
    private String status;
    private String message;
    private ArrayList<CartItem> cartItems = new ArrayList<>();

    public Cart(Context context, String url) {
        super(context, url);
    }

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<CartItem> getCartItems() {
        return cartItems;
    }

    @Override
    protected void setResult(JSONObject jsonObject) {
        status = jsonObject.optString("status");
        message = jsonObject.optString("message");
        JSONArray jsonArray = jsonObject.optJSONArray("goods");
        if (jsonArray != null) {
            // The list is cleared only inside this check, so a reply with no goods key leaves the
            // previous items in place, while a reply with an empty array empties the list.
            cartItems.clear();
            for (int i = 0; i < jsonArray.length(); i++) {
                CartItem cartItem = new CartItem();
                cartItem.setCartItem(jsonArray.optJSONObject(i));
                cartItems.add(cartItem);
            }
        }
    }

    public void insertCart(String goodsId) {
        HashMap<String, String> params = new HashMap<>(1);
        params.put("goods_id", goodsId);
        post(params);
    }

    public void updateCart(String cartId, int count) {
        HashMap<String, String> params = new HashMap<>(1);
        // Packs the id and quantity into one comma-joined value; for example, cart 57 with count 3
        // sends "57,3". deleteCarts takes this field already formatted by the caller.
        params.put("cart_info", cartId + "," + count);
        post(params);
    }

    public void deleteCarts(String cartInfo) {
        HashMap<String, String> params = new HashMap<>(1);
        params.put("cart_info", cartInfo);
        post(params);
    }

}
