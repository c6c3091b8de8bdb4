/*
 * Holds the account status the server reports, mapped by Gson through the SerializedName keys:
 * cart, coupon and order counters, avatar URLs, password and sign-in flags, and new-version
 * details. needUpdate combines the server's "Y" flag with a check time kept in shared preferences,
 * and it writes that time when it returns true, so a second call inside the same seven days
 * returns false. update either re-announces the APK already saved at DataCenter.apk or deletes it
 * and queues a new download through the system DownloadManager. updateFromMarket opens the app's
 * market page instead.
 */
package com.valdavik.model.bean;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.google.gson.annotations.SerializedName;
import com.valdavik.application.DataCenter;
import com.valdavik.baseutils.SharedPreferenceUtil;

public class Status extends Base {

    @SerializedName("shopping_cart_item_count")
    private int cartItemCount;
    @SerializedName("avail_coupon_count")
    private int couponCount;
    @SerializedName("wait_pay_order_count")
    private int waitPayOrderCount;
    @SerializedName("wait_confirm_order_count")
    private int waitConfirmOrderCount;
    @SerializedName("wait_review_order_count")
    private int waitReviewOrderCount;
    @SerializedName("wait_send_order_count")
    private int waitSendOrderCount;
    @SerializedName("inviter_coupon_sum")
    private int inviteCouponValue;
    @SerializedName("register_coupon_sum")
    private int registerCouponSum;
    @SerializedName("icon_avatar_url")
    private String url;
    @SerializedName("large_avatar_url")
    private String largeUrl;
    @SerializedName("can_set_pwd")
    private String canSetPwd;
    @SerializedName("can_change_pwd")
    private String canChangePwd;
    @SerializedName("telephone")
    private String telephone;
    /**
     * Kept as a raw string, and isHasNewVersion treats only the exact value "Y" as true; null, "y"
     * or "N" all read as no new version.
     */
    @SerializedName("has_new_version")
    private String hasNewVersion;
    @SerializedName("signin_status")
    private String signInStatus;
    @SerializedName("new_version_intro")
    private String versionIntro;
    @SerializedName("version_name")
    private String versionName;
    /**
     * Kept as a string because update compares it to String.valueOf of the downloaded archive's
     * int versionCode, so "12" matches but "012" or " 12" does not.
     */
    @SerializedName("version_code")
    private String versionCode;
    @SerializedName("apk_md5")
    private String apkMd5;
    @SerializedName("apk_url")
    private String apkUrl;

    public String getCanSetPwd() {
        return canSetPwd;
    }

    public void setCanSetPwd(String canSetPwd) {
        this.canSetPwd = canSetPwd;
    }

    public String getCanChangePwd() {
        return canChangePwd;
    }

    public void setCanChangePwd(String canChangePwd) {
        this.canChangePwd = canChangePwd;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getUrl() {
        return url;
    }

    public String getLargeUrl() {
        return largeUrl;
    }

    public int getInviteCouponValue() {
        return inviteCouponValue;
    }

    public int getCouponCount() {
        return couponCount;
    }

    public int getRegisterCouponSum() {
        return registerCouponSum;
    }

    public int getWaitPayOrderCount() {
        return waitPayOrderCount;
    }

    public int getWaitConfirmOrderCount() {
        return waitConfirmOrderCount;
    }

    public int getWaitReviewOrderCount() {
        return waitReviewOrderCount;
    }

    public int getWaitSendOrderCount() {
        return waitSendOrderCount;
    }

    public int getCartItemCount() {
        return cartItemCount;
    }

    public boolean isHasNewVersion() {
        return "Y".equals(hasNewVersion);
    }

    public String getSignInStatus() {
        return signInStatus;
    }

    public String getVersionIntro() {
        return versionIntro;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getApkMd5() {
        return apkMd5;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    //每周最多检查一次版本升级
    public boolean needUpdate(Context context) {
        // Seconds, not milliseconds, to match the unit stored under LastCheckUpdateTime.
        long timeNow = System.currentTimeMillis() / 1000;
        // The default of 0 means the first call on a device always passes the time test.
        long time = SharedPreferenceUtil.getSharedlongData(context, "LastCheckUpdateTime", 0L);
        boolean needUpdate = false;
        // 86400 * 7 is 604800 seconds. With a last check at 1000000, a call at 1604801 passes, but
        // a call at 1604800 does not because the test is a strict less-than. When there is no new
        // version the stored time is left alone.
        if (isHasNewVersion() && (time + 86400 * 7 < timeNow)) {
            needUpdate = true;
            // Stored before returning, so the week starts even if the caller never goes on to call
            // update.
            SharedPreferenceUtil.setSharedlongData(context, "LastCheckUpdateTime", timeNow);
        }
        return needUpdate;
    }

    public void update(Context context) {


        // The same file is both checked for an existing download and used as the download
        // destination.
        Uri downUri = Uri.fromFile(DataCenter.apk);
        // Returns null when the file is missing or is not a readable APK, and both cases fall to
        // the download branch.
        PackageInfo downloaded = context.getPackageManager().getPackageArchiveInfo(DataCenter.apk.getPath(), 0);
        // A null versionCode from the server never matches, so it always forces a fresh download.
        if (downloaded != null && String.valueOf(downloaded.versionCode).equals(versionCode)) {//已下载的就是这一版
            Intent downloadedIntent = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            // Sends the same action the system sends when a download finishes, but with no
            // download id extra.
            context.sendBroadcast(downloadedIntent);//提示安装新版本应用
        } else {//apk下载文件不存在或是旧版
            // Clears the stale or partial file before a new download is queued to the same path.
            DataCenter.deleteApk();
            int state = context.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
            // If the system download provider is disabled in any of these three ways, nothing is
            // queued and the user is not told.
            if (state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED) {//如果应用没有禁用
                try {
                    DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                    //构造下载请求
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(apkUrl));
                    request.setTitle("美会说.apk");
                    request.setDestinationUri(downUri);
                    // The returned download id is discarded.
                    downloadManager.enqueue(request);
                } catch (IllegalArgumentException ex) {
                }
            }
        }
    }

    public void updateFromMarket(Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // ACTION_VIEW on a market: URI is handled by any installed app store. When none can
            // handle it, startActivity throws ActivityNotFoundException and a short toast is shown
            // instead.
            intent.setData(Uri.parse("market://details?id=com.valdavik.activity"));
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "请先安装应用市场~", Toast.LENGTH_SHORT).show();
        }
    }
}
