/*
 * Supplies four ProductListFragment pages, one per sort order, each built with the same search or
 * category arguments and an optional callback listener. The setters must run before the pager asks
 * for a page, because getItem copies their current values into the fragment's arguments when it
 * creates the fragment. Each created fragment is kept in map under its sort-order name, so
 * getFragment("price") returns the page made for position 1.
 */
package com.valdavik.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.valdavik.activity.fragments.ProductListFragment;
import com.valdavik.application.FragmentCallListener;

import java.util.HashMap;

public class SlidePagerAdapter extends FragmentPagerAdapter {

    /**
     * Keyed by sort-order name; a page created again replaces the earlier entry.
     */
    private HashMap<String, ProductListFragment> map = new HashMap<>(4);
    private int type;
    private String para;
    private String categoryType, categoryId;
    private FragmentCallListener listener;
    public SlidePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public SlidePagerAdapter(FragmentManager fm, FragmentCallListener listener) {
        super(fm);
        this.listener = listener;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setPara(String para) {
        this.para = para;
    }

    public void setCategoryType(String categoryType) {
        this.categoryType = categoryType;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public ProductListFragment getFragment(String key) {
        return map.get(key);
    }

    @Override
    public Fragment getItem(int position) {
        String orderName = "hot"; // order_name  hot:热度 price:价格 new:时间排序 rating:评分排序
        // Position 0 keeps hot; positions 1 to 3 map to price, rating and new.
        if (position == 1) orderName = "price";
        else if (position == 2) orderName = "rating";
        else if (position == 3) orderName = "new";
        Bundle bundle = new Bundle();

        bundle.putInt("type", type);
        // Null values are left out of the arguments rather than stored.
        if (para != null) bundle.putString("search", para);
        if (categoryId != null) bundle.putString("category_id", categoryId);
        if (categoryType != null) bundle.putString("category_type", categoryType);
        bundle.putString("orderName", orderName);
        ProductListFragment listFragment = new ProductListFragment();
        if (listener != null) {
            listFragment.setListener(listener);
        }
        listFragment.setArguments(bundle);
        map.put(orderName, listFragment);
        return listFragment;
    }

    @Override
    public int getCount() {
        return 4;
    }
}
