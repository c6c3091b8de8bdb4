/*
 * Lists a user's favourite products, each with a struck-through original price, a current price,
 * an image, an add-to-cart button and, in edit mode, a selection toggle. getView binds a recycled
 * row from the ProductItem at that position and forwards cart taps and selection changes to
 * UserFavoriteFragment. Goods ids picked in edit mode are kept in hashSet, which the fragment
 * reads through getHashSet. setEdited switches the mode and empties that set, and clearChecked
 * only empties it.
 */
package com.valdavik.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valdavik.activity.R;
import com.valdavik.activity.fragments.UserFavoriteFragment;
import com.valdavik.model.bean.ProductItem;
import com.valdavik.utils.FrescoUtils;

import java.util.ArrayList;
import java.util.HashSet;

public class FavoriteProductAdapter extends BaseAdapter {

    private ArrayList<ProductItem> productItems = new ArrayList<>();
    private Context context;
    private UserFavoriteFragment favoriteFragment;
    private boolean isEdited = false;
    /**
     * Goods ids of the products selected in edit mode; because it is a set, each product is stored
     * once however often it is toggled.
     */
    private HashSet<String> hashSet = new HashSet<>();

    public FavoriteProductAdapter(UserFavoriteFragment favoriteFragment,
                                  ArrayList<ProductItem> productItems) {
        // The context is the fragment's activity and is used to inflate rows.
        this.context = favoriteFragment.getActivity();
        this.favoriteFragment = favoriteFragment;
        this.productItems = productItems;
    }

    @Override
    public int getCount() {
        return productItems.size();
    }

    @Override
    public Object getItem(int position) {
        return productItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are inflated once and their child views are cached in a ViewHolder tag; recycled
        // rows reuse it.
        if(convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_favorite_list, parent, false);
            holder.imageView = (SimpleDraweeView) convertView.findViewById(R.id.item_favorite_image);
            holder.name = (TextView) convertView.findViewById(R.id.item_favorite_text);
            holder.originalPrice = (TextView) convertView.findViewById(R.id.item_favorite_original_price);
            holder.price = (TextView) convertView.findViewById(R.id.item_favorite_price);
            holder.cart = (ImageView) convertView.findViewById(R.id.item_favorite_addCart);
            holder.select = (ImageView) convertView.findViewById(R.id.item_favorite_select);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ProductItem productItem = productItems.get(position);
        final String goodsId = productItem.getGoodsId();
        final int innerStock = productItem.getStock();
        // Out-of-stock products get the grey cart and a null listener, so a recycled row cannot
        // keep the click handler of an earlier in-stock item.
        if (innerStock <= 0) {
            holder.cart.setImageResource(R.mipmap.ic_add_cart_g);
            holder.cart.setOnClickListener(null);
        } else {
            holder.cart.setImageResource(R.mipmap.ic_add_cart_b);
            holder.cart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // innerStock is captured as final when the row is bound, so this check sees
                    // the stock from that bind.
                    if(innerStock > 0) {
                        favoriteFragment.addCart(goodsId);
                    }
                }
            });
        }

        holder.name.setText(productItem.getGoodsTitle());

        // The currency sign is added only when it is missing, so a price that already carries it
        // is not prefixed twice.
        if (productItem.getDomesticPrice().startsWith("￥")) {
            holder.originalPrice.setText(productItem.getDomesticPrice());
        } else {
            holder.originalPrice.setText("￥" + productItem.getDomesticPrice());
        }
        // The strike-through flag is OR'd into the existing paint flags, so other flags stay set.
        holder.originalPrice.setPaintFlags(holder.originalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);


        if (productItem.getPrice().startsWith("￥")) {
            holder.price.setText(productItem.getPrice());
        } else {
            holder.price.setText("￥" + productItem.getPrice());
        }

        // With a null url the image is cleared, so a recycled row drops the old picture.
        if(productItem.getGoodsImgUrl() != null) {
            Uri uri = Uri.parse(productItem.getGoodsImgUrl());
            holder.imageView.setImageURI(uri);
            // A placeholder is shown only while the image is not yet downloaded; an already
            // downloaded image is shown without one.
            if (FrescoUtils.isDownloaded(uri)) {
                holder.imageView.getHierarchy().setPlaceholderImage(null);
            } else {
                holder.imageView.getHierarchy().setPlaceholderImage(R.mipmap.ic_place_holder);
            }
        } else {
            holder.imageView.setImageURI(null);
        }

        if(isEdited) {
            holder.select.setVisibility(View.VISIBLE);
            // Selection state is restored from hashSet on every bind, because a recycled row would
            // otherwise show another item's state.
            if(hashSet.contains(goodsId)) {
                holder.select.setSelected(true);
            } else {
                holder.select.setSelected(false);
            }
            holder.select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The view's selected state and hashSet are toggled together, and the fragment
                    // is told whether any product is now selected.
                    if(v.isSelected()) {
                        v.setSelected(false);
                        hashSet.remove(goodsId);
                    } else {
                        v.setSelected(true);
                        hashSet.add(goodsId);
                    }
                    favoriteFragment.activeDelete(hashSet.size() > 0);
                }
            });
        } else {
            holder.select.setVisibility(View.GONE);
        }

        return convertView;
    }

    public void setEdited(boolean edited) {
        // Entering or leaving edit mode both drop any earlier selection.
        isEdited = edited;
        hashSet.clear();
    }

    public HashSet<String> getHashSet() {
        // Returns the set itself rather than a copy, so later toggles show up in it and the
        // caller's changes affect how rows are drawn.
        return hashSet;
    }

    public void clearChecked() {
        hashSet.clear();
    }

    /**
     * Static View
     */
    static class ViewHolder{
        private TextView name;
        private TextView originalPrice;
        private TextView price;
        private SimpleDraweeView imageView;
        private ImageView cart;
        private ImageView select;
    }
}
