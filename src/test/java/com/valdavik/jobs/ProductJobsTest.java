/*
 * Drives the product-list and product-detail screens under Robolectric and checks what they show
 * and where taps lead. Each test starts from Shop.reset(), then opens an activity with an Intent
 * carrying a product id or a list type. It waits for text to appear, taps rows or buttons, and
 * inspects the next started Intent, the latest toast or the cart held by CartHelper. Guest and
 * member paths are both covered by calling Shop.login() partway through, so the order of steps
 * inside a test matters: steps before login exercise the local cart, and steps after it the member
 * path. Two private depth-first walks find tappable views inside recycled rows that have no usable
 * id.
 */
package com.valdavik.jobs;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valdavik.Shop;
import com.valdavik.activity.BrandListActivity;
import com.valdavik.activity.MainActivity;
import com.valdavik.activity.OrderActivity;
import com.valdavik.activity.ProductCommentActivity;
import com.valdavik.activity.ProductInfoActivity;
import com.valdavik.activity.ProductListActivity;
import com.valdavik.activity.R;
import com.valdavik.activity.SearchResultActivity;
import com.valdavik.activity.UserActivity;
import com.valdavik.activity.ViewImageActivity;
import com.valdavik.activity.WebViewActivity;
import com.valdavik.adapter.CommentAdapter;
import com.valdavik.adapter.ProductInfoRVAdapter;
import com.valdavik.bean.CartHelper;
import com.valdavik.model.bean.CommentItem;
import com.valdavik.model.bean.GoodsDetail;
import com.valdavik.model.bean.IntroductionImage;
import com.valdavik.model.bean.Parameter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 35-36 (product lists) and 39-46 (the product page). */
@RunWith(RobolectricTestRunner.class)
public class ProductJobsTest {

    @Before
    public void start() throws Exception {
        // Runs before every test, so the cart, the login state and pending started Intents from
        // one test cannot leak into the next.
        Shop.reset();
    }

    /**
     * Opens a detail page for the given id and waits until the given text appears anywhere in its
     * window. Callers can then read rows that depend on the loaded detail.
     */
    private static ProductInfoActivity product(String id, String shows) throws Exception {
        ProductInfoActivity page = Shop.open(ProductInfoActivity.class, new Intent().putExtra("id", id));
        Shop.awaitText(page.getWindow().getDecorView(), shows);
        return page;
    }

    private static RecyclerView list(android.app.Activity a, int id) {
        return (RecyclerView) a.findViewById(id);
    }

    @Test
    public void job35_bannerListShowsTitleAndGoodsAndPromoListPages() throws Exception {
        // Type 0 with a parent_id selects the goods list for a banner or promotion. It is "ad2"
        // here and "ad1" in the add-to-cart test.
        ProductListActivity banner = Shop.open(ProductListActivity.class, new Intent().putExtra("type", 0).putExtra("parent_id", "ad2"));
        Shop.awaitText(banner.findViewById(R.id.base_title), "欧洲药房好物");
        RecyclerView goods = list(banner, R.id.product_recycleView);
        Shop.row(goods, "胶原抗皱眼霜");
        Shop.row(goods, "美白身体乳");
        // The end-of-list toast shows that paging ran to its last page. The tap afterwards checks
        // that a row still opens its product, with id "1005".
        Shop.awaitToast("没有更多商品啦~");
        Shop.tap(Shop.row(goods, "舒缓修护霜"));
        assertEquals("1005", Shop.next().getStringExtra("id"));
    }

    @Test
    public void job36_addToCartFromAListSkipsSoldOut() throws Exception {
        ProductListActivity promo = Shop.open(ProductListActivity.class,
                new Intent().putExtra("type", 0).putExtra("parent_id", "ad1"));
        RecyclerView goods = list(promo, R.id.product_recycleView);
        // Tapping add on the sold-out row must leave the guest cart at size 0. The in-stock row
        // that follows raises it to 1.
        View soldOut = Shop.row(goods, "控油清爽面膜");
        Shop.inRow(goods, soldOut, R.id.item_product_addCart).performClick();
        assertEquals(0, CartHelper.getInstance(promo).getCartItemLocals().size());
        View mask = Shop.row(goods, "樱花保湿面膜");
        Shop.inRow(goods, mask, R.id.item_product_addCart).performClick();
        assertEquals(1, CartHelper.getInstance(promo).getCartItemLocals().size());

        // After login the list is opened again, because the earlier instance was built as a guest.
        // The member add is confirmed by a toast, not by the local cart.
        Shop.login();
        promo = Shop.open(ProductListActivity.class, new Intent().putExtra("type", 0).putExtra("parent_id", "ad1"));
        goods = list(promo, R.id.product_recycleView);
        mask = Shop.row(goods, "樱花保湿面膜");
        Shop.inRow(goods, mask, R.id.item_product_addCart).performClick();
        Shop.awaitToast("已加入购物车");
    }

