/*
 * Lays out up to four MarketClass entries per row, each in its own layout holding an image and a
 * name, and reports a click on any layout as that entry's index in the full class list.
 */
package com.valdavik.activity.viewholder;

import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valdavik.activity.R;
import com.valdavik.bean.MarketClass;

import java.util.ArrayList;

public class MarketClassVH extends BaseViewHolder<MarketClass> {

    private LinearLayout layout0;
    private LinearLayout layout1;
    private LinearLayout layout2;
    private LinearLayout layout3;

    public MarketClassVH(View itemView, BaseViewHolderClicks clicks) {
        super(itemView, clicks);
        layout0 = (LinearLayout) itemView.findViewById(R.id.item_market_class_layout0);
        layout1 = (LinearLayout) itemView.findViewById(R.id.item_market_class_layout1);
        layout2 = (LinearLayout) itemView.findViewById(R.id.item_market_class_layout2);
        layout3 = (LinearLayout) itemView.findViewById(R.id.item_market_class_layout3);
        layout0.setOnClickListener(this);
        layout1.setOnClickListener(this);
        layout2.setOnClickListener(this);
        layout3.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The index is row * 4 plus the slot number; for row 2, layout3 maps to 11. Clicks from
        // views other than the four layouts are dropped.
        if (clicks != null) {
            int position;
            switch (v.getId()) {
                case R.id.item_market_class_layout0:
                    position = row * 4;
                    break;
                case R.id.item_market_class_layout1:
                    position = row * 4 + 1;
                    break;
                case R.id.item_market_class_layout2:
                    position = row * 4 + 2;
                    break;
                case R.id.item_market_class_layout3:
                    position = row * 4 + 3;
                    break;
                default:
                    return;
            }
            clicks.onItemClick(v, getAdapterPosition(), position);
        }
    }

    @Override
    public void bindView(ArrayList<MarketClass> classes, int row) {
        super.bindView(classes, row);
        // Slots fill left to right from row * 4, and start advances only after a slot is filled.
        // With 6 classes, row 1 fills layout0 and layout1 with indexes 4 and 5, and layout2 and
        // layout3 go INVISIBLE so the filled slots keep their positions.
        int start = row * 4;
        if (start < classes.size()) {
            bindView(layout0, classes.get(start));
            layout0.setVisibility(View.VISIBLE);
            start++;
        } else {
            layout0.setVisibility(View.INVISIBLE);
        }
        if (start < classes.size()) {
            bindView(layout1, classes.get(start));
            layout1.setVisibility(View.VISIBLE);
            start++;
        } else {
            layout1.setVisibility(View.INVISIBLE);
        }
        if (start < classes.size()) {
            bindView(layout2, classes.get(start));
            layout2.setVisibility(View.VISIBLE);
            start++;
        } else {
            layout2.setVisibility(View.INVISIBLE);
        }
        if (start < classes.size()) {
            bindView(layout3, classes.get(start));
            layout3.setVisibility(View.VISIBLE);
        } else {
            layout3.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Looks up the image and name views inside the given layout, so each of the four layouts must
     * contain both ids; they are found again on every bind.
     */
    private void bindView(LinearLayout layout, MarketClass marketClass) {
        SimpleDraweeView imageView = (SimpleDraweeView) layout.findViewById(R.id.item_market_class_image);
        TextView textView = (TextView) layout.findViewById(R.id.item_market_class_name);
        imageView.setImageURI(Uri.parse(marketClass.getImageUrl()));
        textView.setText(marketClass.getName());
    }
}
