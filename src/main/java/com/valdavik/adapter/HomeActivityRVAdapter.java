/*
 * Shows a row of highlighted products followed by one trailing "more" item. Product rows are bound
 * by HighLightVH and, when tapped, open ProductInfoActivity with the goods id. The trailing item
 * opens WebViewActivity with the url and title passed to the constructor. getItemViewType decides
 * both which layout is inflated and which action onItemClick takes.
 */
package com.valdavik.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valdavik.activity.ProductInfoActivity;
import com.valdavik.activity.R;
import com.valdavik.activity.WebViewActivity;
import com.valdavik.activity.viewholder.BaseViewHolder;
import com.valdavik.activity.viewholder.HighLightVH;
import com.valdavik.model.bean.HighLightGoodsItem;

import java.util.ArrayList;

public class HomeActivityRVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements BaseViewHolder.BaseViewHolderClicks {

    private static final int TYPE_PRODUCT = 0;
    private static final int TYPE_MORE = 1;

    /**
     * Page address and title for the trailing item, passed to WebViewActivity as extras.
     */
    private String url;
    private String title;
    private ArrayList<HighLightGoodsItem> list;

    public HomeActivityRVAdapter(String url, String title, ArrayList<HighLightGoodsItem> list) {
        this.url = url;
        this.title = title;
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == TYPE_PRODUCT) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_high_light, parent, false);
            viewHolder = new HighLightVH(view, this);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_high_light_more, parent, false);
            viewHolder = new BaseViewHolder(view, this);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_PRODUCT) {
            HighLightVH highLightVH = (HighLightVH) holder;
            highLightVH.bindView(list, position);
        } else {
            // The trailing item has no data to bind; it only needs the holder as its click
            // listener so taps reach onItemClick.
            holder.itemView.setOnClickListener((BaseViewHolder)holder);
        }
    }

    @Override
    public int getItemCount() {
        // There is always one extra row for the trailing item, so an empty list still shows it.
        return list.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions inside the list are products, and the single position past its end is the
        // trailing item. Example: with 4 products, positions 0 to 3 are products and 4 is the
        // trailing item.
        return position < list.size() ? TYPE_PRODUCT : TYPE_MORE;
    }

    @Override
    public void onItemClick(View view, int adapterPosition, int dataPosition) {
        // The view type at the tapped adapter position picks the action; dataPosition indexes list
        // only for product rows.
        if (getItemViewType(adapterPosition) == TYPE_PRODUCT) {
            Intent intent = new Intent(view.getContext(), ProductInfoActivity.class);
            intent.putExtra("id", list.get(dataPosition).getGoodsId());
            view.getContext().startActivity(intent);
        } else {
            Intent intent = new Intent(view.getContext(), WebViewActivity.class);
            intent.putExtra("activity_url", url);
            intent.putExtra("activity_title", title);
            view.getContext().startActivity(intent);
        }
    }
}
