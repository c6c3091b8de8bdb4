/*
 * Holds a list of Product records on top of BaseItemList. createInstance makes each element as a
 * Product with a null ip. The two query methods build parameter maps for get: one asks for the
 * current user's favourites with sort options, the other searches with a caller-chosen filter,
 * text, sort and page number.
 */
package com.valdavik.bean;

import android.content.Context;

import com.valdavik.application.DataCenter;
import com.valdavik.utils.BaseItemList;

import java.util.HashMap;

public class ProductList extends BaseItemList<Product> {
    public ProductList(Context context, String ip) {
        super(context, ip);
    }

    @Override
    protected Product createInstance() {
        return new Product(context, null);
    }

    public void queryFavorite(String orderName, String orderType) {
        // DataCenter must hold a user, since getUserId is called without a null check.
        User user = DataCenter.getInstance(context).getUser();
        HashMap<String, String> map = new HashMap<String, String>(3);
        map.put("MemberId", user.getUserId());
        map.put("OrderName", orderName);
        map.put("OrderType", orderType);
        get(map);
    }

    public void queryProduct(String tag,String id, String content, String orderName, String orderType, String pageNum) {
        HashMap<String, String> map = new HashMap<String, String>(5);
        // tag becomes the key itself. If it matches a later key it is overwritten: tag "search"
        // with id "5" and content "x" ends with search mapped to "x".
        map.put(tag, id);
        map.put("search", content);
        map.put("OrderName", orderName);
        map.put("OrderType", orderType);
        map.put("PageNum", pageNum);
        get(map);
    }
}
