/*
 * Shows two search results side by side in each adapter row, where row n holds list items 2n and
 * 2n+1. The constructor works out the image sizes from the screen width once. bindView always
 * fills the left slot and fills the right slot only when a second item exists. onClick maps a
 * tapped image back to its list index.
 */
package com.valdavik.activity.viewholder;

import android.graphics.Paint;
import android.net.Uri;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valdavik.activity.R;
import com.valdavik.application.BaseApplication;
import com.valdavik.model.bean.HomeProductItem;

import java.util.ArrayList;

public class SearchProductVH extends BaseViewHolder<HomeProductItem> {
    private SimpleDraweeView imgView0, imgView1, countryImg0, countryImg1;
    private TextView title0, price0, originalPrice0;
    private TextView title1, price1, originalPrice1, intro0, intro1;
    private ImageView soldOut0, soldOut1;
    private RelativeLayout layout1;

    public SearchProductVH(View itemView, BaseViewHolderClicks clicks) {
        super(itemView, clicks);

        imgView0 = (SimpleDraweeView) itemView.findViewById(R.id.item_search_img0);
        imgView1 = (SimpleDraweeView) itemView.findViewById(R.id.item_search_img1);
        imgView0.setOnClickListener(this);
        imgView1.setOnClickListener(this);
        countryImg0 = (SimpleDraweeView) itemView.findViewById(R.id.item_search_country0);
        countryImg1 = (SimpleDraweeView) itemView.findViewById(R.id.item_search_country1);

        title0 = (TextView) itemView.findViewById(R.id.item_search_title0);
        price0 = (TextView) itemView.findViewById(R.id.item_search_price0);
        originalPrice0 = (TextView) itemView.findViewById(R.id.item_search_originalPrice0);
        originalPrice0.setPaintFlags(originalPrice0.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        title1 = (TextView) itemView.findViewById(R.id.item_search_title1);
        price1 = (TextView) itemView.findViewById(R.id.item_search_price1);
        originalPrice1 = (TextView) itemView.findViewById(R.id.item_search_originalPrice1);
        originalPrice1.setPaintFlags(originalPrice1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        layout1 = (RelativeLayout) itemView.findViewById(R.id.item_search_RelativeLayout1);
        soldOut0 = (ImageView) itemView.findViewById(R.id.item_search_soldOut0);
        soldOut1 = (ImageView) itemView.findViewById(R.id.item_search_soldOut1);

        // Each column gets half the screen width less 4 dp. The square image side is 280/370 of
        // that width and is centred by equal top and bottom margins. For example, at 1080 px and
        // density 3, the margin is 12, the width is (1080-12)/2 = 534, the height is 534*280/370 =
        // 404, and the top margin is (534-404)/2 = 65.
        int margins = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, itemView.getResources().getDisplayMetrics());
        int width = (BaseApplication.widthPixels - margins) / 2;
        int height = width * 280 / 370;

        setViewSize(imgView0, height, height);
        setViewSize(imgView1, height, height);
        int topMargin = (width - height) / 2;


        // The casts assume both images sit directly in a RelativeLayout, and the margins are
        // changed on the existing params object.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imgView0.getLayoutParams();
        params.setMargins(0, topMargin, 0, topMargin);

        params = (RelativeLayout.LayoutParams) imgView1.getLayoutParams();
        params.setMargins(0, topMargin, 0, topMargin);
    }

    @Override
    public void onClick(View v) {
        // Only the two images are registered for clicks, so any view that is not the left image
        // counts as the right one. For row 3 this gives list index 6 or 7.
        if (clicks != null) {
            if (v.getId() == R.id.item_search_img0)
                clicks.onItemClick(v, getAdapterPosition(), row * 2);
            else
                clicks.onItemClick(v, getAdapterPosition(), row * 2 + 1);
        }
    }

    @Override
    public void bindView(ArrayList<HomeProductItem> list, int row) {

        super.bindView(list, row);
        // The left item at row*2 is read without a size check, so the adapter must bind at most
        // (size+1)/2 rows; for example, 5 items allow 3 rows.
        HomeProductItem item0 = list.get(row * 2);
        imgView0.setImageURI(Uri.parse(item0.getGoodsImgUrl()));
        countryImg0.setImageURI(Uri.parse(item0.getCountryImgUrl()));
        title0.setText(item0.getGoodsName());
        price0.setText("￥" + subZeroAndDot(item0.getPrice()));
        originalPrice0.setText("￥" + subZeroAndDot(item0.getDomesticPrice()));
        if (item0.isSoldOut()) {
            soldOut0.setVisibility(View.VISIBLE);
        } else {
            soldOut0.setVisibility(View.GONE);
        }

        // With 5 items, row 2 has its left item at index 4 and no index 5, so the right slot is
        // hidden.
        if (list.size() > row * 2 + 1) {
            layout1.setVisibility(View.VISIBLE);
            countryImg1.setVisibility(View.VISIBLE);
            HomeProductItem item1 = list.get(row * 2 + 1);
            imgView1.setImageURI(Uri.parse(item1.getGoodsImgUrl()));
            countryImg1.setImageURI(Uri.parse(item1.getCountryImgUrl()));
            title1.setText(item1.getGoodsName());
            price1.setText("￥" + subZeroAndDot(item1.getPrice()));
            originalPrice1.setText("￥" + subZeroAndDot(item1.getDomesticPrice()));
            if (item1.isSoldOut()) {
                soldOut1.setVisibility(View.VISIBLE);
            } else {
                soldOut1.setVisibility(View.GONE);
            }
        } else {
            // INVISIBLE rather than GONE keeps the space of the empty right slot, so a lone left
            // item stays at half width.
            layout1.setVisibility(View.INVISIBLE);
            countryImg1.setVisibility(View.INVISIBLE);
        }
    }
}
