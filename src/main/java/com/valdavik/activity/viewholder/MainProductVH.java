/*
 * Binds one Product into a list row: country flag, image, name, struck-through domestic price,
 * price, buyer count, remaining time, discount badge and a sold-out state. Clicks on the row and
 * on the cart icon both go to the holder's onClick.
 */
package com.valdavik.activity.viewholder;

import android.graphics.Paint;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valdavik.activity.R;
import com.valdavik.baseutils.StringUtil;
import com.valdavik.bean.Product;
import com.valdavik.utils.FrescoUtils;

import java.util.ArrayList;

public class MainProductVH extends BaseViewHolder<Product> {

    private SimpleDraweeView country;
    private SimpleDraweeView imageView;
    private TextView countryTitle;
    private TextView name;
    private TextView foreignPrice;
    private TextView price;
    private TextView buyCount;
    private TextView restTime;
    private TextView discount;
    private ImageView cart;
    private ImageView sellOutImg;


    public MainProductVH(View itemView, BaseViewHolderClicks clicks) {
        super(itemView, clicks);
        country = (SimpleDraweeView) itemView.findViewById(R.id.item_product_country);
        imageView = (SimpleDraweeView) itemView.findViewById(R.id.item_product_image);
        countryTitle = (TextView) itemView.findViewById(R.id.item_product_countryTitle);
        name = (TextView) itemView.findViewById(R.id.item_product_name);
        foreignPrice = (TextView) itemView.findViewById(R.id.item_product_foreignPrice);
        price = (TextView) itemView.findViewById(R.id.item_product_price);
        buyCount = (TextView) itemView.findViewById(R.id.item_product_buyCount);
        restTime = (TextView) itemView.findViewById(R.id.item_product_restTime);
        discount = (TextView) itemView.findViewById(R.id.item_product_discount);
        cart = (ImageView) itemView.findViewById(R.id.item_product_addCart);
        sellOutImg = (ImageView) itemView.findViewById(R.id.sell_out_img);
        // Both the row and the cart icon use the holder itself as click handler, so the inherited
        // onClick receives either view.
        itemView.setOnClickListener(this);
        cart.setOnClickListener(this);
    }

    @Override
    public void bindView(ArrayList<Product> list, int row) {
        super.bindView(list, row);
        Product product = list.get(row);
        country.setImageURI(Uri.parse(product.getCountryUrl()));
        // The badge is hidden for a discount of "10" or an empty string; the stock check below may
        // hide it again.
        if (StringUtil.isEquals(product.getDiscount(), "10") || StringUtil.isEquals(product.getDiscount(), "")) {
            discount.setVisibility(View.GONE);
        } else {
            discount.setVisibility(View.VISIBLE);
        }
        // parseInt throws NumberFormatException if stock is not a whole number. A count of zero or
        // less shows the sold-out image, hides the badge whatever the discount is, and switches
        // the cart icon.
        int stockCount = Integer.parseInt(product.getStock());
        if (stockCount <= 0) {
            sellOutImg.setVisibility(View.VISIBLE);
            discount.setVisibility(View.GONE);
            cart.setImageResource(R.mipmap.ic_add_cart_g);
        } else {
            sellOutImg.setVisibility(View.GONE);
            cart.setImageResource(R.mipmap.ic_add_cart_b);
        }
        countryTitle.setText(product.getCountryTitle());
        name.setText(product.getName());
        // The currency sign is added only when it is missing, so "99" and "￥99" both display as
        // "￥99".
        if (product.getDomesticPrice().startsWith("￥")) {
            foreignPrice.setText(product.getDomesticPrice());
        } else {
            foreignPrice.setText("￥" + product.getDomesticPrice());
        }
        // OR adds the strike-through flag without clearing other flags, so rebinding a recycled
        // view keeps it set.
        foreignPrice.setPaintFlags(foreignPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        if (product.getPrice().startsWith("￥")) {
            price.setText(product.getPrice());
        } else {
            price.setText("￥" + product.getPrice());
        }
        buyCount.setText(product.getCounts() + "人已购买");
        Uri uri = Uri.parse(product.getProductUrl());
        imageView.setImageURI(uri);
        // The placeholder is dropped when FrescoUtils reports the image as already downloaded;
        // otherwise it shows while the image loads.
        if (FrescoUtils.isDownloaded(uri)) {
            imageView.getHierarchy().setPlaceholderImage(null);
        } else {
            imageView.getHierarchy().setPlaceholderImage(R.mipmap.ic_place_holder);
        }
        restTime.setText(product.getRestTime());
        // The badge text is set even when the badge is hidden.
        discount.setText(product.getDiscount() + "折");
    }
}
