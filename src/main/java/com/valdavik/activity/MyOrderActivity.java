/*
 * Shows the user's orders for one status tab, loading them through Retrofit calls whose results
 * all come back through a single ResponseListener that switches on a string tag. Tapping a tab
 * sets status and calls getMyOrder, which clears the list and enqueues a fetch. The listener then
 * filters the result into the shared orders list that the adapter displays. Cancel and finish
 * actions first show a ConfirmDialog, then send a request that is guarded by its call field being
 * null. A success reloads the list, and so does a return from OrderActivity after paying.
 */
package com.valdavik.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.valdavik.activity.dialog.ConfirmDialog;
import com.valdavik.activity.dialog.PayDialog;
import com.valdavik.activity.dialog.ProgressDialog;
import com.valdavik.adapter.MyOrderRVAdapter;
import com.valdavik.application.BaseActivity;
import com.valdavik.application.DataCenter;
import com.valdavik.baseutils.StringUtil;
import com.valdavik.model.ResponseListener;
import com.valdavik.model.RestCallBack;
import com.valdavik.model.RestClient;
import com.valdavik.model.api.OrderApiService;
import com.valdavik.model.bean.Base;
import com.valdavik.model.bean.Order;
import com.valdavik.model.bean.OrderGoodsList;
import com.valdavik.model.bean.OrderItem;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;

import retrofit.Call;

public class MyOrderActivity extends BaseActivity implements PayDialog.OnPayClickListener, ConfirmDialog.ConfirmDialogListener {
    private OrderApiService service;

    private SwipeRefreshLayout loadingLayout;
    private TextView all, unpaid, paid, uncomment, finish;
    private MyOrderRVAdapter orderRVAdapter;
    private ArrayList<OrderItem> orders = new ArrayList<>();

    private int defaultColor, checkedColor;
    /**
     * Default tab is 2; initData overrides it with the "STATUS" intent extra, and any value
     * outside 0–4 leaves every tab unhighlighted because checkTab returns early.
     */
    private int status = 2;//0~全部订单 1~待付款 2~待发货 3~待收货 4~待评价  99~取消

    /**
     * Each call field is non-null only while its request is in flight; callers test for null to
     * avoid enqueuing a duplicate, and the listener resets it on both success and failure.
     */
    private Call<Order> orderCall;
    private Call<Base> deleteOrderCall = null;
    private Call<Base> finishOrderCall = null;

    private ProgressDialog progressDialog;
    /**
     * The orders picked when a dialog opens are kept here, because the positive click or pay
     * choice arrives later through a callback that carries only a tag or pay type.
     */
    private OrderItem holdCancelOrder, holdFinishOrder, payOrder = null;

    private boolean loading = false;
    /**
     * Posted rather than run directly, so it checks loading again: if the response already arrived
     * and cleared loading, the spinner is not switched back on.
     */
    private Runnable loadingRunnable = new Runnable() {
        @Override
        public void run() {
            if (loading)
                loadingLayout.setRefreshing(true);
        }
    };

