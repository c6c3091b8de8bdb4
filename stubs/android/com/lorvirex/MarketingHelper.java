// Stand-in for the marketing SDK's campaign opener (com.lorvirex.MarketingHelper): no campaign service answers
// here, so a click is only logged.
package com.lorvirex;

import android.content.Context;
import android.util.Log;

public class MarketingHelper {

    private static final MarketingHelper INSTANCE = new MarketingHelper();

    public static MarketingHelper currentMarketing(Context context) {
        return INSTANCE;
    }

    public void click(Context context, String activityKey) {
        Log.d("MarketingHelper", "click " + activityKey);
    }
}
