/*
 * Backs a list view with cart items, showing each item's title, quantity, price and image in the
 * same row layout used for order products. getView inflates that layout only for a new row, caches
 * its child views in a ViewHolder stored as the row's tag, and then rewrites the text, colour and
 * image, so a reused row keeps nothing from its previous item.
 */
package com.valdavik.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valdavik.activity.R;
import com.valdavik.model.bean.CartItem;

import java.util.ArrayList;

public class OrderProductAdapter extends BaseAdapter {

    /**
     * The constructor replaces this empty list with the caller's list, so the adapter reads the
     * caller's list directly.
     */
    private ArrayList<CartItem> carts = new ArrayList<CartItem>();
    private Context context;
    /**
     * Normal price colour. It is reapplied on each bind because sold-out rows turn the same view
     * red, and a recycled row would otherwise keep that colour.
     */
    private int priceTextColor = Color.parseColor("#323232");


    public OrderProductAdapter(Context context, ArrayList<CartItem> carts) {
        this.context = context;
        this.carts = carts;
    }

    @Override
    public int getCount() {
        return carts.size();
    }

    @Override
    public Object getItem(int position) {
        return carts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they do not stay stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // findViewById runs only when a row is first inflated; recycled rows reuse the cached
        // holder.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_order_product, parent, false);
            viewHolder.name = (TextView) convertView
                    .findViewById(R.id.item_order_product_name);
            viewHolder.counts = (TextView) convertView
                    .findViewById(R.id.item_order_product_counts);
            viewHolder.price = (TextView) convertView.findViewById(R.id.item_order_product_price);
            viewHolder.imageView = (SimpleDraweeView) convertView.findViewById(R.id.item_order_product_img);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.name.setText(carts.get(position).getGoodsTitle());
        // Sold-out or unavailable items clear the count and show a fixed red text in place of the
        // price.
        if (carts.get(position).isSoldOut() || carts.get(position).isNotAvailable()) {
            viewHolder.counts.setText(null);
            viewHolder.price.setText("\u5df2\u552e\u7a7a");
            viewHolder.price.setTextColor(Color.RED);
        } else {
            viewHolder.counts.setText("x" + carts.get(position).getGoodsCount());
            // The currency sign is added only when the price string lacks it, so the price never
            // shows two signs.
            if (carts.get(position).getPrice().startsWith("￥")) {
                viewHolder.price.setText(carts.get(position).getPrice());
            } else {
                viewHolder.price.setText("￥" + carts.get(position).getPrice());
            }
            viewHolder.price.setTextColor(priceTextColor);
        }

        // A null URL clears the image explicitly, so a recycled row does not keep the previous
        // item's picture.
        if (carts.get(position).getGoodsImgUrl() == null) {
            viewHolder.imageView.setImageURI(null);
        } else {
            viewHolder.imageView.setImageURI(Uri.parse(carts.get(position).getGoodsImgUrl()));
        }
        return convertView;
    }

    static class ViewHolder {
        private TextView name;
        private TextView counts;
        private TextView price;
        private SimpleDraweeView imageView;
        private TextView label;
    }

}
