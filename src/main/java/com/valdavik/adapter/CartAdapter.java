/*
 * Binds CartItem rows showing an image, title, price, quantity and check state, and turns taps
 * into actions. The plus and minus buttons work out the new quantity and pass it with the position
 * to CartFragment.updateCart; the adapter itself never changes the stored count. Tapping the image
 * opens ProductInfoActivity for that goods item. Each bind first resets the visibility of the
 * quantity layout and the status notices, then hides or shows them for unavailable or sold-out
 * items.
 */
package com.valdavik.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valdavik.activity.ProductInfoActivity;
import com.valdavik.activity.R;
import com.valdavik.activity.fragments.CartFragment;
import com.valdavik.model.bean.CartItem;

import java.util.ArrayList;

public class CartAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference; the rows show whatever counts the fragment has stored when they are bound
     * again.
     */
    private ArrayList<CartItem> carts;
    /**
     * Receives every quantity change; the adapter only computes the new count.
     */
    private CartFragment cartFragment;

    public CartAdapter(Context context, ArrayList<CartItem> carts, CartFragment cartFragment) {
        this.context = context;
        this.carts = carts;
        this.cartFragment = cartFragment;
    }

    @Override
    public int getCount() {
        return carts.size();
    }

    @Override
    public Object getItem(int position) {
        return carts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_cart, parent, false);
            holder.image = (SimpleDraweeView) convertView.findViewById(R.id.item_cart_image);
            holder.name = (TextView) convertView.findViewById(R.id.item_cart_name);
            holder.price = (TextView) convertView.findViewById(R.id.item_cart_price);
            holder.counts = (TextView) convertView.findViewById(R.id.item_cart_counts);
            holder.add = (ImageView) convertView.findViewById(R.id.item_cart_add);
            holder.reduce = (ImageView) convertView.findViewById(R.id.item_cart_reduce);
            holder.checkBox = (ImageView) convertView.findViewById(R.id.item_cart_check);
            holder.soldOut = (TextView) convertView.findViewById(R.id.item_cart_soldOut);
            holder.notAvailable = (TextView) convertView.findViewById(R.id.item_cart_available);
            holder.layout = (LinearLayout) convertView.findViewById(R.id.item_cart_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.image.setImageURI(Uri.parse(carts.get(position).getGoodsImgUrl()));
        holder.name.setText(carts.get(position).getGoodsTitle());
        holder.price.setText("￥" + carts.get(position).getPrice());
        // Concatenated into a String because setText(int) would treat a bare int as a resource id.
        holder.counts.setText("" + carts.get(position).getGoodsCount());
        // Selected is set both ways so that a recycled row does not keep the check state of its
        // previous item.
        if (carts.get(position).isChecked()) {
            holder.checkBox.setSelected(true);
        } else {
            holder.checkBox.setSelected(false);
        }
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes id, title and price extras so the product page can open with this goods
                // item.
                Intent intent = new Intent(context, ProductInfoActivity.class);
                intent.putExtra("id", carts.get(position).getGoodsId());
                intent.putExtra("title", carts.get(position).getGoodsTitle());
                intent.putExtra("price", carts.get(position).getPrice());
                context.startActivity(intent);
            }
        });
        holder.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No upper limit is applied here; any cap is left to updateCart.
                int count = carts.get(position).getGoodsCount() + 1;
                cartFragment.updateCart(position, count);
            }
        });
        holder.reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A count that would fall to 0 is dropped, so the quantity stays at least 1; for
                // example, 3 becomes 2 and is passed on, but 1 would become 0 and the tap does
                // nothing.
                int count = carts.get(position).getGoodsCount() - 1;
                if (count > 0) {
                    cartFragment.updateCart(position, count);
                }
            }
        });
        // The grey minus icon marks the count of 1 at which the minus tap is ignored.
        if (carts.get(position).getGoodsCount() == 1) {
            holder.reduce.setImageResource(R.mipmap.ic_cart_reduce_grey);
        } else {
            holder.reduce.setImageResource(R.mipmap.ic_cart_reduce);
        }
        // Visibility is reset before the checks so that a recycled row from an unavailable or
        // sold-out item does not keep its notice.
        holder.layout.setVisibility(View.VISIBLE);
        holder.soldOut.setVisibility(View.GONE);
        holder.notAvailable.setVisibility(View.GONE);
        // Unavailable takes priority: it hides the quantity layout, and the sold-out notice is
        // then not shown even if the item is also sold out.
        if (carts.get(position).isNotAvailable()) {
            holder.layout.setVisibility(View.GONE);
            holder.notAvailable.setVisibility(View.VISIBLE);
        } else if (carts.get(position).isSoldOut()) {
            holder.soldOut.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Child views looked up once per inflated row and reused through the view tag.
     */
    static class ViewHolder {
        private ImageView checkBox;
        private SimpleDraweeView image;
        private TextView name;
        private TextView price;
        private TextView counts;
        private ImageView add;
        private ImageView reduce;
        private TextView soldOut;
        private TextView notAvailable;
        private LinearLayout layout;
    }

}
