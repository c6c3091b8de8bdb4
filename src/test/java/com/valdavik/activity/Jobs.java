package com.valdavik.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.valdavik.Shop;
import com.valdavik.application.DataCenter;
import com.valdavik.baseutils.SharedPreferenceUtil;
import com.valdavik.bean.CartHelper;
import com.valdavik.bean.User;
import com.valdavik.model.RestClient;
import com.valdavik.model.bean.UserInfo;
import com.valdavik.stubserver.ShopServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the job tests: a freshly seeded shop per test, the seeded member, dialogs. */
final class Jobs {

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A new shop server with the seed state, nobody logged in, no local cart. */
    static void guest() throws Exception {
        SharedPreferenceUtil.setSharedStringData(app(), "domain", "http://127.0.0.1:" + ShopServer.start(0));
        for (Class<?> c : new Class<?>[]{DataCenter.class, CartHelper.class}) {
            Field f = c.getDeclaredField(c == DataCenter.class ? "dataCenter" : "cartHelper");
            f.setAccessible(true);
            f.set(null, null);
        }
        new File(app().getFilesDir(), "cart.json").delete();
        MainActivity.current = 0;
    }

    /** As guest(), then the seeded member 13800138000 logged in. */
    static User login() throws Exception {
        guest();
        UserInfo info = RestClient.getInstance().getUserInfoApiService().login("13800138000", "123456").execute().body();
        User user = DataCenter.getInstance(app()).getUser();
        user.setUserId(info.getMemberId());
        user.setUserPsw(info.getSessionId());
        return user;
    }

    static <T extends Activity> T open(Class<T> c, Intent intent) {
        return Robolectric.buildActivity(c, intent).setup().visible().get();
    }

    /** Opens the screen the activity started last. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from, Class<T> c) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !c.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent);
        }
        return open(c, intent);
    }

    static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** Waits for the text, then clicks it (or its clickable parent). */
    static void click(View root, String text) throws InterruptedException {
        View v = Shop.awaitText(root, text);
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
        Shop.settle();
    }

    /** Taps the list row that shows the text. */
    static void tapRow(android.widget.AbsListView list, String text) throws InterruptedException {
        Shop.awaitText(list, text);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Shop.find(list.getChildAt(i), text) != null) {
                int p = list.getFirstVisiblePosition() + i;
                list.performItemClick(list.getChildAt(i), p, list.getItemIdAtPosition(p));
                Shop.settle();
                return;
            }
        }
    }

    static DialogFragment dialog(FragmentActivity a) throws InterruptedException {
        Shop.settle();
        for (int i = a.getSupportFragmentManager().getFragments().size() - 1; i >= 0; i--) {
            Fragment f = a.getSupportFragmentManager().getFragments().get(i);
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null
                    && ((DialogFragment) f).getDialog().isShowing()) {
                return (DialogFragment) f;
            }
        }
        throw new AssertionError("no dialog");
    }

    /** Accepts the ConfirmDialog on screen. */
    static void confirm(FragmentActivity a) throws InterruptedException {
        ((AlertDialog) dialog(a).getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Shop.settle();
    }

    /** Waits for the toast. */
    static void awaitToast(String text) throws InterruptedException {
        for (int i = 0; i < 300 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Shop.settle();
        }
        if (!text.equals(ShadowToast.getTextOfLatestToast())) {
            throw new AssertionError("toast " + ShadowToast.getTextOfLatestToast() + ", not " + text);
        }
    }

    private static final ByteArrayOutputStream console = new ByteArrayOutputStream();

    static {
        final PrintStream out = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                out.write(b);
                synchronized (console) {
                    console.write(b);
                }
            }
        }, true));
    }

    /** The last SMS code the server printed for the phone ("[短信] phone 验证码 code (purpose)"). */
    static String sms(String phone) throws InterruptedException {
        Matcher m = Pattern.compile("\\[短信] " + phone + " 验证码 (\\d+)").matcher(printed());
        String code = null;
        while (m.find()) {
            code = m.group(1);
        }
        if (code == null) {
            throw new AssertionError("no SMS to " + phone);
        }
        return code;
    }

    /** What the server printed on its console so far. */
    static String printed() throws InterruptedException {
        Shop.settle();
        synchronized (console) {
            return new String(console.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        View v = a.findViewById(id);
        v.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Taps the positive button of the dialog showing last. */
    static void confirm() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Logs in through the login screen from the my tab, then shows the my tab again. */
    static void login(ActivityController<MainActivity> main, String phone, String password) throws Exception {
        click(main.get(), R.id.main_my);
        click(main.get(), R.id.my_login);
        UserActivity login = next(main.get(), UserActivity.class);
        type(login, R.id.login_password_account, phone);
        type(login, R.id.login_password_password, password);
        click(login, R.id.login_password_post);
        awaitToast("登录成功");
        main.pause().resume();
        Shop.settle();
    }
}
