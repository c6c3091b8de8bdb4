package com.valdavik;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valdavik.activity.MainActivity;
import com.valdavik.activity.R;
import com.valdavik.activity.UserActivity;
import com.valdavik.application.DataCenter;
import com.valdavik.baseutils.SharedPreferenceUtil;
import com.valdavik.baseutils.db.Config;
import com.valdavik.baseutils.db.DBManager;
import com.valdavik.bean.CartHelper;
import com.valdavik.bean.SearchHistory;
import com.valdavik.bean.User;
import com.valdavik.stubserver.ShopServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tests' one helper: the shop server stand-in in-process, a fresh app state, sign-in, screens opened as
 * the app opens them, and replies that arrive later.
 */
public final class Shop {

    /**
     * A value of 0 means no server has been started since the last reset.
     */
    private static int port;

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the server if none runs and points the app's `domain` setting at it. */
    public static String start() throws Exception {
        // The running server is reused across calls. Only reset() forces a new one.
        if (port == 0) {
            port = ShopServer.start(0);
        }
        String domain = "http://127.0.0.1:" + port;
        SharedPreferenceUtil.setSharedStringData(app(), "domain", domain);
        return domain;
    }

    /** A new server with the seed state, nobody logged in, no local cart or search history. */
    public static String reset() throws Exception {
        // This clears each class's static instance by reflection, so the next getInstance builds
        // fresh state. The field names must match those classes, or getDeclaredField throws.
        for (Class<?> c : new Class<?>[]{DataCenter.class, SearchHistory.class, CartHelper.class}) {
            Field f = c.getDeclaredField(c == DataCenter.class ? "dataCenter"
                    : c == SearchHistory.class ? "searchHistory" : "cartHelper");
            f.setAccessible(true);
            f.set(null, null);
        }
        // This file holds the guest cart on disk.
        new File(app().getFilesDir(), "cart.json").delete();
        // This returns the app to the first tab.
        MainActivity.current = 0;
        port = 0;
        return start();
    }

    /** Signs the seeded member 13800138000 in as the login screen does: the reply's session kept in the User row. */
    public static User login() throws Exception {
        JsonObject reply = call("/v1/users/login", "login_name=13800138000&password=123456", null);
        User user = DataCenter.getInstance(app()).getUser();
        user.setUserId(reply.get("member_id").getAsString());
        user.setUserName(reply.get("member_name").getAsString());
        // The session id is kept in the password field of the User row.
        user.setUserPsw(reply.get("session_id").getAsString());
        user.setCartCounts(reply.get("cart_item_count").getAsInt());
        // The row is stored so the app reads the member as logged in.
        DBManager.getInstance(new Config(app())).insertOrUpdate(user, null, null);
        return user;
    }

    /** Logs in through the login screen from the my tab, then shows the my tab again. */
    public static void login(ActivityController<MainActivity> main, String phone, String password) throws Exception {
        click(main.get(), R.id.main_my);
        click(main.get(), R.id.my_login);
        UserActivity login = follow(UserActivity.class);
        type(login, R.id.login_password_account, phone);
        type(login, R.id.login_password_password, password);
        click(login, R.id.login_password_post);
        awaitToast("登录成功");
        // Pausing and resuming makes the my tab read the logged-in user again.
        main.pause().resume();
        settle();
    }

