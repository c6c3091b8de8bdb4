/*
 * Robolectric tests that walk the app's account flows as a user would, from MainActivity's my tab
 * into UserActivity and related screens. Before each test, Shop.reset restarts the shop server
 * with seed data. Each step taps a view, opens the activity the tap started, types into fields and
 * waits for the toast or text the app shows, and Shop.sms reads SMS codes from what the server
 * printed. State crosses screens through static singletons: the DataCenter user, CartHelper,
 * MainActivity.current and the UMShareAPI accounts, and the tests clear the last of these
 * themselves.
 */
package com.valdavik.activity;

import android.widget.TextView;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.ListView;

import com.google.gson.Gson;
import com.valdavik.baseutils.SharedPreferenceUtil;
import com.valdavik.bean.CartHelper;
import com.valdavik.model.RestClient;

import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.valdavik.Shop;
import com.valdavik.application.DataCenter;
import com.valdavik.bean.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Kept so tests can pause and resume MainActivity, which they do before reading the my card or
     * the cart badge.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Reset runs before MainActivity is built, so the activity sees no user, an empty local
        // cart and the new server's domain.
        Shop.reset();
        controller = Robolectric.buildActivity(MainActivity.class).setup().visible();
        main = controller.get();
        Shop.click(main, R.id.main_my);
    }

    private User user() {
        // Looked up on every call because Shop.reset clears DataCenter's static instance, so a
        // user held from before the reset would be stale.
        return DataCenter.getInstance(RuntimeEnvironment.getApplication()).getUser();
    }

    /** Job 75: my tab → login → phone and password → logged in, the my card shows the member. */
    @Test
    public void passwordLogin() throws Exception {
        Shop.click(main, R.id.my_login);
        UserActivity login = Shop.follow(UserActivity.class);
        // Validation order: a missing password is refused before any request, a wrong one is
        // refused by the server, and the right one logs in.
        Shop.type(login, R.id.login_password_account, "13800138000");
        Shop.click(login, R.id.login_password_post);
        Shop.awaitToast("请输入密码");
        Shop.type(login, R.id.login_password_password, "654321");
        Shop.click(login, R.id.login_password_post);
        Shop.awaitToast("账号或密码错误");
        Shop.type(login, R.id.login_password_password, "123456");
        Shop.click(login, R.id.login_password_post);
        Shop.awaitToast("登录成功");
        // A successful login finishes the login screen.
        assertTrue(login.isFinishing());
        assertEquals("13800138000", user().getUserAccount());
        // The my card is asserted only after a pause and resume, which is when the test expects it
        // to show the new member.
        controller.pause().resume();
        assertEquals(user().getUserName(), ((TextView) main.findViewById(R.id.my_name)).getText().toString());
    }

    private void login(String phone, String password) throws Exception {
        // Goes through the real login screen, so the credentials must already exist on the server.
        Shop.login(controller, phone, password);
    }

    /** Signs up a member through the register screen from the my tab (job 77's happy path). */
    private UserActivity register(String phone) throws Exception {
        Shop.click(main, R.id.my_reg);
        UserActivity reg = Shop.follow(UserActivity.class);
        Shop.type(reg, R.id.register_account, phone);
        Shop.click(reg, R.id.register_get_code);
        // Tapping get code first shows a dialog, and the code is sent only after its positive
        // button. Shop.sms must come after that, or it finds no code.
        Shop.confirm();
        Shop.type(reg, R.id.register_code, Shop.sms(phone));
        Shop.type(reg, R.id.register_password, "abcdef");
        Shop.click(reg, R.id.register);
        Shop.awaitToast("注册成功");
        return reg;
    }

    /** Job 76: the code tab sends an SMS code (countdown starts), the code logs the member in. */
    @Test
    public void smsCodeLogin() throws Exception {
        Shop.click(main, R.id.my_login);
        UserActivity login = Shop.follow(UserActivity.class);
        Shop.click(login, R.id.login_tab_code);
        // Ten digits, one short, is refused locally before any dialog appears.
        Shop.type(login, R.id.login_account, "1380013800");
        Shop.click(login, R.id.login_get_code);
        Shop.awaitToast("请填写正确手机号码");
        Shop.type(login, R.id.login_account, "13800138000");
        Shop.click(login, R.id.login_get_code);
        Shop.confirm();
        // The countdown text on the get-code button is the sign that the send went through.
        Shop.awaitText(login.findViewById(R.id.login_get_code), "秒后重发");
        // Logging in with an empty code field is refused before any request.
        Shop.click(login, R.id.login);
        Shop.awaitToast("请输入验证码");
        Shop.type(login, R.id.login_code, Shop.sms("13800138000"));
        Shop.click(login, R.id.login);
        Shop.awaitToast("登录成功");
        assertTrue(login.isFinishing());
        assertEquals("13800138000", user().getUserAccount());
    }

    /** A code request that fails on the network does not block the next one. */
    @Test
    public void codeRequestAgainAfterNetworkFailure() throws Exception {
        Shop.click(main, R.id.my_login);
        // Changed after MainActivity has started but before the login screen opens, so that
        // screen's requests go to local port 1, where they fail.
        SharedPreferenceUtil.setSharedStringData(main, "domain", "http://127.0.0.1:1");
        UserActivity login = Shop.follow(UserActivity.class);
        Shop.click(login, R.id.login_tab_code);
        Shop.type(login, R.id.login_account, "13800138000");
        for (int i = 0; i < 2; i++) {
            // Clearing toasts makes the second round wait for a fresh network-error toast instead
            // of passing on the first one.
            ShadowToast.reset();
            Shop.click(login, R.id.login_get_code);
            Shop.confirm();
            Shop.awaitToast("请检查网络连接~");
        }
    }

    /** Job 77 and 7: a known phone offers login; a new one registers and the coupon welcome follows. */
    @Test
    public void registerWithPhoneExistsDialogThenWelcomeCoupon() throws Exception {
        Shop.click(main, R.id.my_reg);
        UserActivity reg = Shop.follow(UserActivity.class);
        Shop.type(reg, R.id.register_account, "13800138000");
        Shop.click(reg, R.id.register_get_code);
        // This confirm sends the code request; the server finds the phone already registered and
        // the app then asks whether to log in instead.
        Shop.confirm();
        Shop.settle();
        Shop.confirm(); // "去登录"
        Shop.settle();
        // The same activity now shows the password login form, which is how the known phone is
        // offered login.
        assertNotNull(reg.findViewById(R.id.login_password_post));

        UserActivity done = register("13900000077");
        assertNotNull(user().getUserId());
        // Registration ends by starting an activity meant for MainActivity, which newIntent
        // delivers below.
        Intent back = shadowOf(done).getNextStartedActivity();
        assertEquals(4, MainActivity.current);
        controller.newIntent(back);
        // Delivering that intent makes MainActivity start WelcomeActivity, whose coupon text is
        // awaited next.
        WelcomeActivity welcome = Shop.follow(WelcomeActivity.class);
        Shop.awaitText(welcome.getWindow().getDecorView(), "元新人优惠券");
        Shop.click(welcome, R.id.welcome_go);
        // Hands the welcome screen's result code to MainActivity, whose handling must bring
        // current back to 0.
        shadowOf(main).receiveResult(new Intent(main, WelcomeActivity.class), shadowOf(welcome).getResultCode(), null);
        assertEquals(0, MainActivity.current);
    }

    /** Job 78: the sign-in stand-in cancels without an account; with one the member is logged in. */
    @Test
    public void socialLogin() throws Exception {
        // With no account set for SINA, sign-in is cancelled and no member is stored.
        UMShareAPI.setAccount(SHARE_MEDIA.SINA, null);
        Shop.click(main, R.id.my_login);
        UserActivity login = Shop.follow(UserActivity.class);
        Shop.click(login, R.id.login_weibo);
        Shop.settle();
        assertNull(user().getUserId());

        Map<String, String> account = new HashMap<>();
        account.put("uid", "weibo-78");
        account.put("screen_name", "微博用户");
        account.put("gender", "1");
        account.put("profile_image_url", "");
        account.put("access_token", "token");
        UMShareAPI.setAccount(SHARE_MEDIA.SINA, account);
        login.findViewById(R.id.login_weibo).performClick();
        UMShareAPI.setAccount(SHARE_MEDIA.SINA, null); // authorized, then the profile fetch is cancelled
        // Authorization alone gives this toast but stores no member, because the profile step was
        // cancelled.
        Shop.awaitToast("第三方平台授权成功");
        assertNull(user().getUserId());
        // With the account left in place for the whole flow, both authorization and profile
        // succeed, and the member is stored under the account's screen name.
        UMShareAPI.setAccount(SHARE_MEDIA.SINA, account);
        Shop.click(login, R.id.login_weibo);
        Shop.awaitToast("登录成功");
        assertEquals("微博用户", user().getUserName());
        // Cleared because UMShareAPI accounts are static and would otherwise carry into later
        // tests.
        UMShareAPI.setAccount(SHARE_MEDIA.SINA, null);
    }

    /** Job 79: forgotten password reset by SMS code; the new password logs in. */
    @Test
    public void findPassword() throws Exception {
        register("13900000079");
        // Ends the local session; the member stays on the server for the login below.
        DataCenter.getInstance(RuntimeEnvironment.getApplication()).exit(null);
        Shop.click(main, R.id.my_login);
        UserActivity login = Shop.follow(UserActivity.class);
        // The find-password form replaces the login form inside the same activity, so no new
        // screen is followed.
        Shop.click(login, R.id.login_find_password);
        Shop.settle();
        Shop.type(login, R.id.user_account, "13900000079");
        Shop.click(login, R.id.user_post);
        Shop.confirm();
        Shop.awaitToast("已发送验证码");
        // A two-digit code is refused locally, because at least four digits are required.
        Shop.type(login, R.id.user_code, "12");
        Shop.type(login, R.id.user_password, "newpass1");
        Shop.click(login, R.id.user_post);
        Shop.awaitToast("验证码至少4位");
        Shop.type(login, R.id.user_code, Shop.sms("13900000079"));
        Shop.click(login, R.id.user_post);
        Shop.awaitToast("密码已修改");
        // Proves the server now accepts the new password.
        login("13900000079", "newpass1");
    }

    /** Job 80: change password (old password, then code and new password). */
    @Test
    public void changePassword() throws Exception {
        register("13900000080");
        UserActivity change = account(R.id.userinfo_psw);
        // With no old password the form stops; with the right one, the same button sends a code.
        Shop.click(change, R.id.user_post);
        Shop.awaitToast("请输入当前密码");
        Shop.type(change, R.id.user_old_password, "abcdef");
        Shop.click(change, R.id.user_post);
        Shop.awaitToast("已发送验证码");
        Shop.type(change, R.id.user_code, Shop.sms("13900000080"));
        // Five characters fail the length check; six pass.
        Shop.type(change, R.id.user_new_password, "12345");
        Shop.click(change, R.id.user_post);
        Shop.awaitToast("请输入6以上位密码");
        Shop.type(change, R.id.user_new_password, "ghijkl");
        Shop.click(change, R.id.user_post);
        Shop.awaitToast("密码已修改");
        DataCenter.getInstance(RuntimeEnvironment.getApplication()).exit(null);
        login("13900000080", "ghijkl");
    }

    /** Opens my card → account info → the row's account screen. */
    private UserActivity account(int row) throws Exception {
        // Pause and resume make the my card show the just-registered member before its info row is
        // tapped.
        controller.pause().resume();
        Shop.settle();
        Shop.click(main, R.id.my_info_layout);
        UserInfoActivity info = Shop.follow(UserInfoActivity.class);
        Shop.click(info, row);
        return Shop.follow(UserActivity.class);
    }

    /** Job 81: change phone in three steps: verify the current number, then the new one. */
    @Test
    public void changePhone() throws Exception {
        register("13900000081");
        UserActivity change = account(R.id.userinfo_mobile);
        // The first post only advances the form, and get_code then sends a code to the number on
        // file.
        Shop.click(change, R.id.user_post);
        Shop.click(change, R.id.get_code);
        Shop.awaitToast("已发送验证码");
        Shop.click(change, R.id.user_post);
        Shop.awaitToast("请输入验证码");
        Shop.type(change, R.id.bind_code, Shop.sms("13900000081"));
        // A correct code for the current number opens the step for the new number.
        Shop.click(change, R.id.user_post);
        Shop.settle();
        // Ten digits are refused before any code is sent to the new number.
        Shop.type(change, R.id.telephone, "1390000008");
        Shop.click(change, R.id.user_post);
        Shop.awaitToast("请输入正确的手机号码");
        Shop.type(change, R.id.telephone, "13900000181");
        Shop.click(change, R.id.get_code);
        Shop.settle();
        Shop.type(change, R.id.bind_code, Shop.sms("13900000181"));
        Shop.click(change, R.id.user_post);
        Shop.awaitToast("已设置新手机号码");
        assertEquals("13900000181", user().getUserAccount());
        DataCenter.getInstance(RuntimeEnvironment.getApplication()).exit(null);
        // The password set at registration still works with the new phone as the login name.
        login("13900000181", "abcdef");
    }

    /** Jobs 82 and 83: a social member binds a phone, then sets a password that logs in. */
    @Test
    public void bindPhoneThenSetPassword() throws Exception {
        Map<String, String> account = new HashMap<>();
        account.put("openid", "wx-82");
        account.put("nickname", "微信用户");
        account.put("sex", "1");
        account.put("headimgurl", "");
        UMShareAPI.setAccount(SHARE_MEDIA.WEIXIN, account);
        // Registers a package with this name in the shadow package manager before login_wx is
        // tapped.
        PackageInfo weixin = new PackageInfo();
        weixin.packageName = "com.tencent.mm";
        shadowOf(main.getPackageManager()).installPackage(weixin);
        Shop.click(main, R.id.my_login);
        UserActivity login = Shop.follow(UserActivity.class);
        Shop.click(login, R.id.login_wx);
        Shop.awaitToast("登录成功");
        UMShareAPI.setAccount(SHARE_MEDIA.WEIXIN, null);

        // The bind screen is reached from the account info row for binding a phone.
        UserActivity bind = account(R.id.userinfo_bind_phone);
        Shop.type(bind, R.id.bind_phone, "1390000008");
        Shop.click(bind, R.id.bind_get_code);
        Shop.awaitToast("请填写正确手机号码");
        Shop.type(bind, R.id.bind_phone, "13900000082");
        Shop.click(bind, R.id.bind_get_code);
        Shop.confirm();
        Shop.type(bind, R.id.bind_code, Shop.sms("13900000082"));
        // Binding uses the code sent to the new number.
        Shop.click(bind, R.id.user_bind);
        Shop.awaitToast("已绑定手机号码");

        UserActivity set = account(R.id.userinfo_set_psw);
        // The password code goes to the phone bound just before, so sms reads that same number.
        Shop.click(set, R.id.get_code);
        Shop.type(set, R.id.code, Shop.sms("13900000082"));
        Shop.type(set, R.id.password0, "pass82");
        Shop.type(set, R.id.password1, "pass83");
        Shop.click(set, R.id.user_post);
        // Mismatched entries are refused before the password is set.
        Shop.awaitToast("两次输入的密码不一致");
        Shop.type(set, R.id.password1, "pass82");
        Shop.click(set, R.id.user_post);
        Shop.awaitToast("已设置密码");
        DataCenter.getInstance(RuntimeEnvironment.getApplication()).exit(null);
        // Logging in with the bound phone and the new password shows that both steps took effect
        // on the server.
        login("13900000082", "pass82");
    }

    /** Job 84: the guest cart goes to the member's cart at login and cart.json is emptied. */
    @Test
    public void guestCartSyncedAfterLogin() throws Exception {
        register("13900000084");
        DataCenter.getInstance(RuntimeEnvironment.getApplication()).exit(null);
        // Three units go into the local guest cart: two of 1001 and one of 1002.
        CartHelper cart = CartHelper.getInstance(main);
        cart.insertCart2Local("1001");
        cart.insertCart2Local("1001");
        cart.insertCart2Local("1002");
        Shop.click(main, R.id.my_login);
        UserActivity login = Shop.follow(UserActivity.class);
        Shop.type(login, R.id.login_password_account, "13900000084");
        Shop.type(login, R.id.login_password_password, "abcdef");
        Shop.click(login, R.id.login_password_post);
        // The sync toast marks the guest cart as sent to the member's cart during login.
        Shop.awaitToast("同步成功");
        assertTrue(login.isFinishing());
        // The member's count matches the three guest units, and the local list is empty
        // afterwards.
        assertEquals(3, user().getCartCounts());
        assertEquals(0, cart.getCartItemLocals().size());
        controller.pause().resume();
        // The cart badge shows the synced count once MainActivity is resumed.
        assertEquals("3", ((TextView) main.findViewById(R.id.main_cart_counts)).getText().toString());
    }

    /** Job 85: favourites list; open, add to cart, delete one by long press, then several in edit mode. */
    @Test
    public void favourites() throws Exception {
        register("13900000085");
        String ids = "1001,1002,1003";
        Map<String, String> add = new HashMap<>();
        add.put("collection_type", "1");
        add.put("related_type", "1");
        add.put("related_id", ids);
        // Three favourites are created straight through RestClient with a blocking execute,
        // passing the ids as one comma-joined string, so the list has rows before the screen
        // opens.
        RestClient.getInstance().getGoodsDetailApiService().createFavorite(new Gson().toJson(add)).execute();
        controller.pause().resume();
        Shop.click(main, R.id.my_favorite_layout);
        UserActivity favourites = Shop.follow(UserActivity.class);
        ListView list = (ListView) favourites.findViewById(R.id.favorite_list);
        // Replies arrive off the main thread, so the list is polled for up to 100 settle rounds
        // until three rows show.
        for (int i = 0; i < 100 && list.getAdapter().getCount() < 3; i++) {
            Shop.settle();
        }
        assertEquals(3, list.getAdapter().getCount());

        // Tapping a row opens that product's details.
        shadowOf(list).performItemClick(0);
        Intent goods = shadowOf(favourites).getNextStartedActivity();
        assertEquals(ProductInfoActivity.class.getName(), goods.getComponent().getClassName());
        int before = user().getCartCounts();
        list.getChildAt(0).findViewById(R.id.item_favorite_addCart).performClick();
        Shop.awaitToast("已加入购物车");
        assertEquals(before + 1, user().getCartCounts());
        // A second favourites screen is opened and then destroyed right after its add-to-cart tap.
        // This proves that a reply arriving after the screen is gone still raises the member's
        // cart count.
        Shop.click(main, R.id.my_favorite_layout);              // again, and left before the reply
        ActivityController<UserActivity> left = Robolectric.buildActivity(UserActivity.class, Shop.next()).setup().visible();
        ListView rows = (ListView) left.get().findViewById(R.id.favorite_list);
        for (int i = 0; i < 100 && rows.getChildCount() < 1; i++) {
            Shop.settle();
        }
        rows.getChildAt(0).findViewById(R.id.item_favorite_addCart).performClick();
        left.pause().stop().destroy();
        for (int i = 0; i < 100 && user().getCartCounts() < before + 2; i++) {
            Shop.settle();
        }
        assertEquals(before + 2, user().getCartCounts());

        // The long-click listener is called directly with the first row, and confirm answers the
        // delete dialog.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        Shop.confirm();
        Shop.awaitToast("删除成功！");
        for (int i = 0; i < 100 && list.getAdapter().getCount() != 2; i++) {
            Shop.settle();
        }
        assertEquals(2, list.getAdapter().getCount());

        Shop.click(favourites, R.id.favorite_edit);
        // In edit mode, delete with nothing selected leaves the list untouched.
        Shop.click(favourites, R.id.favorite_delete);
        assertEquals(2, list.getAdapter().getCount());
        // Runs queued main-thread work so the rows are laid out for edit mode before their select
        // controls are tapped.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        list.getChildAt(0).findViewById(R.id.item_favorite_select).performClick();
        list.getChildAt(1).findViewById(R.id.item_favorite_select).performClick();
        Shop.click(favourites, R.id.favorite_delete);
        Shop.confirm();
        // Deleting both remaining rows empties the list, and the empty layout becoming visible is
        // the signal.
        for (int i = 0; i < 100 && favourites.findViewById(R.id.favorite_empty_layout).getVisibility() != android.view.View.VISIBLE; i++) {
            Shop.settle();
        }
        assertEquals(android.view.View.VISIBLE, favourites.findViewById(R.id.favorite_empty_layout).getVisibility());
    }

    /** The register form's checks, in order: phone, password of 6 or more, code. */
    @Test
    public void registerFormChecks() throws Exception {
        Shop.click(main, R.id.my_reg);
        UserActivity reg = Shop.follow(UserActivity.class);
        // A number starting with 2 is refused both when asking for a code and when registering.
        Shop.type(reg, R.id.register_account, "23900000000");
        Shop.click(reg, R.id.register_get_code);
        Shop.awaitToast("填写正确手机号码");
        Shop.click(reg, R.id.register);
        Shop.awaitToast("填写正确手机号码");
        Shop.type(reg, R.id.register_account, "13900000099");
        Shop.type(reg, R.id.register_password, "abcde");
        Shop.click(reg, R.id.register);
        Shop.awaitToast("输入6位以上密码");
        Shop.type(reg, R.id.register_password, "abcdef");
        Shop.click(reg, R.id.register);
        Shop.awaitToast("请输入验证码");
        // A well-formed code passes the local checks but is refused as wrong, so no member is
        // stored.
        Shop.type(reg, R.id.register_code, "000000");
        Shop.click(reg, R.id.register);
        Shop.awaitToast("验证码错误");
        assertNull(user().getUserId());
    }

    /** After a code is sent, getting another is locked for 60 seconds, then offered again. */
    @Test
    public void codeCountdownLocksResend() throws Exception {
        Shop.click(main, R.id.my_login);
        UserActivity login = Shop.follow(UserActivity.class);
        Shop.click(login, R.id.login_tab_code);
        Shop.type(login, R.id.login_account, "13800138000");
        Shop.click(login, R.id.login_get_code);
        Shop.confirm();
        TextView getCode = (TextView) login.findViewById(R.id.login_get_code);
        // The countdown starts at 60 seconds.
        Shop.awaitText(getCode, "60 秒后重发");
        // The latest dialog is remembered so the test can show that a tap during the countdown
        // opens no new one.
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        Shop.click(login, R.id.login_get_code);
        assertTrue(dialog == org.robolectric.shadows.ShadowDialog.getLatestDialog());
        // The countdown follows the clock: after 58 of the 60 seconds the button still counts, and
        // 3 more, 61 in all, restore the original label.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(58));
        assertTrue(getCode.getText().toString().endsWith(" 秒后重发"));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertEquals("获取验证码", getCode.getText().toString());
        // With the countdown over, the same tap opens a fresh confirm dialog.
        Shop.click(login, R.id.login_get_code);
        assertTrue(dialog != org.robolectric.shadows.ShadowDialog.getLatestDialog());
    }
}
