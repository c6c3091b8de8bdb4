/*
 * Shows the account page, which holds either a login/register panel or the user's name, type and
 * avatar, plus order-count badges, coupon and invite labels and rows that start other activities.
 * onCreateView inflates the layout, and initView wires the views and takes the cached Status from
 * DataCenter and the status API service. onResume and setUserVisibleHint then call initData for
 * the header and getStatus, which fetches a fresh Status when DataCenter asks for a refresh and
 * otherwise renders the cached one through setStatus. When the server reports no sign-in for a
 * locally logged-in user, exit clears the stored user and asks MainActivity to log out.
 */
package com.valdavik.activity.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valdavik.activity.CouponActivity;
import com.valdavik.activity.FeedBackActivity;
import com.valdavik.activity.MainActivity;
import com.valdavik.activity.MyOrderActivity;
import com.valdavik.activity.R;
import com.valdavik.activity.SettingActivity;
import com.valdavik.activity.ShareActivity;
import com.valdavik.activity.UserActivity;
import com.valdavik.activity.UserInfoActivity;
import com.valdavik.activity.dialog.ConfirmDialog;
import com.valdavik.application.BaseFragment;
import com.valdavik.application.DataCenter;
import com.valdavik.baseutils.IntentUtil;
import com.valdavik.baseutils.SharedPreferenceUtil;
import com.valdavik.baseutils.StringUtil;
import com.valdavik.baseutils.db.DBException;
import com.valdavik.bean.User;
import com.valdavik.model.ResponseListener;
import com.valdavik.model.RestCallBack;
import com.valdavik.model.RestClient;
import com.valdavik.model.api.StatusApiService;
import com.valdavik.model.bean.Base;
import com.valdavik.model.bean.Status;
import com.tendcloud.tenddata.TCAgent;

import retrofit.Call;