    @Test
    public void job39_pageShowsDetailsEffectsPromotionBrandAndComment() throws Exception {
        ProductInfoActivity page = product("1002", "樱花保湿面膜");
        RecyclerView rows = list(page, R.id.product_info_recycler);
        Shop.row(rows, "一片补水一整天");
        Shop.row(rows, "保湿");
        Shop.row(rows, "日韩补水季 满99包邮");
        Shop.row(rows, "雪松堂");
        Shop.row(rows, "敷完第二天上妆很服帖");
    }

    @Test
    public void job39_aNewProductAfterAMissingOneRendersWhenBothRepliesAreIn() throws Exception {
        // Builds the activity by hand with id "9999", which the test expects to be missing. This
        // keeps the controller, so the same instance can later receive a fresh intent through
        // newIntent.
        org.robolectric.android.controller.ActivityController<ProductInfoActivity> c = org.robolectric.Robolectric
                .buildActivity(ProductInfoActivity.class, new Intent().putExtra("id", "9999")).setup().visible();
        Shop.awaitToast("商品不存在");
        Shop.settle();
        c.newIntent(new Intent().putExtra("id", "1001"));
        Shop.row(list(c.get(), R.id.product_info_recycler), "泡沫细腻");
        Shop.settle();
        // The private counter load is read by reflection. After both replies for id "1001" arrive
        // and settle it must be 0, so nothing from the failed "9999" load is still counted.
        java.lang.reflect.Field load = ProductInfoActivity.class.getDeclaredField("load");
        load.setAccessible(true);
        assertEquals(0, load.getInt(c.get()));   // no reply left counted for the next load
    }

    @Test
    public void job39_headerAndCommentsTakeSixPhotosNoBrandImagesAndAnUntypedPromotion() throws Exception {
        ProductInfoActivity page = product("1002", "樱花保湿面膜");
        RecyclerView rows = list(page, R.id.product_info_recycler);
        Shop.row(rows, "日韩补水季 满99包邮");
        // Gson parses this JSON leniently: unquoted keys and the bare words a to f are read as
        // strings. The first comment has score 1 and six photo URLs; the second has score 5 and an
        // empty photo list.
        Gson gson = new Gson();
        ArrayList<CommentItem> comments = gson.fromJson("[{score:1,photo_urls:[a,b,c,d,e,f],large_photo_urls:[a,b,c,d,e,f]},"
                + "{score:5,photo_urls:[]}]", new TypeToken<ArrayList<CommentItem>>() {}.getType());
        // The promotion has a title but no type, and the brand has a name but no image fields.
        GoodsDetail detail = gson.fromJson("{promotions:[{title:'满99减10'}],brand:{brand_name:'雪松堂'}}", GoodsDetail.class);
        // A new adapter built from these hand-made values replaces the one filled from the loaded
        // detail, so the header renders this detail instead.
        rows.setAdapter(new ProductInfoRVAdapter(page, new ArrayList<IntroductionImage>(), new ArrayList<Parameter>(), comments, detail));
        Shop.tap(Shop.row(rows, "满99减10"));
        // Tapping a promotion with no type must start nothing, so Shop.next() returns null.
        assertNull(Shop.next());
        CommentAdapter all = new CommentAdapter(page, comments);
        // Row 0 is inflated and then passed back in as the convertView for row 1. The check then
        // sees the score-5 comment bound over the score-1 view, and expects the fourth star
        // ImageView to hold a GradientDrawable.
        View row = all.getView(0, null, rows);
        all.getView(1, row, rows);
        assertTrue(((ImageView) row.findViewById(R.id.comment_ratingBar4)).getDrawable() instanceof GradientDrawable);
    }

