/*
 * Runs a Sina Weibo share through the Weibo SDK for a host activity that forwards its lifecycle
 * calls here. doShare registers the app with the Weibo client and, if the client is installed,
 * starts a WeiboShareTask with the static shareData; otherwise it shows a toast and finishes. The
 * client's answer arrives as a new intent, which onNewIntent passes to handleWeiboResponse.
 * onResponse then reports the result code to the static listener and finishes. onDestroy clears
 * the cache and both static fields.
 */
package com.lorvirex.share.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.Window;
import android.widget.Toast;

import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.constant.WBConstants;
import com.lorvirex.common.base.ActivityCallbacks;
import com.lorvirex.common.util.CacheUtil;
import com.lorvirex.common.util.LogUtil;
import com.lorvirex.common.util.SettingsUtil;
import com.lorvirex.share.ShareError;
import com.lorvirex.share.domain.BMPlatform;
import com.lorvirex.share.domain.ShareData;
import com.lorvirex.share.domain.WeiboShareTask;
import com.lorvirex.share.listener.ShareListener;

/**
 * 该类为分享到新浪微博时使用。
 * 对于新浪sdk采取继承IWeiboHandler.Response并在其回调方法中进行logic处理。
 */
public class ShareWeiboActivity implements IWeiboHandler.Response,ActivityCallbacks{
	public static ShareData shareData;
	public static ShareListener listener;
	private IWeiboShareAPI iWeiboShareAPI;
	private BMPlatform platform;
	private Activity mActivity;
	
	public ShareWeiboActivity(Activity activity){
		mActivity = activity;
	}

	@Override
	public void onCreate(){
		mActivity.requestWindowFeature(Window.FEATURE_NO_TITLE);
		doShare();
	}

	protected void doShare() {
		// Kept in a field because onNewIntent passes a response to the SDK only when this is
		// PLATFORM_SINAWEIBO.
		platform = (BMPlatform) mActivity.getIntent().getExtras().get("platform");
		String app_key = SettingsUtil.getInstance().getWeiboAppKey();
		iWeiboShareAPI = WeiboShareSDK.createWeiboAPI(mActivity, app_key);
		iWeiboShareAPI.registerApp(); // 将应用注册到微博客户端
		if (iWeiboShareAPI.isWeiboAppInstalled()) {
			new WeiboShareTask(mActivity, shareData).share();
		} else {
			Toast.makeText(mActivity, "未安装新浪微博或微博版本过低。。。", Toast.LENGTH_SHORT).show();
			LogUtil.d("There is no Weibo or the version is too low");
			mActivity.finish();
		}
	}
	@Override
	public void onBackPressed(){
		
	}

	@Override
	public void onPause(){
		
	}

	@Override
	public void onResume(){
		
	}

	@Override
	public void onDestroy(){
		CacheUtil.clear();
		shareData = null;
		listener = null;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		
	}

	@Override
	public void onRestart(){
		CacheUtil.clear();
		mActivity.finish();
	}

	@Override
	public void onNewIntent(Intent intent){
		// Stores the new intent so later getIntent calls see the Weibo response; iWeiboShareAPI
		// comes from doShare, which must have run first.
		mActivity.setIntent(intent);
		if (platform == BMPlatform.PLATFORM_SINAWEIBO) {
			iWeiboShareAPI.handleWeiboResponse(intent, this);
		}
	}

	@Override
		public void onResponse(BaseResponse baseResp){
			// Each outcome reaches the listener only when one is set, and the activity finishes
			// afterwards whatever the code.
			switch (baseResp.errCode){
			case WBConstants.ErrorCode.ERR_OK:
				// 发送成功
				if (listener != null) {
					ShareError error = new ShareError();
					error.setMessage(baseResp.errMsg);
					listener.onComplete(BMPlatform.getPlatformName(BMPlatform.PLATFORM_SINAWEIBO));
				}
				break;
			case WBConstants.ErrorCode.ERR_CANCEL:
				if (listener != null) {
					listener.onCancel();
				}
				break;
			case WBConstants.ErrorCode.ERR_FAIL:
				// A failure carrying exactly this message registers the app again and does not
				// call the listener.
				if ("auth faild!!!!".equals(baseResp.errMsg)) {
					iWeiboShareAPI.registerApp();
				} else {
					if (listener != null) {
						ShareError error = new ShareError();
						error.setMessage(baseResp.errMsg);
						listener.onError(error);
					}
				}
				break;
			}
			mActivity.finish();
		}
	}
