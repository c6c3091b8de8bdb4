/*
 * Shows two MarketArea images side by side in each row, each sized to half the screen width less
 * padding, and maps a click on either image back to its index in the full list.
 */
package com.valdavik.activity.viewholder;

import android.net.Uri;
import android.util.TypedValue;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valdavik.activity.R;
import com.valdavik.application.BaseApplication;
import com.valdavik.bean.MarketArea;
import com.valdavik.utils.FrescoControllerListener;

import java.util.ArrayList;

public class MarketAreaVH extends BaseViewHolder<MarketArea> {

    private SimpleDraweeView imageView0;
    private SimpleDraweeView imageView1;
    private FrescoControllerListener listener = new FrescoControllerListener();
    private int width;


    public MarketAreaVH(View itemView, BaseViewHolderClicks clicks) {
        super(itemView, clicks);
        imageView0 = (SimpleDraweeView) itemView.findViewById(R.id.market_new_brand0);
        imageView1 = (SimpleDraweeView) itemView.findViewById(R.id.market_new_brand1);
        imageView0.setOnClickListener(this);
        imageView1.setOnClickListener(this);
        // Width is the screen width minus three 8dp gaps, halved: at 1080 px and density 3, (1080
        // − 72) / 2 = 504 px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f,
                itemView.getResources().getDisplayMetrics());
        width = (BaseApplication.widthPixels - padding * 3) / 2;
    }

    @Override
    public void onClick(View v) {
        if (clicks != null) {
            if (v.getId() == R.id.market_new_brand0) {
                // The left image is list index row * 2 and the right one is row * 2 + 1.
                clicks.onItemClick(v, getAdapterPosition(), row * 2);
            } else {
                clicks.onItemClick(v, getAdapterPosition(), row * 2 + 1);
            }
        }
    }

    @Override
    public void bindView(ArrayList<MarketArea> marketAreas, int row) {
        super.bindView(marketAreas, row);
        imageView0.getLayoutParams().width = width;
        imageView1.getLayoutParams().width = width;

        int start = row * 2;
        if (start < marketAreas.size()) {
            imageView0.setVisibility(View.VISIBLE);
            listener.setImageListener(imageView0, Uri.parse(marketAreas.get(start).getImageUrl()));
            start++;
        } else {
            imageView0.setVisibility(View.INVISIBLE);
        }
        // With an odd count, the last row's right image is made INVISIBLE rather than GONE, so the
        // left one keeps its width and place. With 5 areas, row 2 shows index 4 only.
        if (start < marketAreas.size()) {
            imageView1.setVisibility(View.VISIBLE);
            listener.setImageListener(imageView1, Uri.parse(marketAreas.get(start).getImageUrl()));
        } else {
            imageView1.setVisibility(View.INVISIBLE);
        }
    }
}
