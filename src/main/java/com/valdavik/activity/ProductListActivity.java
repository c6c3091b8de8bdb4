/*
 * Shows a product list for either an ad banner or a promotion, chosen by the launching intent's
 * "type" extra, and lets items be added to the cart. onCreate reads the extras into type and para,
 * then getProducts enqueues the matching Retrofit request. Replies for product lists and cart
 * inserts all come back to responseListener, which branches on a string tag. Each request has a
 * Call field that stays non-null while it is pending, so repeated calls are ignored until the
 * handler clears it. The page offset and the loading flag are shared by the request methods, the
 * listener and loadingRunnable, which copies loading onto the SwipeRefreshLayout spinner.
 */
package com.valdavik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valdavik.activity.dialog.ProgressDialog;
import com.valdavik.adapter.ProductRVAdapter;
import com.valdavik.application.DataCenter;
import com.valdavik.baseutils.SharedPreferenceUtil;
import com.valdavik.baseutils.StringUtil;
import com.valdavik.baseutils.db.Config;
import com.valdavik.baseutils.db.DBException;
import com.valdavik.baseutils.db.DBManager;
import com.valdavik.bean.CartHelper;
import com.valdavik.bean.ScrollImage;
import com.valdavik.bean.User;
import com.valdavik.model.ResponseListener;
import com.valdavik.model.RestCallBack;
import com.valdavik.model.RestClient;
import com.valdavik.model.api.ProductListApiService;
import com.valdavik.model.bean.Base;
import com.valdavik.model.bean.HomeProduct;
import com.valdavik.model.bean.HomeProductBanner;
import com.valdavik.model.bean.HomeProductItem;
import com.valdavik.model.service.CartService;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;

import retrofit.Call;

