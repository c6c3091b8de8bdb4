package com.valdavik.jobs;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valdavik.Shop;
import com.valdavik.activity.MainActivity;
import com.valdavik.application.DataCenter;
import com.valdavik.baseutils.db.Config;
import com.valdavik.baseutils.db.DBManager;
import com.valdavik.bean.CartHelper;
import com.valdavik.bean.SearchHistory;
import com.valdavik.bean.User;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the job tests: a fresh app state, sign-in, screens opened as the app opens them. */
final class Jobs {

    /** Starts the shop server and clears the statics that outlive a test. */
    static String reset() throws Exception {
        forget(DataCenter.class, "dataCenter");
        forget(SearchHistory.class, "searchHistory");
        forget(CartHelper.class, "cartHelper");
        MainActivity.current = 0;
        return Shop.start();
    }

    private static void forget(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Signs the seeded member in as the login screen does: the reply's session kept in the User row. */
    static User login() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(Shop.start() + "/v1/users/login").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write("login_name=13800138000&password=123456".getBytes("UTF-8"));
        JsonObject reply = new JsonParser().parse(new InputStreamReader(c.getInputStream(), "UTF-8")).getAsJsonObject();
        User user = DataCenter.getInstance(RuntimeEnvironment.getApplication()).getUser();
        user.setUserId(reply.get("member_id").getAsString());
        user.setUserName(reply.get("member_name").getAsString());
        user.setUserPsw(reply.get("session_id").getAsString());
        user.setCartCounts(reply.get("cart_item_count").getAsInt());
        DBManager.getInstance(new Config(RuntimeEnvironment.getApplication())).insertOrUpdate(user, null, null);
        return user;
    }

    /** Takes the goods out of the member's cart again, so the shared server keeps its seeded cart. */
    static void dropFromCart(User user, String goodsId) throws Exception {
        for (com.google.gson.JsonElement line : call("/v1/carts", null, user).getAsJsonArray("goods")) {
            if (goodsId.equals(line.getAsJsonObject().get("goods_id").getAsString())) {
                call("/v1/carts/update", "cart_info=" + line.getAsJsonObject().get("cart_item_id").getAsString() + ",0", user);
            }
        }
    }

    private static JsonObject call(String path, String form, User user) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(Shop.start() + path).openConnection();
        c.setRequestProperty("session_id", user.getUserPsw());
        if (form != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(form.getBytes("UTF-8"));
        }
        return new JsonParser().parse(new InputStreamReader(c.getInputStream(), "UTF-8")).getAsJsonObject();
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().visible().get();
    }

    /** Opens the screen that the last tap started, with its intent. */
    static Activity follow(Class<? extends Activity> expected) {
        Intent intent = next();
        if (intent == null || !intent.getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("started " + intent + ", not " + expected.getSimpleName());
        }
        return open(expected, intent);
    }

    static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Scrolls the list until a row shows the text; returns that row's view showing it. */
    static View row(RecyclerView list, String text) throws InterruptedException {
        return row(list, text, 0);
    }

    /** Scrolls the list until a row holds a view with the id. */
    static View row(RecyclerView list, int id) throws InterruptedException {
        return row(list, null, id);
    }

    private static View row(RecyclerView list, String text, int id) throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            Shop.settle();
            View found = text != null ? Shop.find(list, text) : list.findViewById(id);
            if (found != null) {
                return found;
            }
            list.scrollBy(0, list.getHeight() / 2);
            list.measure(makeMeasureSpec(list.getWidth(), EXACTLY), makeMeasureSpec(list.getHeight(), EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        }
        throw new AssertionError("no row shows " + (text != null ? text : "id " + id));
    }

    /** Lets replies arrive until the latest toast says the text. */
    static void awaitToast(String text) throws InterruptedException {
        for (int i = 0; i < 12 && !text.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()); i++) {
            Shop.settle();
        }
        org.junit.Assert.assertEquals(text, org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /** Taps the view, or the nearest view above it that listens for taps, as a finger on it would. */
    static void tap(View v) {
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** The view of the row's item that has the id (e.g. its cart icon). */
    static View inRow(RecyclerView list, View inRow, int id) {
        return list.findContainingItemView(inRow).findViewById(id);
    }
}
