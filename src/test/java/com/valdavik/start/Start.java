/*
 * Runs the app once in Robolectric and reports what one tab shows, in a fixed order: find or start
 * the shop server, point `domain` at it, build the launcher activity, let replies settle, click
 * the chosen bottom tab, settle again, then read the screen. The text dump and the screenshot both
 * walk the same decor view after the second settle.
 */
package com.valdavik.start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valdavik.baseutils.SharedPreferenceUtil;
import com.valdavik.stubserver.ShopServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.net.Socket;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (not a test): runs the app in Robolectric, its host here. Starts the shop server in-process
 * unless one answers on -Dshop.port (default 8080), points the `domain` setting at it, opens the manifest's
 * launcher activity, prints the texts on screen and writes target/start.png.
 * Run: mvn -q test -Dtest=Start [-Dstart.tab=N]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        int port = Integer.getInteger("shop.port", 8080);
        try {
            // A connect that succeeds means a server already listens and is reused; any exception,
            // such as a refused connection, starts the in-process one on that same port.
            new Socket("127.0.0.1", port).close();
        } catch (Exception notRunning) {
            port = ShopServer.start(port);
        }
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferenceUtil.setSharedStringData(app, "domain", "http://127.0.0.1:" + port);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() drives create, start, postCreate, resume and visible, so the views are laid out
        // and attached before the click and the draw.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().visible().get();
        settle();
        // start.tab indexes the array below: 0 home, 1 market, 2 explore, 3 cart, 4 my; any other
        // value throws ArrayIndexOutOfBoundsException.
        int tab = Integer.getInteger("start.tab", 0);
        int[] tabs = {com.valdavik.activity.R.id.main_home, com.valdavik.activity.R.id.main_market,
                com.valdavik.activity.R.id.main_explore, com.valdavik.activity.R.id.main_cart, com.valdavik.activity.R.id.main_my};
        activity.findViewById(tabs[tab]).performClick();
        settle();
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("== " + launcher.getSimpleName() + " (tab " + tab + ") on http://127.0.0.1:" + port + "\n" + texts);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        FileOutputStream out = new FileOutputStream("target/start.png");
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("screenshot: target/start.png");
    }

    /** Lets the replies and images arrive. */
    private static void settle() throws InterruptedException {
        // 40 rounds of idling the main looper then sleeping 50 ms, about 2 s in all, give
        // background loads time to post their results and get them run.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private static void collect(View view, StringBuilder texts) {
        // isShown is false if this view or any ancestor is not visible or not attached, and a
        // false visible rect means nothing of it is on screen; either way the whole subtree is
        // skipped.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(((TextView) view).getText()).append(" | ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
