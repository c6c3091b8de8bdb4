/*
 * Binds a list of AddressItem rows for AddressInfoActivity in one of two modes chosen by setEdit.
 * Edit mode shows a default-address toggle and a delete control, and both hand the tapped item
 * back to the activity. Pick mode instead shows a check mark on the row whose id equals the one
 * given to setAddressId, and prefixes the default address with a coloured label. The list is
 * shared with the caller by reference, and setDefaultAddress changes flags on its items in place.
 * A change of mode, id or default appears only once rows are bound again.
 */
package com.valdavik.adapter;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdavik.activity.AddressInfoActivity;
import com.valdavik.activity.R;
import com.valdavik.baseutils.StringUtil;
import com.valdavik.model.bean.AddressItem;

import java.util.ArrayList;

public class AddressAdapter extends BaseAdapter {

    private AddressInfoActivity activity;
    /**
     * Held by reference, not copied, so changes the caller or setDefaultAddress makes to these
     * items show up the next time rows are bound.
     */
    private ArrayList<AddressItem> addresses;
    /**
     * Starts false, so rows begin in pick mode until setEdit(true) is called.
     */
    private boolean isEdit;
    /**
     * Id compared with each row's address id in pick mode to decide which row gets the checked
     * image.
     */
    private String addressId;

    public AddressAdapter(AddressInfoActivity activity, ArrayList<AddressItem> addresses) {
        this.activity = activity;
        this.addresses = addresses;
    }

    @Override
    public int getCount() {
        return addresses.size();
    }

    @Override
    public Object getItem(int position) {
        return addresses.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not follow an item when the list is reordered or
        // shrinks.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The holder caches the child views of an inflated row, so a recycled convertView skips
        // the findViewById lookups.
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_list_address, parent, false);
            holder.address = (TextView) convertView.findViewById(R.id.item_address_address);
            holder.man = (TextView) convertView.findViewById(R.id.item_address_man);
            holder.mobile = (TextView) convertView.findViewById(R.id.item_address_mobile);
            holder.defaultAddress = (TextView) convertView.findViewById(R.id.item_address_default);
            holder.defaultImg = (ImageView) convertView.findViewById(R.id.item_address_default_img);
            holder.checkImg = (ImageView) convertView.findViewById(R.id.item_address_check);
            holder.arrowImg = (ImageView) convertView.findViewById(R.id.item_address_arrow);
            holder.delete = (TextView) convertView.findViewById(R.id.item_address_delete);
            holder.head = (ImageView) convertView.findViewById(R.id.item_address_head);
            holder.linearLayout = (LinearLayout) convertView.findViewById(R.id.item_address_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Set on every bind so a recycled row never keeps the previous item's text; in pick mode
        // the default row replaces it again further down with the labelled version.
        holder.address.setText(addresses.get(position).getArea() + addresses.get(position).getAddress());
        holder.man.setText(addresses.get(position).getMan());
        holder.mobile.setText(addresses.get(position).getTelephone());
        if (isEdit) {
            holder.linearLayout.setVisibility(View.VISIBLE);
            holder.checkImg.setVisibility(View.GONE);
            holder.arrowImg.setVisibility(View.VISIBLE);
            if ("Y".equals(addresses.get(position).getIsDefault())) {
                holder.defaultImg.setImageResource(R.mipmap.ic_address_checked);
                holder.defaultAddress.setTextColor(activity.getResources().getColor(R.color.theme_text_color));
            } else {
                holder.defaultImg.setImageResource(R.mipmap.ic_address_unchecked);
                holder.defaultAddress.setTextColor(Color.parseColor("#646464"));
            }
            // One listener serves both the label and the image; it reads the item at the captured
            // position when tapped and leaves the flag change to the activity.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.setDefaultAddress(addresses.get(position));
                }
            };
            holder.defaultAddress.setOnClickListener(listener);
            holder.defaultImg.setOnClickListener(listener);
            // The adapter removes nothing itself; the activity decides what to do with the item
            // and must refresh the list.
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.deleteAddress(addresses.get(position));
                }
            });
        } else {
            holder.linearLayout.setVisibility(View.GONE);
            holder.checkImg.setVisibility(View.VISIBLE);
            holder.arrowImg.setVisibility(View.GONE);
            if ("Y".equals(addresses.get(position).getIsDefault())) {
                // The label is 4 characters long, so the span below colours indexes 0 to 4; for
                // example, "[默认]   " plus area and address shows only the label in the theme
                // colour.
                String defaultLabel = "[默认]";
                String address = defaultLabel + "   " + addresses.get(position).getArea() + addresses.get(position).getAddress();
                int color = convertView.getContext().getResources().getColor(R.color.theme_text_color);
                SpannableString spannableString = new SpannableString(address);
                spannableString.setSpan(new ForegroundColorSpan(color), 0, defaultLabel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.address.setText(spannableString);
            }
            // Only the row whose id matches addressId gets the checked image; all other rows get
            // the unchecked one, which also resets recycled rows.
            if (StringUtil.isEquals(addressId, addresses.get(position).getAddressId())) {
                holder.checkImg.setImageResource(R.mipmap.ic_address_checked);
            } else {
                holder.checkImg.setImageResource(R.mipmap.ic_address_unchecked);
            }
        }
        return convertView;
    }

    /**
     * Clears the flag on every item in the list, then sets it on the given item, so at most one
     * item is marked "Y". If the item is not in the list, no item in the list ends up marked. Rows
     * are not redrawn here.
     */
    public void setDefaultAddress(AddressItem item) {
        for (AddressItem addressItem : addresses) {
            addressItem.setIsDefault("N");
        }
        item.setIsDefault("Y");
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    /**
     * Views looked up once per inflated row and reused through the view tag.
     */
    static class ViewHolder {
        private TextView address;
        private TextView man;
        private TextView mobile;
        private TextView defaultAddress;
        private ImageView defaultImg;
        private ImageView checkImg;
        private ImageView head;
        private ImageView arrowImg;
        private TextView delete;
        private LinearLayout linearLayout;
    }

}
