/*
 * Fills one product card with the goods and country images, the name, the current price, a
 * struck-through original price, a buyer count and the sold-out state. Both the card root and its
 * add-to-cart icon register the holder itself as click listener, so whoever receives the click
 * tells them apart by the view.
 */
package com.valdavik.activity.viewholder;

import android.graphics.Paint;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valdavik.activity.R;
import com.valdavik.model.bean.HomeProductItem;

import java.util.ArrayList;

public class ProductListVH extends BaseViewHolder<HomeProductItem> {
    private SimpleDraweeView goodsImg, countryImg;
    private TextView countryName, goodsName, price, originalPrice, buyCounts;
    private ImageView sellOut, addCart;


    public ProductListVH(View itemView, BaseViewHolderClicks clicks) {
        super(itemView, clicks);
        goodsImg = (SimpleDraweeView) itemView.findViewById(R.id.item_product_image);
        countryImg = (SimpleDraweeView) itemView.findViewById(R.id.item_product_country);
        countryName = (TextView) itemView.findViewById(R.id.item_product_countryTitle);
        goodsName = (TextView) itemView.findViewById(R.id.item_product_name);
        price = (TextView) itemView.findViewById(R.id.item_product_price);

        originalPrice = (TextView) itemView.findViewById(R.id.item_product_foreignPrice);
        // OR-ing in the strike-through flag keeps the paint flags the TextView already has.
        originalPrice.setPaintFlags(originalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        buyCounts = (TextView) itemView.findViewById(R.id.item_product_buyCount);
        sellOut = (ImageView) itemView.findViewById(R.id.sell_out_img);
        addCart = (ImageView) itemView.findViewById(R.id.item_product_addCart);

        addCart.setOnClickListener(this);
        itemView.setOnClickListener(this);

        // The countdown and discount views exist in the layout but are hidden once here, since
        // bindView never touches them.
        TextView restTime = (TextView) itemView.findViewById(R.id.item_product_restTime);
        restTime.setVisibility(View.GONE);
        TextView discount = (TextView) itemView.findViewById(R.id.item_product_discount);
        discount.setVisibility(View.GONE);
    }

    @Override
    public void bindView(ArrayList<HomeProductItem> list, int row) {
        super.bindView(list, row);
        // A row at or past the end of the list binds nothing, and the views keep whatever they
        // last showed.
        if (row < list.size()) {
            HomeProductItem item = list.get(row);
            goodsImg.setImageURI(Uri.parse(item.getGoodsImgUrl()));
            countryImg.setImageURI(Uri.parse(item.getCountryImgUrl()));
            countryName.setText(item.getCountry());
            goodsName.setText(item.getGoodsName());
            price.setText("￥" + item.getGoodsPrice());
            originalPrice.setText("￥" + item.getGoodsOriginalPrice());
            buyCounts.setText(item.getBuyCount() + "人已购买");

            // Each branch sets both the overlay and the cart icon, so a recycled card never mixes
            // sold-out and in-stock states.
            if (item.isSoldOut()) {
                sellOut.setVisibility(View.VISIBLE);
                addCart.setImageResource(R.mipmap.ic_add_cart_g);
            } else {
                sellOut.setVisibility(View.GONE);
                addCart.setImageResource(R.mipmap.ic_add_cart_b);
            }
        }
    }
}
