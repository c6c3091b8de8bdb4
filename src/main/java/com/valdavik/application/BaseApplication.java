/*
 * Stores the app instance and the screen width at startup and initializes Fresco, so these are
 * ready before any activity runs.
 */
package com.valdavik.application;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * 应用入口: 屏幕宽度、全局 Context 与图片加载初始化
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
        // getInstance returns null until this line runs.
        instance = this;
        // Read once at startup, so a later rotation or display change does not update it.
        widthPixels = getResources().getDisplayMetrics().widthPixels;
        Fresco.initialize(this);
    }
}
