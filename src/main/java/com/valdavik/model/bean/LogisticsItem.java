/*
 * Gson model for one tracking entry: its text and its time string.
 */
package com.valdavik.model.bean;

import com.google.gson.annotations.SerializedName;

public class LogisticsItem {
    @SerializedName("content")
    private String content;

    @SerializedName("handling_time")
    private String time;

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }
}
