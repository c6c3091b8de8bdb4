/*
 * Exercises the search screen and its results screen: refusing empty input, hot keywords, search
 * history kept in files, sort tabs and paging. Each test starts with a reset and a fresh
 * SearchActivity held in search. results() types a word, fires the keyboard search action and
 * follows the SearchResultActivity that starts. first() reads the top goods name from the
 * ViewPager page now on screen, so each sort check follows the selected tab.
 */
package com.valdavik.jobs;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.valdavik.Shop;
import com.valdavik.activity.ProductInfoActivity;
import com.valdavik.activity.R;
import com.valdavik.activity.SearchActivity;
import com.valdavik.activity.SearchResultActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Jobs 30-32: search, hot keywords and history, results with sort tabs and paging. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {

    /**
     * Reassigned in tests that reopen the screen after a reset, so later lookups use the new
     * instance.
     */
    private SearchActivity search;

    @Before
    public void openSearch() throws Exception {
        Shop.reset();
        search = Shop.open(SearchActivity.class, new Intent());
    }

    private SearchResultActivity results(String word) {
        EditText box = (EditText) search.findViewById(R.id.search_edit);
        box.setText(word);
        // IME_ACTION_SEARCH is the keyboard's search key, so this takes the search path without
        // the on-screen button.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return (SearchResultActivity) Shop.follow(SearchResultActivity.class);
    }

    /** The first goods name on the shown sort page. */
    private static String first(SearchResultActivity results) throws Exception {
        // Settling first lets pending loads and page switches finish before the pager is read.
        Shop.settle();
        View page = ((android.support.v4.view.ViewPager) results.findViewById(R.id.viewPager)).getChildAt(0);
        // ViewPager children are not kept in page order. Up to four children are checked, and the
        // one whose left edge equals the pager's scrollX is the page in view; child 0 is the
        // fallback.
        for (int i = 0; i < 4; i++) {
            View p = ((android.view.ViewGroup) results.findViewById(R.id.viewPager)).getChildAt(i);
            if (p != null && p.getLeft() == ((android.support.v4.view.ViewPager) results.findViewById(R.id.viewPager)).getScrollX()) page = p;
        }
        RecyclerView list = (RecyclerView) page.findViewById(R.id.product_recycleView);
        return ((TextView) list.getChildAt(0).findViewById(R.id.item_search_title0)).getText().toString();
    }

    @Test
    public void job30_emptyBoxIsRefusedAndAWordOpensItsResults() throws Exception {
        android.view.ViewGroup bar = (android.view.ViewGroup) search.findViewById(R.id.search_edit).getParent();
        // The search button is reached as the last child of the edit box's parent, not by its id.
        bar.getChildAt(bar.getChildCount() - 1).performClick();   // 搜索 (its id is replaced at start)
        assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
        assertNull(Shop.next());
        SearchResultActivity results = results("面膜");
        Shop.awaitText(results.getWindow().getDecorView(), "樱花保湿面膜");
        Shop.awaitText(results.getWindow().getDecorView(), "控油清爽面膜");
        // Results for the word must not include a product whose name lacks it.
        assertNull(Shop.find(results.getWindow().getDecorView(), "洁面乳"));
    }

    @Test
    public void job31_hotKeywordsSearchAndHistoryIsKeptThenCleared() throws Exception {
        Shop.tap(Shop.awaitText(search.findViewById(R.id.search_hot_layout), "口红"));
        assertEquals("口红", Shop.next().getStringExtra("search"));
        // Loading the hot keywords writes them to hot_keyword.json in the app's files directory.
        assertTrue(new File(search.getFilesDir(), "hot_keyword.json").exists());
        // After a reset, the reopened screen must still list the tapped word under recent history.
        // Clearing it through the second child of the title bar removes it now and after another
        // reset.
        Shop.reset();
        search = Shop.open(SearchActivity.class, new Intent());
        View recent = search.findViewById(R.id.search_recent_layout);
        Shop.tap(Shop.awaitText(recent, "口红"));
        assertEquals("口红", Shop.next().getStringExtra("search"));
        ((android.view.ViewGroup) search.findViewById(R.id.search_recent_title_layout)).getChildAt(1).performClick();
        assertNull(Shop.find(recent, "口红"));
        Shop.reset();
        search = Shop.open(SearchActivity.class, new Intent());
        assertNull(Shop.find(search.findViewById(R.id.search_recent_layout), "口红"));
    }

    @Test
    public void job31_theSameOrABrokenKeywordCacheStillShowsTheHotKeywords() throws Exception {
        File cache = new File(search.getFilesDir(), "hot_keyword.json");
        Shop.awaitText(search.findViewById(R.id.search_hot_layout), "口红");
        // kept as the server sent it (one item has no keyword), then empty, then cut short
        for (String saved : new String[]{null, "", "[{\"keyword\":\"口"}) {
            if (saved != null) java.nio.file.Files.write(cache.toPath(), saved.getBytes("UTF-8"));
            search = Shop.open(SearchActivity.class, new Intent());
            Shop.awaitText(search.findViewById(R.id.search_hot_layout), "口红");
            Shop.settle();
        }
    }

    @Test
    public void job31_noHistoryYetOrAnEmptyHistoryFileClearsAndShowsNone() throws Exception {
        View recentTitle = search.findViewById(R.id.search_recent_title_layout);
        ((android.view.ViewGroup) recentTitle).getChildAt(1).performClick();
        assertEquals(View.GONE, recentTitle.getVisibility());
        new java.io.FileOutputStream(new File(search.getFilesDir(), "recent_word.json")).close();
        Shop.reset();
        search = Shop.open(SearchActivity.class, new Intent());
        assertEquals(View.GONE, search.findViewById(R.id.search_recent_title_layout).getVisibility());
    }

    @Test
    public void job32_sortTabsAndPriceTogglesAscDesc() throws Exception {
        SearchResultActivity results = results("面");
        // The first price tap sorts ascending, the second descending, and the third ascending
        // again. search_new sorts by newest id.
        assertEquals("雪松堂 樱花保湿面膜 10片", first(results));          // hot: most bought
        results.findViewById(R.id.search_price).performClick();
        assertEquals("蓝湾 控油清爽面膜 5片", first(results));            // price asc
        results.findViewById(R.id.search_price).performClick();
        assertEquals("北境 维C亮白精华 30ml", first(results));            // price desc
        results.findViewById(R.id.search_price).performClick();
        assertEquals("蓝湾 控油清爽面膜 5片", first(results));
        results.findViewById(R.id.search_new).performClick();
        assertEquals("北境 净透洁面泡沫 150ml", first(results));          // newest id
    }

    /** Flipping the price order while the next page is still loading shows the new order, not that page. */
    @Test
    public void job32_priceFlipWhileAPageLoads() throws Exception {
        SearchResultActivity results = results("面");
        results.findViewById(R.id.search_price).performClick();
        assertEquals("蓝湾 控油清爽面膜 5片", first(results));
        ((com.valdavik.adapter.SlidePagerAdapter) ((android.support.v4.view.ViewPager) results.findViewById(R.id.viewPager))
                .getAdapter()).getFragment("price").getProducts();       // the next page is asked for
        results.findViewById(R.id.search_price).performClick();        // desc before it comes
        Shop.settle();
        assertEquals("北境 维C亮白精华 30ml", first(results));
    }

    @Test
    public void job32_pagingEndsWithoutRepeatsAndAProductOpens() throws Exception {
        SearchResultActivity results = results("面");
        View root = results.getWindow().getDecorView();
        RecyclerView list = (RecyclerView) Shop.awaitText(root, "樱花保湿面膜").getRootView().findViewById(R.id.product_recycleView);
        Shop.row(list, "净透洁面泡沫");
        // Scrolling to the last item loads pages until the end toast. The adapter's products list,
        // read by reflection, must then hold exactly 8 entries, so no page was added twice.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        Shop.row(list, "控油清爽面膜");
        Shop.awaitToast("没有更多商品啦~");
        java.lang.reflect.Field shown = com.valdavik.adapter.SearchRVAdapter.class.getDeclaredField("products");
        shown.setAccessible(true);
        assertEquals(8, ((java.util.List) shown.get(list.getAdapter())).size());   // the 8 matches, none twice
        list.scrollToPosition(0);
        // Tapping the image in the first row must open ProductInfoActivity.
        Shop.inRow(list, Shop.row(list, "樱花保湿面膜"), R.id.item_search_img0).performClick();
        assertEquals(ProductInfoActivity.class.getName(), Shop.next().getComponent().getClassName());
    }

    @Test
    public void job32_searchAgainInTheHeader() throws Exception {
        SearchResultActivity results = results("面膜");
        Shop.awaitText(results.getWindow().getDecorView(), "樱花保湿面膜");
        EditText box = (EditText) results.findViewById(R.id.search_edit);
        // In the results header an empty box is refused with a toast. A new word replaces the old
        // results entirely.
        box.setText("");
        results.findViewById(R.id.search_action).performClick();
        assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
        box.setText("口红");
        results.findViewById(R.id.search_action).performClick();
        Shop.awaitText(results.getWindow().getDecorView(), "丝绒哑光口红");
        Shop.settle();
        assertFalse(Shop.find(results.getWindow().getDecorView(), "樱花保湿面膜") != null);
    }
}