public class ProductListActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * These values pick which intent extra fills para and which endpoint getProducts calls;
     * TYPE_AD is also the default when the intent has no "type" extra.
     */
    public static final int TYPE_AD = 0;
    public static final int TYPE_PROMO = 1;

    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private ProductRVAdapter adapter;
    private ProgressDialog progressDialog;
    private TextView title;

    /**
     * Each Call field is non-null only while its request is pending; the methods that start
     * requests skip when it is set, and responseListener sets it back to null on response or
     * failure.
     */
    private Call<HomeProductBanner> bannerCall;
    private Call<HomeProduct> typeCall;
    private Call<Base> insertCartCall;
    private ProductListApiService productListApiService;
    private CartService cartService;

    private int type;
    private String para;
    /**
     * When true, the back button clears the task and starts MainActivity instead of finishing.
     */
    private boolean fromReceiver = false;

    /**
     * Sum of the item counts of every successful list reply, sent as the request's second
     * argument; 0 means no list has arrived yet. Example: a first reply of 20 items makes it 20,
     * so the next request sends "20".
     */
    private int page = 0;

    private DBManager dbManager;
    private User user;
    /**
     * Kept from addCart so the "insert_cart" reply knows which goods to mark in CartHelper.
     */
    private String goodsId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_prodcut_list);

        recyclerView = (RecyclerView) findViewById(R.id.product_recycleView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.product_swipeRefreshLayout);
        // Swipe-to-refresh is disabled, so the layout serves only as a loading spinner; post runs
        // loadingRunnable later on the UI thread, once the layout has been attached.
        refreshLayout.setEnabled(false);
        refreshLayout.post(loadingRunnable);

        ImageView leftImage = (ImageView) findViewById(R.id.base_left);
        leftImage.setOnClickListener(this);
        title = (TextView) findViewById(R.id.base_title);

        Intent intent = getIntent();
        fromReceiver = StringUtil.isEquals("receiver", intent.getStringExtra("from"));
        type = intent.getIntExtra("type", TYPE_AD);
        // Any other type leaves para null, and getProducts then starts no request.
        if (type == TYPE_AD){
            para = intent.getStringExtra("parent_id");
        }else if (type == TYPE_PROMO){
            // Promotions take their title from the intent; for ads the title comes later from the
            // banner reply.
            title.setText(intent.getStringExtra("promo_title"));
            para = intent.getStringExtra("promo_type");
        }

        productListApiService = RestClient.getInstance().getProductListApiService();
        // The request is enqueued before user and dbManager are set; they are read only in the
        // "insert_cart" reply.
        getProducts();

        user = DataCenter.getInstance(this).getUser();
        dbManager = DBManager.getInstance(new Config(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.base_left:
                // Sets the flags so the task is cleared and MainActivity is started in it, instead
                // of finishing back to whatever activity lies below.
                if (fromReceiver){
                    Intent i = new Intent(this, MainActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    ProductListActivity.this.startActivity(i);
                } else finish();
                break;
        }
    }

    private void getAdProducts(String id){
        if (bannerCall == null){
            // The current offset is sent as a decimal string, for example "0" on the first load.
            bannerCall = productListApiService.getBannerProducts(id, page + "");
            bannerCall.enqueue(new RestCallBack<>(responseListener, "banner"));
        }
    }

    private void getTypeProducts(String type){
        if (typeCall == null){
            typeCall = productListApiService.getTypeProducts(type, page + "");
            typeCall.enqueue(new RestCallBack<>(responseListener, "type"));
        }
    }

    /**
     * Public, so other code can ask for more items; while a list request is pending, a call does
     * nothing.
     */
    public void getProducts(){
        if (type == TYPE_AD){
            getAdProducts(para);
        }else if (type == TYPE_PROMO){
            getTypeProducts(para);
        }
    }

    /**
     * While insertCartCall is non-null, a second tap is ignored. goodsId is kept in a field so the
     * response handler knows which item to mark as checked in CartHelper.
     */
    public void addCart(String goodsId){
        if (insertCartCall == null){
            // The dialog is dismissed by the "insert_cart" branch of both onResponse and
            // onFailure.
            progressDialog = ProgressDialog.showDialog(getSupportFragmentManager(), "添加到购物车...");
            // CartService is created once and reports to the same responseListener, where its
            // "insert_cart" tag selects the cart branch.
            if (cartService == null){
                cartService = new CartService();
                cartService.setListener(responseListener);
            }
            this.goodsId = goodsId;
            insertCartCall = cartService.insertCart(goodsId, "insert_cart");
        }
    }

    public boolean isLogin(){
        return user != null && !TextUtils.isEmpty(user.getUserId());
    }

    private Runnable loadingRunnable = new Runnable() {
        @Override
        public void run() {
            // The spinner shows the value of loading at the moment the runnable runs, not when it
            // was posted.
            refreshLayout.setRefreshing(loading);
        }
    };

    /**
     * Starts as true so the first post of loadingRunnable turns the spinner on. It goes false once
     * the first page arrives or a list request fails or is refused.
     */
    private boolean loading = true;

    /**
     * One listener serves all three requests; the tag given when each request was started picks
     * the branch.
     */
    private ResponseListener responseListener = new ResponseListener() {
        @Override
        public void onResponse(Base base, String tag) {
            switch (tag){
                case "banner":
                    HomeProductBanner banner = (HomeProductBanner) base;

                    if ("success".equals(banner.getStatus())){
                        title.setText(banner.getAdTitle());
                        // The banner image is wrapped as a one-item ScrollImage list and handed to
                        // the adapter; promotion lists pass null here instead.
                        ArrayList<ScrollImage> scrollImages = new ArrayList<>(1);
                        ScrollImage scrollImage = new ScrollImage();
                        scrollImage.setUrl(banner.getAdImageUrl());
                        scrollImages.add(scrollImage);

                        ArrayList<HomeProductItem> items = banner.getGoods();
                        // Later pages are appended to the existing adapter and leave the spinner
                        // alone; only the first successful page creates the adapter and turns the
                        // spinner off.
                        if (page > 0){
                            adapter.loadMoreData(items);
                        }else {
                            adapter = new ProductRVAdapter(ProductListActivity.this, scrollImages, items, type);
                            recyclerView.setAdapter(adapter);
                            loading = false;
                            refreshLayout.post(loadingRunnable);
                        }
                        // An empty list leaves page unchanged, so the next request asks for the
                        // same offset again.
                        page += items.size();
                    }else {
                        loading = false;
                        refreshLayout.post(loadingRunnable);
                    }

                    // Clearing the call lets the next getProducts start a new banner request.
                    bannerCall = null;
                    break;
                case "type":
                    HomeProduct product = (HomeProduct) base;

                    if ("success".equals(product.getStatus())){
                        ArrayList<HomeProductItem> items = product.getProductItems();
                        if (page > 0){
                            adapter.loadMoreData(items);
                        }else {
                            adapter = new ProductRVAdapter(ProductListActivity.this, null, items, type);
                            recyclerView.setAdapter(adapter);
                            loading = false;
                            refreshLayout.post(loadingRunnable);
                        }
                        page += items.size();
                    }else {
                        loading = false;
                        refreshLayout.post(loadingRunnable);
                    }

                    typeCall = null;
                    break;
                case "insert_cart":
                    // On success: a toast, the "changeCart" preference set to true, the user's
                    // cart count raised by one and saved, and the goods marked as checked. A
                    // DBException is only printed, and the raised count stays in memory.
                    if (StringUtil.isEquals(base.getStatus(), "success")){
                        Toast.makeText(ProductListActivity.this, "已加入购物车", Toast.LENGTH_SHORT).show();
                        SharedPreferenceUtil.setSharedBooleanData(ProductListActivity.this, "changeCart", true);
                        int counts = user.getCartCounts();
                        user.setCartCounts(++counts);

                        try {
                            dbManager.insertOrUpdate(user, null, null);
                        } catch (DBException e) {
                            e.printStackTrace();
                        }

                        CartHelper.getInstance(ProductListActivity.this).addCheckedGoods(goodsId);
                    } else {
                        // On a refused insert the server's message is shown as a toast.
                        Toast.makeText(ProductListActivity.this, base.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    if (progressDialog != null){
                        progressDialog.dismissAllowingStateLoss();
                        progressDialog = null;
                    }

                    insertCartCall = null;
                    break;
            }
        }

        // List failures clear their call and fall through to stop the spinner; a cart failure
        // returns early after closing the dialog, with no toast.
        @Override
        public void onFailure(String tag) {
            switch (tag){
                case "banner":
                    bannerCall = null;
                    break;
                case "type":
                    typeCall = null;
                    break;
                case "insert_cart":
                    if (progressDialog != null){
                        progressDialog.dismissAllowingStateLoss();
                        progressDialog = null;
                    }

                    insertCartCall = null;
                    return;
            }
            loading = false;
            refreshLayout.post(loadingRunnable);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end for analytics are reported under the same name in onResume and
        // onPause.
        TCAgent.onPageStart(this, "ProductListActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        TCAgent.onPageEnd(this, "ProductListActivity");
    }
}
