/*
 * Fetches a page of product records, each parsed into a CartHot made by createInstance.
 */
package com.valdavik.bean;

import android.content.Context;

import com.valdavik.utils.BaseItemList;

import java.util.HashMap;

public class CartHotList extends BaseItemList<CartHot> {

    public CartHotList(Context context, String url) {
        super(context, url);
    }

    @Override
    protected CartHot createInstance() {
        return new CartHot(context, null);
    }

    public void queryCartHot(String keyName, String keyValue, String title, String orderName, String orderType, String pageNum) {
        HashMap<String, String> params = new HashMap<String, String>(5);
        // The key of this first parameter is chosen by the caller; if it equals one of the fixed
        // keys, such as "search", the later put overwrites its value.
        params.put(keyName, keyValue);
        params.put("search", title);
        params.put("OrderName", orderName);
        params.put("OrderType", orderType);
        params.put("PageNum", pageNum);
        get(params);
    }
}
