/*
 * Adapts a list of LogisticsItem to rows showing each item's content and time. Row views are
 * recycled, with their two TextViews cached in a ViewHolder tag. The list is used in place, so
 * changes to it need notifyDataSetChanged before they show.
 */
package com.valdavik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valdavik.activity.R;
import com.valdavik.model.bean.LogisticsItem;

import java.util.ArrayList;

/**
 * Tracking steps of one shipment, one row each: content and handling time.
 */
public class LogisticAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<LogisticsItem> items;

    public LogisticAdapter(Context context, ArrayList<LogisticsItem> items) {
        this.context = context;
        // The list is kept by reference and must not be null, since getCount reads its size
        // directly.
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A layout is inflated only when no recycled row is offered. A recycled row reuses the
        // holder stored in its tag instead of calling findViewById again.
        if (convertView == null) {
            holder = new ViewHolder();
            // Passing parent with false applies the row's layout params without adding it to the
            // list, which ListView does itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_logistic, parent, false);
            holder.content = (TextView) convertView.findViewById(R.id.item_logistic_content);
            holder.time = (TextView) convertView.findViewById(R.id.item_logistic_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every row gets both texts set, overwriting whatever the recycled view last showed.
        LogisticsItem item = items.get(position);
        holder.content.setText(item.getContent());
        holder.time.setText(item.getTime());
        return convertView;
    }

    private static class ViewHolder {
        TextView content;
        TextView time;
    }
}
