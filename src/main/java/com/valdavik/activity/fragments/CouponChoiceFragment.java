/*
 * Lets the user pick one coupon from a list and returns the choice to CouponActivity, which
 * onAttach casts the host to. setCouponItems fills the list and the starting choice, and
 * onCreateView reads both when it builds the adapter. Taps on available coupons update
 * checkedCouponId through the adapter's checkCoupon. The choose button puts the id under
 * "coupon_id", sets result code 13 and finishes the activity.
 */
package com.valdavik.activity.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.valdavik.activity.CouponActivity;
import com.valdavik.activity.R;
import com.valdavik.adapter.CouponAdapter;
import com.valdavik.baseutils.StringUtil;
import com.valdavik.model.bean.CouponItem;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;

public class CouponChoiceFragment extends Fragment implements View.OnClickListener {

    private ArrayList<CouponItem> couponItems = new ArrayList<>();
    /**
     * Id sent back on choose; stays null if none was given and none is tapped.
     */
    private String checkedCouponId = null;
    private CouponActivity activity;
    /**
     * True when at least one supplied coupon is available; it decides whether an empty choice is
     * sent as "0".
     */
    private boolean hasCoupon = false;
    private CouponAdapter adapter;

    public void setCouponItems(ArrayList<CouponItem> couponItems, String checkId) {
        if (couponItems != null) {
            // Items are appended, so a second call adds to the first list rather than replacing
            // it.
            this.couponItems.addAll(couponItems);
            for (CouponItem item : couponItems) {
                if (item.isAvail()) {
                    hasCoupon = true;
                    break;
                }
            }
        }
        // Set even when couponItems is null, in which case the list and hasCoupon keep their
        // earlier values.
        this.checkedCouponId = checkId;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (CouponActivity) context;
    }

    @Override
    public void onResume() {
        super.onResume();
        TCAgent.onPageStart(getActivity(), "CouponChoiceFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        TCAgent.onPageEnd(getActivity(), "CouponChoiceFragment");
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_coupon_choice, container, false);
        Button choose = (Button) v.findViewById(R.id.coupon_choose);
        choose.setOnClickListener(this);

        ListView listView = (ListView) v.findViewById(R.id.coupon_list);
        // A divider view as header and another as footer pad the top and bottom of the list; one
        // view cannot be in the list twice.
        ImageView space = (ImageView) LayoutInflater.from(getActivity()).inflate(R.layout.item_divider_12dp, null);
        listView.addHeaderView(space);
        listView.addFooterView(LayoutInflater.from(getActivity()).inflate(R.layout.item_divider_12dp, null));
        adapter = new CouponAdapter(getActivity(), couponItems, 2);
        // The adapter starts with checkedCouponId as its checked coupon, so it must be set before
        // the view is created.
        adapter.setCouponId(checkedCouponId);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CouponItem item = (CouponItem) parent.getItemAtPosition(position);
                // The divider rows (no item) and unavailable coupons ignore taps and keep the
                // current choice.
                if (item != null && item.isAvail()) {
                    checkedCouponId = item.getCouponId();
                    // When checkCoupon returns false, the result becomes "0" instead of the tapped
                    // coupon's id.
                    if (!adapter.checkCoupon(view, (int) id)) {
                        checkedCouponId = "0";
                    }
                }
            }
        });
        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.coupon_choose:
                // Example: with an available coupon and nothing chosen, "0" is sent; with no
                // available coupon, a null or empty id is sent unchanged.
                if (hasCoupon && StringUtil.isEmpty(checkedCouponId)) {
                    checkedCouponId = "0";
                }
                Intent data = new Intent();
                data.putExtra("coupon_id", checkedCouponId);
                activity.setResult(13, data);
                activity.finish();
                break;
            default:
                break;
        }
    }

}
