/*
 * Holds a list of delivery addresses and sends changes to them, all through the URL given at
 * construction. setResult fills status, message and the address list from a JSON reply.
 * insertAddress, updateAddress and deleteAddress each post a parameter map to that URL.
 */
package com.valdavik.bean;

import android.content.Context;

import com.valdavik.utils.BaseItemMap;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Address extends BaseItemMap {
    private String status;
    private String message;
    private ArrayList<AddressItem> addressItems = new ArrayList<>();

    public Address(Context context, String url) {
        super(context, url);
    }

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<AddressItem> getAddressItems() {
        return addressItems;
    }

    @Override
    protected void setResult(JSONObject jsonObject) {
        status = jsonObject.optString("status");
        message = jsonObject.optString("message");
        JSONArray jsonArray = jsonObject.optJSONArray("addresses");
        // The list is cleared before parsing, so a reply without an addresses array leaves it
        // empty. The list returned by getAddressItems is refilled in place rather than replaced.
        addressItems.clear();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                AddressItem addressItem = new AddressItem();
                addressItem.setAddressItem(jsonArray.optJSONObject(i));
                addressItems.add(addressItem);
            }
        }
    }

    public void insertAddress(String man, String area, String address, String mobile) {
        HashMap<String, String> params = new HashMap<>(4);
        params.put("collect_person", man);
        params.put("collect_address", address);
        params.put("collect_tel", mobile);
        params.put("area", area);
        post(params);
    }

    /**
     * Sends the same fields as insertAddress plus address_id, which names the entry to change.
     */
    public void updateAddress(String addressId, String man, String area, String address, String mobile) {
        HashMap<String, String> params = new HashMap<>(5);
        params.put("address_id", addressId);
        params.put("collect_person", man);
        params.put("collect_address", address);
        params.put("collect_tel", mobile);
        params.put("area", area);
        post(params);
    }

    public void deleteAddress(String addressId) {
        HashMap<String, String> params = new HashMap<>(1);
        params.put("address_id", addressId);
        post(params);
    }
}
