package com.lorvirex.analytics.config;

// 默认时间系数配置
public class TimeConfig {
    // 默认配置-单位s
    public static int DEFAULT_INTERVAL_SECONDS = 300;
    // 默认配置-单位ms
    public static int DEFAULT_INTERVAL_MILLIS = 300000;
}
