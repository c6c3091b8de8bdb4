/*
 * Runs both the order confirmation screen and the order detail screen, picking one from the
 * launching intent and swapping fragments in a single container. Each server request is kept in
 * its own Call field, which also blocks a second request while one is pending. A shared listener
 * sorts responses by tag, clears that field and dismisses the progress dialog. Submitting an order
 * leads to loading the new order's details. Paying fetches pay info and hands off to Alipay or
 * WeChat Pay; the result lands in payResult, or in DataCenter for WeChat, and is shown as a
 * PayFragment while the activity's fragments are resumed.
 */
package com.valdavik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;

import com.valdavik.activity.dialog.ConfirmDialog;
import com.valdavik.activity.dialog.PayDialog;
import com.valdavik.activity.dialog.ProgressDialog;
import com.valdavik.activity.fragments.OrderCheckFragment;
import com.valdavik.activity.fragments.OrderDetailFragment;
import com.valdavik.activity.fragments.PayFragment;
import com.valdavik.alipay.Alipay;
import com.valdavik.alipay.Result;
import com.valdavik.application.BaseActivity;
import com.valdavik.application.DataCenter;
import com.valdavik.baseutils.SharedPreferenceUtil;
import com.valdavik.baseutils.StringUtil;
import com.valdavik.model.ResponseListener;
import com.valdavik.model.RestCallBack;
import com.valdavik.model.RestClient;
import com.valdavik.model.api.OrderApiService;
import com.valdavik.model.bean.AddressItem;
import com.valdavik.model.bean.Base;
import com.valdavik.model.bean.CartItem;
import com.valdavik.model.bean.CouponItem;
import com.valdavik.model.bean.OrderDetail;
import com.valdavik.model.bean.PayInfo;
import com.valdavik.utils.AppUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit.Call;

/**
 * 订单确认页及订单详情
 */

