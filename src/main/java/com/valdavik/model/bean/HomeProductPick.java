/*
 * Gson model wrapping a list of home goods entries; the list starts empty.
 */
package com.valdavik.model.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class HomeProductPick extends Base {
    @SerializedName("goods")
    private ArrayList<HomeProductItem> choiceProducts = new ArrayList<>();

    public ArrayList<HomeProductItem> getChoiceProducts() {
        return choiceProducts;
    }
}
