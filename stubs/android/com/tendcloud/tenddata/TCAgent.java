// Stand-in for the TalkingData analytics SDK (com.tendcloud.tenddata.TCAgent), which no registry serves.
// It only logs what the app reports; nothing reads it back.
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class TCAgent {

    private static final String TAG = "TCAgent";

    public static void onPageStart(Context context, String page) {
        Log.d(TAG, "pageStart " + page);
    }

    public static void onPageEnd(Context context, String page) {
        Log.d(TAG, "pageEnd " + page);
    }

    public static void onEvent(Context context, String event) {
        Log.d(TAG, "event " + event);
    }

    public static void onEvent(Context context, String event, String label, Map<String, String> values) {
        Log.d(TAG, "event " + event + " " + label + " " + values);
    }
}
