/*
 * Renders a list of coupons in one of three modes chosen by type: unused, used, or a selection
 * mode where each row shows a check mark. getView fills a recycled row from the CouponItem at that
 * position, formats its validity window from second-based timestamps, and styles the row by mode;
 * setRestTime adds a remaining-days badge for coupons near expiry. In selection mode, couponId,
 * checkPosition and checkView are shared between getView and checkCoupon. A preselected coupon set
 * by setCouponId is therefore checked when its row is drawn, and later taps can toggle or move the
 * single selection.
 */
package com.valdavik.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdavik.activity.R;
import com.valdavik.application.DataCenter;
import com.valdavik.model.bean.CouponItem;

import java.util.ArrayList;
import java.util.Calendar;

public class CouponAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<CouponItem> couponItems;
    /**
     * Position of the selected row, or -1 when none is selected; at most one coupon is selected at
     * a time.
     */
    private int checkPosition=-1;
    /**
     * Only 0, 1 and 2 get their own styling in getView; any other value leaves rows unstyled, with
     * the check mark and badge hidden.
     */
    private int type; // 0：unused 1: used 2: check

    /**
     * Id of the selected coupon; null or an empty string means nothing is selected. getView reads
     * it to mark the matching row.
     */
    private String couponId;

    /**
     * Check mark image of the row last marked as selected, kept so checkCoupon can clear it when
     * another row is chosen.
     */
    private ImageView checkView;

    /**
     * constructed method
     *
     * @param context activity context
     * @param couponItems coupon list
     * @param type coupon type
     */
    public CouponAdapter(Context context, ArrayList<CouponItem> couponItems, int type) {
        this.context = context;
        this.couponItems = couponItems;
        this.type = type;
    }

    /**
     * Changes the display mode; rows pick up the new mode the next time getView runs for them.
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * set the choosed coupon id
     *
     * @param couponId the choosed coupon id
     */
    public void setCouponId(String couponId) {
        // Only read while rows are bound in mode 2, so the list must be redrawn for the new id to
        // show.
        this.couponId = couponId;
    }

    /**
     * check the coupon
     *
     * @param view selected element
     * @param position selected position in list
     * @return TRUE if checked
     */
    public boolean checkCoupon(View view, int position) {
        // Tapping the selected row clears the selection; tapping any other row makes it the only
        // selection, first clearing the previous mark through checkView. Example: with
        // checkPosition 3, tapping 3 sets it to -1 and returns false, while tapping 5 sets it to
        // 5, stores that coupon's id and returns true.
        boolean isChecked = false;
        // The check image is looked up inside the tapped view, so view must be a row produced by
        // getView.
        ImageView check = (ImageView) view.findViewById(R.id.item_coupon_check);

        if (checkPosition == position) {
            checkPosition = -1;
            couponId = "";
            isChecked = false;
            check.setImageResource(R.mipmap.ic_coupon_uncheck);
        } else {
            checkPosition = position;
            couponId = couponItems.get(position).getCouponId();
            isChecked = true;
            if(checkView != null) {
                checkView.setImageResource(R.mipmap.ic_coupon_uncheck);
            }
            check.setImageResource(R.mipmap.ic_coupon_check);
            checkView = check;
        }

        return isChecked;
    }

    /**
     * Get the counts of items
     * @return counts
     */
    @Override
    public int getCount() {
        return couponItems.size();
    }

    @Override
    public Object getItem(int position) {
        return couponItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its child views are cached in a ViewHolder tag only once;
        // recycled rows reuse the holder from their tag.
        if(convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_coupon, parent, false);
            holder.price = (TextView) convertView.findViewById(R.id.item_coupon_price);
            holder.couponName = (TextView) convertView.findViewById(R.id.item_coupon_name);
            holder.couponCondition = (TextView) convertView.findViewById(R.id.item_coupon_condition);
            holder.time = (TextView) convertView.findViewById(R.id.item_coupon_time);
            holder.check = (ImageView) convertView.findViewById(R.id.item_coupon_check);
            holder.restTime = (TextView) convertView.findViewById(R.id.item_coupon_restTime);
            holder.restTimeLayout = (LinearLayout) convertView.findViewById(R.id.item_coupon_restTime_layout);
            holder.layout = (LinearLayout) convertView.findViewById(R.id.item_coupon_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CouponItem couponItem = couponItems.get(position);
        String couponName = couponItem.getCouponSetName();
        Calendar calendar=Calendar.getInstance();
        // Start and end times are in seconds, so they are multiplied by 1000L to get milliseconds;
        // the long literal keeps the product from overflowing int.
        calendar.setTimeInMillis(couponItem.getAvailStartAt()*1000L);
        // Calendar.MONTH is zero-based, hence the +1. Fields are not zero-padded, so the ninth day
        // prints as 9.
        String startAt = calendar.get(Calendar.YEAR) + "."+
                (calendar.get(Calendar.MONTH) + 1) + "." +calendar.get(Calendar.DAY_OF_MONTH);
        calendar.setTimeInMillis(couponItem.getAvailEndAt()*1000L);
        String endAt = calendar.get(Calendar.YEAR) + "."+
                (calendar.get(Calendar.MONTH) + 1) + "." +calendar.get(Calendar.DAY_OF_MONTH);
        String couponTime = "有效期:  "+startAt+" — "+endAt;

        holder.price.setText(couponItem.getFaceValue());
        holder.couponName.setText(couponName);
        holder.couponCondition.setText("满"+couponItem.getUseCondition()+"减"+
                couponItem.getFaceValue());
        holder.time.setText(couponTime);
        // The check mark and remaining-days badge are hidden first, so a recycled row never keeps
        // them from an earlier item; each mode below turns them back on as needed.
        holder.check.setVisibility(View.GONE);
        holder.restTimeLayout.setVisibility(View.GONE);

        switch (type) {
            case 0: // unused
                holder.layout.setBackgroundResource(R.mipmap.ic_coupon_bg_blue);
                holder.couponName.setTextColor(Color.parseColor("#323232"));
                holder.couponCondition.setTextColor(Color.parseColor("#05b5f1"));
                // Only unused and selectable coupons get the expiry badge; used coupons never show
                // it.
                setRestTime(holder, couponItem.getAvailEndAt());
                break;
            case 1: // used
                holder.layout.setBackgroundResource(R.mipmap.ic_coupon_bg);
                holder.couponName.setTextColor(Color.parseColor("#646464"));
                holder.couponCondition.setTextColor(Color.parseColor("#969696"));
                break;
            case 2:
                holder.check.setVisibility(View.VISIBLE);
                holder.check.setImageResource(R.mipmap.ic_coupon_uncheck);

                // Unavailable coupons are drawn in grey, and only available ones can show as
                // preselected.
                if(couponItem.isAvail()) {
                    holder.layout.setBackgroundResource(R.mipmap.ic_coupon_bg_blue);
                    holder.couponName.setTextColor(Color.parseColor("#323232"));
                    holder.couponCondition.setTextColor(Color.parseColor("#05b5f1"));
                    // A row that matches couponId restores checkPosition and checkView. This keeps
                    // the selection through scrolling and marks a preset id when its row is first
                    // drawn.
                    if(!TextUtils.isEmpty(couponId) && couponItem.getCouponId().equals(couponId)) {
                        holder.check.setImageResource(R.mipmap.ic_coupon_check);
                        checkPosition = position;
                        checkView = holder.check;
                    }
                } else {
                    holder.layout.setBackgroundResource(R.mipmap.ic_coupon_bg);
                    holder.couponName.setTextColor(Color.parseColor("#646464"));
                    holder.couponCondition.setTextColor(Color.parseColor("#969696"));
                }
                setRestTime(holder, couponItem.getAvailEndAt());
                break;
            default:
                break;
        }

        return convertView;
    }


    /**
     * set end time for coupon
     *
     * @param viewHolder the coupon viewHolder
     * @param endTime the end timestamp
     */
    public void setRestTime(ViewHolder viewHolder, long endTime) {
        // The current time comes from DataCenter's date, divided down to seconds to match endTime.
        long todayTimestamp = DataCenter.getInstance(context).getDate().getTime()/1000;
        long rest = endTime - todayTimestamp;
        // Integer division floors to whole days. Example: 100000 seconds left gives 1 day, and the
        // badge shows 2, counting the partial day.
        long rest_days = rest/(24*3600);

        // The badge shows only for coupons not yet expired with fewer than three whole days left,
        // so it reads 1 to 3; otherwise the layout stays hidden as getView left it.
        if(rest_days < 3 && rest >= 0) {
            viewHolder.restTimeLayout.setVisibility(View.VISIBLE);
            viewHolder.restTime.setText("仅剩 " + (rest_days + 1) + " 天");
        }
    }

    /**
     * Static View for Coupon Item
     */
    static class ViewHolder {
        private TextView price;
        private TextView couponName;
        private TextView couponCondition;
        private TextView time;
        private TextView restTime;
        private ImageView check;
        private LinearLayout restTimeLayout;
        private LinearLayout layout;
    }
}
