/*
 * Covers the home tab of MainActivity: its sections, refresh, tips, banner, shortcuts, cart badge
 * and the rows that open other screens. Each test resets the server, opens MainActivity and keeps
 * the home RecyclerView in list. Tests first find a row by text so the list has loaded. Rows near
 * the top are then reached by scrolling back to position 0 and settling, and rows further down by
 * scrolling a third of the list height at a time. One test binds view holders directly with parsed
 * items to check row heights.
 */
package com.valdavik.jobs;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valdavik.Shop;
import com.valdavik.activity.MainActivity;
import com.valdavik.activity.ProductInfoActivity;
import com.valdavik.activity.ProductListActivity;
import com.valdavik.activity.R;
import com.valdavik.activity.SearchActivity;
import com.valdavik.activity.ShareActivity;
import com.valdavik.activity.UserActivity;
import com.valdavik.activity.WebViewActivity;
import com.valdavik.activity.fragments.HomeFragment;
import com.valdavik.activity.viewholder.HomeActivityVH;
import com.valdavik.activity.viewholder.HomeMWindowVH;
import com.valdavik.baseutils.SharedPreferenceUtil;
import com.valdavik.bean.CartHelper;
import com.valdavik.model.bean.HomeActivityItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

/** Jobs 9-19: the home tab. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    private MainActivity main;
    private RecyclerView list;

    @Before
    public void openHome() throws Exception {
        Shop.reset();
        main = Shop.open(MainActivity.class, new Intent());
        list = (RecyclerView) main.findViewById(R.id.home_recyclerView);
    }

    /**
     * Returns the first attached HomeFragment, and fails the test when none is attached.
     */
    private HomeFragment home() {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) return (HomeFragment) f;
        }
        throw new AssertionError("no home fragment");
    }

    @Test
    public void job9_homeShowsFlashSaleCountdownAndGoodsSections() throws Exception {
        Shop.row(list, "限时快抢");
        TextView hour = (TextView) list.findViewById(R.id.item_home_time_hour);
        // The countdown hour shows as two digits.
        assertTrue(hour.getText().toString().matches("\\d\\d"));
        Shop.row(list, "海藻精华液");      // today
        Shop.row(list, "舒缓修护霜");      // tomorrow
        Shop.row(list, "维C亮白精华");     // new
        Shop.row(list, "氨基酸洁面乳");    // picked
    }

    @Test
    public void job10_pullToRefreshReloadsTheList() throws Exception {
        Shop.row(list, "海藻精华液");
        RecyclerView.Adapter before = list.getAdapter();
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) main.findViewById(R.id.home_scrollview);
        // The refresh listener is private, so reflection reads SwipeRefreshLayout's mListener and
        // calls onRefresh as a pull would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // Two settles let the reload finish. The list must then have a new adapter, and the
        // spinner must be off.
        Shop.settle();
        Shop.settle();
        assertNotSame(before, list.getAdapter());
        assertFalse(swipe.isRefreshing());
        Shop.row(list, "海藻精华液");
    }

    @Test
    public void job11_searchIconOpensSearch() throws Exception {
        main.findViewById(R.id.home_search).performClick();
        Shop.follow(SearchActivity.class);
    }

    @Test
    public void job12_registrationGiftTipOpensSignUpAndStaysClosed() throws Exception {
        Shop.awaitText(main.findViewById(R.id.home_tip_layout), "新人大礼包").performClick();
        // The tip starts sign-up with 1002 under "user" and stores hide_home_tip; the close button
        // then hides the tip.
        assertEquals(1002, Shop.next().getIntExtra("user", 0));
        assertTrue(SharedPreferenceUtil.getSharedBooleanData(main, "hide_home_tip", false));
        main.findViewById(R.id.home_tip_close).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.home_tip_layout).getVisibility());
    }

    @Test
    public void job13_bannerOpensItsProductList() throws Exception {
        Shop.row(list, "海藻精华液");
        // The banner is at the top, so the list scrolls back there and settles before and after
        // the banner is looked up.
        list.scrollToPosition(0);
        Shop.settle();
        View banner = list.findViewById(R.id.home_banner);
        Shop.settle();
        clickFirstImage(banner);
        ProductListActivity products = (ProductListActivity) Shop.follow(ProductListActivity.class);
        Shop.awaitText(products.getWindow().getDecorView(), "日韩补水季");
    }

    /**
     * Searches depth-first, children in index order, and clicks the first ImageView that has a
     * click listener, returning true. Returns false when the tree has no such view.
     */
    private static boolean clickFirstImage(View v) {
        if (v instanceof android.widget.ImageView && v.hasOnClickListeners()) {
            return v.performClick();
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                if (clickFirstImage(((android.view.ViewGroup) v).getChildAt(i))) return true;
            }
        }
        return false;
    }

    @Test
    public void job14_shortcutsOpenPromoLists() throws Exception {
        Shop.row(list, "海藻精华液");
        list.scrollToPosition(0);
        Shop.settle();
        list.findViewById(R.id.home_navigation_asia).performClick();
        Intent intent = Shop.next();
        // The asia shortcut lists only "cates_asia" goods: one good shows and another does not.
        assertEquals("cates_asia", intent.getStringExtra("promo_type"));
        ProductListActivity asia = Shop.open(ProductListActivity.class, intent);
        Shop.awaitText(asia.getWindow().getDecorView(), "海藻精华液");
        assertEquals(null, Shop.find(asia.getWindow().getDecorView(), "维C亮白精华"));
    }

    @Test
    public void job15_giftCardSendsGuestToSignUpAndMemberToShare() throws Exception {
        Shop.row(list, "海藻精华液");
        list.scrollToPosition(0);
        Shop.settle();
        // As a guest, the card opens the sign-in screen; after login the same click opens
        // ShareActivity with share set to "coupon".
        list.findViewById(R.id.home_navigation_card).performClick();
        assertEquals(UserActivity.class.getName(), Shop.next().getComponent().getClassName());
        Shop.login();
        list.findViewById(R.id.home_navigation_card).performClick();
        Intent intent = Shop.next();
        assertEquals("coupon", intent.getStringExtra("share"));
        assertEquals(ShareActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void job16_addToCartFromHomeRaisesTheBadge() throws Exception {
        View row = Shop.row(list, "海藻精华液");   // a flash-sale (today) row
        // As a guest, the item goes into the local cart and the badge counts it.
        Shop.inRow(list, row, R.id.item_product_addCart).performClick();
        TextView badge = (TextView) main.findViewById(R.id.main_cart_counts);
        assertEquals("1", badge.getText().toString());
        assertEquals(1, CartHelper.getInstance(main).getCartItemLocals().size());

        // After login, the badge shows the server's count plus the new item. inCart + 1 + "" adds
        // before joining, so 2 in the cart gives "3".
        int inCart = Shop.login().getCartCounts();
        Shop.inRow(list, row, R.id.item_product_addCart).performClick();
        Shop.awaitToast("已加入购物车");
        assertEquals(inCart + 1 + "", badge.getText().toString());
    }

    @Test
    public void job17_productRowOpensTheProductPage() throws Exception {
        Shop.tap(Shop.row(list, "舒缓修护霜"));
        ProductInfoActivity product = (ProductInfoActivity) Shop.follow(ProductInfoActivity.class);
        Shop.awaitText(product.getWindow().getDecorView(), "敏感肌的急救霜");
    }

    @Test
    public void job18_activityImageOpensItsPage() throws Exception {
        Shop.row(list, "海藻精华液");
        list.scrollToPosition(0);
        // The activity row is below the first screen. The list scrolls a third of its height at a
        // time, at most 6 times, until the row is bound.
        for (int i = 0; i < 6 && list.findViewById(R.id.item_home_activity0) == null; i++) {
            list.scrollBy(0, list.getHeight() / 3);
            Shop.settle();
        }
        list.findViewById(R.id.item_home_activity0).performClick();
        Intent intent = Shop.next();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("本周特惠", intent.getStringExtra("activity_title"));
    }

    @Test
    public void job18_activityAndMarketingRowsWithoutASizeKeepTheLayoutHeight() throws Exception {
        // Gson's lenient parsing accepts the unquoted keys. No item gives a size, so row heights
        // must come from the layout.
        ArrayList<HomeActivityItem> items = new Gson().fromJson("[{layout_type:1,activity_img_url:'a'},"
                + "{layout_type:2,activity_img_url:'b'},{layout_type:2,activity_img_url:'c'}]",
                new TypeToken<ArrayList<HomeActivityItem>>() {}.getType());
        LayoutInflater inflater = LayoutInflater.from(main);
        HomeActivityVH activity = new HomeActivityVH(inflater.inflate(R.layout.item_home_activity, list, false), null);
        // Binding positions 0 and 1 into one holder must leave the right image visible with a
        // positive height.
        activity.bindView(items, 0);
        activity.bindView(items, 1);
        View right = activity.itemView.findViewById(R.id.item_home_activity1);
        assertEquals(View.VISIBLE, right.getVisibility());
        assertTrue(right.getLayoutParams().height > 0);
        // The marketing window holder must get a positive height as well.
        HomeMWindowVH mw = new HomeMWindowVH(inflater.inflate(R.layout.item_home_mw, list, false), null);
        mw.bindView(items, 0);
        assertTrue(mw.itemView.findViewById(R.id.item_home_mw).getLayoutParams().height > 0);
    }

    @Test
    public void job19_marketingRowReachesTheMarketingSdk() throws Exception {
        Shop.row(list, "海藻精华液");
        // Loading home already writes one MarketingHelper entry; clicking the marketing row must
        // add a second with the same text.
        assertEquals("click new_member_gift", ShadowLog.getLogsForTag("MarketingHelper").get(0).msg);
        list.scrollToPosition(0);
        Shop.settle();
        // Up to 4 scroll steps bring the marketing row into view.
        for (int i = 0; i < 4 && list.findViewById(R.id.item_home_mw) == null; i++) {
            list.scrollBy(0, list.getHeight() / 3);
            Shop.settle();
        }
        list.findViewById(R.id.item_home_mw).performClick();
        assertEquals("click new_member_gift", ShadowLog.getLogsForTag("MarketingHelper").get(1).msg);
    }
}
