// Stand-in for the marketing SDK's page tracking (com.lorvirex.TrackAgent); logs only.
package com.lorvirex;

import android.app.Activity;
import android.util.Log;

public class TrackAgent {

    private static final TrackAgent INSTANCE = new TrackAgent();

    public static TrackAgent currentEvent() {
        return INSTANCE;
    }

    public void onResume(Activity activity) {
        Log.d("TrackAgent", "resume " + activity.getClass().getSimpleName());
    }

    public void onPause(Activity activity) {
        Log.d("TrackAgent", "pause " + activity.getClass().getSimpleName());
    }
}
