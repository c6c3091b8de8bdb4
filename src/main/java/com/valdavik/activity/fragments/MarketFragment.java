/*
 * Builds the market tab: the first time it becomes visible, and on each pull-to-refresh, it
 * gathers six lists (banners, classes, two area groups, a new-area list and products) from the
 * shared DataCenter and then installs a fresh MarketRVAdapter holding them. Each list is taken
 * from DataCenter if it is already held there; otherwise it is fetched, and the result comes back
 * through one shared NetworkResponseListener. Every cached hit, response or error for those lists
 * bumps a counter, and the adapter is built only when the count reaches six. The same listener
 * also handles add-to-cart results, which update the user's cart count and notify the host
 * activity.
 */
package com.valdavik.activity.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import com.valdavik.activity.ProductListActivity;
import com.valdavik.activity.R;
import com.valdavik.adapter.MarketRVAdapter;
import com.valdavik.application.BaseFragment;
import com.valdavik.application.DataCenter;
import com.valdavik.application.FragmentCallListener;
import com.valdavik.application.NetworkResponseListener;
import com.valdavik.baseutils.SharedPreferenceUtil;
import com.valdavik.baseutils.StringUtil;
import com.valdavik.baseutils.db.DBException;
import com.valdavik.bean.Cart;
import com.valdavik.bean.MarketArea;
import com.valdavik.bean.MarketAreaList;
import com.valdavik.bean.MarketClass;
import com.valdavik.bean.MarketClassList;
import com.valdavik.bean.Product;
import com.valdavik.bean.ProductList;
import com.valdavik.bean.ScrollImage;
import com.valdavik.bean.ScrollImageList;
import com.valdavik.utils.BaseItem;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class MarketFragment extends BaseFragment {

    private DataCenter dataCenter;
    private ScrollImageList marketBannerList;
    private ArrayList<ScrollImage> scrollImages;
    private MarketClassList marketClassList;
    private ArrayList<MarketClass> marketClasses;
    private MarketAreaList marketAsianList;
    private ArrayList<MarketArea> marketAsiaAreas;
    private MarketAreaList marketEuropeList;
    private ArrayList<MarketArea> marketEuropeAreas;
    private MarketAreaList marketNewList;
    private ArrayList<MarketArea> marketNew;
    private ProductList marketProductList;
    private ArrayList<Product> products;
    private TextView searchEdit;
    private Cart cart;
    private SwipeRefreshLayout pullDownScrollView;
    private RecyclerView recyclerView;
    private FragmentCallListener callListener;

    /**
     * Gates refreshFinish, so counts are taken only while a load is in progress.
     */
    private boolean isRefreshing = false;
    /**
     * Number of the six lists that have finished in the current load, whether cached, answered or
     * failed; reset to 0 at each start.
     */
    private int refreshState;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_market, null);
        initView(v);
        // The host activity must implement FragmentCallListener or this cast throws
        // ClassCastException; it is told of cart changes after a successful insert.
        callListener = (FragmentCallListener) context;
        return v;
    }

    private void initView(View view) {
        pullDownScrollView = (SwipeRefreshLayout) view.findViewById(R.id.market_scrollview);
        searchEdit = (TextView) view.findViewById(R.id.market_top_search_edit);
        recyclerView = (RecyclerView) view.findViewById(R.id.market_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        setClick();

    }


    /**
     * Makes the automatic load run only the first time the page is shown to the user; later loads
     * come from pull-to-refresh.
     */
    private boolean isShow;


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (!isShow) {
                isShow = true;
                // setRefreshing is posted to the view's queue, so the spinner is switched on after
                // pending work on the view runs rather than inside this call.
                pullDownScrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        pullDownScrollView.setRefreshing(true);
                    }
                });
                // The flag and counter are set before initData, because cached lists call
                // refreshFinish synchronously inside it.
                isRefreshing = true;
                refreshState = 0;
                initData();
            }
        }
    }


    @Override
    protected void initData() {
        dataCenter = DataCenter.getInstance(getActivity());
        // The listener is registered before any fetch is started.
        dataCenter.setListener(listener);
        // Each getter first stores its list object in a field, and onResponse matches responses to
        // lists by identity against these fields.
        getBanner();
        getMarketClass();
        getMarketAsian();
        getMarketEurope();
        getMarketNew();
        getProducts();
    }

    @Override
    protected void setClick() {
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is consumed; returning false leaves other actions to
                // default handling. An empty query shows a toast instead of opening
                // ProductListActivity, which receives type 2 and the query as extras.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String key = searchEdit.getText().toString();
                    if (!TextUtils.isEmpty(key)) {
                        startActivity(new Intent(context, ProductListActivity.class).putExtra("type", 2).putExtra("search", key));
                    } else {
                        showToast("请输入搜索关键字");
                    }
                    return true;
                }
                return false;
            }
        });

        pullDownScrollView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

    }


    /**
     * All six getters follow the same pattern: a list DataCenter already holds counts as finished
     * at once; otherwise get() starts a fetch, and the count waits for onResponse or
     * onErrorResponse.
     */
    private void getBanner() {
        marketBannerList = dataCenter.getMarketBannerList();
        if (marketBannerList.getList() != null) {
            scrollImages = marketBannerList.getList();
            refreshFinish();
        } else {
            marketBannerList.get();
        }
    }

    private void getMarketClass() {
        marketClassList = dataCenter.getMarketClassList();
        if (marketClassList.getList() != null) {
            marketClasses = marketClassList.getList();
            refreshFinish();
        } else {
            marketClassList.get();
        }
    }

    private void getMarketAsian() {
        marketAsianList = dataCenter.getMarketAsianList();
        if (marketAsianList.getList() != null) {
            marketAsiaAreas = marketAsianList.getList();
            refreshFinish();
        } else {
            marketAsianList.get();
        }
    }

    private void getMarketEurope() {
        marketEuropeList = dataCenter.getMarketEuropeList();
        if (marketEuropeList.getList() != null) {
            marketEuropeAreas = marketEuropeList.getList();
            refreshFinish();
        } else {
            marketEuropeList.get();
        }
    }

    private void getMarketNew() {
        marketNewList = dataCenter.getMarketNewList();
        if (marketNewList.getList() != null) {
            marketNew = marketNewList.getList();
            refreshFinish();
        } else {
            marketNewList.get();
        }
    }


    private void getProducts() {
        marketProductList = dataCenter.getHomeProductList();
        if (marketProductList.getList() != null) {
            products = marketProductList.getList();
            refreshFinish();
        } else {
            marketProductList.get();
        }
    }

    /**
     * Each call replaces the cart field with a new Cart, so onResponse treats only the result of
     * the latest insert as a cart result.
     */
    public void addCart(String pId) {
        cart = new Cart(context, "http://api.shop.example/v1/carts/insert");
        cart.setListener(listener);
        cart.insertCart(pId);
    }


    /**
     * Clears DataCenter's market lists so every getter in initData falls through to a fetch, and
     * six responses or errors are needed to finish.
     */
    private void refresh() {
        isRefreshing = true;
        refreshState = 0;
        dataCenter.clearMarketData();
        initData();
    }

    /**
     * Counts one finished list per call while a load is active. At the sixth call, for example
     * five cached lists and then one network response, it schedules the adapter swap for 300 ms
     * later and clears isRefreshing at once, so further calls add nothing until the next load.
     */
    private void refreshFinish() {
        if (isRefreshing) {
            refreshState++;
            if (refreshState >= 6) {
                pullDownScrollView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The adapter is built from whatever the six fields hold when the runnable
                        // runs; a list whose fetch failed is passed as it stands.
                        recyclerView.setAdapter(
                                new MarketRVAdapter(MarketFragment.this, scrollImages, marketClasses
                                        , marketAsiaAreas, marketEuropeAreas, marketNew, products));
                        pullDownScrollView.setRefreshing(false);
                    }
                }, 300);
                isRefreshing = false;
            }
        }
    }

    private NetworkResponseListener listener = new NetworkResponseListener() {
        @Override
        public void onResponse(BaseItem item) {
            // The matching field is refreshed from the list object that answered.
            if (item == marketBannerList) {
                scrollImages = marketBannerList.getList();
            } else if (item == marketClassList) {
                marketClasses = marketClassList.getList();
            } else if (item == marketAsianList) {
                marketAsiaAreas = marketAsianList.getList();
            } else if (item == marketEuropeList) {
                marketEuropeAreas = marketEuropeList.getList();
            } else if (item == marketNewList) {
                marketNew = marketNewList.getList();
            } else if (item == marketProductList) {
                products = marketProductList.getList();
            } else if (item == cart) {
                // A successful insert for a logged-in user sets the changeCart preference,
                // increments the user's cart count and saves the user. The host activity is
                // notified only if that database save does not throw.
                if (StringUtil.isEquals(cart.getStatus(), "success")) {
                    if (isLogin()) {
                        Toast.makeText(context, "已加入购物车", Toast.LENGTH_SHORT).show();
                        SharedPreferenceUtil.setSharedBooleanData(context, "changeCart", true);
                        int counts = user.getCartCounts();
                        user.setCartCounts(++counts);
                        try {
                            dbManager.insertOrUpdate(user, null, null);
                            callListener.transfermsg();
                        } catch (DBException e) {
                            e.printStackTrace();
                        }
                    } else {
                        showToast("请先登录");
                    }

                } else {
                    Toast.makeText(context, "加入购物车失败", Toast.LENGTH_SHORT).show();
                }
            }
            // Cart responses, also those of an earlier insert whose Cart was since replaced, are
            // kept out of the refresh count so an add-to-cart never completes or skews a page load.
            if (!(item instanceof Cart)) {
                refreshFinish();
            }
        }

        @Override
        public void onErrorResponse(BaseItem baseItem) {
            // Errors count toward the six-list total like responses, so a failed fetch still ends
            // the spinner.
            showToast("网络错误！");
            if (!(baseItem instanceof Cart)) {
                refreshFinish();
            }
        }
    };


    @Override
    public void onDestroy() {
        super.onDestroy();
        // dataCenter is null if the page was never shown, because it is assigned only in initData.
        if (dataCenter != null) {
            dataCenter.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The analytics page start and resume calls here are paired with the end and pause calls
        // in onPause.
        MobclickAgent.onPageStart("MarketFragment"); //统计页面
        MobclickAgent.onResume(getActivity()); //友盟统计
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MarketFragment");
        MobclickAgent.onPause(getActivity());
    }

}
