/*
 * Feeds a RecyclerView that shows search results two products per row. It adds a trailing loading
 * row while more pages may come, and shows a single placeholder row when there are no products.
 * The constructor sets the row total in count and loadMoreData adjusts it. getItemViewType picks
 * each row's kind from products, hasMoreData and getItemCount, and both onBindViewHolder and
 * onItemClick dispatch on that kind. Binding the loading row calls the fragment's getProducts.
 */
package com.valdavik.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.valdavik.activity.ProductInfoActivity;
import com.valdavik.activity.R;
import com.valdavik.activity.fragments.ProductListFragment;
import com.valdavik.activity.viewholder.BaseViewHolder;
import com.valdavik.activity.viewholder.SearchProductVH;
import com.valdavik.model.bean.HomeProductItem;

import java.util.ArrayList;

public class SearchRVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements BaseViewHolder.BaseViewHolderClicks {
    private static final int TYPE_NO_DATA = -1;
    private static final int TYPE_PRODUCT = 1;
    private static final int TYPE_FOOTER = 2;
    private ProductListFragment fragment;
    private ArrayList<HomeProductItem> products = new ArrayList<>();
    /**
     * Row total: half the products rounded up, plus one while the loading row is shown; read only
     * when products is non-empty.
     */
    private int count = 0;
    /**
     * False from the start if the first list is empty, and after any empty page.
     */
    private boolean hasMoreData = true;

    public SearchRVAdapter(ProductListFragment fragment, ArrayList<HomeProductItem> products) {
        this.fragment = fragment;
        if (products != null) {
            this.products.addAll(products);
            // Two products per row, rounded up: 5 products give (5 + 1) / 2 = 3 rows.
            count = (this.products.size() + 1) / 2;
        }
        if (this.products.size() < 1) hasMoreData = false;
        // Adds the loading row, so 5 products give 4 rows.
        if (hasMoreData) count++;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(fragment.getActivity());
        View v;
        switch (viewType) {
            case TYPE_NO_DATA:
                v = inflater.inflate(R.layout.item_product_text, parent, false);
                viewHolder = new BaseViewHolder<>(v, this);
                break;
            case TYPE_PRODUCT:
                v = inflater.inflate(R.layout.item_search_product, parent, false);
                viewHolder = new SearchProductVH(v, this);
                break;
            case TYPE_FOOTER:
                v = inflater.inflate(R.layout.item_product_loading, parent, false);
                viewHolder = new BaseViewHolder<>(v, this);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_NO_DATA:
                break;
            case TYPE_PRODUCT:
                ((SearchProductVH) holder).bindView(products, position);
                break;
            case TYPE_FOOTER:
                // Showing the loading row is what triggers the fragment's fetch of the next page.
                fragment.getProducts();
                break;
        }
    }

    @Override
    public int getItemCount() {
        // With no products one placeholder row is shown, whatever count holds.
        return products.size() > 0 ? count : 1;
    }

    @Override
    public int getItemViewType(int position) {
        int type = TYPE_PRODUCT;
        if (products.size() < 1) type = TYPE_NO_DATA;
        else if (hasMoreData && position == getItemCount() - 1) type = TYPE_FOOTER;
        return type;
    }

    @Override
    public void onItemClick(View view, int adapterPosition, int dataPosition) {
        int type = getItemViewType(adapterPosition);
        switch (type) {
            case TYPE_PRODUCT:
                HomeProductItem item = products.get(dataPosition);
                Intent intent = new Intent(fragment.getActivity(), ProductInfoActivity.class);
                intent.putExtra("id", item.getGoodsId());
                fragment.getActivity().startActivity(intent);
                break;
        }
    }

    public void loadMoreData(ArrayList<HomeProductItem> list) {
        boolean hadFooter = hasMoreData;
        hasMoreData = list.size() > 0;
        // Rows hold two products each, so the rows are counted again over the whole list; an
        // odd list's last row takes the first product of the new page.
        count -= (products.size() + 1) / 2;
        products.addAll(list);
        count += (products.size() + 1) / 2;
        if (!hasMoreData) {
            Toast.makeText(fragment.getActivity(), "没有更多商品啦~", Toast.LENGTH_SHORT).show();
            // Drops the loading row only if one was counted, so a later empty page does not lower
            // count again; 8 products with a footer go from 5 rows to 4.
            if (hadFooter) count--;
        }
        // A full refresh, because existing rows can change when an odd-sized list gains products.
        notifyDataSetChanged();
    }
}
