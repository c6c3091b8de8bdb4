package com.valdavik.activity.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Base holder for RecyclerView rows; subclasses register views with this as click listener and
 * forward clicks through clicks with the row set by bindView.
 */
public class BaseViewHolder<T> extends RecyclerView.ViewHolder implements View.OnClickListener {

    protected BaseViewHolderClicks clicks;
    protected int row = 0;

    /**
     * @param itemView view
     * @param clicks   调用点击事件监听器
     */
    public BaseViewHolder(View itemView, BaseViewHolderClicks clicks) {
        super(itemView);
        this.clicks = clicks;

    }

    @Override
    public void onClick(View view) {
        if (clicks != null) {
            // Passes the adapter position plus the row index stored by the last bindView; row
            // stays 0 until bindView runs.
            clicks.onItemClick(view, getAdapterPosition(), row);
        }

    }

    /**
     * 绑定数据.
     *
     * @param list 数据
     * @param row  行
     */
    public void bindView(ArrayList<T> list, int row) {
        this.row = row;
    }

    /**
     * 点击事件回调
     */
    public interface BaseViewHolderClicks {
        /**
         * 适用于单行的点击事件
         *
         * @param v        view
         * @param position 在所有数据列表中的序号
         * @param row      在组成一行后的序号
         */
        void onItemClick(View v, int position, int row);
    }

    /**
     * 设置view大小.
     *
     * @param view   一个view
     * @param width  宽
     * @param height 高
     */
    protected void setViewSize(View view, int width, int height) {
        // Requires the view to already have layout params (it must be attached to a parent or
        // inflated with one), otherwise pa is null.
        ViewGroup.LayoutParams pa = view.getLayoutParams();
        pa.width = width;
        pa.height = height;
        view.setLayoutParams(pa);
    }

    /**
     * 去0.
     *
     * @param s 传入的字符串
     * @return 去掉0的字符串
     */
    protected String subZeroAndDot(String s) {
        // Only strings with a dot after the first character are trimmed, so "100" keeps its zeros;
        // e.g. "12.500" becomes "12.5" and "3.00" becomes "3".
        if (s != null && s.indexOf(".") > 0) {
            s = s.replaceAll("0+?$", "");//去掉多余的0
            s = s.replaceAll("[.]$", "");//如最后一位是.则去掉
        }
        return s;
    }
}
