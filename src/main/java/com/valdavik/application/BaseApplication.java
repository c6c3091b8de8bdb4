package com.valdavik.application;

import android.app.Application;

/**
 * 应用入口: 屏幕宽度与全局 Context
 */
public class BaseApplication extends Application {

    public static int widthPixels;
    private static BaseApplication instance;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        widthPixels = getResources().getDisplayMetrics().widthPixels;
    }
}
