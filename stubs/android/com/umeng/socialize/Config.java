// Stand-in for the Umeng social SDK's settings (com.umeng.socialize.Config).
package com.umeng.socialize;

import android.app.Dialog;

public class Config {

    /** Shown by the SDK while it authorizes; the app sets and clears it. */
    public static Dialog dialog;
}
