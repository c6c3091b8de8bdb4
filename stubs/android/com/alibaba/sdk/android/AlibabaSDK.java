// Stand-in for the Alibaba SDK entry (com.alibaba.sdk.android.AlibabaSDK): serves a push service that keeps the
// bound account.
package com.alibaba.sdk.android;

import android.util.Log;

import com.alibaba.sdk.android.push.CloudPushService;

public class AlibabaSDK {

    /** The account bound for push, null when none is. */
    public static String boundAccount;

    private static final CloudPushService PUSH = new CloudPushService() {
        @Override
        public void bindAccount(String account) {
            Log.d("CloudPushService", "bind " + account);
            boundAccount = account;
        }

        @Override
        public void unbindAccount() {
            Log.d("CloudPushService", "unbind " + boundAccount);
            boundAccount = null;
        }
    };

    public static <T> T getService(Class<T> type) {
        return type.cast(PUSH);
    }
}
