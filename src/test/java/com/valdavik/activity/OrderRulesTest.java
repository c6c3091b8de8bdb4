/*
 * Checks the business rules under the cart, coupon and order screens at the view level. The cart
 * test sets quantities in the local cart for a guest and on the server for a member, then presses
 * plus and minus on the cart row and reads the total. Coupon and order rows are built from
 * Gson-parsed JSON and rendered by calling the adapters directly, so each row's visible text can
 * be compared with an expected list.
 */
package com.valdavik.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valdavik.Shop;
import com.valdavik.adapter.CouponAdapter;
import com.valdavik.adapter.MyOrderRVAdapter;
import com.valdavik.application.DataCenter;
import com.valdavik.bean.CartHelper;
import com.valdavik.model.RestClient;
import com.valdavik.model.bean.CouponItem;
import com.valdavik.model.bean.OrderItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import static com.valdavik.Shop.*;
import static org.junit.Assert.assertEquals;

/** Rules under the cart, coupon and order jobs: quantity bounds, coupon days left, order buttons. */
@RunWith(RobolectricTestRunner.class)
public class OrderRulesTest {

    /**
     * Seconds in a day, matching avail_end_at values, which the coupon test builds in epoch
     * seconds.
     */
    private static final long DAY = 24 * 3600;

    /** Checks the cart row that shows the name and returns it. */
    private static View cartRow(MainActivity main, String name) throws InterruptedException {
        ListView list = (ListView) main.findViewById(R.id.cart_products);
        tapRow(list, name);
        // Returns the first list child whose views contain the name.
        for (int i = 0; ; i++) {
            if (Shop.find(list.getChildAt(i), name) != null) {
                return list.getChildAt(i);
            }
        }
    }

    private static String total(MainActivity main) throws InterruptedException {
        // Settles first so the total reflects the last click.
        Shop.settle();
        return ((TextView) main.findViewById(R.id.cart_price)).getText().toString();
    }

    @Test
    public void plusStopsAtTheStockForGuestAndMember() throws Exception {
        reset();
        CartHelper.getInstance(app()).insertCart2Local("1007");
        // 12 × ￥199 = ￥2388.0; plus is refused at the stock and leaves count 12, and minus gives
        // 11 × 199 = ￥2189.0.
        CartHelper.getInstance(app()).updateCart2Local("1007", 12);    // stock 12, flash price ￥199
        MainActivity main = open(MainActivity.class, new Intent());
        main.findViewById(R.id.main_cart).performClick();
        View row = cartRow(main, "胶原抗皱眼霜");
        assertEquals("￥2388.0", total(main));
        row.findViewById(R.id.item_cart_add).performClick();
        awaitToast("库存不足~");
        assertEquals("￥2388.0", total(main));
        assertEquals(12, CartHelper.getInstance(app()).getCartItemLocals().get(0).goods_count);
        row.findViewById(R.id.item_cart_reduce).performClick();
        assertEquals("￥2189.0", total(main));

        // The second half repeats the check for a member, whose cart is set by syncCart with 'Y'
        // and '1007,12'; the toast there has no trailing '~'.
        reset();

        login();
        RestClient.getInstance().getCartApiService().syncCart("Y", "1007,12").execute();
        main = open(MainActivity.class, new Intent());
        main.findViewById(R.id.main_cart).performClick();
        row = cartRow(main, "胶原抗皱眼霜");
        row.findViewById(R.id.item_cart_add).performClick();
        awaitToast("库存不足");
        assertEquals("￥2388.0", total(main));
    }

    private static String restTime(CouponAdapter adapter, int position) {
        // Each call builds a fresh row, and a hidden days-left layout reads as ''.
        View row = adapter.getView(position, null, new FrameLayout(app()));
        return row.findViewById(R.id.item_coupon_restTime_layout).getVisibility() == View.VISIBLE
                ? ((TextView) row.findViewById(R.id.item_coupon_restTime)).getText().toString() : "";
    }

