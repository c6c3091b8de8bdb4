package com.valdavik.activity;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.valdavik.activity";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "tencent";
  public static final int VERSION_CODE = 33;
  public static final String VERSION_NAME = "2.6.1";
  public static final String ONLINE_DOMAIN = "http://api.vendor.example";
  public static final String SHARE_DOMAIN = "http://m.vendor.example";
  public static final String DOMAIN = "http://api.vendor.example";
  public static final String app_name = "示例商城";
}
