/*
 * Walks through checkout, order placement, payment and order detail against the seeded shop, each
 * test starting with reset and login. Screens are opened with open, or with an ActivityController
 * when a test must pause and resume them, and the screens they start are taken with follow.
 * Payment outcomes are set through PayTask.setResultStatus and, for WeChat, read from
 * WXAPIFactory.SENT. They are then checked in toasts, in screen text and in the order reread from
 * the server.
 */
package com.valdavik.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.valdavik.Shop;
import com.valdavik.activity.wxapi.WXPayEntryActivity;
import com.valdavik.application.DataCenter;
import com.valdavik.model.bean.OrderDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.valdavik.Shop.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 54–64: confirm, place, pay and view orders against the shop server stand-in (seed orders 109–112). */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * orderEdit true with an orderId opens an existing order, as the detail tests below expect.
     */
    private OrderActivity detail(String orderId) {
        return open(OrderActivity.class, new Intent().putExtra("orderEdit", true).putExtra("orderId", orderId));
    }

    @Test
    public void checkoutShowsServerTotalsThenAddressAndCouponChoiceAndPlacesTheOrder() throws Exception {
        reset();
        login();
        // With the selected address cleared, checkout shows the member's default address, whose
        // name is awaited below.
        DataCenter.getInstance(app()).setSelectedAddress(null);
        MainActivity main = open(MainActivity.class, new Intent());
        main.findViewById(R.id.main_cart).performClick();
        click(root(main), "全选");
        main.findViewById(R.id.cart_pay).performClick();
        Shop.settle();
        // Checkout starts OrderActivity from the cart; it is rebuilt from that intent under a
        // controller so it can be paused while the address list is open.
        ActivityController<OrderActivity> c = Robolectric.buildActivity(OrderActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().visible();
        OrderActivity order = c.get();
        // 1009×1 + 1012×2 = 227, free freight over 99, best coupon 满199减20
        Shop.awaitText(root(order), "王小薇");
        assertEquals("￥227.00", text(order, R.id.order_check_goods_price));
        assertEquals("￥0.00", text(order, R.id.order_check_deliver_price));
        assertEquals("￥207.00", text(order, R.id.order_check_total_price));

        order.findViewById(R.id.item_header_address).performClick();
        // Pausing before the pick and resuming after it lets the checkout reload the chosen
        // address on resume.
        c.pause();
        AddressInfoActivity pick = follow(AddressInfoActivity.class);
        tapRow((ListView) pick.findViewById(R.id.add_address_list), "文三路");
        assertTrue(pick.isFinishing());
        c.resume();
        Shop.awaitText(root(order), "文三路");

        order.findViewById(R.id.order_check_coupon).performClick();
        // The request is peeked, not consumed, so follow still finds the coupon screen and its
        // result can be routed back to this request.
        Intent request = shadowOf(order).peekNextStartedActivityForResult().intent;
        CouponActivity coupons = follow(CouponActivity.class);
        // The smaller coupon replaces the best one: 227 − 10 = 217.
        tapRow((ListView) coupons.findViewById(R.id.coupon_list), "满99减10");
        coupons.findViewById(R.id.coupon_choose).performClick();
        shadowOf(order).receiveResult(request, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        Shop.awaitText(root(order), "￥217.00");
        Shop.awaitText(root(order), "文三路");

        order.findViewById(R.id.order_check_post).performClick();
        awaitToast("订单已提交");
        Shop.awaitText(root(order), "订单详情");
        Shop.awaitText(root(order), "文三路");
        // Placing the order turns the screen into the new order's detail, numbered 113, with the
        // chosen address and the coupon total.
        assertEquals("113", text(order, R.id.item_order_id));
        assertEquals("￥217.00", text(order, R.id.item_order_total_price));
    }

    @Test
    public void payingWithAlipayOrWeChatLeavesTheOrderUnpaid() throws Exception {
        reset();
        login();
        // With 6001 the payment fails and the total stays ￥248.00; with 8000 below, a '支付结果确认中'
        // toast and a '非常抱歉' note replace the failure text.
        PayTask.setResultStatus("6001");
        OrderActivity order = detail("109");
        click(root(order), "立即支付");
        dialog(order).getDialog().findViewById(R.id.dialog_btn_ok).performClick();
        awaitToast("未完成支付");
        Shop.awaitText(root(order), "支付失败");
        Shop.awaitText(root(order), "￥248.00");
        PayTask.setResultStatus("8000");
        click(root(order), "重新支付");
        dialog(order).getDialog().findViewById(R.id.dialog_btn_ok).performClick();
        awaitToast("支付结果确认中");
        Shop.awaitText(root(order), "非常抱歉");
        assertNull(Shop.find(root(order), "支付失败"));
        // Restored before the WeChat part so later Alipay calls fail again unless set otherwise.
        PayTask.setResultStatus("6001");

        // Installing a package named as WeChat makes its pay option usable, and SENT is cleared so
        // index 0 is this order's request.
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        shadowOf(app().getPackageManager()).installPackage(wx);
        WXAPIFactory.SENT.clear();
        ActivityController<OrderActivity> c = Robolectric.buildActivity(OrderActivity.class,
                new Intent().putExtra("orderEdit", true).putExtra("orderId", "109")).setup().visible();
        click(root(c.get()), "立即支付");
        dialog(c.get()).getDialog().findViewById(R.id.pay_layout_weixin).performClick();
        dialog(c.get()).getDialog().findViewById(R.id.dialog_btn_ok).performClick();
        Shop.settle();
        // The sent request carries the prepay id for order 109 and a signature, and the WeChat
        // entry screen finishes at once.
        assertEquals("prepay-109", WXAPIFactory.SENT.get(0).prepayId);
        assertNotNull(WXAPIFactory.SENT.get(0).sign);
        assertTrue(follow(WXPayEntryActivity.class).isFinishing());
        // Resuming after the WeChat round trip shows the payment as failed.
        c.pause().resume();
        Shop.awaitText(root(c.get()), "支付失败");
        PayTask.setResultStatus("8000"); // an Alipay result that arrives while paused shows on return
        click(root(c.get()), "重新支付");
        dialog(c.get()).getDialog().findViewById(R.id.dialog_btn_ok).performClick();
        // The Alipay reply arrives while the screen is paused, and its note must still appear
        // after resume.
        c.pause();
        awaitToast("支付结果确认中");
        c.resume();
        Shop.awaitText(root(c.get()), "非常抱歉");
        PayTask.setResultStatus("6001");
        // Read straight from the order API: after every attempt, order 109 still has status '1'.
        OrderDetail reread = RestClient().getOrderApiService().getOrderDetail("109").execute().body();
        assertEquals("1", reread.getOrderStatus());
    }

    private static com.valdavik.model.RestClient RestClient() {
        return com.valdavik.model.RestClient.getInstance();
    }

    @Test
    public void detailCancelsAnUnpaidOrderAndConfirmsReceiptOfAShippedOne() throws Exception {
        reset();
        login();
        OrderActivity unpaid = detail("109");
        Shop.awaitText(root(unpaid), "待支付");
        // Cancelling an unpaid order from its detail closes the screen after the toast.
        unpaid.findViewById(R.id.order_cancel).performClick();
        confirm();
        awaitToast("订单已取消！");
        assertTrue(unpaid.isFinishing());

        OrderActivity shipped = detail("111");
        Shop.awaitText(root(shipped), "待收货");
        Shop.awaitText(root(shipped), "樱花保湿面膜");
        // Confirming receipt keeps the detail open and updates its status text.
        click(root(shipped), "确认收货");
        confirm();
        awaitToast("确认收货成功");
        Shop.awaitText(root(shipped), "已收货");
    }

    @Test
    public void buyNowChecksOutOneOfTheProductAndPlacesADirectOrder() throws Exception {
        reset();
        login();
        // Buy now checks out product 1003 at ￥129.00 and places the order without going through
        // the cart.
        ProductInfoActivity product = open(ProductInfoActivity.class, new Intent().putExtra("id", "1003"));
        Shop.awaitText(root(product), "海藻精华液");
        product.findViewById(R.id.product_info_buy).performClick();
        OrderActivity order = follow(OrderActivity.class);
        Shop.awaitText(root(order), "王小薇");
        assertEquals("￥129.00", text(order, R.id.order_check_goods_price));
        order.findViewById(R.id.order_check_post).performClick();
        awaitToast("订单已提交");
        Shop.awaitText(root(order), "订单详情");
    }
}
