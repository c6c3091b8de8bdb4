// Stand-in for the marketing SDK's settings (com.lorvirex.MWConfiguration); nothing reads them here.
package com.lorvirex;

import android.content.Context;

public class MWConfiguration {

    public MWConfiguration(Context context) {
    }

    public MWConfiguration setDebugModel(boolean debug) {
        return this;
    }

    public MWConfiguration setPageTrackWithFragment(boolean byFragment) {
        return this;
    }

    public MWConfiguration setSharePlatform(int platform) {
        return this;
    }
}
