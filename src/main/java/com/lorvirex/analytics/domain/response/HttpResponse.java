/*
 * Server reply where status 0 means success and anything else, including the default -1, means
 * failure.
 */
package com.lorvirex.analytics.domain.response;

public class HttpResponse {
    // 错误值：-1, 成功值：0
    public int status = -1;
    public String msg;

    public boolean isOkStatus() {
        return status == 0;
    }
}
