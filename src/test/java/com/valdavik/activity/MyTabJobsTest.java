/*
 * Exercises the main screen's my tab, the tab bar and back handling, plus update checks, on a
 * MainActivity built fresh in setUp after Shop.reset. Most checks click a view and read the next
 * started intent, so each tap asserts one navigation target or extra. Login, session loss and new
 * releases are driven through Shop.login, DataCenter state and a pause/resume of the shared
 * controller, which makes the screen refresh.
 */
package com.valdavik.activity;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import com.valdavik.Shop;
import com.valdavik.activity.dialog.ConfirmDialog;
import com.valdavik.application.DataCenter;
import com.valdavik.baseutils.SharedPreferenceUtil;
import com.valdavik.bean.AppUpdate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyTabJobsTest {

    /**
     * Kept so tests can log in through it and pause or resume the screen; main is the activity it
     * built.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Resets the shop data first so each test starts from the seeded state.
        Shop.reset();
        controller = Robolectric.buildActivity(MainActivity.class).setup().visible();
        main = controller.get();
    }

    /**
     * Clicks a view and returns the intent it started, or null if it started none.
     */
    private Intent tap(int id) {
        Shop.click(main, id);
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Hidden views read as empty, so a badge that is not visible compares as ''.
     */
    private String text(int id) {
        View v = main.findViewById(id);
        return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : "";
    }

    /** Job 74 (guest) and 107: rows that need login lead to it, the others open their screens. */
    @Test
    public void guestCardAndRows() throws Exception {
        Shop.click(main, R.id.main_my);
        Shop.awaitText(main.findViewById(R.id.my_coupon_text), "元优惠劵");
        assertEquals(View.VISIBLE, main.findViewById(R.id.my_login_layout).getVisibility());
        // Each login-gated row, and the login button, starts a screen with user extra 1001;
        // register and coupons use 1002.
        for (int id : new int[]{R.id.my_order_layout, R.id.my_favorite_layout, R.id.my_pay, R.id.my_login}) {
            assertEquals(1001, tap(id).getIntExtra("user", 0));
        }
        assertEquals(1002, tap(R.id.my_reg).getIntExtra("user", 0));
        assertEquals(1002, tap(R.id.my_coupon_layout).getIntExtra("user", 0));
        assertEquals(SettingActivity.class.getName(), tap(R.id.my_setting).getComponent().getClassName());
        assertEquals(FeedBackActivity.class.getName(), tap(R.id.my_feedback_layout).getComponent().getClassName());
        // Inviting starts a screen with share extra 'coupon', and the hotline row opens the dialer
        // with the number filled in rather than placing a call.
        assertEquals("coupon", tap(R.id.my_invite_layout).getStringExtra("share"));
        Intent dial = tap(R.id.my_hotline_layout);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
    }

    /** Jobs 73 and 74: the logged-in card, badges and coupon count from the server; rows open their screens. */
    @Test
    public void memberCardBadgesAndRows() throws Exception {
        // After login the coupon line switches to the count wording, and the name comes from the
        // server.
        Shop.login(controller, "13800138000", "123456");
        Shop.awaitText(main.findViewById(R.id.my_coupon_text), "张优惠劵");
        assertEquals("小薇", text(R.id.my_name));
        // Each order-status badge must be visible and non-empty.
        for (int id : new int[]{R.id.my_pay_superscript, R.id.my_send_superscript, R.id.my_receive_superscript, R.id.my_comment_superscript}) {
            assertFalse(text(id).isEmpty());
        }
        // For a member the rows open their own screens; the pay row passes STATUS 1 and favorites
        // pass user 1000.
        assertEquals(1, tap(R.id.my_pay).getIntExtra("STATUS", -1));
        assertEquals(MyOrderActivity.class.getName(), tap(R.id.my_order_layout).getComponent().getClassName());
        assertEquals(1000, tap(R.id.my_favorite_layout).getIntExtra("user", 0));
        assertEquals(UserInfoActivity.class.getName(), tap(R.id.my_info_layout).getComponent().getClassName());
        assertEquals(CouponActivity.class.getName(), tap(R.id.my_coupon_layout).getComponent().getClassName());
    }

    /** Job 6: a release the shop publishes is offered once; "立即更新" downloads its apk. */
    @Test
    public void newReleaseIsOfferedAndDownloaded() throws Exception {
        // Publishes version code 34 as a form-encoded POST to the shop's admin endpoint, at the
        // domain the app has stored.
        String domain = SharedPreferenceUtil.getSharedStringData(main, "domain");
        HttpURLConnection publish = (HttpURLConnection) new URL(domain + "/admin/release").openConnection();
        publish.setDoOutput(true);
        publish.getOutputStream().write(("version_name=2.7.0&version_code=34&new_version_intro=修复问题&apk_url="
                + domain + "/app.apk").getBytes("UTF-8"));
        assertEquals(200, publish.getResponseCode());
        // Marking DataCenter for refresh and cycling pause/resume makes the screen check for
        // updates again, which shows the dialog tagged UPDATE.
        DataCenter.getInstance(main).setNeedRefresh();
        controller.pause().resume();
        ConfirmDialog update = (ConfirmDialog) Shop.dialog(main);
        assertEquals("UPDATE", update.getTag());
        Shop.awaitText(update.getDialog().getWindow().getDecorView(), "发现新版本V2.7.0");
        // Registers a package under the downloads provider's name so the download manager counts
        // as installed when the update is confirmed.
        PackageInfo provider = new PackageInfo();
        provider.packageName = "com.android.providers.downloads";
        shadowOf(main.getPackageManager()).installPackage(provider);
        DataCenter.apk.getParentFile().mkdirs();
        new FileOutputStream(DataCenter.apk).close();   // an earlier update's file, not this release
        Shop.confirm();
        DownloadManager downloads = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        // The first queued download request must point at the published apk, and the older file
        // must be deleted.
        assertEquals(domain + "/app.apk", shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
        assertFalse(DataCenter.apk.exists());
    }

    /** The older update check keeps a failure it is answered (here a guest's session_error). */
    @Test
    public void updateCheckKeepsAFailureStatus() throws Exception {
        // Pointed at an endpoint that answers a guest with session_error; checkUpdate runs in the
        // background, so the test polls isFinish before reading the status.
        final AppUpdate check = new AppUpdate(main, Shop.start() + "/v1/addresses");
        check.checkUpdate();
        Shop.await(new Callable<Boolean>() {
            public Boolean call() { return check.isFinish(); }
        });
        assertEquals("session_error", check.getStatus());
    }

    /** Job 8: when the server no longer knows the session, the my tab logs out. */
    @Test
    public void forcedLogoutWhenTheSessionIsGone() throws Exception {
        Shop.login(controller, "13800138000", "123456");
        DataCenter dataCenter = DataCenter.getInstance(RuntimeEnvironment.getApplication());
        // Changing the stored password makes the server reject the session on the refresh that
        // resume triggers; the user id is then cleared and the login card returns.
        dataCenter.getUser().setUserPsw("gone");
        dataCenter.setNeedRefresh();
        controller.pause().resume();
        Shop.awaitToast("请重新登录~");
        assertNull(dataCenter.getUser().getUserId());
        assertEquals(View.VISIBLE, main.findViewById(R.id.my_login_layout).getVisibility());
    }

    /** Jobs 1–3: tabs switch pages, the cart badge shows the member's count, back twice exits. */
    @Test
    public void tabsCartBadgeAndExit() throws Exception {
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) main.findViewById(R.id.main_paper);
        int[] tabs = {R.id.main_home, R.id.main_market, R.id.main_explore, R.id.main_cart, R.id.main_my};
        // Tabs are clicked from last to first so each click moves the pager off the previous page,
        // beginning away from the initial page 0.
        for (int i = tabs.length - 1; i >= 0; i--) {
            Shop.click(main, tabs[i]);
            assertEquals(i, pager.getCurrentItem());
            assertTrue(main.findViewById(tabs[i]).isSelected());
        }
        // Guests see no cart badge; after login it shows the member's nonzero cart count from
        // DataCenter.
        assertEquals(View.GONE, main.findViewById(R.id.main_cart_counts).getVisibility());
        Shop.login(controller, "13800138000", "123456");
        assertEquals(String.valueOf(DataCenter.getInstance(main).getUser().getCartCounts()), text(R.id.main_cart_counts));
        assertFalse(text(R.id.main_cart_counts).equals("0") || text(R.id.main_cart_counts).isEmpty());

        // The first back press only shows the toast; a second press right after it finishes the
        // activity.
        main.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        assertTrue(main.isFinishing());
    }
}
