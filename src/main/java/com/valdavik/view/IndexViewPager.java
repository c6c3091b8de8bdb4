/*
 * A ViewPager that consumes no touch: both touch hooks return false, so swipes never move it, and
 * pages change only through code such as setCurrentItem.
 */
package com.valdavik.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 首页标签页容器：只由底部标签切换，不响应滑动（MainActivity 不监听翻页，滑动会让标签选中状态错位）。
 */
public class IndexViewPager extends ViewPager {

    public IndexViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Not intercepting leaves touches to the page views themselves, so controls inside each
        // page still respond.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
