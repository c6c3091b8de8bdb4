/*
 * Lists the user's coupons, or lets the user pick one, depending on the boolean "choice" intent
 * extra. In choice mode it requests the coupons available for the given coupon id and price and,
 * on success, shows a CouponChoiceFragment. Otherwise it shows a CouponFragment and loads the
 * unused coupons; used, expired and exchange requests start through public methods. Each request
 * is kept in its own Call field, which doubles as an in-flight guard, and all results reach one
 * ResponseListener that dispatches on a string tag. onDestroy cancels whatever calls are still
 * held.
 */
package com.valdavik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valdavik.activity.dialog.ProgressDialog;
import com.valdavik.activity.fragments.CouponChoiceFragment;
import com.valdavik.activity.fragments.CouponFragment;
import com.valdavik.application.DataCenter;
import com.valdavik.model.ExpandedRestCallback;
import com.valdavik.model.ResponseListener;
import com.valdavik.model.RestCallBack;
import com.valdavik.model.RestClient;
import com.valdavik.model.api.CouponApiService;
import com.valdavik.model.bean.Base;
import com.valdavik.model.bean.Coupon;
import com.tendcloud.tenddata.TCAgent;

import retrofit.Call;

public class CouponActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Each Call field is non-null while a request of that kind is pending. The listener resets it
     * to null on response or failure so the next request can start.
     */
    private Call<Coupon> unusedCall;
    private Call<Coupon> usedCall;
    private Call<Coupon> expiredCall;
    private Call<Coupon> availableCall;
    private Call<Base> exchangeCall;
    private CouponApiService service;
    private CouponFragment couponFragment;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);
        TextView title = (TextView) findViewById(R.id.base_title);
        ImageView left = (ImageView) findViewById(R.id.base_left);
        left.setOnClickListener(this);
        // service must be set before any request method runs, since each one uses it.
        service = RestClient.getInstance().getCouponApiService();
        Intent intent = getIntent();
        boolean choice = intent.getBooleanExtra("choice", false);
        if (choice) {
            title.setText("选择优惠劵");
            String couponId = intent.getStringExtra("coupon_id");
            String price = intent.getStringExtra("price");
            getAvailableCoupon(couponId,price);
        } else {
            title.setText("我的优惠劵");
            couponFragment = new CouponFragment();
            // The fragment is shown before the unused request is sent, so the response has a
            // fragment to fill.
            showFragment(couponFragment);
            getUnusedCoupon();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.base_left:
                finish();
                break;
        }
    }

    private void showFragment(Fragment fragment) {
        // Replaces the container content under the tag "fragment", so only one of the list or
        // choice fragments is shown at a time.
        getSupportFragmentManager().beginTransaction().replace(R.id.coupon_container, fragment, "fragment").commit();
    }

    public void getUnusedCoupon() {
        // A repeat call while a request is pending is ignored rather than sending a duplicate.
        if (unusedCall == null) {
            unusedCall = service.getCoupons("unused");
            unusedCall.enqueue(new ExpandedRestCallback<>(this, listener, "unused"));
        }
    }

    public void getUsedCoupon() {
        if (usedCall == null) {
            usedCall = service.getCoupons("used");
            usedCall.enqueue(new ExpandedRestCallback<>(this, listener, "used"));
        }
    }

    public void getExpiredCoupon() {
        if (expiredCall == null) {
            expiredCall = service.getCoupons("expired");
            expiredCall.enqueue(new ExpandedRestCallback<>(this, listener, "expired"));
        }
    }

    public void exchangeCoupon(String code) {
        // Null or empty codes are ignored. The progress dialog opens only when a request is
        // actually sent, and both the response and failure paths dismiss it.
        if (!TextUtils.isEmpty(code)) {
            if (exchangeCall == null) {
                progressDialog = ProgressDialog.showDialog(getSupportFragmentManager(), "兑换中...");
                exchangeCall = service.exchangeCoupon(code);
                // The tag passed to each callback must match a case in the listener; that is how
                // the result reaches the right branch.
                exchangeCall.enqueue(new RestCallBack<Base>(listener, "exchange"));
            }
        }
    }

    public void getAvailableCoupon(String id, String price) {
        if (availableCall == null) {
            availableCall = service.getAvailCoupons(id, price);
            availableCall.enqueue(new ExpandedRestCallback<>(this, listener, "available"));
        }
    }

    private ResponseListener listener = new ResponseListener() {
        @Override
        public void onResponse(Base response, String tag) {
            // Each branch casts the response to the type its own request returns, so a tag must
            // only be used with its matching call.
            switch (tag) {
                case "unused":
                    Coupon coupon = (Coupon) response;
                    // Items reach the list fragment only when the status is "success" and the
                    // fragment exists. Otherwise the server message is toasted.
                    if ("success".equals(coupon.getStatus()) && couponFragment != null) {
                        couponFragment.setUnusedItems(coupon.getCouponItems());
                    } else {
                        showToast(coupon.getMessage());
                    }
                    unusedCall = null;
                    break;
                case "used":
                    Coupon used = (Coupon) response;
                    if ("success".equals(used.getStatus()) && couponFragment != null) {
                        couponFragment.setUsedItems(used.getCouponItems());
                    } else {
                        showToast(used.getMessage());
                    }
                    usedCall = null;
                    break;
                case "expired":
                    Coupon expired = (Coupon) response;
                    if ("success".equals(expired.getStatus()) && couponFragment != null) {
                        couponFragment.setExpiredItems(expired.getCouponItems());
                    } else {
                        showToast(expired.getMessage());
                    }
                    expiredCall = null;
                    break;
                case "exchange":
                    if ("success".equals(response.getStatus())) {
                        showToast("成功兑换优惠劵");
                        // A successful exchange calls setNeedRefresh on the shared DataCenter and
                        // notifies the list fragment.
                        DataCenter.getInstance(CouponActivity.this).setNeedRefresh();
                        couponFragment.successExchangeCoupon();
                    } else {
                        Toast.makeText(CouponActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    if (progressDialog != null) {
                        // Dismissing while allowing state loss lets this run even after the
                        // activity has saved its state. Clearing the field makes a later exchange
                        // open a new dialog.
                        progressDialog.dismissAllowingStateLoss();
                        progressDialog = null;
                    }
                    exchangeCall = null;
                    break;
                case "available":
                    Coupon available = (Coupon) response;
                    if ("success".equals(available.getStatus())) {
                        // A new choice fragment replaces the container content and receives both
                        // the items and the coupon id from the response.
                        CouponChoiceFragment choiceFragment = new CouponChoiceFragment();
                        choiceFragment.setCouponItems(available.getCouponItems(), available.getCouponId());
                        showFragment(choiceFragment);
                    } else {
                        showToast(available.getMessage());
                    }
                    break;
            }
        }
        @Override
        public void onFailure(String tag) {
            // Failures show no message. They only clear the guard field, and for an exchange the
            // dialog, so the request can be sent again.
            switch (tag) {
                case "unused":
                    unusedCall = null;
                    break;
                case "used":
                    usedCall = null;
                    break;
                case "expired":
                    expiredCall = null;
                    break;
                case "exchange":
                    if (progressDialog != null) {
                        progressDialog.dismissAllowingStateLoss();
                        progressDialog = null;
                    }
                    exchangeCall = null;
                    break;
                case "available":
                    availableCall = null;
                    break;
            }
        }
    };

    private void showToast(String string) {
        Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any call still held when the activity is destroyed. Fields already cleared by a
        // finished request are skipped.
        if (unusedCall != null) {
            unusedCall.cancel();
        }
        if (usedCall != null) {
            usedCall.cancel();
        }
        if (expiredCall != null) {
            expiredCall.cancel();
        }
        if (exchangeCall != null) {
            exchangeCall.cancel();
        }
        if (availableCall != null) {
            availableCall.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        TCAgent.onPageStart(this, "CouponActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPageEnd(this, "CouponActivity");
    }
}