public class MyFragment extends BaseFragment implements ConfirmDialog.ConfirmDialogListener {
    private Button login, reg;
    private RelativeLayout waitComment, waitPay, waitReceive, waitSend;
    private LinearLayout userInfoLayout, loginLayout, orderLayout, favoriteLayout, couponLayout;
    private LinearLayout inviteLayout, feedbackLayout, shareLayout, hotLineLayout;
    private SimpleDraweeView mImage;
    private TextView mUserName, mUserDegree;
    private ImageView setting;
    private TextView commentSuperscript, paySuperscript, sendSuperscript, receiveSuperscript;
    private TextView shareText, couponText;
    private StatusApiService service;
    /**
     * Seeded from the DataCenter cache in initView and replaced by each successful status
     * response; setStatus skips all rendering while it is null.
     */
    private Status status;
    /**
     * Holds the last enqueued status request; getStatus reassigns it on every refresh.
     */
    private Call<Status> statusCall;
    /**
     * Set by casting the attach context, so hosting this fragment in anything other than
     * MainActivity throws ClassCastException in onAttach; setStatus uses it to pass the
     * registration coupon sum to the host.
     */
    private MainActivity mainActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mainActivity = (MainActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_my, container, false);
        initView(v);
        return v;
    }

    private void initView(View view) {
        loginLayout = (LinearLayout) view.findViewById(R.id.my_login_layout);
        userInfoLayout = (LinearLayout) view.findViewById(R.id.my_info_layout);
        orderLayout = (LinearLayout) view.findViewById(R.id.my_order_layout);
        favoriteLayout = (LinearLayout) view.findViewById(R.id.my_favorite_layout);
        couponLayout = (LinearLayout) view.findViewById(R.id.my_coupon_layout);
        mImage = (SimpleDraweeView) view.findViewById(R.id.my_image);
        mUserName = (TextView) view.findViewById(R.id.my_name);
        mUserDegree = (TextView) view.findViewById(R.id.my_degree);
        login = (Button) view.findViewById(R.id.my_login);
        reg = (Button) view.findViewById(R.id.my_reg);
        inviteLayout = (LinearLayout) view.findViewById(R.id.my_invite_layout);
        feedbackLayout = (LinearLayout) view.findViewById(R.id.my_feedback_layout);
        shareLayout = (LinearLayout) view.findViewById(R.id.my_share_layout);
        hotLineLayout = (LinearLayout) view.findViewById(R.id.my_hotline_layout);
        waitPay = (RelativeLayout) view.findViewById(R.id.my_pay);
        waitSend = (RelativeLayout) view.findViewById(R.id.my_send);
        waitReceive = (RelativeLayout) view.findViewById(R.id.my_receive);
        waitComment = (RelativeLayout) view.findViewById(R.id.my_comment);
        shareText = (TextView) view.findViewById(R.id.my_invite_text);
        couponText = (TextView) view.findViewById(R.id.my_coupon_text);
        paySuperscript = (TextView) view.findViewById(R.id.my_pay_superscript);
        sendSuperscript = (TextView) view.findViewById(R.id.my_send_superscript);
        receiveSuperscript = (TextView) view.findViewById(R.id.my_receive_superscript);
        commentSuperscript = (TextView) view.findViewById(R.id.my_comment_superscript);
        setting = (ImageView) view.findViewById(R.id.my_setting);
        // Reading the cached Status here lets a resume without a pending refresh render badges at
        // once, with no network call.
        DataCenter dataCenter = DataCenter.getInstance(context);
        status = dataCenter.getStatus();
        service = RestClient.getInstance().getStatusApiService();
        // Must run after every findViewById above, since setClick registers listeners on these
        // fields and a missing view would throw here.
        setClick();
    }

    /**
     * Under a pager this can run before onCreateView, when the views from initView are still null;
     * it then does nothing, and onResume shows the page.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && loginLayout != null) {
            initData();
            getStatus();
        }
    }

    @Override
    protected void initData() {
        // isLogin and user are inherited; the user's name and type are read only on the logged-in
        // branch.
        if (isLogin()) {
            loginLayout.setVisibility(View.GONE);
            userInfoLayout.setVisibility(View.VISIBLE);
            mUserName.setText(user.getUserName());
            mUserDegree.setText(user.getUserType());
            String url = SharedPreferenceUtil.getSharedStringData(context, "profile_image_url");
            Uri uri;
            // With no stored avatar URL, the avatar falls back to a res-scheme URI whose path is
            // the numeric id of the bundled logo, which SimpleDraweeView loads as a local
            // resource.
            if (StringUtil.isEmpty(url)) {
                uri = new Uri.Builder().scheme("res").path(String.valueOf(R.mipmap.ic_my_logo)).build();
            } else {
                uri = Uri.parse(url);
            }
            mImage.setImageURI(uri);
        } else {
            loginLayout.setVisibility(View.VISIBLE);
            userInfoLayout.setVisibility(View.GONE);

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        TCAgent.onPageStart(getActivity(), "MyFragment");
        // Runs the same pair of steps as setUserVisibleHint, so the header and badges are
        // refreshed whenever the page returns to the foreground.
        initData();
        getStatus();
    }

    @Override
    public void onPause() {
        super.onPause();
        TCAgent.onPageEnd(getActivity(), "MyFragment");
    }

    @Override
    protected void setClick() {
        userInfoLayout.setOnClickListener(this);
        orderLayout.setOnClickListener(this);
        login.setOnClickListener(this);
        reg.setOnClickListener(this);
        favoriteLayout.setOnClickListener(this);
        couponLayout.setOnClickListener(this);
        inviteLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        hotLineLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        waitPay.setOnClickListener(this);
        waitSend.setOnClickListener(this);
        waitReceive.setOnClickListener(this);
        waitComment.setOnClickListener(this);
        setting.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Login state is read once per click so that every case in the switch tests the same
        // value.
        boolean isLogin = isLogin();
        // Cases that return handle the click themselves; cases that break are the login-only rows
        // tapped while logged out, plus the coupon row when no registration coupon is offered, and
        // all of them reach the login screen below.
        switch (v.getId()) {
            case R.id.my_order_layout:
                if (isLogin) {
                    // The number is the order tab: 0 for all orders, then 1 to 4 for the pay,
                    // send, receive and comment rows in that order.
                    gotoMyOrderActivity(0);
                    return;
                }
                break;
            case R.id.my_setting:
                startActivity(new Intent(context, SettingActivity.class));
                return;
            case R.id.my_reg:
                Intent intent = new Intent(context, UserActivity.class);
                // REG asks UserActivity for registration here and on the coupon row; FAVORITE is
                // favorites and LOGIN is login.
                intent.putExtra("user", UserActivity.REG);
                startActivity(intent);
                return;
            case R.id.my_info_layout:
                if (isLogin) {
                    startActivity(new Intent(context, UserInfoActivity.class));
                    return;
                }
                break;
            case R.id.my_pay:
                if (isLogin) {
                    gotoMyOrderActivity(1);
                    return;
                }
                break;
            case R.id.my_send:
                if (isLogin) {
                    gotoMyOrderActivity(2);
                    return;
                }
                break;
            case R.id.my_receive:
                if (isLogin) {
                    gotoMyOrderActivity(3);
                    return;
                }
                break;
            case R.id.my_comment:
                if (isLogin) {
                    gotoMyOrderActivity(4);
                    return;
                }
                break;
            case R.id.my_favorite_layout:
                if (isLogin) {
                    // Reuses the intent variable declared in the my_reg case; switch-block scope
                    // makes it visible here but not assigned, so it gets a fresh Intent.
                    intent = new Intent(context, UserActivity.class);
                    intent.putExtra("user", UserActivity.FAVORITE);
                    startActivity(intent);
                    return;
                }
                break;
            case R.id.my_coupon_layout:
                if (isLogin) {
                    startActivity(new Intent(context, CouponActivity.class));
                    return;
                } else {
                    // A logged-out tap on the coupon row goes to registration only when a
                    // registration coupon is on offer, e.g. a sum of 10 opens UserActivity with
                    // REG, while 0 breaks to the login screen.
                    if (status.getRegisterCouponSum() > 0) {
                        intent = new Intent(context, UserActivity.class);
                        intent.putExtra("user", UserActivity.REG);
                        startActivity(intent);
                        return;
                    }
                }
                break;
            case R.id.my_invite_layout:
                Intent inviteIntent = new Intent(context, ShareActivity.class);
                inviteIntent.putExtra("share", "coupon");
                startActivity(inviteIntent);
                return;
            case R.id.my_feedback_layout:
                startActivity(new Intent(context, FeedBackActivity.class));
                return;
            case R.id.my_hotline_layout:
                IntentUtil.intentToDIAL(context, "4000000000");
                return;
            case R.id.my_share_layout:
                Intent shareApp = new Intent(context, ShareActivity.class);
                shareApp.putExtra("share", "app");
                startActivity(shareApp);
                return;
        }
        // anything that needs a logged-in user falls through to the login screen
        Intent intent = new Intent(context, UserActivity.class);
        intent.putExtra("user", UserActivity.LOGIN);
        startActivity(intent);
    }

    /**
     * The parameter shadows the status field; it is the tab number sent as the "STATUS" extra, not
     * a Status object.
     */
    private void gotoMyOrderActivity(int status) {
        Intent intent = new Intent(context, MyOrderActivity.class);
        intent.putExtra("STATUS", status);
        startActivity(intent);
    }

    @SuppressLint("ValidFragment")
    private void exit() {
        // Order of steps: delete the stored User rows, reset the DataCenter user, clear the saved
        // avatar URL, then have MainActivity log out and call transfermsg. A DBException from the
        // delete skips every later step in the block, yet the toast and initData still run.
        try {
            dbManager.deleteAll(User.class);
            DataCenter.getInstance(context).resetUser();
            SharedPreferenceUtil.setSharedStringData(getActivity().getApplicationContext(), "profile_image_url", "");
            MainActivity mainActivity = (MainActivity) getActivity();
            mainActivity.logout();
            mainActivity.transfermsg();
        } catch (DBException e) {
            e.printStackTrace();
        }
        showToast("请重新登录~");
        // Re-renders the header after the local user data has been cleared.
        initData();
    }

    /**
     * Renders the whole Status onto the page; it returns silently when no status has been cached
     * or fetched yet.
     */
    private void setStatus() {
        if (status != null) {
            boolean isLogin = isLogin();
            // the server no longer knows the local login, so log out
            if (status.getSignInStatus().equals("none") && isLogin) {
                exit();
            } else {
                // The invite label depends only on the invite value and not on login, e.g. a value
                // of 5 shows it with 5 in the text, while 0 hides it.
                if (status.getInviteCouponValue() > 0) {
                    shareText.setVisibility(View.VISIBLE);
                    shareText.setText("分享赚" + status.getInviteCouponValue() + "元!");
                } else {
                    shareText.setVisibility(View.GONE);
                }
                // Logged in, the coupon label shows how many coupons the user owns; logged out, it
                // shows the registration coupon sum and also passes that sum to
                // MainActivity.setCard.
                if (isLogin) {
                    if (status.getCouponCount() > 0) {
                        couponText.setVisibility(View.VISIBLE);
                        couponText.setText("(" + status.getCouponCount() + "张优惠劵)");
                    } else {
                        couponText.setVisibility(View.GONE);
                    }
                } else {
                    if (status.getRegisterCouponSum() > 0) {
                        couponText.setVisibility(View.VISIBLE);
                        couponText.setText("（领取" + status.getRegisterCouponSum() + "元优惠劵）");
                        mainActivity.setCard(status.getRegisterCouponSum());
                    } else {
                        couponText.setVisibility(View.GONE);
                    }
                }
                // Each badge is shown only for a logged-in user with a count above zero, e.g. a
                // waiting-payment count of 3 shows "3" and a count of 0 hides it; logged-out users
                // never see badges.
                if (status.getWaitPayOrderCount() > 0 && isLogin) {
                    paySuperscript.setVisibility(View.VISIBLE);
                    paySuperscript.setText(status.getWaitPayOrderCount() + "");
                } else {
                    paySuperscript.setVisibility(View.GONE);
                }
                if (status.getWaitSendOrderCount() > 0 && isLogin) {
                    sendSuperscript.setVisibility(View.VISIBLE);
                    sendSuperscript.setText(status.getWaitSendOrderCount() + "");
                } else {
                    sendSuperscript.setVisibility(View.GONE);
                }
                if (status.getWaitConfirmOrderCount() > 0 && isLogin) {
                    receiveSuperscript.setVisibility(View.VISIBLE);
                    receiveSuperscript.setText(status.getWaitConfirmOrderCount() + "");
                } else {
                    receiveSuperscript.setVisibility(View.GONE);
                }
                if (status.getWaitReviewOrderCount() > 0 && isLogin) {
                    commentSuperscript.setVisibility(View.VISIBLE);
                    commentSuperscript.setText(status.getWaitReviewOrderCount() + "");
                } else {
                    commentSuperscript.setVisibility(View.GONE);
                }
                // Both avatar URLs are written back only when they differ from the stored ones, so
                // the next initData reads the server's latest small URL.
                if (!StringUtil.isEquals(SharedPreferenceUtil.getSharedStringData(context, "profile_image_url"), status.getUrl())) {
                    SharedPreferenceUtil.setSharedStringData(context, "profile_image_url", status.getUrl());
                }
                if (!StringUtil.isEquals(SharedPreferenceUtil.getSharedStringData(context, "profile_image_url_large"), status.getLargeUrl())) {
                    SharedPreferenceUtil.setSharedStringData(context, "profile_image_url_large", status.getLargeUrl());
                }
                Uri uri;
                // Same logo fallback as initData, this time chosen from the server URL instead of
                // the stored one.
                if (StringUtil.isEmpty(status.getUrl())) {
                    uri = new Uri.Builder().scheme("res").path(String.valueOf(R.mipmap.ic_my_logo)).build();
                } else {
                    uri = Uri.parse(status.getUrl());
                }
                mImage.setImageURI(uri);
                // setStatus runs on every resume and every time the page becomes visible, so this
                // non-cancelable dialog comes back each time needUpdate holds; the "UPDATE" tag
                // and the listener route the positive button to onDialogPositiveClick.
                if (status.needUpdate(getActivity())) {
                    ConfirmDialog updateDialog = ConfirmDialog.getInstance("发现新版本V" + status.getVersionName(), status.getVersionIntro(), "立即更新", "取消");
                    updateDialog.setCancelable(false);
                    updateDialog.show(getActivity().getSupportFragmentManager(), "UPDATE");
                    updateDialog.setListener(this);
                }
            }
        }
    }

    private void getStatus() {
        // A set refresh flag means the cache is stale, for example after a failed request, so a
        // network fetch replaces rendering from the cache.
        if (DataCenter.getInstance(context).isNeedRefresh()) {
            statusCall = service.getStatus();
            // The "status" tag is what lets both listener callbacks recognise this reply.
            statusCall.enqueue(new RestCallBack<Status>(listener, "status"));
        } else {
            setStatus();
        }
    }

    @Override
    public void onDialogPositiveClick(String tag) {
        if ("UPDATE".equals(tag)) {
            // Only the update dialog's tag starts the update; any other tag is ignored.
            status.update(getActivity());
        }
    }

    /**
     * A field initializer, so the listener already exists before the first getStatus call enqueues
     * a request with it.
     */
    private ResponseListener listener = new ResponseListener() {
        @Override
        public void onResponse(Base base, String tag) {
            switch (tag) {
                case "status":
                    // A reply whose status is not "success" leaves both the cached Status and the
                    // screen unchanged.
                    if ("success".equals(base.getStatus())) {
                        status = (Status) base;
                        DataCenter.getInstance(context).setStatus(status);
                        MyFragment.this.setStatus();
                    }
                    break;
            }
        }

        @Override
        public void onFailure(String tag) {
            switch (tag) {
                case "status":
                    // Flags a refresh again so the next getStatus retries the request instead of
                    // showing the stale cache.
                    DataCenter.getInstance(context).setNeedRefresh();
                    break;
            }
        }
    };
}
