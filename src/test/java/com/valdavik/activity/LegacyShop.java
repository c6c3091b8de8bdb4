package com.valdavik.activity;

import android.content.Context;
import android.os.Looper;

import com.valdavik.Shop;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shop server stand-in, started once in-process, with the app's `domain` pointed at it. */
public class LegacyShop {
    private static String domain;

    public static String start(Context context) throws Exception {
        domain = Shop.start();
        return domain;
    }

    /** A call made straight to the server (form body if given, session header if given). */
    public static JSONObject call(String path, String form, String session) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(domain + path).openConnection();
        if (session != null) c.setRequestProperty("session_id", session);
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            c.getOutputStream().write(form.getBytes("UTF-8"));
        }
        InputStream in = c.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return new JSONObject(out.toString("UTF-8"));
    }

    /** Runs the main looper until the condition holds (Volley answers on it). */
    public static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.call());
    }
}
