/*
 * Checks the server for a newer app build and downloads it to a fixed file in the public Downloads
 * folder. getInstance keeps one shared instance. checkUpdate or autoCheckUpdate sends the
 * installed version name, setResult stores the reply, needUpdate compares version codes, and
 * update reuses a matching downloaded file or queues a new download through DownloadManager. The
 * time of the last check is kept in shared preferences, so automatic checks run at most once a
 * week.
 */
package com.valdavik.bean;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;

import com.valdavik.baseutils.SharedPreferenceUtil;
import com.valdavik.constant.Interfaces;
import com.valdavik.utils.BaseItemMap;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

public class AppUpdate extends BaseItemMap {
    /**
     * Every call to update() uses this file, both for the reuse check and as the download
     * destination.
     */
    public static File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
            "示例商城.apk");
    private static AppUpdate appUpdate;
    private String status;
    private String message;
    private String updateContent;
    private int versionCode;
    private String versionName;
    private String apkMD5;
    private String apkUrl;

    public AppUpdate(Context context, String url) {
        super(context, url);
    }

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getApkMD5() {
        return apkMD5;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    @Override
    protected void setResult(JSONObject jsonObject) {
        status = jsonObject.optString("status");
        message = jsonObject.optString("message");
        updateContent = jsonObject.optString("update_content");
        // optInt gives 0 when version_code is missing, so needUpdate then reports false.
        versionCode = jsonObject.optInt("version_code");
        versionName = jsonObject.optString("version_name");
        apkMD5 = jsonObject.optString("apk_md5");
        apkUrl = jsonObject.optString("apk_url");
    }

    private void getLastVersion() {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            // The installed version name overwrites this field before the request, so until a
            // reply is parsed getVersionName returns the local name.
            versionName = pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            versionName = "获取版本信息失败";
        }
        resetStatus();
        HashMap<String, String> params = new HashMap<>(1);
        params.put("version_name", versionName);
        get(params);
    }

    public boolean needUpdate() {
        boolean isUpdate = false;
        PackageManager pm;
        PackageInfo pi;
        try {
            pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(), 0);
            // Example: installed code 12 and server code 13 give true; an equal or lower server
            // code, or a failed lookup, gives false.
            if (pi.versionCode < versionCode)
                isUpdate = true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return isUpdate;
    }

    public void autoCheckUpdate() {
        long now = System.currentTimeMillis() / 1000;
        long lastTime = SharedPreferenceUtil.getSharedlongData(context, "LastCheckUpdateTime", 0);
        // Times are in seconds, so the interval is 604800. A stored value of 0, the default when
        // nothing was saved, makes the first call always check. The time is saved when the request
        // is sent, whatever its outcome.
        if (lastTime + 60 * 60 * 24 * 7 < now) {//自动查询规定时间间隔为一周
            getLastVersion();
            SharedPreferenceUtil.setSharedlongData(context, "LastCheckUpdateTime", now);
        }
    }

    public void checkUpdate() {
        getLastVersion();
        // Resets the weekly timer, so autoCheckUpdate waits a full week after this manual check.
        SharedPreferenceUtil.setSharedlongData(context, "LastCheckUpdateTime", System.currentTimeMillis() / 1000);
    }

    public void update() {
        final Uri uri = Uri.fromFile(apk);
        PackageInfo downloaded = context.getPackageManager().getPackageArchiveInfo(apk.getPath(), 0);
        // A file already in place with the server's version code is reused: the completion
        // broadcast is sent as if a download had just finished.
        if (downloaded != null && downloaded.versionCode == versionCode) {
            context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        } else {
            apk.delete();
            int download = context.getPackageManager().getApplicationEnabledSetting(
                    "com.android.providers.downloads");
            //下载管理器未被禁用时才下载
            if (download != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER &&
                    download != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED &&
                    download != PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
                try {
                    DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                    // Request throws IllegalArgumentException for a URL that is not http or https,
                    // such as an empty apkUrl; the catch then skips the download.
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(apkUrl));
                    request.setTitle("示例商城.apk");
                    request.setDestinationUri(uri);
                    downloadManager.enqueue(request);
                } catch (IllegalArgumentException e) {
                }
            }
        }
    }

    public static AppUpdate getInstance(Context context) {
        if (appUpdate == null) {
            // Only the first context passed is kept; later calls return the same instance whatever
            // context they pass.
            appUpdate = new AppUpdate(context, Interfaces.getDOMAIN() + "/v1/update_check");
        }
        return appUpdate;
    }
}