    /** A call made straight to the server (form body if given, session header if given). */
    public static JsonObject call(String path, String form, String session) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(start() + path).openConnection();
        if (session != null) {
            c.setRequestProperty("session_id", session);
        }
        if (form != null) {
            // Writing a body makes this a POST; without a form the request is a GET.
            c.setDoOutput(true);
            c.getOutputStream().write(form.getBytes("UTF-8"));
        }
        // The reply must be a JSON object. An error status makes getInputStream throw.
        return new JsonParser().parse(new InputStreamReader(c.getInputStream(), "UTF-8")).getAsJsonObject();
    }

    /** Runs the main looper until the condition holds (replies come off the main thread). */
    public static void await(Callable<Boolean> condition) throws Exception {
        // This runs at most 500 rounds of 20 ms, about 10 s. The sleep gives server threads time
        // to post their replies.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.call());
    }

    /** Runs the main looper until some view under root shows the text. */
    public static TextView awaitText(View root, String text) throws InterruptedException {
        // This waits about 6 s: 300 rounds of 20 ms.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            TextView found = find(root, text);
            if (found != null) {
                return found;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no view shows " + text);
    }

    /** Lets pending replies arrive. */
    public static void settle() throws InterruptedException {
        // This waits about 0.5 s: 25 rounds of 20 ms.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    public static TextView find(View view, String text) {
        // The search is depth-first. The first TextView whose text contains the string wins, so a
        // longer text that includes it also matches.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lets replies arrive until the latest toast says the text. */
    public static void awaitToast(String text) throws InterruptedException {
        // Only the latest toast is compared, at one settle per round, so the wait can reach about
        // 150 s. An earlier toast with the same text already passes, so callers reset ShadowToast
        // when they need a new one.
        for (int i = 0; i < 300 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
            settle();
        }
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().visible().get();
    }

    /** Opens the screen that the last tap started, with its intent. */
    public static <T extends Activity> T follow(Class<T> expected) {
        Intent intent = next();
        // next() consumes the started intent, so each started screen can be followed only once.
        if (intent == null || !intent.getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("started " + intent + ", not " + expected.getSimpleName());
        }
        return open(expected, intent);
    }

    public static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    public static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** Waits for the text, then taps it as a finger would. */
    public static void click(View root, String text) throws InterruptedException {
        tap(awaitText(root, text));
        settle();
    }

    public static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the view, or the nearest view above it that listens for taps. */
    public static void tap(View v) {
        // This climbs to the nearest ancestor with a click listener, so a tap on a row's text
        // reaches the row.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Taps the list row that shows the text. */
    public static void tapRow(AbsListView list, String text) throws InterruptedException {
        awaitText(list, text);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), text) != null) {
                // The child index counts from the first visible row, so the first visible position
                // is added to get the adapter position.
                int p = list.getFirstVisiblePosition() + i;
                list.performItemClick(list.getChildAt(i), p, list.getItemIdAtPosition(p));
                settle();
                return;
            }
        }
    }

    /** Scrolls the list until a row shows the text; returns that row's view showing it. */
    public static View row(RecyclerView list, String text) throws InterruptedException {
        return row(list, text, 0);
    }

    /** Scrolls the list until a row holds a view with the id. */
    public static View row(RecyclerView list, int id) throws InterruptedException {
        return row(list, null, id);
    }

    private static View row(RecyclerView list, String text, int id) throws InterruptedException {
        // This tries at most 40 scrolls of half the list's height.
        for (int i = 0; i < 40; i++) {
            settle();
            View found = text != null ? find(list, text) : list.findViewById(id);
            if (found != null) {
                return found;
            }
            list.scrollBy(0, list.getHeight() / 2);
            // Measure and lay out by hand, so rows scrolled into view are bound before the next
            // search.
            list.measure(makeMeasureSpec(list.getWidth(), EXACTLY), makeMeasureSpec(list.getHeight(), EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        }
        throw new AssertionError("no row shows " + (text != null ? text : "id " + id));
    }

    /** The view of the row's item that has the id (e.g. its cart icon). */
    public static View inRow(RecyclerView list, View inRow, int id) {
        return list.findContainingItemView(inRow).findViewById(id);
    }

    public static DialogFragment dialog(FragmentActivity a) throws InterruptedException {
        settle();
        // The newest fragment is checked first, so the most recently added showing dialog wins.
        for (int i = a.getSupportFragmentManager().getFragments().size() - 1; i >= 0; i--) {
            Fragment f = a.getSupportFragmentManager().getFragments().get(i);
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null
                    && ((DialogFragment) f).getDialog().isShowing()) {
                return (DialogFragment) f;
            }
        }
        throw new AssertionError("no dialog");
    }

    /** Taps the positive button of the dialog showing last. */
    public static void confirm() throws InterruptedException {
        settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    /**
     * This holds everything written to System.out since the class loaded. It is never cleared, so
     * it spans all tests in the same JVM.
     */
    private static final ByteArrayOutputStream console = new ByteArrayOutputStream();

    static {
        final PrintStream out = System.out;
        // This splits System.out: the real console still prints, and each byte is also kept for
        // sms() and printed().
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                out.write(b);
                // Server threads print too, so writes and reads share this lock.
                synchronized (console) {
                    console.write(b);
                }
            }
        }, true));
    }

    /** The last SMS code the server printed for the phone ("[短信] phone 验证码 code (purpose)"). */
    public static String sms(String phone) throws InterruptedException {
        // For example, "[短信] 13800138000 验证码 4821 (login)" gives 4821.
        Matcher m = Pattern.compile("\\[短信] " + phone + " 验证码 (\\d+)").matcher(printed());
        String code = null;
        // The last match wins, so a code sent later replaces an earlier one for the same phone.
        while (m.find()) {
            code = m.group(1);
        }
        if (code == null) {
            throw new AssertionError("no SMS to " + phone);
        }
        return code;
    }

    /** What the server printed on its console so far. */
    public static String printed() throws InterruptedException {
        // This settles first, so prints from replies still arriving are included.
        settle();
        synchronized (console) {
            return new String(console.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
