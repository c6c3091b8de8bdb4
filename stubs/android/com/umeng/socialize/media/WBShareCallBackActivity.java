// Stand-in for the Umeng social SDK's Weibo callback screen (com.umeng.socialize.media.WBShareCallBackActivity):
// no Weibo app answers here, so it closes at once.
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