    @Test
    public void job40_addToCartRefusesOffShelfAndSoldOutAndCountsForGuestAndMember() throws Exception {
        // Only create() is called, so the detail reply has not been handled when both buttons are
        // tapped. Neither tap may start an activity.
        ProductInfoActivity early = org.robolectric.Robolectric.buildActivity(ProductInfoActivity.class,
                new Intent().putExtra("id", "1001")).create().get();
        early.findViewById(R.id.product_info_add_cart).performClick();   // before the detail arrives
        early.findViewById(R.id.product_info_buy).performClick();
        assertNull(Shop.next());

        // Ids "1011" and "1010" are an off-shelf product and a sold-out product. Each refuses both
        // add-to-cart and buy with its own toast, read through getTextOfLatestToast.
        ProductInfoActivity offShelf = product("1011", "美白身体乳");
        offShelf.findViewById(R.id.product_info_add_cart).performClick();
        assertEquals("商品已下架", ShadowToast.getTextOfLatestToast());
        offShelf.findViewById(R.id.product_info_buy).performClick();
        assertEquals("商品已下架", ShadowToast.getTextOfLatestToast());

        ProductInfoActivity soldOut = product("1010", "控油清爽面膜");
        soldOut.findViewById(R.id.product_info_add_cart).performClick();
        assertEquals("卖光啦", ShadowToast.getTextOfLatestToast());
        soldOut.findViewById(R.id.product_info_buy).performClick();
        assertEquals("卖光啦", ShadowToast.getTextOfLatestToast());

        // As a guest, one add puts one item in the local CartHelper cart and sets the badge to
        // "1".
        ProductInfoActivity page = product("1001", "氨基酸洁面乳");
        page.findViewById(R.id.product_info_add_cart).performClick();
        TextView count = (TextView) page.findViewById(R.id.product_info_cart_count);
        assertEquals("1", count.getText().toString());
        assertEquals(1, CartHelper.getInstance(page).getCartItemLocals().size());

        // getCartCounts gives the member cart size before the add. The expression inCart + 1 + ""
        // adds the numbers first and then makes a string, so 2 in the cart must show "3" on the
        // badge.
        int inCart = Shop.login().getCartCounts();
        page.findViewById(R.id.product_info_add_cart).performClick();
        Shop.awaitToast("已加入购物车");
        assertEquals(inCart + 1 + "", count.getText().toString());
    }

