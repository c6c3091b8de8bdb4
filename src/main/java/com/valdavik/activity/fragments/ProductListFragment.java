/*
 * Loads and shows a paged product list, either search results or one category's products,
 * depending on the "type" argument. The first request is held back until the fragment is both
 * resumed and visible. Each request sends the next page number, and replies either replace the
 * adapter (page 1) or append to it. Only one request per kind runs at a time. When the sort or
 * search term changes while one is in flight, its reply is dropped through dropStale and the list
 * is requested again. In category mode, a downward drag that stops at the top of the list is
 * reported to the host through the listener.
 */
package com.valdavik.activity.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.valdavik.activity.R;
import com.valdavik.activity.SearchResultActivity;
import com.valdavik.adapter.SearchRVAdapter;
import com.valdavik.application.FragmentCallListener;
import com.valdavik.model.ResponseListener;
import com.valdavik.model.RestCallBack;
import com.valdavik.model.RestClient;
import com.valdavik.model.api.ProductListApiService;
import com.valdavik.model.bean.Base;
import com.valdavik.model.bean.HomeProduct;
import com.valdavik.model.bean.HomeProductItem;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit.Call;

/**
 * 商品列表页面的Fragment
 * 有两种用法，取值为3时从首页的分类跳转显示分类下的商品列表
 * 或者取值为2时从商品搜索页跳转过来显示搜索的结果列表
 */
public class ProductListFragment extends Fragment {

    private Context context;
    private RecyclerView recyclerView;
    private SearchRVAdapter adapter;


    //用于[商品分类]的商品列表
    private Call<HomeProduct> categoryCall;
    private SwipeRefreshLayout refreshLayout;

    //商品列表 2=[搜索结果] 3=[分类]
    private int type;

    //用于[搜索]的参数,用户输入的商品名
    private String para;

    //用于[分类]的分类id,是哪个分类
    private String categoryId;

    //用于[分类]的分类类型
    private String categoryType;

    /**
     * The last successful category reply, kept for the host to read through getCategoryProducts.
     */
    private HomeProduct categoryProducts;

    /**
     * Set by the host through setListener and null-checked before each use.
     */
    private FragmentCallListener callListener;

    /**
     * Raw screen Y of the last touch down and up, used by the scroll listener to tell which way
     * the finger moved.
     */
    private float yDown, yUp;

    /**
     * Sort field sent as sort_name. onAttach replaces it with the "orderName" argument.
     */
    private String orderName = "hot";

    /**
     * Sort direction sent as sort_type. It switches to ascending only when the sort field is
     * "price".
     */
    private String orderType = "desc";
    /**
     * Non-null while a search request is in flight; the reply and failure paths clear it.
     */
    private Call<HomeProduct> searchCall;

    /**
     * The next page to request, starting at 1. It is incremented only after a successful reply and
     * reset to 1 by both refresh methods.
     */
    private int page = 1;

    /**
     * Starts true, so the first request shows the spinner. It is set false once page 1 arrives or
     * fails, and nothing sets it true again, so later pages post no spinner.
     */
    private boolean loading = true;

    /**
     * True once a load has been started. Failures, refused first pages and refreshSearch clear it
     * so a later resume or visibility change can load again.
     */
    private boolean loaded = false;

    /**
     * Set when the sort or the search term changes while a request is out; its reply is then
     * dropped and the list is asked for again.
     */
    private boolean reload = false;

    /**
     * Applies the current loading flag to the spinner. It is posted to the view's queue rather
     * than called directly.
     */
    private Runnable loadingRunnable = new Runnable() {
        @Override
        public void run() {
            refreshLayout.setRefreshing(loading);
        }
    };
    private ProductListApiService service;

    public void setListener(FragmentCallListener listener) {
        callListener = listener;
    }

