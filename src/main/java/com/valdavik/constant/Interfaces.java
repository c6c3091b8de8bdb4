/*
 * Resolves the server base address, preferring the value saved under the domain key in
 * preferences.
 */
package com.valdavik.constant;

import com.valdavik.activity.BuildConfig;
import com.valdavik.application.BaseApplication;
import com.valdavik.baseutils.SharedPreferenceUtil;

/**
 * 接口地址
 */
public class Interfaces {

    /** 调试页面保存的服务器地址, 没有则用 BuildConfig.DOMAIN */
    public static String getDOMAIN() {
        String domain = SharedPreferenceUtil.getSharedStringData(BaseApplication.getInstance(), "domain");
        // An empty value means nothing was saved, so the build-time default applies.
        return domain == null || domain.length() == 0 ? BuildConfig.DOMAIN : domain;
    }
}
