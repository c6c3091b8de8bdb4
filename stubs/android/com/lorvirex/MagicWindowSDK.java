// Stand-in for the marketing SDK's entry (com.lorvirex.MagicWindowSDK); logs only.
package com.lorvirex;

import android.util.Log;

public class MagicWindowSDK {

    public static void initSDK(MWConfiguration configuration) {
        Log.d("MagicWindowSDK", "init");
    }
}
