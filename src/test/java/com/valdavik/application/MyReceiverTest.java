/*
 * Sends push and download broadcasts to the application and checks which activity, if any, they
 * start. Each broadcast is delivered by idling the main looper, and started activities are read
 * from the application's shadow. The notification tests first clear the LocalBroadcastManager
 * singleton, so receivers left by screens of earlier tests in the same process cannot catch the
 * broadcast.
 */
package com.valdavik.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.valdavik.Shop;
import com.valdavik.activity.MainActivity;
import com.valdavik.activity.ProductInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class MyReceiverTest {

    /** A fresh process: no local receivers left by screens of earlier tests. */
    private static void noLocalReceivers() throws Exception {
        // Reflection sets the private static mInstance to null, so the next getInstance builds a
        // manager with no receivers.
        Field local = LocalBroadcastManager.class.getDeclaredField("mInstance");
        local.setAccessible(true);
        local.set(null, null);
    }

    @Test
    public void openedNotificationGoesThroughMainActivityWhileItRunsElseOpensTheGoods() throws Exception {
        noLocalReceivers();
        Application app = RuntimeEnvironment.getApplication();
        Shop.start();
        Intent opened = new Intent(MessageReceiver.ACTION_NOTIFICATION_OPENED)
                .putExtra("title", "上新").putExtra("summary", "面膜").putExtra("extraMap", "{\"goods\":\"1002\"}");

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Drops the activities started by MainActivity's setup, so the next read returns the one
        // the notification started.
        shadowOf(app).clearNextStartedActivities();
        app.sendBroadcast(opened);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ProductInfoActivity.class.getName(), started.getComponent().getClassName());
        // With the main screen alive, the goods page opens without a "from" extra.
        assertNull(started.getStringExtra("from"));

        // After destroy, the receiver opens the goods itself. "from" is "receiver", the id is
        // taken from extraMap, and NEW_TASK is set, which Android needs when a non-activity
        // context starts an activity.
        main.pause().stop().destroy();
        app.sendBroadcast(opened);
        shadowOf(Looper.getMainLooper()).idle();
        started = shadowOf(app).getNextStartedActivity();
        assertEquals(ProductInfoActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("receiver", started.getStringExtra("from"));
        assertEquals("1002", started.getStringExtra("id"));
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void openedNotificationWithoutExtrasOpensNothing() throws Exception {
        noLocalReceivers();
        Application app = RuntimeEnvironment.getApplication();
        // One intent has no extraMap and the other has an empty one; neither may start anything.
        app.sendBroadcast(new Intent(MessageReceiver.ACTION_NOTIFICATION_OPENED).putExtra("title", "上新"));
        app.sendBroadcast(new Intent(MessageReceiver.ACTION_NOTIFICATION_OPENED).putExtra("extraMap", ""));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void downloadCompleteWithoutAnInstallableFileSaysSoAndInstallsNothing() {
        Application app = RuntimeEnvironment.getApplication();
        // The intent carries no download id, so there is no file to install.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("下载安装文件出错~", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
