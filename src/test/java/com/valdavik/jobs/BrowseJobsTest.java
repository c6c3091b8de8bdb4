/*
 * Drives the category and explore tabs of a fresh MainActivity against a reset server. Rows are
 * found by their text and tapped, and the started intent is opened as the next screen to check
 * what it lists. The pager test adds fragments by hand and marks them visible before they have a
 * view, to check they still load. The search-box test checks that focusing the box twice opens
 * search twice.
 */
package com.valdavik.jobs;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.valdavik.Shop;
import com.valdavik.activity.BrandListActivity;
import com.valdavik.activity.MainActivity;
import com.valdavik.activity.R;
import com.valdavik.activity.SearchActivity;
import com.valdavik.activity.SearchResultActivity;
import com.valdavik.activity.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Jobs 20-23 (category tab), 28-29 (explore tab), 33-34 (category and brand results). */
@RunWith(RobolectricTestRunner.class)
public class BrowseJobsTest {

    private MainActivity main;

    @Before
    public void openMain() throws Exception {
        Shop.reset();
        main = Shop.open(MainActivity.class, new Intent());
    }

    /**
     * Opens the category tab first, so the market list is on screen before any rows are looked up.
     */
    private RecyclerView categories() {
        main.findViewById(R.id.main_market).performClick();
        return (RecyclerView) main.findViewById(R.id.market_recyclerView);
    }

    @Test
    public void job20_21_33_categoriesLoadAndAnEffectOpensItsResults() throws Exception {
        RecyclerView list = categories();
        // Finding these rows waits until the category sections have loaded.
        Shop.row(list, "品牌专区");
        Shop.row(list, "面部护理");
        list.scrollToPosition(0);
        Shop.settle();
        Shop.tap(Shop.row(list, "美白"));
        Intent intent = Shop.next();
        // The effect row opens results with category_type "effects". Three goods show and another
        // good does not.
        assertEquals("effects", intent.getStringExtra("category_type"));
        SearchResultActivity results = Shop.open(SearchResultActivity.class, intent);
        View root = results.getWindow().getDecorView();
        Shop.awaitText(root, "维C亮白精华");
        Shop.awaitText(root, "美白身体乳");
        Shop.awaitText(root, "米糠身体乳");
        assertEquals(null, Shop.find(root, "海藻精华液"));
    }

    @Test
    public void job21_subCategoryOpensItsResults() throws Exception {
        Shop.tap(Shop.row(categories(), "身体乳"));
        SearchResultActivity results = (SearchResultActivity) Shop.follow(SearchResultActivity.class);
        Shop.awaitText(results.getWindow().getDecorView(), "米糠身体乳");
        Shop.awaitText(results.getWindow().getDecorView(), "美白身体乳");
    }

    @Test
    public void job22_34_brandOpensItsPageWithHeader() throws Exception {
        // Finds the row by view id rather than by text.
        Shop.row(categories(), R.id.category_brand_layout2).performClick();   // the third brand
        BrandListActivity brand = (BrandListActivity) Shop.follow(BrandListActivity.class);
        View root = brand.getWindow().getDecorView();
        Shop.awaitText(root, "巴黎药房护肤");
        Shop.awaitText(root, "丝绒哑光口红");
        // After sorting by price, the brand list must still show this good.
        brand.findViewById(R.id.search_price).performClick();
        Shop.settle();
        Shop.awaitText(root, "舒缓修护霜");
    }

    /** A pager marks its first page visible before the page has a view: no crash, and the page loads with its view. */
    @Test
    public void job20_28_pagesMarkedVisibleBeforeTheirViewLoadWithIt() throws Exception {
        // Marking a fragment visible before it has a view must not throw.
        new com.valdavik.activity.fragments.MyFragment().setUserVisibleHint(true);
        android.support.v4.app.Fragment[] pages = {new com.valdavik.activity.fragments.CategoryFragment(),
                new com.valdavik.activity.fragments.ExploreFragment()};
        for (android.support.v4.app.Fragment page : pages) {
            // Each page is marked visible before commitNow gives it a view; its rows must still
            // load once the view exists.
            page.setUserVisibleHint(true);
            main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        }
        Shop.row((RecyclerView) pages[0].getView().findViewById(R.id.market_recyclerView), "面部护理");
        Shop.row((RecyclerView) pages[1].getView().findViewById(R.id.found_recyclerView), "眼霜到底什么时候开始用");
    }

    @Test
    public void job28_29_articlesLoadAndOpenAsSharablePage() throws Exception {
        main.findViewById(R.id.main_explore).performClick();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.found_recyclerView);
        Shop.row(list, "眼霜到底什么时候开始用");
        Shop.tap(Shop.row(list, "如何挑选适合自己的粉底"));
        Intent intent = Shop.next();
        // Articles open with "share" set to "share" in the intent.
        assertEquals("share", intent.getStringExtra("share"));
        WebViewActivity page = Shop.open(WebViewActivity.class, intent);
        Shop.awaitText(page.getWindow().getDecorView(), "如何挑选适合自己的粉底");
    }

    @Test
    public void job23_categorySearchBoxOpensSearchEachTimeItIsTapped() throws Exception {
        categories();
        View box = main.findViewById(R.id.market_top_search_edit);
        for (int tap = 0; tap < 2; tap++) {
            // A touch focus on the box opens search. The box then gives up focus, so the next
            // touch focus is a new change and opens search again.
            box.requestFocusFromTouch();
            Shop.settle();
            assertEquals(SearchActivity.class.getName(), Shop.next().getComponent().getClassName());
            assertFalse(box.hasFocus());
        }
    }
}