public class OrderActivity extends BaseActivity implements PayDialog.OnPayClickListener,
        Alipay.OnPayResultListener,ConfirmDialog.ConfirmDialogListener {
    private OrderCheckFragment orderCheckFragment;
    private OrderDetailFragment orderDetailFragment;
    /**
     * Read from the "orderEdit" extra. It chooses the detail branch in initData, and
     * showOrderDetail also uses it to add the "from" flag.
     */
    private boolean isDetail; //判断是否为订单详情页
    private String orderId;
    /**
     * 获取支付信息
     */
    private Call<PayInfo> payInfoCall;
    /**
     * Holds "count,goodsId" pairs joined by "#". For example, two of goods A and one of goods B
     * give "2,A#1,B". onActivityResult reuses it when re-checking the order with a coupon.
     */
    private String goodsList = ""; //确认订单页面商品列表
    /**
     * Sent to the server as is_direct_order, with "N" used when the extra is absent.
     */
    private String directBuy;
    private DataCenter dataCenter;
    private IWXAPI iwxapi;
    /**
     * Sent as deliver_type when an order is posted; nothing in this class changes it.
     */
    private String deliverType = "3";
    public static final int PAY_SUCCESS = 0;
    public static final int PAY_FAIL = 1;
    public static final int PAY_WAIT = 2;
    /**
     * -1 means no result is waiting; otherwise it holds PAY_SUCCESS, PAY_FAIL or PAY_WAIT until
     * showPayResult shows it and resets it.
     */
    private int payResult = -1;
    //提交订单总价
    private String price;
    private SwipeRefreshLayout refreshLayout;
    /**
     * True from onResumeFragments until onPause, and decides whether onPayResult shows the result
     * at once or leaves it for the next resume.
     */
    private boolean isResume;

    /**
     * 判断当前是否为查询订单等返回加载效果，提交订单不需此效果
     */
    private boolean isLoading = true;
    /**
     * Posted to the refresh layout so it runs after layout. It shows the spinner only if no
     * response has cleared isLoading yet, so a fast reply never leaves a spinner stuck on.
     */
    private Runnable loading = new Runnable() {
        @Override
        public void run() {
            if (isLoading) {
                refreshLayout.setRefreshing(true);
            }
        }
    };

    private OrderApiService service;

    @Override
    protected void initView() {
        setView(R.layout.activity_order);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.fragment_order_layout);
        // Swiping is disabled, so the spinner is driven only by the code below.
        refreshLayout.setEnabled(false);
    }

    @Override
    protected void setClick() {
    }

    @Override
    protected void initData() {
        dataCenter = DataCenter.getInstance(this);
        // The WeChat API is created once; onDestroy unregisters and detaches it.
        if (iwxapi == null) {
            iwxapi = WXAPIFactory.createWXAPI(this, null);
            iwxapi.registerApp("YOUR_WECHAT_APP_ID");
        }

        if (null == service) {
            service = RestClient.getInstance().getOrderApiService();
        }

        Intent intent = getIntent();
        isDetail = intent.getBooleanExtra("orderEdit", false);
        // Without a price, the order is loaded first. With a price, the caller already knows the
        // amount, so the code goes straight to requesting pay info for the "payType" extra using
        // the orderId just read.
        if (isDetail) { // 订单详情页
            orderId = intent.getStringExtra("orderId");
            price = intent.getStringExtra("price");
            if (price == null) {
                queryOrderDetail(orderId);
                refreshLayout.post(loading);
            } else {
                getPayInfo(intent.getStringExtra("payType"));
            }
        } else { // 订单确认页
            // An already-checked OrderDetail in the intent is shown directly without a request.
            // Otherwise the raw "payLists" cart items are sent for checking.
            OrderDetail orderDetail = intent.getParcelableExtra("orderDetail");
            if (orderDetail != null) {
                ArrayList<CartItem> carts = orderDetail.getCartItems();
                for (int i = 0; i < carts.size(); i++) {
                    goodsList += carts.get(i).getGoodsCount() + ","
                            + carts.get(i).getGoodsId() + "#";
                }
                goodsList = goodsList.substring(0, goodsList.length() - 1); // 去掉末尾的"#"
                couponItem = orderDetail.getCouponItem();
                checkOrderHandle = orderDetail;
                showOrder();
            } else {
                ArrayList<CartItem> carts = intent
                        .getParcelableArrayListExtra("payLists");
                directBuy = intent.getStringExtra("direct_buy");
                for (int i = 0; i < carts.size(); i++) {
                    goodsList += carts.get(i).getGoodsCount() + ","
                            + carts.get(i).getGoodsId() + "#";
                }
                goodsList = goodsList.substring(0, goodsList.length() - 1);
                // The first check is sent without a coupon.
                gotoInsert(goodsList, null);
                refreshLayout.post(loading);
            }
        }

    }

    /**
     * Replacing keeps exactly one fragment in the container.
     */
    private void showFragment(Fragment fragment, String tag) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_order_container, fragment, tag).commit();
    }

    /**
     * Relies on showOrder having created orderCheckFragment first.
     */
    private void removeCheckFragment() {
        getSupportFragmentManager().beginTransaction()
                .remove(orderCheckFragment).commit();
    }

    private void showOrder() {
        setTitleText("确认订单");
        // holdAddress is true after a coupon re-check, so the address the user picked is kept
        // instead of being reset to the server default. A default with an empty id clears the
        // selection, so postOrder will ask for an address.
        if (!holdAddress) {
            AddressItem addressItem = checkOrderHandle
                    .getDefaultAddress();
            if (addressItem == null || StringUtil.isEmpty(addressItem.getAddressId())) {
                DataCenter.getInstance(this).setSelectedAddress(null);
            } else {
                DataCenter.getInstance(this).setSelectedAddress(addressItem);
            }
        }
        Bundle bundle = new Bundle();
        // couponId is null until a coupon is picked in onActivityResult.
        bundle.putString("couponId", couponId);
        orderCheckFragment = new OrderCheckFragment();
        orderCheckFragment.setArguments(bundle);
        showFragment(orderCheckFragment, "OrderCheckFragment");

    }

    private void showOrderDetail() {
        setTitleText("订单详情");
        Bundle bundle = new Bundle();
        bundle.putBoolean("detail", true);
        // "from" is set only when the activity was opened as a detail page, not when details
        // follow a freshly posted order.
        if (isDetail) {
            bundle.putBoolean("from", true);
        }
        orderDetailFragment = new OrderDetailFragment();
        orderDetailFragment.setArguments(bundle);

        showFragment(orderDetailFragment, "fragment");
    }

    private void showPayResult() {
        setTitleText("支付状态");
        Bundle bundle = new Bundle();
        bundle.putInt("result", payResult);
        bundle.putString("price", price);
        PayFragment payFragment = new PayFragment();
        payFragment.setArguments(bundle);
        // commitAllowingStateLoss lets this run even if the fragment state was already saved.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_order_container, payFragment, "fragment")
                .commitAllowingStateLoss();
        // Reset so the same result is not shown again on the next resume.
        payResult = -1;
    }

    public void showPayDialog() {
        // Without a price there is nothing to charge, so no dialog appears.
        if (price != null) {
            Bundle bundle = new Bundle();
            bundle.putString("price", price);
            PayDialog payDialog = new PayDialog();
            payDialog.setArguments(bundle);
            payDialog.show(getSupportFragmentManager(), null);
        }
    }

    @Override
    public void onPay(String payType) {
        // PayDialog callback; the chosen pay type goes straight into the pay info request.
        getPayInfo(payType);
    }


    /**
     * Holds the last successful check response. postOrder reads its cart items, and fragments read
     * it through getGotoOrder.
     */
    private OrderDetail checkOrderHandle;
    /**
     * Holds the last detail response, whatever its status, and fragments read it through
     * getOrderDetail.
     */
    private OrderDetail orderDetailHandle;
    private String couponId;
    private CouponItem couponItem;
    private Call<OrderDetail> checkOrderCall;
    private boolean holdAddress = false;

    // 检查订单
    public void gotoInsert(String goodsList, String couponId) {
        // A non-null call means a check is already pending, so a repeat request is dropped.
        if (null == checkOrderCall) {
            checkOrderCall = service.checkOrder(goodsList, couponId);
            checkOrderCall.enqueue(new RestCallBack<OrderDetail>(listener, "checkOrder"));
        }
    }

    private Call<OrderDetail> orderDetailCall;

    //查询订单详情
    private void queryOrderDetail(String orderId) {
        if (null == orderDetailCall) {
            orderDetailCall = service.getOrderDetail(orderId);
            orderDetailCall
                    .enqueue(new RestCallBack<OrderDetail>(listener, "orderDetail"));
        }
    }

    private Call<OrderDetail> postOrderCall;

    /**
     * 提交订单
     */
    public void postOrder() {
        // All four fields (recipient, phone, area, address) must be non-empty before anything is
        // sent.
        AddressItem address = DataCenter.getInstance(this).getSelectedAddress();
        if (address == null || TextUtils.isEmpty(address.getMan())
                || TextUtils.isEmpty(address.getTelephone())
                || TextUtils.isEmpty(address.getArea())
                || TextUtils.isEmpty(address.getAddress())) {
            showToast("请选择收货信息！");
            return;
        }
        if (null == postOrderCall) {
            progressDialog = ProgressDialog.showDialog(getSupportFragmentManager(),
                    "订单提交中...");
            HashMap<String, String> map = new HashMap<>();
            map.put("address_id", address.getAddressId());
            map.put("deliver_type", deliverType);
            // couponItem comes from the check response stored by initData or by the checkOrder
            // branch.
            map.put("coupon_id", couponItem.getCouponId()); // 使用的红包id
            map.put("is_direct_order", directBuy == null ? "N" : directBuy);
            ArrayList<CartItem> cartItems = checkOrderHandle.getCartItems();
            StringBuilder sb = new StringBuilder();
            // The format differs from goodsList: "goodsId@count" joined by commas. For example,
            // A×2 and B×1 give "A@2,B@1" once the trailing comma is dropped.
            for (int i = 0; i < cartItems.size(); i++) {
                sb.append(cartItems.get(i).getGoodsId()).append("@"); // 商品id
                sb.append(cartItems.get(i).getGoodsCount()).append(","); // 商品数量
            }
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
            map.put("goods", sb.toString()); // 需要提交的商品id和数量
            postOrderCall = service.createOrder(map);
            postOrderCall.enqueue(new RestCallBack<OrderDetail>(listener, "postOrder"));
        }
    }

    private Call<Base> deleteOrderCall;

    // 取消订单
    private void cancelOrder() {
        if (null == deleteOrderCall) {
            progressDialog = ProgressDialog.showDialog(
                    getSupportFragmentManager(), "正在取消订单...");
            deleteOrderCall = service.deleteOrder(orderId);
            deleteOrderCall
                    .enqueue(new RestCallBack<Base>(listener, "deleteOrder"));
        }

    }

    private Call<Base> finishOrderCall;

    // 确认收货
    private void finishOrder() {
        if (null == finishOrderCall) {
            progressDialog = ProgressDialog.showDialog(getSupportFragmentManager(),
                    "确认收货...");
            finishOrderCall = service.finishOrder(orderId);
            finishOrderCall
                    .enqueue(new RestCallBack<Base>(listener, "finishOrder"));
        }

    }

    private ProgressDialog progressDialog;

    /**
     * Every request reports here with its own tag. After any successful response, the shared
     * progress dialog is dismissed at the end.
     */
    private ResponseListener listener = new ResponseListener() {

        @Override
        public void onResponse(Base result, String tag) {
            switch (tag) {
                // A non-success status shows the server message and closes the activity, because
                // there is no valid order to confirm.
                case "checkOrder":
                    OrderDetail orderDetail = (OrderDetail) result;
                    if (StringUtil.isEquals(orderDetail.getStatus(), "success")) {
                        couponItem = orderDetail.getCouponItem();
                        checkOrderHandle = orderDetail;
                        showOrder();
                    } else {
                        showToast(orderDetail.getMessage());
                        finish();
                    }
                    // The guard is cleared so a later coupon re-check can be sent.
                    checkOrderCall = null;
                    refreshLayout.setRefreshing(false);
                    isLoading = false;
                    break;
                case "orderDetail":
                    OrderDetail detail = ((OrderDetail) result);
                    orderDetailHandle = detail;
                    // The response is stored before the status check, so a failed reply also
                    // replaces orderDetailHandle.
                    if (StringUtil.isEquals(detail.getStatus(), "success")) {
                        orderId = detail.getOrderId();
                        // The server price replaces any earlier value and is what the pay dialog
                        // and PayFragment show.
                        price = detail.getPrice();
                        showOrderDetail();
                    } else {
                        showToast(detail.getMessage());
                        finish();
                    }
                    orderDetailCall = null;
                    refreshLayout.setRefreshing(false);
                    isLoading = false;
                    break;
                case "postOrder":
                    OrderDetail createdOrder = (OrderDetail) result;
                    if (StringUtil.isEquals(createdOrder.getStatus(), "success")) {
                        showToast("订单已提交");
                        DataCenter.getInstance(context).setNeedRefresh();
                        // The check fragment is removed and orderId switched to the new order
                        // before its details are requested; showOrderDetail then replaces the
                        // container.
                        removeCheckFragment();
                        orderId = createdOrder.getOrderId();
                        queryOrderDetail(orderId);
                        // The spinner is turned on directly; the orderDetail branch turns it off
                        // again.
                        refreshLayout.setRefreshing(true);
                    } else {
                        showToast(createdOrder.getMessage());
                    }
                    postOrderCall = null;
                    break;
                case "deleteOrder":
                    // A cancelled order has nothing left to show, so the activity closes after
                    // flagging DataCenter to refresh.
                    if (StringUtil.isEquals(result.getStatus(), "success")) {
                        showToast("订单已取消！");
                        DataCenter.getInstance(context).setNeedRefresh();
                        finish();
                    } else {
                        showToast(result.getMessage());
                    }
                    deleteOrderCall = null;
                    break;
                case "finishOrder":
                    if (StringUtil.isEquals(result.getStatus(), "success")) {
                        showToast("确认收货成功");
                        DataCenter.getInstance(context).setNeedRefresh();
                        // Reloads the order so the detail page reflects the confirmed receipt.
                        queryOrderDetail(orderId);
                        refreshLayout.setRefreshing(true);
                    } else {
                        showToast(result.getMessage());
                    }
                    finishOrderCall = null;
                    break;
                case "checkPayInfo":
                    PayInfo payInfo = ((PayInfo) result);
                    if (StringUtil.isEquals(payInfo.getStatus(), "success")) {
                        showToast("正在进行支付···");
                        if (!StringUtil.isEmpty(payInfo.getAlipayPartner())) { // 有支付宝partner则用支付宝，否则有appId则用微信支付
                            // This activity is passed as the result listener, so Alipay's outcome
                            // comes back through onPayResult.
                            Alipay alipay = new Alipay(context, OrderActivity.this);
                            alipay.pay(payInfo.getAlipayPartner(),
                                    payInfo.getAlipaySellerId(), payInfo.getSign(),
                                    orderId, price, payInfo.getSubject(),
                                    payInfo.getBody());
                        } else if (!StringUtil.isEmpty(payInfo.getAppId())) {
                            // If neither an Alipay partner nor an app id is present, only the
                            // toast appears.
                            WXPay(payInfo);
                        }
                    } else {
                        showToast(payInfo.getMessage());
                    }
                    payInfoCall = null;
                    break;
            }
            if (progressDialog != null) {
                progressDialog.dismissAllowingStateLoss();
                progressDialog = null;
            }
        }

        @Override
        public void onFailure(String tag) {
            // The message depends on connectivity: a server error if the network is up, otherwise
            // a prompt to check the connection.
            if(AppUtils.getInstance().isNetworkConnected()) {
                showToast("服务器出错啦");
            }else{
                showToast("请检查网络连接~");
            }
            switch (tag) {
                case "checkOrder":
                    checkOrderCall = null;
                    // Cleared so the next successful check again takes the server's default
                    // address.
                    holdAddress = false;
                    break;
                case "orderDetail":
                    orderDetailCall = null;
                    break;
                case "postOrder":
                    postOrderCall = null;
                    break;
                case "deleteOrder":
                    deleteOrderCall = null;
                    break;
                case "finishOrder":
                    finishOrderCall = null;
                    break;
                case "checkPayInfo":
                    payInfoCall = null;
                    break;
            }
            // The spinner and loading flag are reset for every tag, because any request may have
            // started them.
            refreshLayout.setRefreshing(false);
            isLoading = false;
            if (progressDialog != null) {
                progressDialog.dismissAllowingStateLoss();
                progressDialog = null;
            }
        }
    };

    @Override
    public void onDialogPositiveClick(String tag) {
        // Tags come from ConfirmDialog; any tag other than "cancel" or "finish" is ignored.
        switch (tag) {
            case "cancel":
                cancelOrder();
                break;
            case "finish":
                finishOrder();
                break;
        }
    }

    /**
     * 获取支付信息
     */
    private void getPayInfo(String payType) {
        // Clears any stale result before a new payment, so an old outcome is not shown after it.
        payResult = -1;
        if (null == payInfoCall) {
            progressDialog = ProgressDialog.showDialog(
                    getSupportFragmentManager(), "准备支付...");
            HashMap<String, String> map = new HashMap<>(4);
            map.put("order_id", orderId);
            map.put("payment", payType); // 支付方式
            payInfoCall = service.checkPayInfo(map);
            payInfoCall
                    .enqueue(new RestCallBack<PayInfo>(listener, "checkPayInfo"));
        }
    }

    /**
     * Copies the server's prepay fields one-to-one into a WeChat PayReq and sends it through the
     * registered API.
     */
    private void WXPay(PayInfo payInfo) {
        PayReq request = new PayReq();
        request.appId = payInfo.getAppId();
        request.partnerId = payInfo.getPartnerId();
        request.prepayId = payInfo.getPrePayId();
        request.packageValue = payInfo.getStrPackage();
        request.nonceStr = payInfo.getNoncestr();
        request.timeStamp = payInfo.getTimestamp();
        request.sign = payInfo.getSign();
        iwxapi.sendReq(request);
        // The WeChat result arrives outside this activity. Storing PAY_FAIL in DataCenter
        // means returning without a confirmed success shows failure, unless something else
        // overwrites it first.
        dataCenter.setPayResult(PAY_FAIL);
    }

    /**
     * Lets the check fragment read the checked order, including its cart and coupon.
     */
    public OrderDetail getGotoOrder() {
        return checkOrderHandle;
    }

    public OrderDetail getOrderDetail() {
        return orderDetailHandle;
    }

    public void payAgain() {
        showPayDialog();

    }

    /**
     * No-arg form for fragments. It does nothing until an orderId is known, and it turns the
     * spinner on itself.
     */
    public void queryOrderDetail() {
        if (orderId != null) {
            queryOrderDetail(orderId);
            refreshLayout.setRefreshing(true);
        }
    }

    // 选择优惠券返回后重新检查订单
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // Result code 13 carries the chosen coupon. The order is re-checked with it, and
            // holdAddress is set before the reply arrives so showOrder keeps the current address.
            if (resultCode == 13) {
                couponId = data.getStringExtra("coupon_id"); // 选中的优惠券id
                removeCheckFragment();
                gotoInsert(goodsList, couponId);
                refreshLayout.setRefreshing(true);
                holdAddress = true;
            }

        }
    }

    @Override
    public void onPayResult(String result) {
        // The "changeCart" flag is set for every outcome, not only success.
        SharedPreferenceUtil.setSharedBooleanData(getApplicationContext(),"changeCart",true);
        Result resultObj = new Result(result);
        String resultStatus = resultObj.resultStatus;
        // Status "9000" maps to success, "8000" to waiting for confirmation, and anything else,
        // including null, to failure.
        if (TextUtils.equals(resultStatus, "9000")) {
            Map<String,String> map_ekv = new HashMap<String, String>();
            map_ekv.put("name","支付宝支付");
            map_ekv.put("number",orderId);
            map_ekv.put("isSuccess","success");
            // Each branch logs an analytics event with the order id; the waiting case is logged as
            // "error".
            TCAgent.onEvent(this,"订单", "支付", map_ekv);
            showToast("支付成功");
            DataCenter.getInstance(context).setNeedRefresh();
            payResult = PAY_SUCCESS;
        } else if (TextUtils.equals(resultStatus, "8000")) {
            Map<String,String> map_ekv = new HashMap<String, String>();
            map_ekv.put("name","支付宝支付");
            map_ekv.put("number",orderId);
            map_ekv.put("isSuccess","error");
            TCAgent.onEvent(this,"订单", "支付", map_ekv);

            showToast("支付结果确认中");
            payResult = PAY_WAIT;
        } else {
            Map<String,String> map_ekv = new HashMap<String, String>();
            map_ekv.put("name","支付宝支付");
            map_ekv.put("number",orderId);
            map_ekv.put("isSuccess","error");
            TCAgent.onEvent(this,"订单", "支付", map_ekv);
            showToast("未完成支付");
            payResult = PAY_FAIL;
        }
        // When the activity is in the background, the result stays in payResult, and
        // onResumeFragments shows it on return.
        if (isResume) {
            showPayResult();
        }

    }


    @Override
    public void onResume() {
        super.onResume();
        TCAgent.onPageStart(this, "OrderActivity");
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        isResume = true;
        // Takes the result stored for WeChat Pay and resets it to -1, so each result is consumed
        // only once. Without one, an Alipay result that arrived in the background is kept.
        if (dataCenter.getPayResult() >= 0)
            payResult = dataCenter.getPayResult();
        dataCenter.setPayResult(-1);
        // This covers both a WeChat result taken from DataCenter and an Alipay result kept while
        // in the background.
        if (payResult >= 0) {
            showPayResult();
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        TCAgent.onPageEnd(this, "OrderActivity");
        // Cleared so an Alipay result arriving from now on is stored and shown on the next resume.
        isResume = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the registration made in initData.
        iwxapi.unregisterApp();
        iwxapi.detach();
    }


}
