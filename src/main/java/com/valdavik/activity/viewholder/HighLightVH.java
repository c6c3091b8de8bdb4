/*
 * Shows one highlighted goods item per row, with its name, price and domestic price, and loads its
 * image by URI. The whole item view forwards clicks to the base handler, which reports the row as
 * the item index.
 */
package com.valdavik.activity.viewholder;

import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valdavik.activity.R;
import com.valdavik.model.bean.HighLightGoodsItem;

import java.util.ArrayList;

public class HighLightVH extends BaseViewHolder<HighLightGoodsItem> {

    private SimpleDraweeView simpleDraweeView;

    private TextView name;
    private TextView price;
    private TextView domesticPrice;

    public HighLightVH(View itemView, BaseViewHolderClicks clicks) {
        super(itemView, clicks);
        simpleDraweeView = (SimpleDraweeView) itemView.findViewById(R.id.item_high_light);
        price = (TextView) itemView.findViewById(R.id.item_high_light_price);
        domesticPrice = (TextView) itemView.findViewById(R.id.item_high_light_originalPrice);
        name = (TextView) itemView.findViewById(R.id.item_high_light_name);
        itemView.setOnClickListener(this);
    }

    @Override
    public void bindView(ArrayList<HighLightGoodsItem> list, int row) {
        super.bindView(list, row);
        HighLightGoodsItem item = list.get(row);
        name.setText(item.getGoodsName());
        // Both prices get a ￥ prefix by plain string concatenation, so they appear exactly as the
        // item returns them.
        price.setText("￥" + item.getGoodsPrice());
        domesticPrice.setText("￥" + item.getDomesticPrice());
        // With a null URL the drawee is left untouched and keeps whatever image it last displayed.
        if (item.getGoodsImgUrl() != null) {
            simpleDraweeView.setImageURI(Uri.parse(item.getGoodsImgUrl()));
        }
    }
}
