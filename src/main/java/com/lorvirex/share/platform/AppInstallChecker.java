/*
 * Checks whether the Weibo, QQ or Wechat client is installed by scanning all installed packages
 * for a fixed package name.
 */
package com.lorvirex.share.platform;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.lorvirex.common.util.CollectionUtil;

import java.util.List;

/**
 * 判断各平台是否已经安装 
 */
public class AppInstallChecker{
	private static boolean isAppInstalled(Context context, String pkg_name) {
		// Flag 0 asks only for basic package info; an empty list gives false.
		List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
		if (CollectionUtil.isNotEmpty(packages)) {
			for (PackageInfo pi : packages) {
				if (pi.applicationInfo.packageName.equals(pkg_name)){
					return true;
				}
			}
		}
		return false;
	}

	public static boolean isWeiboInstalled(Context context) {
		return isAppInstalled(context, "com.sina.weibo");
	}

	public static boolean isQQInstalled(Context context) {
		return isAppInstalled(context, "com.tencent.mobileqq");
	}

	public static boolean isWechatInstalled(Context context) {
		return isAppInstalled(context, "com.tencent.mm");
	}
}