    @Test
    public void job41_buyNowSendsGuestToLoginAndMemberToTheOrder() throws Exception {
        ProductInfoActivity page = product("1001", "氨基酸洁面乳");
        // The same page is used twice. As a guest, buy leads to UserActivity; after login, the
        // same tap leads to OrderActivity with direct_buy set to "Y".
        page.findViewById(R.id.product_info_buy).performClick();
        assertEquals(UserActivity.class.getName(), Shop.next().getComponent().getClassName());
        Shop.login();
        page.findViewById(R.id.product_info_buy).performClick();
        Intent order = Shop.next();
        assertEquals(OrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("Y", order.getStringExtra("direct_buy"));
    }

    @Test
    public void job42_favouriteAndUnfavourite() throws Exception {
        Shop.login();
        ProductInfoActivity page = product("1001", "氨基酸洁面乳");
        Toolbar bar = (Toolbar) page.findViewById(R.id.product_info_toolbar);
        // performIdentifierAction triggers the toolbar's favourite item as a menu tap would.
        // Successive taps alternate between the add toast and the remove toast.
        bar.getMenu().performIdentifierAction(R.id.product_info_favorite, 0);
        Shop.awaitToast("收藏成功");
        bar.getMenu().performIdentifierAction(R.id.product_info_favorite, 0);
        Shop.awaitToast("取消收藏");
        bar.getMenu().performIdentifierAction(R.id.product_info_favorite, 0);
        // The second tap comes before the first reply arrives. Once everything settles, the latest
        // toast must still be the add-success one, so no late remove toast follows.
        bar.getMenu().performIdentifierAction(R.id.product_info_favorite, 0);   // again before the reply
        Shop.awaitToast("收藏成功");
        Shop.settle();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void job43_shareOpensTheShareBoard() throws Exception {
        ProductInfoActivity page = product("1001", "氨基酸洁面乳");
        ((Toolbar) page.findViewById(R.id.product_info_toolbar)).getMenu().performIdentifierAction(R.id.product_info_share, 0);
        // The share board is a PopupWindow, and the application shadow returns the latest one
        // shown.
        PopupWindow board = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(board.isShowing());
        // The test only needs this channel tap not to throw; it asserts no result.
        board.getContentView().findViewById(R.id.share_wechat).performClick();
    }

    @Test
    public void job44_cartButtonOpensTheCartTab() throws Exception {
        // MainActivity is set up first, so it already exists when the cart button's intent targets
        // it.
        org.robolectric.android.controller.ActivityController<MainActivity> main =
                org.robolectric.Robolectric.buildActivity(MainActivity.class).setup();
        ProductInfoActivity page = product("1001", "氨基酸洁面乳");
        page.findViewById(R.id.product_info_cart).performClick();
        assertEquals(MainActivity.class.getName(), Shop.next().getComponent().getClassName());
        // Running the main activity through pause, stop and restart back to resume lets it act on
        // the request. Its pager must then be on page index 3.
        main.pause().stop().restart().start().resume();
        assertEquals(3, ((android.support.v4.view.ViewPager) main.get().findViewById(R.id.main_paper)).getCurrentItem());
    }

    @Test
    public void job45_headerLinksOpenPromotionBrandEffectAndRules() throws Exception {
        RecyclerView rows = list(product("1002", "樱花保湿面膜"), R.id.product_info_recycler);
        // Waiting for the promotion text makes sure the header row is bound before its layouts are
        // found with findViewById.
        Shop.row(rows, "日韩补水季 满99包邮");
        rows.findViewById(R.id.product_info_promotion_layout).performClick();
        Intent promo = Shop.next();
        assertEquals(ProductListActivity.class.getName(), promo.getComponent().getClassName());
        assertEquals("ad1", promo.getStringExtra("parent_id"));
        Shop.row(rows, R.id.product_info_brand).performClick();
        Intent brand = Shop.next();
        assertEquals(BrandListActivity.class.getName(), brand.getComponent().getClassName());
        assertEquals("b1", brand.getStringExtra("category_id"));
        // Scrolling back to the top binds the first row again, whose effect tags had scrolled out
        // of view.
        rows.scrollToPosition(0);
        Shop.row(rows, "一片补水一整天");
        // The effect tag is a clickable TextView found through effectTag by its text. The first
        // match in depth-first order is tapped.
        effectTag(rows, "保湿").performClick();
        Intent effect = Shop.next();
        assertEquals(SearchResultActivity.class.getName(), effect.getComponent().getClassName());
        assertEquals("e1", effect.getStringExtra("category_id"));
        rows.findViewById(R.id.product_info_rule_layout).performClick();
        assertEquals(WebViewActivity.class.getName(), Shop.next().getComponent().getClassName());
    }

    @Test
    public void job46_allCommentsAndAPhoto() throws Exception {
        RecyclerView rows = list(product("1001", "氨基酸洁面乳"), R.id.product_info_recycler);
        // Tapping the comment row is followed with Shop.follow to the ProductCommentActivity it
        // starts.
        Shop.row(rows, R.id.product_info_comment).performClick();
        ProductCommentActivity all = (ProductCommentActivity) Shop.follow(ProductCommentActivity.class);
        View root = all.getWindow().getDecorView();
        Shop.awaitText(root, "泡沫细腻");
        View list = all.findViewById(R.id.listView);
        View photo = firstVisibleImageWithTap(list);
        photo.performClick();
        ViewImageActivity image = (ViewImageActivity) Shop.follow(ViewImageActivity.class);
        assertTrue(!image.isFinishing());
        // An empty intent gives the image viewer nothing to show, so it raises a not-found toast.
        Shop.open(ViewImageActivity.class, new Intent());
        assertEquals("找不到图片", ShadowToast.getTextOfLatestToast());
        // A comment screen given an empty list must still mark the fourth star as selected, which
        // is the default score of 5.
        ProductCommentActivity noScore = Shop.open(ProductCommentActivity.class, new Intent()
                .putParcelableArrayListExtra("comment", new java.util.ArrayList<com.valdavik.model.bean.CommentItem>()));
        assertTrue(noScore.findViewById(R.id.comment_ratingBar4).isSelected());   // the default 5 stars
    }

    /**
     * Depth-first search that returns the first TextView whose text equals name exactly and which
     * has a click listener. Plain labels with the same text are skipped, and null is returned when
     * nothing matches.
     */
    private static View effectTag(View v, String name) {
        if (v instanceof TextView && name.equals(((TextView) v).getText().toString()) && v.hasOnClickListeners()) return v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View found = effectTag(((android.view.ViewGroup) v).getChildAt(i), name);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * The same depth-first walk, but it returns the first ImageView that is VISIBLE and has a
     * click listener. Photo slots that are hidden or gone are skipped, and null is returned if
     * none is found.
     */
    private static View firstVisibleImageWithTap(View v) {
        if (v instanceof android.widget.ImageView && v.hasOnClickListeners() && v.getVisibility() == View.VISIBLE) return v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View found = firstVisibleImageWithTap(((android.view.ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