    @Test
    public void couponDaysLeftCountFromTheReplyDateInTheLastThreeDaysOnly() {
        Date reply = new Date(1500000000000L);    // the server's Date, years off the device clock
        DataCenter.getInstance(app()).setDate(reply);
        long now = reply.getTime() / 1000;
        StringBuilder json = new StringBuilder("[");
        // Ends lie 60 s, 2.5 days and exactly 3 days after the reply, and 60 s before it. Days
        // left round up (60 s → 1, 2.5 → 3) and show only below three days, so the last two are
        // blank.
        for (long end : new long[]{now + 60, now + 2 * DAY + DAY / 2, now + 3 * DAY, now - 60}) {
            json.append("{\"coupon_id\":\"1\",\"face_value\":\"10\",\"avail\":0,\"avail_end_at\":").append(end).append("},");
        }
        ArrayList<CouponItem> coupons = new Gson().fromJson(json.append("]").toString(),
                new TypeToken<ArrayList<CouponItem>>() {}.getType());

        // In mode 0 the first coupon shows one day; mode 1 shows nothing, and mode 2 shows it
        // although every coupon has avail 0.
        CouponAdapter unused = new CouponAdapter(app(), coupons, 0);
        assertEquals(Arrays.asList("仅剩 1 天", "仅剩 3 天", "", ""),
                Arrays.asList(restTime(unused, 0), restTime(unused, 1), restTime(unused, 2), restTime(unused, 3)));
        assertEquals("", restTime(new CouponAdapter(app(), coupons, 1), 0));            // used
        assertEquals("仅剩 1 天", restTime(new CouponAdapter(app(), coupons, 2), 0));    // choice, even unavailable
    }

    @Test
    public void orderRowsShowTheButtonsOfTheirStatus() {
        // Six orders with statuses 1, 2, 3, 4, 10 and 1 again; the status-4 order has one goods
        // item uncommented and one commented.
        ArrayList<OrderItem> orders = new Gson().fromJson("["
                + "{\"order_status\":\"1\",\"goods\":[{\"goods_count\":\"1\"},{\"goods_count\":\"2\"}]},"
                + "{\"order_status\":\"2\",\"goods\":[{\"goods_count\":\"1\"}]},"
                + "{\"order_status\":\"3\",\"goods\":[{\"goods_count\":\"1\"}]},"
                + "{\"order_status\":\"4\",\"goods\":[{\"goods_count\":\"1\",\"has_commented\":\"0\"},{\"goods_count\":\"1\",\"has_commented\":\"1\"}]},"
                + "{\"order_status\":\"10\",\"goods\":[{\"goods_count\":\"1\"}]},"
                + "{\"order_status\":\"1\",\"goods\":[{\"goods_count\":\"1\"}]}]",
                new TypeToken<ArrayList<OrderItem>>() {}.getType());
        MyOrderRVAdapter adapter = new MyOrderRVAdapter(Robolectric.buildActivity(MyOrderActivity.class).get(), orders);
        FrameLayout parent = new FrameLayout(app());
        // The same holder is rebound across orders, so each bind must reset what the previous
        // status showed; status 4, for example, follows status 3's two buttons and must read ''.
        RecyclerView.ViewHolder footer = adapter.onCreateViewHolder(parent, 1);    // one recycled holder a type
        RecyclerView.ViewHolder product = adapter.onCreateViewHolder(parent, 2);
        ArrayList<String> footers = new ArrayList<>(), products = new ArrayList<>();
        // Footer rows (type 1) record their visible buttons; product rows (type 2) record the
        // comment button's text and enabled state when it is shown, or the count otherwise; other
        // types are skipped.
        for (int p = 0; p < adapter.getItemCount(); p++) {
            int type = adapter.getItemViewType(p);
            if (type == 1) {
                adapter.onBindViewHolder(footer, p);
                View v = footer.itemView;
                footers.add(v.findViewById(R.id.item_list_post_layout).getVisibility() != View.VISIBLE ? ""
                        : (v.findViewById(R.id.item_list_order_left).getVisibility() == View.VISIBLE
                        ? text(v, R.id.item_list_order_left) + " " : "") + text(v, R.id.item_list_order_right));
            } else if (type == 2) {
                adapter.onBindViewHolder(product, p);
                View c = product.itemView.findViewById(R.id.item_order_product_comment);
                products.add(c.getVisibility() == View.VISIBLE ? text(product.itemView, c.getId()) + c.isEnabled()
                        : text(product.itemView, R.id.item_order_product_counts));
            }
        }
        // Status 2 shows a single button, statuses 4 and 10 hide the footer bar, and the second
        // status-1 order repeats the first.
        assertEquals(Arrays.asList("取消订单 立即支付", "查看详情", "查看物流 确认收货", "", "", "取消订单 立即支付"), footers);
        // Eight product rows in all (1 + 2 for the first order), with the comment button enabled
        // only for the uncommented item.
        assertEquals(Arrays.asList("x1", "x2", "x1", "x1", "评价商品true", "已评价false", "x1", "x1"), products);
        // Position 3 binds as the first order's footer, whose goods counts 1 + 2 give 3.
        adapter.onBindViewHolder(footer, 3);
        assertEquals("共 3 件商品", text(footer.itemView, R.id.item_list_order_count));
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