    public HomeProduct getCategoryProducts() {
        return categoryProducts;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        Bundle bundle = getArguments();
        // A type other than the two handled constants sets no parameters, and getProducts then
        // sends nothing.
        type = bundle.getInt("type", 0);
        if (type == SearchResultActivity.TYPE_SEARCH) {   //搜索
            page = 1;
            para = bundle.getString("search");
        } else if (type == SearchResultActivity.TYPE_CATEGORY) {  //分类
            page = 1;
            categoryId = bundle.getString("category_id");
            categoryType = bundle.getString("category_type");
        }
        // Only "price" flips the direction to ascending; every other value keeps "desc".
        orderName = bundle.getString("orderName");
        if ("price".equals(orderName)) {
            orderType = "asc";
        }
        service = RestClient.getInstance().getProductListApiService();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product_list, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.product_recycleView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        //如果是从商品分类跳转过来的，则需要添加滚动监听，在列表顶部下拉时通知Activity
        if (type == SearchResultActivity.TYPE_CATEGORY) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Only checks once scrolling has stopped, not on every frame.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        //滚动停止
                        LinearLayoutManager manager = (LinearLayoutManager) recyclerView
                                .getLayoutManager();
                        View view = manager.findViewByPosition(
                                manager.findFirstVisibleItemPosition());
                        // The first visible row is flush with the top, and the finger moved down
                        // the screen; raw Y grows downward, so a down at 300 and an up at 500
                        // notifies the host.
                        if (view != null && view.getTop() == 0 && callListener != null && yDown <
                                yUp) {
                            //通知activity
                            callListener.transferAction();
                        }
                    }
                }
            });
            recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
                @Override
                public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                    //不拦截事件
                    switch (e.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            yDown = e.getRawY();
                            break;
                        case MotionEvent.ACTION_UP:
                            yUp = e.getRawY();
                            break;
                    }
                    // Returning false only records positions and leaves every touch to the
                    // RecyclerView.
                    return false;
                }

                @Override
                public void onTouchEvent(RecyclerView rv, MotionEvent e) {

                }

                @Override
                public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

                }
            });
        }
        //仅用于显示加载状态
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.product_swipeRefreshLayout);
        // Disabled so the user cannot pull to refresh; the code only drives it through
        // setRefreshing.
        refreshLayout.setEnabled(false);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        TCAgent.onPageStart(getActivity(), "ProductListFragment");
        // Loads only the first time the fragment is resumed while visible. setUserVisibleHint
        // covers the case where visibility comes after resume.
        if (!loaded && getUserVisibleHint()) {
            loaded = true;
            getProducts();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        TCAgent.onPageEnd(getActivity(), "ProductListFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Setting loaded before the request keeps the onResume path from sending a second one.
        if (isVisibleToUser && isResumed() && !loaded) {
            loaded = true;
            getProducts();
        }
    }

    ResponseListener listener = new ResponseListener() {
        @Override
        public void onResponse(Base result, String id) {
            // A reply to a request made before a sort or search change is discarded here, before
            // it can touch the list or page.
            if (dropStale()) return;
            switch (id) {
                case "search":
                    HomeProduct searchProduct = (HomeProduct) result;
                    if ("success".equals(searchProduct.getStatus())) {
                        ArrayList<HomeProductItem> items = searchProduct.getProductItems();
                        // For later pages, the items are appended; for example, the reply for page
                        // 2 goes into the existing adapter.
                        if (page > 1) {
                            adapter.loadMoreData(items);
                        } else {
                            adapter = new SearchRVAdapter(ProductListFragment.this,
                                    items);
                            recyclerView.setAdapter(adapter);
                            // Hides the spinner once the first page is shown.
                            loading = false;
                            refreshLayout.post(loadingRunnable);
                        }
                        page++;
                    }
                    // Clearing the call lets the next getProducts send a request, whatever the
                    // status.
                    searchCall = null;
                    break;
                case "category":
                    HomeProduct categoryProduct = (HomeProduct) result;
                    if ("success".equals(categoryProduct.getStatus())) {
                        categoryProducts = categoryProduct;
                        ArrayList<HomeProductItem> items = categoryProduct.getProductItems();
                        if (page > 1) {
                            adapter.loadMoreData(items);
                        } else {
                            adapter = new SearchRVAdapter(ProductListFragment.this,
                                    items);
                            recyclerView.setAdapter(adapter);
                            loading = false;
                            refreshLayout.post(loadingRunnable);
                            //通知Activity改变状态
                            if (callListener != null) {
                                // The host is told only when the first page arrives, not on later
                                // pages.
                                callListener.transfermsg();
                            }
                        }
                        page++;
                    }
                    categoryCall = null;
                    break;
            }
            // A refused first page stops the spinner and lets the next resume or visibility
            // change try again, as a failure does.
            if (page == 1 && !"success".equals(result.getStatus())) {
                // After a successful first page, page is already 2, so this runs only when page 1
                // was refused.
                loading = false;
                loaded = false;
                refreshLayout.post(loadingRunnable);
            }
        }

        @Override
        public void onFailure(String id) {
            if (dropStale()) return;
            switch (id) {
                case "search":
                    searchCall = null;
                    break;
                case "category":
                    categoryCall = null;
                    break;
            }
            Toast.makeText(context, "请检查网络连接~", Toast.LENGTH_LONG).show();
            loading = false;
            // Clearing loaded lets the next onResume or visibility change retry the load.
            loaded = false;
            refreshLayout.post(loadingRunnable);
        }
    };

    /**
     * Drops a reply that was asked for before the sort or the search term changed and asks again
     * with the new ones if the page is loading.
     */
    private boolean dropStale() {
        if (!reload) return false;
        // For example, if the sort changes while a category request is pending, the new
        // getProducts call was ignored because categoryCall was non-null. Here both calls are
        // cleared, and getProducts resends with the new sort and page 1.
        reload = false;
        searchCall = null;
        categoryCall = null;
        // If loaded is false, the new request waits for the next resume or visibility change
        // instead.
        if (loaded) getProducts();
        return true;
    }

    /**
     * 从服务器获取搜索的结果
     */
    private void getSearchProducts(String search, String sortName, String sortType) {
        // A second call while a request is in flight does nothing.
        if (searchCall == null) {
            HashMap<String, String> map = new HashMap<>(4);
            map.put("search", search);
            map.put("sort_name", sortName);
            map.put("sort_type", sortType);
            // The page goes out as a decimal string, for example "1".
            map.put("page_num", page + "");
            searchCall = service.getSearchProducts(map);
            searchCall.enqueue(new RestCallBack<HomeProduct>(listener, "search"));
            // Shows the spinner only while loading is still true.
            refreshLayout.post(loadingRunnable);
        }
    }

    /**
     * 从服务器获取分类对应的商品列表
     */
    private void getCategoryProducts(String id, String sortName, String sortType,
                                     String category_type) {
        // Only one category request runs at a time; calls made while one is in flight are ignored.
        // After a sort change the reply to that one is dropped and the list asked for again.
        if (categoryCall == null) {
            HashMap<String, String> map = new HashMap<>(5);
            map.put("id", id);
            map.put("sort_name", sortName);
            map.put("sort_type", sortType);
            map.put("type", category_type);
            map.put("page_num", page + "");
            categoryCall = service.getCategoryProducts(map);
            categoryCall.enqueue(new RestCallBack<HomeProduct>(listener, "category"));
            refreshLayout.post(loadingRunnable);
        }
    }

    /**
     * 外部调用此方法，获取搜索或者分类商品列表
     */
    public void getProducts() {
        // Uses the parameters stored in onAttach or by the refresh methods.
        if (type == SearchResultActivity.TYPE_SEARCH) {//搜索结果
            getSearchProducts(para, orderName, orderType);
        } else if (type == SearchResultActivity.TYPE_CATEGORY) {//分类
            getCategoryProducts(categoryId, orderName, orderType, categoryType);
        }
    }

    /**
     * 外部调用，设置排序方式并刷新列表
     */
    public void setOrderTypeAndRefresh(String orderType) {
        this.orderType = orderType;
        // Restarting at page 1 makes the reply replace the list instead of appending to it.
        page = 1;
        // If a request is already out, the getProducts below is ignored, and dropStale resends
        // once that reply arrives.
        reload = searchCall != null || categoryCall != null;
        // Sends right away, without checking whether the fragment is visible.
        getProducts();
    }

    /**
     * 外部调用，重新获取搜索列表
     */
    public void refreshSearch(String search) {
        para = search;
        page = 1;
        // loaded is cleared so that a fragment that is not visible loads on its next visibility
        // change.
        loaded = false;
        reload = searchCall != null || categoryCall != null;
        // Removing the adapter clears the old results at once, before the new ones arrive.
        recyclerView.setAdapter(null);
        if (getUserVisibleHint()) {
            loaded = true;
            getProducts();
        }
    }

}
