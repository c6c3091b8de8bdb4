/*
 * Shows products two per row in a grid: adapter row r draws list items 2r and 2r+1. When the list
 * has an odd count, the last row hides the right cell. Both product images are sized once in the
 * constructor as squares from the screen width, so binds only fill in content. Clicks on the left
 * image report index 2r, and clicks on any other registered view report 2r+1, so callers get list
 * indexes rather than row numbers.
 */
package com.valdavik.activity.viewholder;

import android.graphics.Paint;
import android.net.Uri;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valdavik.activity.R;
import com.valdavik.application.BaseApplication;
import com.valdavik.model.bean.HomeProductItem;

import java.util.ArrayList;

public class HomeProductNewVH extends BaseViewHolder<HomeProductItem> {

    private SimpleDraweeView imgView0,imgView1;
    private SimpleDraweeView countryImg0,countryImg1;
    private TextView name0,price0,originalPrice0,name1,price1,originalPrice1;
    private LinearLayout layout1;
    private View bg1;

    public HomeProductNewVH(View itemView, BaseViewHolderClicks clicks) {
        super(itemView, clicks);
        imgView0 = (SimpleDraweeView) itemView.findViewById(R.id.item_home_new_img0);
        imgView1 = (SimpleDraweeView) itemView.findViewById(R.id.item_home_new_img1);
        imgView0.setOnClickListener(this);
        imgView1.setOnClickListener(this);
        countryImg0 = (SimpleDraweeView) itemView.findViewById(R.id.item_home_new_country0);
        countryImg1 = (SimpleDraweeView) itemView.findViewById(R.id.item_home_new_country1);
        name0 = (TextView) itemView.findViewById(R.id.item_home_new_name0);
        price0 = (TextView) itemView.findViewById(R.id.item_home_new_price0);
        originalPrice0 = (TextView) itemView.findViewById(R.id.item_home_new_originalPrice0);
        // The strike-through flag is set once here; binds only change the text, so the original
        // price keeps its crossed-out look.
        originalPrice0.setPaintFlags(originalPrice0.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        name1 = (TextView) itemView.findViewById(R.id.item_home_new_name1);
        price1 = (TextView) itemView.findViewById(R.id.item_home_new_price1);
        originalPrice1 = (TextView) itemView.findViewById(R.id.item_home_new_originalPrice1);
        originalPrice1.setPaintFlags(originalPrice1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        layout1 = (LinearLayout) itemView.findViewById(R.id.item_product_new_layout1);
        bg1 = itemView.findViewById(R.id.item_product_new_bg1);
        //设置宽高
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,12,itemView.getResources().getDisplayMetrics());
        // Three 12dp gaps are taken from the width and the rest is halved, e.g. 1080px at density
        // 3: (1080-3*36)/2 = 486px per square image.
        int fullWidth = ((BaseApplication.widthPixels-3*margin)/2);
        setViewSize(imgView0,fullWidth,fullWidth);
        setViewSize(imgView1,fullWidth,fullWidth);
    }

    @Override
    public void bindView(ArrayList<HomeProductItem> list, int row) {
        super.bindView(list, row);
        // Row indexes map to pairs of list items, e.g. row 3 reads items 6 and 7.
        HomeProductItem item0 = list.get(row * 2);
        imgView0.setImageURI(Uri.parse(item0.getGoodsImgUrl()));
        countryImg0.setImageURI(Uri.parse(item0.getCountryImgUrl()));
        name0.setText(item0.getGoodsName());
        price0.setText("￥"+subZeroAndDot(item0.getGoodsPrice()));
        originalPrice0.setText("￥"+subZeroAndDot(item0.getGoodsOriginalPrice()));

        // The right cell exists only if index 2r+1 is in range, e.g. with 7 items, row 3 checks 7
        // > 7, which is false, so the right cell is hidden.
        if(list.size()>row*2+1){
            layout1.setVisibility(View.VISIBLE);
            bg1.setVisibility(View.VISIBLE);
            countryImg1.setVisibility(View.VISIBLE);
            HomeProductItem item1 = list.get(row * 2+1);
            imgView1.setImageURI(Uri.parse(item1.getGoodsImgUrl()));
            countryImg1.setImageURI(Uri.parse(item1.getCountryImgUrl()));
            name1.setText(item1.getGoodsName());
            price1.setText("￥"+subZeroAndDot(item1.getGoodsPrice()));
            originalPrice1.setText("￥"+subZeroAndDot(item1.getGoodsOriginalPrice()));
        }else{
            // INVISIBLE rather than GONE keeps the hidden views' space in the layout, so the left
            // cell stays where it was.
            layout1.setVisibility(View.INVISIBLE);
            bg1.setVisibility(View.INVISIBLE);
            countryImg1.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if(clicks != null){
            if(v.getId() == R.id.item_home_new_img0){
                // Only the left image has this id; the other click source is the right image,
                // whose item sits at index 2r+1.
                clicks.onItemClick(v,getAdapterPosition(),row*2);
            }else{
                clicks.onItemClick(v,getAdapterPosition(),row*2+1);
            }
        }
    }
}
