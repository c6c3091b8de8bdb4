/*
 * Binds one product per row: image, origin image, name, intro, current and struck-through original
 * price, and a stock state. Stock decides the cart icon, a sold-out marker, a low-stock label and
 * the row's height. Clicks on the whole row and on the cart icon both go to this holder's
 * listener, and from there to the shared callback, which tells them apart by the view.
 */
package com.valdavik.activity.viewholder;

import android.graphics.Paint;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valdavik.activity.R;
import com.valdavik.model.bean.HomeProductItem;

import java.util.ArrayList;

public class HomeProductVH extends BaseViewHolder<HomeProductItem> {
    private SimpleDraweeView imageView,countryImg;
    private TextView name,intro,price,originalPrice,stock;
    private View divider;
    private ImageView sellOut,addCart;
    private int normalHeight,stockHeight;

    public HomeProductVH(View itemView, BaseViewHolderClicks clicks) {
        super(itemView, clicks);
        imageView = (SimpleDraweeView) itemView.findViewById(R.id.item_product_image);
        countryImg = (SimpleDraweeView) itemView.findViewById(R.id.item_product_country);
        name = (TextView) itemView.findViewById(R.id.item_product_name);
        intro = (TextView) itemView.findViewById(R.id.item_product_intro);
        price = (TextView) itemView.findViewById(R.id.item_product_price);
        originalPrice = (TextView) itemView.findViewById(R.id.item_product_original_price);
        originalPrice.setPaintFlags(originalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        stock = (TextView) itemView.findViewById(R.id.item_product_stock);
        divider = itemView.findViewById(R.id.item_product_divider);
        sellOut = (ImageView) itemView.findViewById(R.id.item_product_sell_out);
        addCart = (ImageView) itemView.findViewById(R.id.item_product_addCart);
        addCart.setOnClickListener(this);
        itemView.setOnClickListener(this);

        DisplayMetrics dm = itemView.getResources().getDisplayMetrics();
        // Row heights of 164dp and 184dp become 492px and 552px at density 3; the taller one
        // leaves room for the low-stock label.
        normalHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,164,dm);
        stockHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,184,dm);
    }

    @Override
    public void bindView(ArrayList<HomeProductItem> list, int row) {
        super.bindView(list, row);

        final HomeProductItem item = list.get(row);
        imageView.setImageURI(Uri.parse(item.getGoodsImgUrl()));
        countryImg.setImageURI(Uri.parse(item.getCountryImgUrl()));
        name.setText(item.getGoodsName());
        intro.setText(item.getGoodsIntro());
        price.setText("￥"+subZeroAndDot(item.getGoodsPrice()));
        originalPrice.setText("￥"+subZeroAndDot(item.getGoodsOriginalPrice()));
        // Each bind first resets the cart icon, stock label, height and sold-out marker to
        // in-stock defaults, because a recycled holder may still show an earlier product's state.
        addCart.setImageResource(R.mipmap.ic_add_cart_b);
        stock.setVisibility(View.GONE);
        itemView.getLayoutParams().height = normalHeight;
        sellOut.setVisibility(View.GONE);
        // Stock below 1 shows the grey cart and the sold-out marker. Stock from 1 to 9 shows an
        // "only N left" label and uses the taller height. Stock of 10 or more keeps the defaults.
        // For example, a stock of 3 shows the label with 3 at stockHeight.
        if(item.getGoodsStock()<1){
            addCart.setImageResource(R.mipmap.ic_add_cart_g);
            sellOut.setVisibility(View.VISIBLE);
        }else if(item.getGoodsStock()<10){
            stock.setVisibility(View.VISIBLE);
            stock.setText("仅剩"+item.getGoodsStock()+"件");
            itemView.getLayoutParams().height = stockHeight;
        }

        // Only the last row hides its divider; INVISIBLE keeps its space, so that row keeps the
        // same height.
        if(row+1 == list.size()){
            divider.setVisibility(View.INVISIBLE);
        }else{
            divider.setVisibility(View.VISIBLE);
        }
    }
}
