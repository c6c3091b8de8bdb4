/*
 * Holds a custom permission name as a compile-time string constant.
 */
package com.valdavik.activity;

public final class Manifest {
  public static final class permission {
    /** 小米推送权限 */
    public static final String MIPUSH_RECEIVE = "com.valdavik.activity.permission.MIPUSH_RECEIVE";
  }
}
