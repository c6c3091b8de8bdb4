/*
 * Gson model for a goods list paired with one brand.
 */
package com.valdavik.model.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class HomeProduct extends Base {
    @SerializedName("goods")
    private ArrayList<HomeProductItem> productItems = new ArrayList<>();

    /**
     * No initializer, so this is null when the JSON has no "brand" key.
     */
    @SerializedName("brand")
    private BrandItem brand;

    public ArrayList<HomeProductItem> getProductItems() {
        return productItems;
    }

    public BrandItem getBrand() {
        return brand;
    }
}
