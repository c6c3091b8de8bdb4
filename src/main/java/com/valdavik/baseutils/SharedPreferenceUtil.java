/*
 * Reads and writes string, boolean and long values in one private preferences file named by NAME.
 * Each call reopens that file through get(Context). Each setter writes through commit, which
 * returns only after the write finishes.
 */
package com.valdavik.baseutils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 存取
 */
public class SharedPreferenceUtil {

    private static final String NAME = "config";

    private static SharedPreferences get(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getSharedStringData(Context context, String key) {
        // A missing key reads as the empty string, so callers cannot tell it apart from a stored
        // empty value.
        return get(context).getString(key, "");
    }

    public static void setSharedStringData(Context context, String key, String value) {
        get(context).edit().putString(key, value).commit();
    }

    /**
     * Unlike the string getter, the caller chooses the value returned for a missing key.
     */
    public static boolean getSharedBooleanData(Context context, String key, boolean defValue) {
        return get(context).getBoolean(key, defValue);
    }

    public static void setSharedBooleanData(Context context, String key, boolean value) {
        get(context).edit().putBoolean(key, value).commit();
    }

    public static long getSharedlongData(Context context, String key, long defValue) {
        return get(context).getLong(key, defValue);
    }

    public static void setSharedlongData(Context context, String key, long value) {
        get(context).edit().putLong(key, value).commit();
    }
}
