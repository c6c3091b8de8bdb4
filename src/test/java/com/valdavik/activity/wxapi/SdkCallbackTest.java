/*
 * Starts each SDK callback screen from the intent its SDK would send, and checks that the screen
 * is already finishing right after setup.
 */
package com.valdavik.activity.wxapi;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.valdavik.activity.WBShareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The WeChat and Weibo SDK callback screens open from the SDK's intent and close. */
@RunWith(RobolectricTestRunner.class)
public class SdkCallbackTest {

    @Test
    public void weChatAndWeiboCallbacksOpenAndFinish() {
        Context context = RuntimeEnvironment.getApplication();
        Intent wx = new Intent(context, WXEntryActivity.class);
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, wx).setup().get().isFinishing());

        // The Weibo screen is reached with the SDK's request action and the default category, the
        // way an intent filter would match it.
        Intent wb = new Intent("com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY")
                .setClass(context, WBShareActivity.class).addCategory(Intent.CATEGORY_DEFAULT);
        assertTrue(Robolectric.buildActivity(WBShareActivity.class, wb).setup().get().isFinishing());
    }
}
