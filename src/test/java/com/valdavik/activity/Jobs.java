package com.valdavik.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.valdavik.Shop;
import com.valdavik.application.DataCenter;
import com.valdavik.bean.CartHelper;
import com.valdavik.model.RestClient;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What the job tests share: a fresh start against the shop server, the SMS codes it prints, screen steps. */
final class Jobs {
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

    /** Starts the server, forgets the singletons' state of earlier tests (a new process). */
    static void start() throws Exception {
        for (Class<?> c : new Class<?>[]{DataCenter.class, CartHelper.class, RestClient.class}) {
            for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                if (f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        Shop.start();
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

    /** Builds the screen the activity started last. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().visible().get();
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

    /** Waits until the toast shown last says the text. */
    static void toast(String text) throws InterruptedException {
        for (int i = 0; i < 100 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Shop.settle();
        }
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /** Logs in through the login screen from the my tab, then shows the my tab again. */
    static void login(ActivityController<MainActivity> main, String phone, String password) throws Exception {
        click(main.get(), R.id.main_my);
        click(main.get(), R.id.my_login);
        UserActivity login = next(main.get(), UserActivity.class);
        type(login, R.id.login_password_account, phone);
        type(login, R.id.login_password_password, password);
        click(login, R.id.login_password_post);
        toast("登录成功");
        main.pause().resume();
        Shop.settle();
    }
}
