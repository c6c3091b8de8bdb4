package com.valdavik.model.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 接口返回的公共部分: status 为 "success" 时成功, 否则 message 给出原因
 */
public class Base {

    @SerializedName("status")
    protected String status;

    @SerializedName("message")
    protected String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
