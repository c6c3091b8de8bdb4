/*
 * Holds a result code, a success flag and a message. It only has setters, and nothing here reads
 * the values back.
 */
package com.miteto.mlg;

import java.io.Serializable;

/**
 * 支付结果, 随 PayActivity.RESULT_DATA 返回
 */
public class ResultBean implements Serializable {
    private String code;
    private boolean success;
    private String message;

    public void setCode(String code) {
        this.code = code;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
