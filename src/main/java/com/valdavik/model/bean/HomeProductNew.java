/*
 * Gson model wrapping a list of home goods entries; the list starts empty.
 */
package com.valdavik.model.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class HomeProductNew extends Base {
    @SerializedName("goods")
    private ArrayList<HomeProductItem> newProducts = new ArrayList<>();

    public ArrayList<HomeProductItem> getNewProducts() {
        return newProducts;
    }
}
