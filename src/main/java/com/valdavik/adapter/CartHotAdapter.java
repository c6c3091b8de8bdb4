/*
 * Supplies grid cells for a list of CartHot items, each showing the image loaded from the item's
 * URL, its name, price and original price, and an add button. getView inflates a cell only when no
 * recycled view is handed in, keeps its child views in a ViewHolder stored as the view's tag, and
 * then rebinds them from the entry at the requested position. Pressing the add button passes that
 * entry's id to ProductActivity.addCart, so the constructor's context must be that activity.
 */
package com.valdavik.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valdavik.activity.ProductActivity;
import com.valdavik.activity.R;
import com.valdavik.bean.CartHot;

import java.util.ArrayList;

public class CartHotAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<CartHot> cartHots;

	public CartHotAdapter(Context context, ArrayList<CartHot> cartHots) {
		super();
		this.context = context;
		this.cartHots = cartHots;
	}

	@Override
	public int getCount() {
		return cartHots.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The list index doubles as the row id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		// Only fresh cells are inflated and searched; a recycled cell brings its ViewHolder back
		// through getTag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_gridview_car_todayhot, null);
			viewHolder.image = (SimpleDraweeView) convertView
					.findViewById(R.id.item_gridview_todayhot_image);
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.item_gridview_todayhot_name);
			viewHolder.price = (TextView) convertView
					.findViewById(R.id.item_gridview_todayhot_price);
			viewHolder.originPrice = (TextView) convertView
					.findViewById(R.id.item_gridview_todayhot_originalPrice);
			viewHolder.add = (ImageView) convertView
					.findViewById(R.id.item_gridview_todayhot_addcart);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Every field is set again on each call because a recycled cell still shows the previous
		// item.
		viewHolder.image.setImageURI(Uri.parse(cartHots.get(position)
				.getImageUrl()));
		viewHolder.name.setText(cartHots.get(position).getName());
		viewHolder.price.setText(cartHots.get(position).getPrice());
		viewHolder.originPrice.setText(cartHots.get(position).getOriginalPrice());
		// A new listener replaces the old one on each bind, so a click uses this call's position
		// rather than the one the recycled cell first had.
		viewHolder.add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The cast throws ClassCastException unless the adapter was built with a
				// ProductActivity context.
				ProductActivity main = (ProductActivity) context;
				main.addCart(cartHots.get(position).getId());
			}
		});
		return convertView;
	}

	static class ViewHolder {
		private SimpleDraweeView image;
		private TextView name;
		private TextView price;
		private TextView originPrice;
		private ImageView add;
	}

}
