/*
 * Pulls the resultStatus value out of the raw payment result string by splitting it into
 * ';'-separated parts.
 */
package com.valdavik.alipay;

import android.text.TextUtils;

/**
 * 解析支付宝返回的结果串，如 resultStatus={9000};memo={...};result={...}
 */
public class Result {

    public String resultStatus;

    public Result(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String param : rawResult.split(";")) {
            if (param.startsWith("resultStatus={")) {
                // For example, "resultStatus={9000}" gives "9000". Empty input, or input with no
                // such part, leaves resultStatus null.
                resultStatus = param.substring("resultStatus={".length(), param.lastIndexOf("}"));
            }
        }
    }
}
