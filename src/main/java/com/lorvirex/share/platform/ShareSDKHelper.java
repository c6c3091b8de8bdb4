/*
 * Builds ShareSDK share parameters from a ShareData and sends them through the matching platform,
 * with one static method per target. QQ and Qzone take the title, link, text and image URL. Weibo
 * appends the link to the text and rewrites its platform settings first. Both Wechat targets share
 * as a web page with a 150 by 150 thumbnail.
 */
package com.lorvirex.share.platform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.lorvirex.share.domain.ShareData;

import java.util.HashMap;

public class ShareSDKHelper{
	public static void shareToQQ(ShareData data){
		QQ.ShareParams qq_sp = new QQ.ShareParams();
		qq_sp.setTitle(data.getTitle());
		qq_sp.setTitleUrl(data.getUrl());
		qq_sp.setText(data.getText());
		qq_sp.setImageUrl(data.getImageUrl());
		Platform qq = ShareSDK.getPlatform(QQ.NAME);
		qq.share(qq_sp);
	}

	public static void shareToQZone(ShareData data){
		Platform.ShareParams zone_sp = new Platform.ShareParams();
		zone_sp.setTitle(data.getTitle());
		zone_sp.setTitleUrl(data.getUrl());
		zone_sp.setText(data.getText());
		zone_sp.setImageUrl(data.getImageUrl());
		// Qzone also takes the same link as its site URL.
		zone_sp.setSiteUrl(data.getUrl());
		Platform qzone = ShareSDK.getPlatform(QZone.NAME);
		qzone.share(zone_sp);
	}

	public static void shareToWeibo(Context context, ShareData data){
		HashMap<String, Object> map_sina = new HashMap<String, Object>();
		Platform.ShareParams weibo_sp = new Platform.ShareParams();
		weibo_sp.setTitle(data.getTitle());
		// The link is joined onto the text with no separator, so text "Read" and url "u1" give
		// "Readu1".
		weibo_sp.setText(data.getText() + data.getUrl());
		weibo_sp.setImageUrl(data.getImageUrl());
		
		Platform sw = ShareSDK.getPlatform(SinaWeibo.NAME);
		// Reads the key, secret and redirect URL already configured for the platform and writes
		// them back unchanged, so only the two flags added below alter the settings.
		String key = (String) sw.getDevinfo("AppKey");
		String secret = (String) sw.getDevinfo("AppSecret");
		String uri = (String) sw.getDevinfo("RedirectUrl");
		map_sina.put("AppKey", key);
		map_sina.put("AppSecret", secret);
		map_sina.put("RedirectUrl", uri);
		map_sina.put("ShareByAppClient", true);
		map_sina.put("Enable", true);
		ShareSDK.setPlatformDevInfo(SinaWeibo.NAME, map_sina);
		// The platform is fetched again after setPlatformDevInfo, so the share runs with the
		// updated settings.
		ShareSDK.getPlatform(SinaWeibo.NAME).share(weibo_sp);
	}

	public static void shareToWechat(Context context, ShareData data){
		Platform.ShareParams wx_sp = new Platform.ShareParams();
		wx_sp.setShareType(Platform.SHARE_WEBPAGE);//微信设置分享为网页形式
		Bitmap bm = null;
		if (!TextUtils.isEmpty(data.getImagePath()))
			bm = BitmapFactory.decodeFile(data.getImagePath());
		// With no image path, or a file that fails to decode, a blank 150 by 150 ARGB bitmap is
		// used; either way the result is scaled with filtering to exactly 150 by 150.
		bm = bm != null ? bm : Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
		bm = Bitmap.createScaledBitmap(bm, 150, 150, true);
		wx_sp.setImageData(bm);
		wx_sp.setTitle(data.getTitle());
		wx_sp.setText(data.getText());
		wx_sp.setUrl(data.getUrl());
		Platform wx = ShareSDK.getPlatform(Wechat.NAME);
		wx.share(wx_sp);
	}

	public static void shareToWechatMoments(Context context, ShareData data){
		Platform.ShareParams wxfc_sp = new Platform.ShareParams();
		wxfc_sp.setShareType(Platform.SHARE_WEBPAGE);//微信设置分享为网页形式
		Bitmap bm = null;
		if (!TextUtils.isEmpty(data.getImagePath()))
			bm = BitmapFactory.decodeFile(data.getImagePath());
		// Same thumbnail rule as shareToWechat; only the target platform differs.
		bm = bm != null ? bm : Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
		bm = Bitmap.createScaledBitmap(bm, 150, 150, true);
		wxfc_sp.setImageData(bm);
		wxfc_sp.setTitle(data.getTitle());
		wxfc_sp.setText(data.getText());
		wxfc_sp.setUrl(data.getUrl());
		Platform wxf = ShareSDK.getPlatform(WechatMoments.NAME);
		wxf.share(wxfc_sp);
	}
}
