package com.valdavik;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valdavik.baseutils.SharedPreferenceUtil;
import com.valdavik.stubserver.ShopServer;

import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** Tests' access to the shop server stand-in, started once in-process, and to replies that arrive later. */
public final class Shop {

    private static int port;

    /** Starts the server once and points the app's `domain` setting at it. */
    public static String start() throws Exception {
        if (port == 0) {
            port = ShopServer.start(0);
        }
        String domain = "http://127.0.0.1:" + port;
        SharedPreferenceUtil.setSharedStringData(RuntimeEnvironment.getApplication(), "domain", domain);
        return domain;
    }

    /** Runs the main looper until some view under root shows the text (replies come off the main thread). */
    public static TextView awaitText(View root, String text) throws InterruptedException {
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
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    public static TextView find(View view, String text) {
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
}
