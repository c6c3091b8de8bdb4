/*
 * Opens the phone dialer with a number filled in; the call itself is not placed.
 */
package com.valdavik.baseutils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 常用跳转
 */
public class IntentUtil {

    /**
     * 打开拨号界面
     */
    public static void intentToDIAL(Context context, String tel) {
        // The number is appended to the tel: scheme exactly as given.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
        context.startActivity(intent);
    }
}
