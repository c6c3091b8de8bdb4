// Stand-in for the Alipay SDK's payment call (com.alipay.sdk.app.PayTask). It answers unpaid (6001, cancelled)
// unless a test's own call to setResultStatus says otherwise.
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

public class PayTask {

    private static String sResultStatus = "6001";

    public static void setResultStatus(String resultStatus) {
        sResultStatus = resultStatus;
    }

    public PayTask(Activity activity) {
    }

    /** Blocking, like the SDK's: call it off the main thread. */
    public String pay(String orderInfo, boolean showLoading) {
        Log.d("PayTask", "pay " + orderInfo);
        String status = sResultStatus;
        String memo = "9000".equals(status) ? "处理成功" : "6001".equals(status) ? "用户中途取消" : "支付失败";
        String result = "9000".equals(status) ? orderInfo + "&success=\"true\"" : "";
        return "resultStatus={" + status + "};memo={" + memo + "};result={" + result + "}";
    }
}
