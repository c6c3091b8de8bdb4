// Stand-in for the Alibaba push SDK's service (com.alibaba.sdk.android.push.CloudPushService).
package com.alibaba.sdk.android.push;

public interface CloudPushService {

    void bindAccount(String account);

    void unbindAccount();
}
