/*
 * Builds the home screen by firing six parallel requests (ads, activity, limit, pick, new, home)
 * through HomeService and assembling their results into one HomeRVAdapter only after all six have
 * answered. Each response or failure lands in the shared listener, keyed by its tag string, which
 * stores the data and calls refreshFinish to count it; refresh() resets that counter and repeats
 * the requests. The limit response also starts a countdown whose ticks drive the adapter's time
 * display and whose end triggers another refresh. A separate add-to-cart flow uses CartService
 * through the same listener under the "insert_cart" tag.
 */
package com.valdavik.activity.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valdavik.activity.R;
import com.valdavik.activity.SearchActivity;
import com.valdavik.activity.UserActivity;
import com.valdavik.activity.dialog.ProgressDialog;
import com.valdavik.adapter.HomeRVAdapter;
import com.valdavik.application.BaseFragment;
import com.valdavik.application.FragmentCallListener;
import com.valdavik.baseutils.SharedPreferenceUtil;
import com.valdavik.baseutils.StringUtil;
import com.valdavik.baseutils.db.DBException;
import com.valdavik.bean.CartHelper;
import com.valdavik.bean.ScrollImage;
import com.valdavik.model.ResponseListener;
import com.valdavik.model.bean.Base;
import com.valdavik.model.bean.HomeActivity;
import com.valdavik.model.bean.HomeActivityItem;
import com.valdavik.model.bean.HomeBanner;
import com.valdavik.model.bean.HomeBannerItem;
import com.valdavik.model.bean.HomeLimit;
import com.valdavik.model.bean.HomeProductNew;
import com.valdavik.model.bean.HomeProductPick;
import com.valdavik.model.service.CartService;
import com.valdavik.model.service.HomeService;
import com.valdavik.utils.AppUtils;
import com.tendcloud.tenddata.TCAgent;
import com.lorvirex.MarketingHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import retrofit.Call;

/**
 * 主页
 */
public class HomeFragment extends BaseFragment {
    private FragmentCallListener callListener;
    private TextView tipText;

    private RecyclerView recyclerView;
    private HomeRVAdapter homeRVAdapter;
    private ImageView search;
    private LinearLayout tipLayout;
    private SwipeRefreshLayout pullDownScrollView;
    private ImageView tipClose;
    /**
     * Count of the six home requests answered so far in the current round; reset to 0 before each
     * round.
     */
    private int refreshState; // 6 refresh to finish false
    private ProgressDialog progressDialog;
    private String goodsId;

    /* service */
    private CartService cartService;
    private HomeService homeService;
    /**
     * Pending add-to-cart call; while it is non-null, further addCart calls are ignored until the
     * listener clears it.
     */
    private Call<Base> insertCart;

    /* data */
    private HomeBanner homeBanner;
    private ArrayList<ScrollImage> scrollImages = new ArrayList<>();
    private HomeLimit homeLimit;
    private HomeProductNew homeProductNew;
    private HomeProductPick homeProductPick;
    private HomeActivity homeActivity, mwHomeActivity;
    private boolean isRefreshing = false;
    /**
     * Mirrors the "hide_home_tip" preference so the registration tip is not shown again once the
     * user opens or dismisses it.
     */
    private boolean isTipClosed = false;