    private ResponseListener listener = new ResponseListener() {
        @Override
        public void onResponse(Base data, String tag) {
            switch (tag) {
                case "get_order":
                    Order order = (Order) data;
                    orders.clear();
                    // Orders with status "99" are always dropped. On tab 4, an order with status
                    // "4" is kept only if some goods entry has comment mark "0": with marks
                    // "1","0" it is added once, because break stops further adds, and with marks
                    // "1","1" it is skipped. On other tabs every non-"99" order is kept.
                    for (OrderItem orderItem : order.getOrderItems()) {
                        if (!StringUtil.isEquals(orderItem.getOrderStatus(), "99")) {
                            if (status == 4 && StringUtil.isEquals(orderItem.getOrderStatus(), "4")) {
                                ArrayList<OrderGoodsList> list = orderItem.getGoodsLists();
                                for (OrderGoodsList goods : list) {
                                    if (StringUtil.isEquals("0", goods.getCommentMark())) {
                                        orders.add(orderItem);
                                        break;
                                    }
                                }
                            } else
                                orders.add(orderItem);
                        }
                    }
                    // The adapter is reset before being notified, since the orders list it was
                    // built with has just been refilled.
                    orderRVAdapter.init();
                    orderRVAdapter.notifyDataSetChanged();
                    loadingLayout.setRefreshing(false);
                    loading = false;
                    // Clearing the call lets the next getMyOrder enqueue a new fetch.
                    orderCall = null;
                    break;
                case "delete_order":
                    if (StringUtil.isEquals(data.getStatus(), "success")) {
                        showToast("删除成功！");
                        // A successful change marks shared data as stale and reloads this list, so
                        // the removed order disappears.
                        DataCenter.getInstance(context).setNeedRefresh();
                        getMyOrder();
                    } else
                        showToast(data.getMessage());
                    if (progressDialog != null) {
                        // Allowing state loss keeps the dismiss from throwing if the response
                        // arrives after the activity saved its state.
                        progressDialog.dismissAllowingStateLoss();
                        progressDialog = null;
                    }
                    deleteOrderCall = null;
                    break;
                case "finish_order":
                    if (StringUtil.isEquals(data.getStatus(), "success")) {
                        showToast("确认收货成功");
                        DataCenter.getInstance(context).setNeedRefresh();
                        getMyOrder();
                    } else
                        showToast(data.getMessage());
                    if (progressDialog != null) {
                        progressDialog.dismissAllowingStateLoss();
                        progressDialog = null;
                    }
                    finishOrderCall = null;
                    break;
            }
        }

        @Override
        public void onFailure(String tag) {
            // Only the call field for the failed tag is cleared. The network toast and the
            // progress dismissal apply to every tag.
            switch (tag) {
                case "get_order":
                    orderCall = null;
                    loadingLayout.setRefreshing(false);
                    loading = false;
                    break;
                case "delete_order":
                    deleteOrderCall = null;
                    break;
                case "finish_order":
                    finishOrderCall = null;
                    break;
            }
            showToast("请检查网络连接~");
            if (progressDialog != null) {
                progressDialog.dismissAllowingStateLoss();
                progressDialog = null;
            }
        }
    };

