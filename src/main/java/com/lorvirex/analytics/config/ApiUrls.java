/*
 * Builds the analytics endpoint strings once, at class load, from a base address chosen by the
 * environment code from CacheUtil. Each endpoint is that base plus a fixed path.
 */
package com.lorvirex.analytics.config;

import com.lorvirex.common.util.CacheUtil;

public class ApiUrls {
    /**
     * Declared before the endpoint constants because static fields initialize in textual order;
     * below them, the concatenations would read null.
     */
    private static final String BASE_URL = getBaseUrl();

    public static final String CONFIG_URL = BASE_URL + "/config/v2";
    public static final String TRACKING_URL = BASE_URL + "/tracking/v2";
    public static final String MARKETING_URL = BASE_URL + "/marketing/v2";
    public static final String PROFILE_URL = BASE_URL + "/profile";
    public static final String TS_URL = BASE_URL + "/ts";
    private static String getBaseUrl(){
        String url = "";
        switch(CacheUtil.getEnvironment()) {

            // 0 代表正式环境
            case 0:
                url = "http://stats.magicwindow.cn";
                break;

            // 1 代表测试环境
            case 1:
                url = "http://stats.test.magicwindow.cn";
                break;

            // 2 代表开发环境
            case 2:
                url = "http://stats.dev.magicwindow.cn";
                break;

            // 3 代表演示环境
            case 3:
                url = "http://stats.demo.magicwindow.cn";
                break;

            // Codes outside 0 to 3 fall back to the code 0 base.
            default:
                url = "http://stats.magicwindow.cn";
        }
        return url;
    }


}