    /**
     * Time left until the next 10:00 in Asia/Shanghai time, computed by initTimer and handed to
     * each new adapter.
     */
    private int leftHour;
    private int leftMinute;
    private int leftSecond;
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_home, container, false);
        initView(mainView);
        // The hosting activity must implement FragmentCallListener, otherwise this cast throws
        // ClassCastException.
        callListener = (FragmentCallListener) context;
        return mainView;
    }

    private void initView(View mainView) {
        search = (ImageView) mainView.findViewById(R.id.home_search);
        tipLayout = (LinearLayout) mainView.findViewById(R.id.home_tip_layout);
        tipText = (TextView) mainView.findViewById(R.id.home_tip);
        tipClose = (ImageView) mainView.findViewById(R.id.home_tip_close);
        pullDownScrollView = (SwipeRefreshLayout) mainView.findViewById(R.id.home_scrollview);
        recyclerView = (RecyclerView) mainView.findViewById(R.id.home_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // A refresh is marked as running before the runnable is posted, so the spinner shows while
        // the first six requests run.
        isRefreshing = true;
        refreshState = 0;

        pullDownScrollView.post(runnable);
        initData();
        setClick();
    }

    @Override
    protected void initData() {
        // Services are created once and bound to the listener; later calls from refresh() only
        // re-issue the six requests.
        if (homeService == null) {
            homeService = new HomeService();
            homeService.setListener(listener);
        }
        if (cartService == null) {
            cartService = new CartService();
            cartService.setListener(listener);
        }

        // Each tag routes its result to the matching case in the listener; all six must report
        // back before refreshFinish rebuilds the list.
        homeService.getAdsFromServer("ads");
        homeService.getActivitiesFromServer("activity");
        homeService.getLimitFromServer("limit");
        homeService.getPickFromServer("pick");
        homeService.getNewFromServer("new");
        homeService.getHomeFromServer("home");

        isTipClosed = SharedPreferenceUtil.getSharedBooleanData(context, "hide_home_tip", false);

    }

    @Override
    protected void setClick() {
        search.setOnClickListener(this);
        tipText.setOnClickListener(this);
        tipClose.setOnClickListener(this);
        pullDownScrollView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_search:
                startActivity(new Intent(context, SearchActivity.class));
                break;
            // Tapping the tip opens registration and, like the close button, stores the preference
            // so the tip stays hidden from then on.
            case R.id.home_tip:
                Intent intent = new Intent(context, UserActivity.class);
                intent.putExtra("user", UserActivity.REG);
                startActivity(intent);
                isTipClosed = true;
                SharedPreferenceUtil.setSharedBooleanData(context, "hide_home_tip", true);
                break;
            case R.id.home_tip_close:
                tipLayout.setVisibility(View.GONE);
                isTipClosed = true;
                SharedPreferenceUtil.setSharedBooleanData(context, "hide_home_tip", true);
                break;
        }
    }

    /**
     * Shows the registration tip with the given amount unless the user has closed it or the views
     * have not been created yet.
     */
    public void setCard(int sum) {
        if (!isTipClosed && tipText != null && tipLayout != null) {
            tipText.setText("注册优品汇领取 " + sum + "元 新人大礼包");
            tipLayout.setVisibility(View.VISIBLE);
        }
    }

    /*** 主页图片滚动 ***/
    private void setScrollImages() {
        // Rebuilds scrollImages in place, keeping only each banner item's id and image URL;
        // clearing first stops a refresh from appending duplicates.
        ArrayList<HomeBannerItem> homeBannerItems = homeBanner.getAds();
        scrollImages.clear();
        for (HomeBannerItem item : homeBannerItems) {
            ScrollImage scrollImage = new ScrollImage();
            scrollImage.setId(item.getId());
            scrollImage.setUrl(item.getImgUrl());
            scrollImages.add(scrollImage);
        }
    }

    /**
     * Ignored while a previous add is pending; the id is kept in goodsId so the success case can
     * mark that item as checked in the cart.
     */
    public void addCart(String id) {
        if (insertCart == null) {
            progressDialog = ProgressDialog.showDialog(getActivity().getSupportFragmentManager(),
                    "添加到购物车...");
            goodsId = id;
            insertCart = cartService.insertCart(id, "insert_cart");
        }
    }

    /**
     * Raises the cached cart count by one, tells the host activity through transfermsg, and saves
     * the user record only when logged in; a database error is printed and otherwise ignored.
     */
    public void storeCartItemCount() {
        int cartCounts = user.getCartCounts();
        cartCounts += 1;
        user.setCartCounts(cartCounts);
        callListener.transfermsg();
        if (isLogin()) {
            try {
                dbManager.insertOrUpdate(user, null, null);
            } catch (DBException e) {
                e.printStackTrace();
            }
        }
    }

    public void refresh() {
        isRefreshing = true;
        refreshState = 0;
        initData();
    }

    /**
     * Applies the current isRefreshing flag to the spinner; it is posted so the change runs on the
     * view's message queue after layout.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (isRefreshing) {
                pullDownScrollView.setRefreshing(true);
            } else {
                pullDownScrollView.setRefreshing(false);
            }
        }
    };


    /*** 六个请求都返回后刷新列表 ***/
    private void refreshFinish() {
        // Failures count too, so the list is still built with whatever data arrived; calls after
        // the sixth in a round are ignored because isRefreshing is then false.
        if (isRefreshing) {
            refreshState++;
            if (refreshState >= 6) {
                isRefreshing = false;
                pullDownScrollView.post(runnable);
                // A fresh adapter is created each round from the latest data, so the field of a
                // failed request keeps its previous value or stays null.
                homeRVAdapter = new HomeRVAdapter(this, scrollImages, homeLimit, homeProductNew, homeProductPick, homeActivity, mwHomeActivity);
                homeRVAdapter.initTime(leftHour, leftMinute, leftSecond);
                recyclerView.setAdapter(homeRVAdapter);
            }
        }
    }

    /*** 初始化计时器 ***/
    private void initTimer(String timeStr) {
        // If timeStr cannot be parsed, the calendar keeps the current moment, so the countdown is
        // measured from now.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
            Date date = format.parse(timeStr);
            calendar.setTime(date);
        } catch (Exception e) {
        }
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);

        // Counts down to the next 10:00: at 08:30:15 this gives 1 h 29 min 45 s (5385 s); at
        // 14:00:00 it gives 33-14=19 h, 59 min and 60 s, 72000 s in all, ending at 10:00 the next
        // day.
        leftSecond = 60 - second;
        leftMinute = 59 - minute;
        if (hour < 10) {
            leftHour = 9 - hour;
        } else {
            leftHour = 33 - hour;
        }

        int leftTime = leftHour * 3600 + leftMinute * 60 + leftSecond;

        // Cancels any earlier timer so that repeated limit responses leave only one countdown
        // running.
        if (countDownTimer != null)
            countDownTimer.cancel();

        countDownTimer = new CountDownTimer(leftTime * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (homeRVAdapter != null) {
                    homeRVAdapter.updateTime(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                // When the countdown ends the whole page reloads, which fetches a new limit date
                // and starts the next timer.
                refresh();
            }
        }.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        TCAgent.onPageStart(getActivity(), "HomeFragment");
        // Rebinds position 1 of the list each time the page is resumed.
        if (homeRVAdapter != null) {
            homeRVAdapter.notifyItemChanged(1);
        }
        // The tip stays hidden for logged-in users and after it has been dismissed.
        if (isLogin() || isTipClosed) {
            tipLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        TCAgent.onPageEnd(getActivity(), "HomeFragment");
    }

    /*** 网络请求 ***/
    private final ResponseListener listener = new ResponseListener() {
        @Override
        public void onResponse(Base res, String tag) {
            switch (tag) {
                case "ads":
                    homeBanner = (HomeBanner) res;
                    setScrollImages();
                    refreshFinish();
                    break;
                case "activity":
                    homeActivity = (HomeActivity) res;
                    refreshFinish();
                    break;
                case "limit":
                    homeLimit = (HomeLimit) res;
                    initTimer(homeLimit.getDate());
                    refreshFinish();
                    break;
                case "pick":
                    homeProductPick = (HomeProductPick) res;
                    refreshFinish();
                    break;
                case "new":
                    homeProductNew = (HomeProductNew) res;
                    refreshFinish();
                    break;
                case "home":
                    mwHomeActivity = (HomeActivity) res;
                    // Auto-opens a marketing activity at most once per 24 hours: the last-open
                    // time is stored in seconds and read again for each item, so once one item
                    // opens, the rest in the loop are skipped.
                    for (HomeActivityItem item : mwHomeActivity.getActivityItems()) {
                        Long last = SharedPreferenceUtil.getSharedlongData(context, "magic_window", 0L);
                        if (StringUtil.isEquals("Y", item.getAutoOpen()) && (System.currentTimeMillis() / 1000 - last) > 24 * 3600) {
                            MarketingHelper.currentMarketing(context).click(context, item.getActivityKey());
                            SharedPreferenceUtil.setSharedlongData(context, "magic_window", System.currentTimeMillis() / 1000);
                        }
                    }
                    refreshFinish();
                    break;
                case "insert_cart":
                    if (StringUtil.isEquals(res.getStatus(), "success")) {
                        Toast.makeText(context, "已加入购物车", Toast.LENGTH_SHORT).show();
                        SharedPreferenceUtil.setSharedBooleanData(context, "changeCart", true);
                        storeCartItemCount();
                        CartHelper.getInstance(context).addCheckedGoods(goodsId);
                    } else {
                        Toast.makeText(context, res.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    // Clearing insertCart and the dialog after either status lets the next addCart
                    // call go through.
                    insertCart = null;
                    if (progressDialog != null) {
                        progressDialog.dismissAllowingStateLoss();
                        progressDialog = null;
                    }
                    break;
            }
        }

        @Override
        public void onFailure(String tag) {
            Log.d("HomeFragment", "onFailure:" + tag);
            // A failed home request still counts toward the six, so the spinner stops and the list
            // is built even when some data is missing.
            switch (tag) {
                case "ads":
                case "activity":
                case "limit":
                case "pick":
                case "new":
                case "home":
                    refreshFinish();
                    break;
                case "insert_cart":
                    insertCart = null;
                    if (progressDialog != null) {
                        progressDialog.dismissAllowingStateLoss();
                        progressDialog = null;
                    }
                    // The failure toast tells a lost network connection apart from other errors.
                    if (!AppUtils.getInstance().isNetworkConnected()) {
                        showToast("请检查网络连接");
                    } else {
                        showToast("加入购物车失败");
                    }
                    break;
            }
        }
    };

}
