/*
 * Backs an ExpandableListView of categories: a list of parent SearchSort entries gives the group
 * headers, and a parallel list of lists gives each group's children at the same index. Both kinds
 * of row are built in code on every call, as a LinearLayout wrapping one TextView, and convertView
 * is not reused. The row text is getName() of the entry at the given positions.
 */
package com.valdavik.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdavik.activity.R;
import com.valdavik.bean.SearchSort;

import java.util.ArrayList;

public class SearchSortAdapter extends BaseExpandableListAdapter {
    private ArrayList<SearchSort> searchSortsParents;
    /**
     * Must hold one inner list per parent, at the same index, or getChildrenCount and getChildView
     * throw for a group without one; an empty inner list gives a group with no children.
     */
    ArrayList<ArrayList<SearchSort>> searchSortsChilds;
    private Context context;

    public SearchSortAdapter(Context context, ArrayList<SearchSort> searchSortsParents, ArrayList<ArrayList<SearchSort>> searchSortsChilds) {
        this.context = context;
        this.searchSortsParents = searchSortsParents;
        this.searchSortsChilds = searchSortsChilds;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        LinearLayout cotain = new LinearLayout(context);
        cotain.setBackgroundColor(context.getResources().getColor(R.color.white));
        cotain.setGravity(Gravity.CENTER_VERTICAL);
        TextView textView = new TextView(context);
        textView.setTextColor(context.getResources().getColor(R.color.theme_color));
        // Child rows get a white background, theme-colored text and 20 px padding on all sides,
        // which sets them apart from the half-theme background of group rows.
        textView.setText(searchSortsChilds.get(groupPosition).get(childPosition).getName());
        textView.setPadding(20, 20, 20, 20);

        cotain.addView(textView);

        return cotain;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return searchSortsChilds.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public int getGroupCount() {
        return searchSortsParents.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        LinearLayout cotain = new LinearLayout(context);
        cotain.setBackgroundColor(context.getResources().getColor(R.color.theme_color_half));
        cotain.setPadding(10, 10, 0, 10);
        cotain.setGravity(Gravity.CENTER_VERTICAL);
        //创建文本控件
        TextView textView = new TextView(context);
        textView.setTextColor(context.getResources().getColor(R.color.theme_color));
        textView.setText(searchSortsParents.get(groupPosition).getName());
        textView.setPadding(5, 0, 0, 0);


        cotain.addView(textView);

        return cotain;

    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets the list deliver child clicks to an OnChildClickListener.
        return true;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }
}
