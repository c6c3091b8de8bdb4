/*
 * Drives the cart tab of MainActivity end to end under Robolectric and checks the prices,
 * selection, counts and checkout requests it produces. The private helpers share one access
 * pattern: the cart helpers find rows by adapter position and let pending work finish through
 * Shop.settle, and total reads the shown sum. Each test starts with reset(), then builds a guest
 * cart through CartHelper or a member cart through login(), opens the tab, and waits for product
 * names before acting. Cart contents set up this way decide every total and count asserted later.
 */
package com.valdavik.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.valdavik.Shop;
import com.valdavik.application.DataCenter;
import com.valdavik.application.NetworkResponseListener;
import com.valdavik.bean.Cart;
import com.valdavik.bean.CartHelper;
import com.valdavik.model.bean.OrderDetail;
import com.valdavik.utils.BaseItem;
import com.valdavik.utils.BaseItemMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.concurrent.Callable;

import static com.valdavik.Shop.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 48–53 and 84: the cart tab from MainActivity against the shop server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CartJobsTest {

    /**
     * Opens MainActivity and switches to the cart tab; the assert pins the cart to pager page 3,
     * so a tab reorder fails here first rather than in a later lookup.
     */
    private MainActivity cartTab() throws InterruptedException {
        MainActivity main = open(MainActivity.class, new Intent());
        main.findViewById(R.id.main_cart).performClick();
        assertEquals(3, ((ViewPager) main.findViewById(R.id.main_paper)).getCurrentItem());
        return main;
    }

    /**
     * Settles pending work first, then maps an adapter position to a child index, because ListView
     * children are only the laid-out rows: position 1 with one header and first visible 0 gives
     * child 2.
     */
    private View row(MainActivity main, int position) throws InterruptedException {
        Shop.settle();
        ListView list = (ListView) main.findViewById(R.id.cart_products);
        return list.getChildAt(position + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
    }

    /**
     * Passes the header-shifted position and its item id, as a real tap would, then settles so the
     * total and selection reflect the click before any assert.
     */
    private void tapRow(MainActivity main, int position) throws InterruptedException {
        ListView list = (ListView) main.findViewById(R.id.cart_products);
        int p = position + list.getHeaderViewsCount();
        list.performItemClick(row(main, position), p, list.getItemIdAtPosition(p));
        Shop.settle();
    }

    /**
     * Reads the selected-items sum shown under the list, exactly as displayed including the
     * currency sign.
     */
    private String total(MainActivity main) {
        return ((android.widget.TextView) main.findViewById(R.id.cart_price)).getText().toString();
    }

    @Test
    public void guestCartIsPricedByTheServerSelectedAndCounted() throws Exception {
        reset();
        // The three inserts below must start from this zero-length file instead of failing to
        // parse it.
        new java.io.FileOutputStream(new java.io.File(app().getFilesDir(), "cart.json")).close(); // left empty by a cut write
        // Inserting the same goods twice raises that line's count to 2 rather than adding a second
        // row.
        CartHelper.getInstance(app()).insertCart2Local("1001");
        CartHelper.getInstance(app()).insertCart2Local("1001");
        CartHelper.getInstance(app()).insertCart2Local("1003");
        MainActivity main = cartTab();
        Shop.awaitText(root(main), "蓝湾 海藻精华液");
        Shop.awaitText(root(main), "氨基酸洁面乳");
        // Nothing is selected when the tab opens, so the sum starts at zero.
        assertEquals("￥0.0", total(main));

        click(root(main), "全选");
        assertEquals("￥287.0", total(main));
        // Unselecting row 1 leaves row 0, two pieces at 158, so each costs 79 and row 1 costs 287
        // − 158 = 129.
        tapRow(main, 1);
        assertEquals("￥158.0", total(main));

        // Raising row 0 from 2 to 3 pieces gives 3 × 79 = 237; the member count becomes 3 + 1 = 4,
        // and the local line for the first goods also reads 3.
        row(main, 0).findViewById(R.id.item_cart_add).performClick();
        Shop.settle();
        Shop.awaitText(row(main, 0), "3");
        assertEquals("￥237.0", total(main));
        assertEquals(4, DataCenter.getInstance(app()).getUser().getCartCounts());
        assertEquals(3, CartHelper.getInstance(app()).getCartItemLocals().get(0).goods_count);
    }

    /** The cart bean read twice holds the cart once; a reply that is no JSON object is an error, not a crash. */
    @Test
    public void cartBeanReadTwiceHoldsOneCopyAndAnArrayReplyIsAnError() throws Exception {
        // reset() returns the server base that the carts path is appended to.
        final Cart cart = new Cart(app(), reset() + "/v1/carts");
        HashMap<String, String> guest = new HashMap<>();
        // Two goods in the guest form, 1001 twice and 1003 once.
        guest.put("cart_info", "1001,2|1003,1");
        // Each round clears the finished flag before reloading, so the await waits for the new
        // reply and not the first one.
        for (int i = 0; i < 2; i++) {
            cart.resetStatus();
            cart.get(guest);
            await(new Callable<Boolean>() {
                public Boolean call() { return cart.isFinish(); }
            });
        }
        // After two loads the bean still holds two items, not four.
        assertEquals(2, cart.getCartItems().size());
        // A one-element array lets the anonymous listener write a flag the test can read, since it
        // may only capture final locals.
        final boolean[] failed = {false};
        BaseItemMap banners = new BaseItemMap(app(), start() + "/shop/appShopHome.do");
        banners.setListener(new NetworkResponseListener() {
            public void onResponse(BaseItem item) { }
            public void onErrorResponse(BaseItem item) { failed[0] = true; }
        });
        banners.get();
        await(new Callable<Boolean>() {
            public Boolean call() { return failed[0]; }
        });
    }

    @Test
    public void memberChangesQuantityWithinBoundsAndDeletesInEditMode() throws Exception {
        reset();
        login();
        MainActivity main = cartTab();
        Shop.awaitText(root(main), "米糠身体乳");
        Shop.awaitText(root(main), "净透洁面泡沫");

        // Row 1 goes down one piece; the count falls to 2 only if row 0 stays untouched.
        row(main, 0).findViewById(R.id.item_cart_reduce).performClick();    // count 1: no call
        row(main, 1).findViewById(R.id.item_cart_reduce).performClick();
        Shop.settle();
        assertEquals(2, DataCenter.getInstance(app()).getUser().getCartCounts());

        // In edit mode the pay button deletes the selection instead of checking out.
        click(root(main), "编辑");
        main.findViewById(R.id.cart_pay).performClick();
        awaitToast("请选择删除的商品");
        tapRow(main, 0);
        main.findViewById(R.id.cart_pay).performClick();
        confirm();
        awaitToast("已删除");
        Shop.settle();
        // Rows left are the adapter count minus headers; one remains after the delete.
        assertEquals(1, ((ListView) main.findViewById(R.id.cart_products)).getAdapter().getCount()
                - ((ListView) main.findViewById(R.id.cart_products)).getHeaderViewsCount());
        Shop.awaitText(root(main), "净透洁面泡沫");
    }

    @Test
    public void memberChecksOutTheSelectionOnlyWhenSomethingIsSelected() throws Exception {
        reset();
        login();
        MainActivity main = cartTab();
        Shop.awaitText(root(main), "净透洁面泡沫");
        // With nothing selected, checkout only shows a toast and starts no activity.
        main.findViewById(R.id.cart_pay).performClick();
        awaitToast("选择购物车商品再结算");

        click(root(main), "全选");
        main.findViewById(R.id.cart_pay).performClick();
        Shop.settle();
        // getNextStartedActivity removes the intent it returns, so the later call sees only the
        // second checkout.
        Intent intent = shadowOf(main).getNextStartedActivity();
        OrderDetail detail = intent.getParcelableExtra("orderDetail");
        assertEquals(2, detail.getCartItems().size());
        assertEquals("227.00", detail.getGoodsPrice());

        // Row 0 thus cost 227.00 − 138.00 = 89.00, and 138.00 is two pieces at 69.00.
        tapRow(main, 0);    // only the checked 1012×2 goes to checkout
        main.findViewById(R.id.cart_pay).performClick();
        Shop.settle();
        detail = shadowOf(main).getNextStartedActivity().getParcelableExtra("orderDetail");
        assertEquals(1, detail.getCartItems().size());
        assertEquals("138.00", detail.getGoodsPrice());
    }

    @Test
    public void guestCheckoutLogsInAndSyncsTheLocalCart() throws Exception {
        reset();
        CartHelper.getInstance(app()).insertCart2Local("1001");
        CartHelper.getInstance(app()).insertCart2Local("1012");
        MainActivity main = cartTab();
        Shop.awaitText(root(main), "氨基酸洁面乳");
        // A guest checkout is sent to the login screen instead of order details.
        main.findViewById(R.id.cart_pay).performClick();
        UserActivity user = follow(UserActivity.class);
        ((EditText) user.findViewById(R.id.login_password_account)).setText("13800138000");
        ((EditText) user.findViewById(R.id.login_password_password)).setText("123456");
        // Logging in merges the local cart into the member cart on the server, then closes the
        // login screen.
        user.findViewById(R.id.login_password_post).performClick();
        awaitToast("同步成功");
        assertTrue(user.isFinishing());
        // The local cart is emptied once its goods are on the server.
        assertEquals(0, CartHelper.getInstance(app()).getCartItemLocals().size());
        assertEquals(5, DataCenter.getInstance(app()).getUser().getCartCounts());   // 1009×1, 1012×3, 1001×1
    }

    @Test
    public void emptyCartGoesShoppingAFailedLoadRetriesAndAnImageOpensItsProduct() throws Exception {
        reset();
        MainActivity main = cartTab();
        click(root(main), "去逛逛");
        // The empty cart's shop link returns the pager to page 0.
        assertEquals(0, ((ViewPager) main.findViewById(R.id.main_paper)).getCurrentItem());

        CartHelper.getInstance(app()).insertCart2Local("9999");    // unknown goods: the server refuses the load
        main.findViewById(R.id.main_cart).performClick();
        Shop.settle();
        // A refused load shows the failed text instead of an empty list.
        assertEquals(View.VISIBLE, main.findViewById(R.id.cart_failed_text).getVisibility());
        CartHelper.getInstance(app()).clear();
        CartHelper.getInstance(app()).insertCart2Local("1001");
        // Tapping the empty layout reloads, now with a known product.
        main.findViewById(R.id.cart_empty_layout).performClick();
        Shop.awaitText(root(main), "氨基酸洁面乳");

        row(main, 0).findViewById(R.id.item_cart_image).performClick();
        ProductInfoActivity product = follow(ProductInfoActivity.class);
        Shop.awaitText(root(product), "氨基酸洁面乳");
        product.findViewById(R.id.product_info_buy).performClick();
        // The product's buy button sends a guest to login with the goods id under "user"; the 0
        // default makes a missing extra fail the assert.
        assertEquals(1001, follow(UserActivity.class).getIntent().getIntExtra("user", 0));
    }
}
