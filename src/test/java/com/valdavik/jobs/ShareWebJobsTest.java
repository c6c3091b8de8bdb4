package com.valdavik.jobs;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.valdavik.Shop;
import com.valdavik.activity.ProductInfoActivity;
import com.valdavik.activity.R;
import com.valdavik.activity.ShareActivity;
import com.valdavik.activity.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 108 (web page) and 96-98 (share screens). */
@RunWith(RobolectricTestRunner.class)
public class ShareWebJobsTest {

    @Before
    public void start() throws Exception {
        Shop.reset();
    }

    private static PopupWindow board() throws Exception {
        // Settling first is needed because the popup may be shown only after queued work runs.
        com.valdavik.Shop.settle();
        PopupWindow board = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(board.isShowing());
        return board;
    }

    private static WebView web(android.app.Activity a) {
        return (WebView) a.findViewById(R.id.webView);
    }

    @Test
    public void job108_webPageShowsTitleAndOpensGoodsLinks() throws Exception {
        WebViewActivity page = Shop.open(WebViewActivity.class, new Intent()
                .putExtra("activity_url", "http://127.0.0.1/activity_1.html").putExtra("activity_title", "本周特惠"));
        assertEquals("本周特惠", ((android.widget.TextView) page.findViewById(R.id.base_title)).getText().toString());
        assertEquals("http://127.0.0.1/activity_1.html", shadowOf(web(page)).getLastLoadedUrl());
        // A true return from shouldOverrideUrlLoading means the client handled the goods link
        // itself. It starts ProductInfoActivity with the id "1004" taken from the path.
        assertTrue(shadowOf(web(page)).getWebViewClient().shouldOverrideUrlLoading(web(page), "mhs://goods/1004"));
        Intent goods = Shop.next();
        assertEquals(ProductInfoActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("1004", goods.getStringExtra("id"));
    }

    @Test
    public void job96_shareTheApp() throws Exception {
        ShareActivity share = Shop.open(ShareActivity.class, new Intent().putExtra("share", "app"));
        share.findViewById(R.id.share_app).performClick();
        board().getContentView().findViewById(R.id.share_qq).performClick();
    }

    @Test
    public void job97_invitePageLinkOpensTheShareBoard() throws Exception {
        Shop.login();
        ShareActivity share = Shop.open(ShareActivity.class, new Intent().putExtra("share", "coupon"));
        WebView web = web(share);
        // In coupon mode after login, the web view loads Shop.start() followed by /inviter.
        assertEquals(Shop.start() + "/inviter", shadowOf(web).getLastLoadedUrl());
        // The query parameters of the inviter link are percent-encoded. The second link checks
        // decoding: %20 becomes a space, %26 becomes '&' and %3D becomes '=', so the shareTitle
        // and shareContent fields, read by reflection, must be "Tom & Jerry" and "a=b".
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "mhs://inviter?share_title=%E9%80%81%E4%BD%A0&share_content=20&share_path=http%3A%2F%2F127.0.0.1%2Fi&share_img_url=http%3A%2F%2F127.0.0.1%2Fa.png"));
        board();
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mhs://inviter?share_title=Tom%20%26%20Jerry&share_content=a%3Db");
        board();
        java.lang.reflect.Field title = ShareActivity.class.getDeclaredField("shareTitle"), content = ShareActivity.class.getDeclaredField("shareContent");
        title.setAccessible(true);
        content.setAccessible(true);
        assertEquals("Tom & Jerry", title.get(share));
        assertEquals("a=b", content.get(share));
    }

    @Test
    public void job98_articleShareButtonOpensTheShareBoard() throws Exception {
        WebViewActivity page = Shop.open(WebViewActivity.class, new Intent().putExtra("activity_url", "http://127.0.0.1/article_a1.html")
                .putExtra("activity_title", "秋冬补水的三个误区").putExtra("share", "share").putExtra("summary", "喝水多不等于皮肤水润。"));
        // An article opened with the share extra must show the share board when its title-bar
        // right button is tapped.
        page.findViewById(R.id.base_right).performClick();
        board();
    }
}
