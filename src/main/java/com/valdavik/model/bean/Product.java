/*
 * Gson model wrapping a list of product entries; the list starts empty.
 */
package com.valdavik.model.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Product extends Base {
    @SerializedName("goods")
    private ArrayList<ProductItem> productItems = new ArrayList<>();

    public ArrayList<ProductItem> getProductItems() {
        return productItems;
    }
}