    @Override
    protected void initView() {
        setTitleText("我的订单");
        setView(R.layout.activity_my_order);
        loadingLayout = (SwipeRefreshLayout) findViewById(R.id.my_order_layout);
        // The pull gesture is disabled, so the spinner is driven only by loadingRunnable and the
        // listener.
        loadingLayout.setEnabled(false);
        all = (TextView) findViewById(R.id.my_order_all);
        unpaid = (TextView) findViewById(R.id.my_order_unpaid);
        paid = (TextView) findViewById(R.id.my_order_paid);
        uncomment = (TextView) findViewById(R.id.my_order_uncomment);
        finish = (TextView) findViewById(R.id.my_order_finish);
        orderRVAdapter = new MyOrderRVAdapter(this, orders);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.my_order_list);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(orderRVAdapter);
    }

    @Override
    protected void setClick() {
        all.setOnClickListener(this);
        unpaid.setOnClickListener(this);
        paid.setOnClickListener(this);
        uncomment.setOnClickListener(this);
        finish.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Unknown view ids go to the base class and return before status is changed, so the tab
        // state stays untouched.
        int previousStatus = status;
        switch (v.getId()) {
            case R.id.my_order_all:
                status = 0;
                break;
            case R.id.my_order_unpaid:
                status = 1;
                break;
            case R.id.my_order_paid:
                status = 2;
                break;
            case R.id.my_order_uncomment:
                status = 3;
                break;
            case R.id.my_order_finish:
                status = 4;
                break;
            default:
                super.onClick(v);
                return;
        }
        // While a fetch is pending, the click is undone: status reverts and the highlight does not
        // move, since getMyOrder would not start a second request.
        if (loading)
            status = previousStatus;
        else {
            // The previous tab is unhighlighted through checkTab, but the clicked view is
            // highlighted directly, which gives the same look as checkTab(status, true).
            checkTab(previousStatus, false);
            if (v instanceof TextView) {
                ((TextView) v).setTextColor(checkedColor);
                v.setBackgroundResource(R.drawable.shape_tab_down);
            }
            getMyOrder();
        }
    }

    /**
     * Maps a status 0–4 to its tab view and applies either the checked or the default colour and
     * background.
     */
    private void checkTab(int status, boolean check) {
        TextView textView;
        switch (status) {
            case 0:
                textView = all;
                break;
            case 1:
                textView = unpaid;
                break;
            case 2:
                textView = paid;
                break;
            case 3:
                textView = uncomment;
                break;
            case 4:
                textView = finish;
                break;
            default:
                return;
        }
        if (check) {
            textView.setTextColor(checkedColor);
            textView.setBackgroundResource(R.drawable.shape_tab_down);
        } else {
            textView.setTextColor(defaultColor);
            textView.setBackgroundDrawable(null);
        }
    }

    @Override
    protected void initData() {
        if (service == null)
            service = RestClient.getInstance().getOrderApiService();
        // Both colours must be set before checkTab below, which reads them.
        defaultColor = Color.parseColor("#bbbbbb");
        checkedColor = ContextCompat.getColor(this, R.color.theme_color_primary);
        Intent intent = getIntent();
        status = intent.getIntExtra("STATUS", status);
        checkTab(status, true);
        getMyOrder();
        // DataCenter is marked for refresh on every entry to this screen as well as after each
        // successful change.
        DataCenter.getInstance(this).setNeedRefresh();
    }

    private void getMyOrder() {
        // The list is emptied right away. If a fetch is already pending, no new one is made, and
        // that pending response refills the list with results for the status it was started with.
        orders.clear();
        orderRVAdapter.init();
        orderRVAdapter.notifyDataSetChanged();
        if (orderCall == null) {
            orderCall = service.getMyOrder(status);
            orderCall.enqueue(new RestCallBack<>(listener, "get_order"));
            // loading is set before the posted runnable can run on the main thread, so the
            // runnable sees true unless a response came first.
            loadingLayout.post(loadingRunnable);
            loading = true;
        }
    }

    /**
     * The dialog tag "cancel" is what onDialogPositiveClick switches on to send the delete
     * request.
     */
    public void cancelOrder(OrderItem order) {
        ConfirmDialog dialog = ConfirmDialog.getInstance("确定取消订单吗", null, "确定", "取消");
        dialog.show(getSupportFragmentManager(), "cancel");
        holdCancelOrder = order;
    }

    public void finishOrder(OrderItem order) {
        ConfirmDialog dialog = ConfirmDialog.getInstance("确定收货吗", null, "确定", "取消");
        dialog.show(getSupportFragmentManager(), "finish");
        holdFinishOrder = order;
    }

    @Override
    public void onDialogPositiveClick(String tag) {
        switch (tag) {
            case "cancel":
                // If a request is still pending, the positive click does nothing, so repeated
                // confirms send one request.
                if (deleteOrderCall == null) {
                    progressDialog = ProgressDialog.showDialog(getSupportFragmentManager(), "取消订单中...");
                    deleteOrderCall = service.deleteOrder(holdCancelOrder.getOrderId());
                    deleteOrderCall.enqueue(new RestCallBack<>(listener, "delete_order"));
                }
                break;
            case "finish":
                if (finishOrderCall == null) {
                    progressDialog = ProgressDialog.showDialog(getSupportFragmentManager(), "确认收货中...");
                    finishOrderCall = service.finishOrder(holdFinishOrder.getOrderId());
                    finishOrderCall.enqueue(new RestCallBack<>(listener, "finish_order"));
                }
                break;
        }
    }

    /**
     * The price is stripped of every character other than digits and dots before going to
     * PayDialog: "¥12.50" becomes "12.50". OrderActivity still receives the unstripped price.
     */
    public void showPayDialog(OrderItem orderItem) {
        payOrder = orderItem;
        String price = payOrder.getPrice();
        price = price.replaceAll("[^0-9.]+", "");
        Bundle bundle = new Bundle();
        bundle.putString("price", price);
        PayDialog dialog = new PayDialog();
        dialog.setArguments(bundle);
        dialog.show(getSupportFragmentManager(), null);
    }

    @Override
    public void onPay(String payType) {
        // Request code 9 is not checked on return; onActivityResult reloads for any result.
        startActivityForResult(new Intent(this, OrderActivity.class).putExtra("payType", payType)
                .putExtra("orderEdit", true).putExtra("orderId", payOrder.getOrderId())
                .putExtra("price", payOrder.getPrice()), 9);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list reloads whether payment succeeded, failed or was cancelled, because neither the
        // request code nor the result code is examined.
        getMyOrder();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page-start and page-end calls are paired across onResume and onPause so that time on
        // this screen is tracked as one page.
        TCAgent.onPageStart(this, "MyOrderActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        TCAgent.onPageEnd(this, "MyOrderActivity");
    }
}
