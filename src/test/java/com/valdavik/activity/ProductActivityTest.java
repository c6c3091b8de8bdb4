/*
 * Drives ProductActivity under Robolectric against the server that Shop resets. It checks that a
 * category listing adds only in-stock goods to the cart. It also checks that paging starts over
 * after a sort change, that it works in the grid order mode, and that a click on the banner row
 * opens nothing. Paging is driven by scrollToEnd, which takes the list's private scroll listener,
 * feeds it the calls a finished scroll would make, and then waits for the new row count. The
 * @After hook clears the logged-in user, so the next test begins with no user.
 */
package com.valdavik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.valdavik.Shop;
import com.valdavik.application.DataCenter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ProductActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void logout() {
        DataCenter.getInstance(context).resetUser();
    }

    @Test
    public void listsGoodsOfATypeAndAddsOnlyTheOneInStockToTheCart() throws Exception {
        Shop.reset();
        // The user's password field holds the session, which is used below to read the cart back
        // from the server.
        String session = Shop.login().getUserPsw();

        // type 0: goods of a category (c2: 1002 in stock, 1010 sold out)
        Intent intent = new Intent(context, ProductActivity.class)
                .putExtra("type", 0).putExtra("TypeId", "c2").putExtra("Title", "面膜");
        final ListView list = (ListView) Robolectric.buildActivity(ProductActivity.class, intent).setup().get()
                .findViewById(R.id.product_list);
        // Two rows are expected: 1002 and the sold-out 1010.
        Shop.await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == 2;
            }
        });
        // Clicks add-to-cart on both rows; the sold-out row must add nothing.
        for (int i = 0; i < 2; i++) {
            list.getAdapter().getView(i, null, list).findViewById(R.id.item_product_addCart).performClick();
        }
        // Waits for the added-to-cart toast from the in-stock row, so the add has finished before
        // the cart is read.
        Shop.await(new Callable<Boolean>() {
            public Boolean call() {
                return "已加入购物车".equals(ShadowToast.getTextOfLatestToast());
            }
        });

        // Builds an "idxcount " entry for each cart line in server order. The two lines already in
        // the account's cart come first, then 1002 with count 1. Had the sold-out 1010 been added,
        // an extra "1010x1 " entry would show up.
        StringBuilder ids = new StringBuilder();
        for (JsonElement line : Shop.call("/v1/carts", null, session).getAsJsonArray("goods")) {
            ids.append(line.getAsJsonObject().get("goods_id").getAsString()).append('x')
                    .append(line.getAsJsonObject().get("goods_count").getAsInt()).append(' ');
        }
        assertEquals("1009x1 1012x2 1002x1 ", ids.toString());
    }

    @Test
    public void pagesAgainAfterASortChangeAndInOrderModeAndSkipsTheBannerRow() throws Exception {
        Shop.reset();
        // all 12 goods (no type id, no word), 10 a page
        Intent all = new Intent(context, ProductActivity.class).putExtra("type", 0).putExtra("TypeId", "").putExtra("Title", "");
        ProductActivity page = Robolectric.buildActivity(ProductActivity.class, all).setup().get();
        AbsListView list = (AbsListView) page.findViewById(R.id.product_list);
        // The first page holds 10 of the 12 goods; scrolling to its end loads the last 2.
        scrollToEnd(list, 10, 12);
        scrollToEnd(list, 12, 12);   // an empty page: the end
        // Lets pending work finish before the sort click.
        Shop.settle();
        // Changing the sort starts paging over: the list drops back to the first 10 rows, and
        // scrolling loads the last 2 again.
        page.findViewById(R.id.product_price).performClick();
        scrollToEnd(list, 10, 12);
        // The isOrder extra switches the screen to its grid, which pages the same way.
        AbsListView grid = (AbsListView) Robolectric.buildActivity(ProductActivity.class, all.putExtra("isOrder", true))
                .setup().get().findViewById(R.id.product_grid);
        assertEquals(View.VISIBLE, grid.getVisibility());
        scrollToEnd(grid, 10, 12);

        Intent banner = new Intent(context, ProductActivity.class).putExtra("isBanner", true).putExtra("TypeId", "ad1")
                .putExtra("interface", Shop.start() + "/shop/appShop/appShopHome.do?");
        ListView goods = (ListView) Robolectric.buildActivity(ProductActivity.class, banner).setup().get()
                .findViewById(R.id.product_list);
        // Position 0 is the banner row; clicking it must start no activity.
        goods.performItemClick(goods.getChildAt(0), 0, 0);   // the banner row
        assertNull(Shop.next());
    }

    /** Waits for the rows, then scrolls to the last one and lets it rest, as a finger does; waits for the rows after. */
    private static void scrollToEnd(final AbsListView list, final int rows, final int then) throws Exception {
        Shop.await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getCount() == rows;
            }
        });
        // The paging listener is private to the list, so reflection reads AbsListView's
        // mOnScrollListener field to call it directly.
        Field f = AbsListView.class.getDeclaredField("mOnScrollListener");
        f.setAccessible(true);
        AbsListView.OnScrollListener paging = (AbsListView.OnScrollListener) f.get(list);
        // First 0, visible rows, total rows reports the last row as on screen; for the first page
        // that is 0, 10, 10.
        paging.onScroll(list, 0, rows, rows);
        // The idle state follows, as when a finger lifts off; the listener gets both calls, just
        // as after a real scroll.
        paging.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // then is the count expected after the load; it equals rows when the next page is empty.
        Shop.await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getCount() == then;
            }
        });
    }
}
