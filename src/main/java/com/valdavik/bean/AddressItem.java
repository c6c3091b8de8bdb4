/*
 * One address entry, filled from a single JSON object by setAddressItem and then read through the
 * getters.
 */
package com.valdavik.bean;

import org.json.JSONObject;

public class AddressItem {
    private String addressId;
    private String man;
    private String address;
    private String telephone;
    private String area;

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

    /**
     * The object must not be null; a missing key yields an empty string through optString, not
     * null.
     */
    public void setAddressItem(JSONObject jsonObject) {
        addressId = jsonObject.optString("address_id");
        man = jsonObject.optString("collect_person");
        address = jsonObject.optString("collect_address");
        telephone = jsonObject.optString("collect_tel");
        area = jsonObject.optString("area");
    }
}
