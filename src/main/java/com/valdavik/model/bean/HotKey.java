/*
 * Gson model wrapping the keyword list; the list starts empty.
 */
package com.valdavik.model.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class HotKey extends Base {
    @SerializedName("keywords")
    private ArrayList<HotKeyItem> hotKeyItems = new ArrayList<>();

    public ArrayList<HotKeyItem> getHotKeyItems() {
        return hotKeyItems;
    }
}
