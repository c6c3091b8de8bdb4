/*
 * Push receiver that also finishes app self-updates. On a download-complete broadcast it checks
 * that the downloaded apk parses as a package, is newer than the installed version and matches the
 * MD5 held in DataCenter's Status. If all checks pass it opens the system installer; otherwise it
 * shows a toast and deletes the file. When a push notification is opened, it first offers the
 * payload to an in-app local broadcast. Only if nothing receives it does it parse the JSON extras
 * and open a web page, a product list or a product screen itself.
 */
package com.valdavik.application;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valdavik.activity.ProductInfoActivity;
import com.valdavik.activity.ProductListActivity;
import com.valdavik.activity.WebViewActivity;
import com.valdavik.baseutils.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class MyReceiver extends MessageReceiver {

    @Override
    public void onReceive(final Context _context, Intent _intent) {
        // The parent receiver gets every intent before the download check.
        super.onReceive(_context, _intent);

        String intentAction = _intent.getAction();
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intentAction)) {
            PackageManager pm = _context.getPackageManager();
            try {
                PackageInfo current = pm.getPackageInfo(_context.getPackageName(), 0);
                // Null when the file is missing or cannot be parsed as a package.
                PackageInfo update = pm.getPackageArchiveInfo(DataCenter.apk.getPath(), 0);
                if (update == null) {
                    Toast.makeText(_context, "下载安装文件出错~", Toast.LENGTH_LONG).show();
                    DataCenter.deleteApk();
                    return;
                } else if (update.versionCode <= current.versionCode) {
                    Toast.makeText(_context, "已更新到最新版本~", Toast.LENGTH_LONG).show();
                    DataCenter.deleteApk();
                    return;
                }
            } catch (PackageManager.NameNotFoundException e) {
            }
            // Null if the file could not be read; then nothing more happens and the file stays.
            byte[] md5 = getFileMD5(DataCenter.apk);
            if (md5!=null) {
                StringBuilder sb = new StringBuilder();
                for (byte b : md5) {
                    // Masking keeps negative bytes positive, giving two lowercase hex digits per
                    // byte: -1 becomes ff and 10 becomes 0a, so the 16 digest bytes give 32
                    // characters.
                    sb.append(String.format("%02x", b & 0xFF));
                }
                // The comparison is exact, so the expected MD5 must be lowercase hex to match.
                if (sb.toString().equals(DataCenter.getInstance(_context).getStatus().getApkMd5())) {
                    Intent install = new Intent(Intent.ACTION_VIEW);
                    install.setDataAndType(Uri.fromFile(DataCenter.apk), "application/vnd.android.package-archive");
                    install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    _context.startActivity(install);
                } else {
                    Toast.makeText(_context, "下载安装文件出错~", Toast.LENGTH_LONG).show();
                    DataCenter.deleteApk();
                }
            }
        }
    }

    /**
     * 推送通知的回调方法
     */
    @Override
    protected void onNotification(Context _context, String _title, String _summary, Map<String, String> _extraMap) {

    }

    /**
     * 推送消息的回调方法
     */
    @Override
    protected void onMessage(Context _context, CPushMessage cPushMessage) {

    }

    /**
     * 推送通知打开回调方法
     */
    @Override
    protected void onNotificationOpened(Context _context, String _title, String _summary, String _extraMap) {
        Intent intent = new Intent("com.valdavik.activity.notification");
        intent.putExtra("extraMap", _extraMap);
        // sendBroadcast returns false when no in-app receiver is registered for this action, and
        // only then does this receiver navigate itself.
        if (!LocalBroadcastManager.getInstance(_context).sendBroadcast(intent)) {
            HashMap<String, String> map = new Gson().fromJson(_extraMap, new TypeToken<HashMap<String, String>>() {
            }.getType());
            // Gson returns null for empty input, and then there is nowhere to go.
            if (map == null) return;
            // Keys are checked in this order and only the first match is used; activity and url
            // both open the web view with the given address.
            if (map.containsKey("activity")) gotoActivity(_context.getApplicationContext(), map.get("activity"));
            else if (map.containsKey("url")) gotoActivity(_context.getApplicationContext(), map.get("url"));
            else if (map.containsKey("home_ad")) gotoHomeAd(_context.getApplicationContext(), map.get("home_ad"));
            else if (map.containsKey("goods")) gotoGoods(_context.getApplicationContext(), map.get("goods"));
        }
    }

    /**
     * 通知删除回调方法
     */
    @Override
    protected void onNotificationRemoved(Context _context, String messageId) {

    }

    /**
     * Opens the product list for an ad's parent id with type 0, marked as coming from the
     * receiver; an empty id opens nothing.
     */
    private void gotoHomeAd(Context context, String parentId) {
        if (!StringUtil.isEmpty(parentId)) {
            Intent intent = new Intent(context, ProductListActivity.class);
            intent.putExtra("from", "receiver");
            intent.putExtra("type", 0);
            intent.putExtra("parent_id", parentId);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Opens WebViewActivity at the given address; NEW_TASK is needed because callers pass the
     * application context.
     */
    private void gotoActivity(Context context, String url) {
        if (!StringUtil.isEmpty(url)) {
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("from", "receiver");
            intent.putExtra("activity_url", url);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Opens the product screen for a goods id, using the same id extra as the search list.
     */
    private void gotoGoods(Context context, String goodsId) {
        if (!StringUtil.isEmpty(goodsId)) {
            Intent intent = new Intent(context, ProductInfoActivity.class);
            intent.putExtra("from", "receiver");
            intent.putExtra("id", goodsId);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Returns the MD5 of the whole file, or null on any failure.
     */
    private byte[] getFileMD5(File file) {
        byte[] digest = null;
        DigestInputStream dis = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            InputStream fis = new FileInputStream(file);
            dis = new DigestInputStream(fis, md);
            final byte[] buffer = new byte[1024 * 4];
            // Reading through DigestInputStream feeds every byte into md; the bytes themselves are
            // discarded.
            while (dis.read(buffer) != -1) {
            }
            digest = md.digest();
        } catch (NoSuchAlgorithmException e) {
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        } finally {
            if (dis != null) {
                try {
                    // Closing the digest stream also closes the file stream it wraps.
                    dis.close();
                } catch (IOException e) {
                }
            }
        }
        return digest;
    }
}
