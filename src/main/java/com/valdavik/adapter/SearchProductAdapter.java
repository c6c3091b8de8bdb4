/*
 * Feeds a ListView with SearchProduct rows, each showing a name and, above it, its index text as a
 * letter header when it starts a new group. getView decides on the header by comparing each row's
 * index with the previous row's, so equal indexes must sit next to each other in the list.
 * getPositionForSection maps a section character to a list position, as SectionIndexer requires,
 * with two fixed slots before the letter rows.
 */
package com.valdavik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.valdavik.activity.R;
import com.valdavik.bean.SearchProduct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchProductAdapter extends BaseAdapter implements SectionIndexer {
    /**
     * The constructor replaces this initial list with the caller's list object, so changes the
     * caller makes to it appear after notifyDataSetChanged.
     */
    private List<SearchProduct> list = new ArrayList<SearchProduct>();

    private Context mContext;

    public SearchProductAdapter(Context mContext, List<SearchProduct> list) {
        this.mContext = mContext;
        this.list = list;
    }

    public int getCount() {
        return this.list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // The map is created on every call, so the lookup below finds nothing and each call
        // inflates a fresh row.
        HashMap<Integer,View>map = new HashMap<>();
        if (map.get(position) == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_group,null);
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.title);
            viewHolder.tvLetter = (TextView) convertView.findViewById(R.id.catalog);
            map.put(position,convertView);
            convertView.setTag(viewHolder);

        }else {
            convertView = map.get(position);
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The header shows on row 0 and wherever the index changes; for example, indexes A, A, B
        // show a header on rows 0 and 2 and hide it on row 1.
        if (position == 0) {
            viewHolder.tvLetter.setVisibility(View.VISIBLE);
            viewHolder.tvLetter.setText(list.get(position).getIndex());
        } else {
            String lastCatalog = list.get(position - 1).getIndex();
            if (list.get(position).getIndex().equals(lastCatalog)) {
                viewHolder.tvLetter.setVisibility(View.GONE);
            } else {
                viewHolder.tvLetter.setVisibility(View.VISIBLE);
                viewHolder.tvLetter.setText(list.get(position).getIndex());
            }
        }
        viewHolder.tvTitle.setText(this.list.get(position).getName());

        return convertView;
    }
    static class ViewHolder {
        TextView tvLetter;
        TextView tvTitle;
    }

    public Object[] getSections() {
        return null;
    }

    public int getSectionForPosition(int position) {

        return 0;
    }

    public int getPositionForSection(int section) {
        // ！号对应位置 0，#号和￥号对应位置 1
        if (section == '!')
            return 0;
        if (section == '#' || section == 65509){
            return 1;
        }
        for (int i = 0; i < getCount(); i++) {
            SearchProduct searchProduct = list.get(i);
            String index = searchProduct.getIndex();
            // Each index must be non-empty, because charAt(0) is read; matching uses the
            // uppercased first character, so index "b" answers section 'B'.
            char firstChar = index.toUpperCase().charAt(0);
            // With indexes A, A, B the first B is at i = 2, so section 'B' returns 4; a letter
            // with no row returns -1.
            if (firstChar == section) {
                return i+2;//字母项从位置 2 开始
            }
        }
        return -1;

    }

}
