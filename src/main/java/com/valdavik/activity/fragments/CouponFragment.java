/*
 * Shows coupons in one ListView under three tabs (unused, used, expired) and offers a CouponDialog
 * for redeeming a code. Each tab's adapter stays null until CouponActivity delivers items through
 * the matching setter. Tapping a tab with no adapter asks the activity to load it and shows a
 * loading row meanwhile. Delivered items are cached and displayed only if their tab is still
 * selected. checkedId records the selected tab, and successExchangeCoupon clears the unused cache
 * and reselects that tab so the list is fetched again.
 */
package com.valdavik.activity.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valdavik.activity.CouponActivity;
import com.valdavik.activity.R;
import com.valdavik.activity.dialog.CouponDialog;
import com.valdavik.adapter.CouponAdapter;
import com.valdavik.model.bean.CouponItem;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;

public class CouponFragment extends Fragment implements View.OnClickListener, CouponDialog.OnCouponClickListener {
    private TextView unused;
    private TextView used;
    private TextView expired;
    private ListView listView;

    private CouponActivity couponActivity;
    private CouponAdapter unusedAdapter = null;
    private CouponAdapter usedAdapter = null;
    private CouponAdapter expiredAdapter = null;
    /**
     * Loading row; it sits in the list only while the selected tab's items are missing, and is
     * removed once an adapter is shown.
     */
    private View header;

    /**
     * View id of the selected tab; set to -1 only to force the next tab tap past its guard.
     */
    private int checkedId;
    private int uncheckedColor;
    private int checkedColor;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        couponActivity = (CouponActivity) context;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_coupon, container, false);
        Button code = (Button) v.findViewById(R.id.coupon_code);
        code.setOnClickListener(this);
        unused = (TextView) v.findViewById(R.id.coupon_unused);
        unused.setOnClickListener(this);
        used = (TextView) v.findViewById(R.id.coupon_used);
        used.setOnClickListener(this);
        expired = (TextView) v.findViewById(R.id.coupon_expired);
        expired.setOnClickListener(this);
        listView = (ListView) v.findViewById(R.id.coupon_list);
        ImageView space = (ImageView) LayoutInflater.from(getActivity()).inflate(R.layout.item_divider_12dp, null);
        header = LayoutInflater.from(getActivity()).inflate(R.layout.item_product_loading, null);
        listView.addHeaderView(space);
        // Two headers in all, spacer and loading row; a header count below 2 later means the
        // loading row has been removed.
        listView.addHeaderView(header);
        // The footer needs a divider view of its own; the header's cannot be in the list twice.
        listView.addFooterView(LayoutInflater.from(getActivity()).inflate(R.layout.item_divider_12dp, null));
        // The view opens on the unused tab with the loading row and no adapter until
        // setUnusedItems delivers items.
        listView.setAdapter(null);

        checkedColor = getResources().getColor(R.color.theme_color_primary);
        // The unselected color is read from the used tab's text as inflated, before any tab is
        // restyled.
        uncheckedColor = used.getCurrentTextColor();
        checkedId = R.id.coupon_unused;

        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.coupon_code:
                CouponDialog couponDialog = new CouponDialog();
                couponDialog.show(getActivity().getSupportFragmentManager(), null);
                // This fragment receives the redeemed code through onExchangeCoupon and passes it
                // to the activity.
                couponDialog.setListener(this);
                break;
            case R.id.coupon_unused:
                // Tapping the tab already selected does nothing, so no duplicate request is sent.
                if (checkedId != R.id.coupon_unused) {
                    if (unusedAdapter == null) {
                        couponActivity.getUnusedCoupon();
                        // Example: with only the spacer (count 1) the loading row is added back;
                        // at count 2 it is already present.
                        if (listView.getHeaderViewsCount() < 2) {
                            listView.addHeaderView(header);
                        }
                        listView.setAdapter(null);
                    } else {
                        // A cached adapter is shown at once, without a new request.
                        listView.removeHeaderView(header);
                        listView.setAdapter(unusedAdapter);
                    }
                    changeCheckedItem(v);
                }
                break;
            case R.id.coupon_used:
                if (checkedId != R.id.coupon_used) {
                    if (usedAdapter == null) {
                        couponActivity.getUsedCoupon();
                        if (listView.getHeaderViewsCount() < 2) {
                            listView.addHeaderView(header);
                        }
                        listView.setAdapter(null);
                    } else {
                        listView.removeHeaderView(header);
                        listView.setAdapter(usedAdapter);
                    }
                    changeCheckedItem(v);
                }
                break;
            case R.id.coupon_expired:
                if (checkedId != R.id.coupon_expired) {
                    if (expiredAdapter == null) {
                        couponActivity.getExpiredCoupon();
                        if (listView.getHeaderViewsCount() < 2) {
                            listView.addHeaderView(header);
                        }
                        listView.setAdapter(null);
                    } else {
                        listView.removeHeaderView(header);
                        listView.setAdapter(expiredAdapter);
                    }
                    changeCheckedItem(v);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Resets all three tabs to the unselected look, then styles v; v must be one of the three
     * TextView tabs for the cast to hold.
     */
    private void changeCheckedItem(View v) {
        checkedId = v.getId();
        unused.setTextColor(uncheckedColor);
        unused.setBackgroundDrawable(null);
        expired.setTextColor(uncheckedColor);
        expired.setBackgroundDrawable(null);
        used.setTextColor(uncheckedColor);
        used.setBackgroundDrawable(null);
        ((TextView) v).setTextColor(checkedColor);
        v.setBackgroundResource(R.drawable.shape_coupon_tab);
    }

    @Override
    public void onExchangeCoupon(String code) {
        couponActivity.exchangeCoupon(code);
    }

    public void successExchangeCoupon() {
        // Trace: the cache is cleared and checkedId is -1, so onClick(unused) passes its guard,
        // finds no adapter and requests a fresh unused list.
        unusedAdapter = null;
        checkedId = -1;
        onClick(unused);
    }

    public void setUnusedItems(ArrayList<CouponItem> items) {
        // Cached even when another tab is selected, so switching to this tab later needs no
        // request.
        unusedAdapter = new CouponAdapter(getActivity(), items, 0);
        // Items arriving for a tab that is no longer selected are cached but not displayed.
        if (checkedId == R.id.coupon_unused) {
            listView.removeHeaderView(header);
            listView.setAdapter(unusedAdapter);
        }
    }

    public void setUsedItems(ArrayList<CouponItem> items) {
        // The used and expired lists both use adapter mode 1; the unused list uses mode 0.
        usedAdapter = new CouponAdapter(getActivity(), items, 1);
        if (checkedId == R.id.coupon_used) {
            listView.removeHeaderView(header);
            listView.setAdapter(usedAdapter);
        }
    }

    public void setExpiredItems(ArrayList<CouponItem> items) {
        expiredAdapter = new CouponAdapter(getActivity(), items, 1);
        if (checkedId == R.id.coupon_expired) {
            listView.removeHeaderView(header);
            listView.setAdapter(expiredAdapter);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        TCAgent.onPageStart(getActivity(), "CouponFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        TCAgent.onPageEnd(getActivity(), "CouponFragment");
    }
}
