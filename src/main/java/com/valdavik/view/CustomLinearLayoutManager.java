/*
 * LinearLayoutManager subclass that hands context, orientation and the reverse-layout flag
 * straight to the parent constructor and overrides nothing.
 */
package com.valdavik.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 首页活动行里横向商品列表的 LayoutManager。
 */
public class CustomLinearLayoutManager extends LinearLayoutManager {

    public CustomLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
