/*
 * Shows explore articles in a RecyclerView with an optional loading footer that fetches the next
 * page. While hasMoreData is true, one footer row follows the articles, and binding that footer
 * asks ExploreFragment for more articles. loadedMoreArticles appends the result, decides whether a
 * footer is still needed and refreshes the list. Tapping an article opens it in WebViewActivity
 * with its url, title, summary and image.
 */
package com.valdavik.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valdavik.activity.R;
import com.valdavik.activity.WebViewActivity;
import com.valdavik.activity.fragments.ExploreFragment;
import com.valdavik.activity.viewholder.BaseViewHolder;
import com.valdavik.activity.viewholder.ExploreArticleVH;
import com.valdavik.model.bean.ContentItem;

import java.util.ArrayList;

public class ExploreRVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements BaseViewHolder.BaseViewHolderClicks {

    private final int TYPE_DATA = 0;
    private final int TYPE_FOOTER = 2;

    /**
     * Starts false, so no footer and no load request appear until the first page arrives through
     * loadedMoreArticles.
     */
    private boolean hasMoreData = false;
    private ArrayList<ContentItem> contents = new ArrayList<>();
    private ExploreFragment exploreFragment;

    public ExploreRVAdapter(ExploreFragment exploreFragment) {
        this.exploreFragment = exploreFragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder viewHolder = null;

        // View types come from getItemViewType: 0 for an article and 2 for the footer.
        switch (viewType) {
            case TYPE_DATA:
                View articleView = inflater.inflate(R.layout.item_explore_article, parent, false);
                viewHolder = new ExploreArticleVH(articleView, this);
                break;
            case TYPE_FOOTER:
                View footerView = inflater.inflate(R.layout.item_product_loading, parent, false);
                viewHolder = new BaseViewHolder(footerView, this);
            default:
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case TYPE_DATA:
                ExploreArticleVH exploreArticleVH = (ExploreArticleVH) holder;
                exploreArticleVH.bindView(contents, position);
                break;
            case TYPE_FOOTER:
                // The footer is bound only when it scrolls into view, and that binding is what
                // triggers the next page load.
                exploreFragment.getArticles();
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        // The footer adds one row past the articles. Example: 50 articles with more data expected
        // give 51 rows.
        return hasMoreData ? contents.size() + 1 : contents.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last row is the footer, and only while hasMoreData holds; with 50 articles that
        // is position 50.
        return hasMoreData && (position == getItemCount() - 1) ? TYPE_FOOTER : TYPE_DATA;
    }

    public void loadedMoreArticles(ArrayList<ContentItem> items) {
        if (items.size() > 0) {
            contents.addAll(items);
            // A page of 50 or more items counts as full, so more is expected; a shorter non-empty
            // page is the last one and drops the footer.
            hasMoreData = items.size() >= 50;
        } else {
            hasMoreData = false;
        }

        // A full refresh is used because the footer may appear or disappear along with the new
        // rows.
        notifyDataSetChanged();
    }

    @Override
    public void onItemClick(View view, int adapterPosition, int dataPosition) {
        Intent intent = new Intent(exploreFragment.getActivity(), WebViewActivity.class);
        intent.putExtra("activity_url", contents.get(dataPosition).getExploreUrl());
        intent.putExtra("activity_title", contents.get(dataPosition).getTitle());
        intent.putExtra("share", "share");
        intent.putExtra("summary", contents.get(dataPosition).getSummary());
        intent.putExtra("image", contents.get(dataPosition).getImgUrl());
        exploreFragment.getActivity().startActivity(intent);
    }
}
