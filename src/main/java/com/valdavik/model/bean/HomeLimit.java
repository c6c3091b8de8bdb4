/*
 * Gson model for the time-limited goods split into today and tomorrow lists, both starting empty.
 * The date travels with them but is filled only by callers.
 */
package com.valdavik.model.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class HomeLimit extends Base {
    @SerializedName("today_limited_goods")
    private ArrayList<HomeProductItem> today = new ArrayList<>();

    @SerializedName("tomorrow_limited_goods")
    private ArrayList<HomeProductItem> tomorrow = new ArrayList<>();
    // not in json, set through setDate()
    private transient String date;

    /**
     * getDate returns null until this has been called.
     */
    public void setDate(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }

    public ArrayList<HomeProductItem> getToday() {
        return today;
    }

    public ArrayList<HomeProductItem> getTomorrow() {
        return tomorrow;
    }
}
