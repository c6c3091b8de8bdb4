/*
 * Application-wide helpers reached through one eagerly built instance. One helper checks
 * connectivity through the application's ConnectivityManager, and the other colors a keyword
 * inside a string.
 */
package com.valdavik.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.valdavik.application.BaseApplication;

/**
 * 应用级工具: 网络状态、文字着色
 */
public class AppUtils {

    /**
     * Built when the class loads, so getInstance never returns null and needs no locking.
     */
    private static final AppUtils instance = new AppUtils();

    public static AppUtils getInstance() {
        return instance;
    }

    public boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) BaseApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null, which counts as disconnected instead of throwing.
        return info != null && info.isConnected();
    }

    /**
     * 把 text 中第一次出现的 keyword 染成 color
     */
    public SpannableString matcherSearchTitle(int color, String text, String keyword) {
        SpannableString s = new SpannableString(text);
        // Only the first match is colored: with text "abcab" and keyword "ab" the span covers 0 to
        // 2, and an absent keyword leaves the text plain.
        int start = text.indexOf(keyword);
        if (start >= 0) {
            s.setSpan(new ForegroundColorSpan(color), start, start + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return s;
    }
}
