/*
 * Runs a QQ or Qzone share for a host activity that forwards its lifecycle calls here. onCreate
 * hides the title bar, reads the "platform" extra from the launching intent and hands the static
 * shareData and listener to a QQShareTask; any other platform value does nothing. onDestroy clears
 * the cache and both static fields.
 */
package com.lorvirex.share.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.Window;

import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.lorvirex.common.base.ActivityCallbacks;
import com.lorvirex.common.util.CacheUtil;
import com.lorvirex.share.domain.BMPlatform;
import com.lorvirex.share.domain.QQShareTask;
import com.lorvirex.share.domain.ShareData;
import com.lorvirex.share.domain.WeiboShareTask;
import com.lorvirex.share.listener.ShareListener;

/**
 * 该类是用于分享到QQ空间以及QQ好友时使用,二者的回调接口是在我们的sdk内部处理，因此只做logic处理即可。
 * 对于微信以及微信朋友圈不作处理。回调是由微信来处理。
 *
 */
public class ShareActivity implements ActivityCallbacks{
	/**
	 * Must be set before the activity starts; being static, they hold one pending share at a time
	 * until onDestroy clears them.
	 */
	public static ShareData shareData;
	public static ShareListener listener;
	private IWeiboShareAPI iWeiboShareAPI;
	private WeiboShareTask sinaShare;
	private Activity mActivity;

	public ShareActivity(Activity activity){
		mActivity = activity;
	}

	@Override
	public void onCreate(){
		mActivity.requestWindowFeature(Window.FEATURE_NO_TITLE);
		doShare();
	}

	protected void doShare() {
		// The launching intent must carry extras, with a BMPlatform stored under the key
		// "platform".
		BMPlatform platform = (BMPlatform) mActivity.getIntent().getExtras().get("platform");
		if(platform != null){
			switch (platform) {
			case PLATFORM_QQ:
				new QQShareTask(mActivity, "QQ", listener, shareData).shareToQQ();
				break;
			case PLATFORM_QZONE:
				new QQShareTask(mActivity, "Qzone", listener, shareData).shareToQzone();
				break;
			default:
				break;
			}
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
		// When the activity comes back after being stopped, it clears the cache and closes instead
		// of resuming.
		CacheUtil.clear();
		mActivity.finish();
	}

	@Override
	public void onNewIntent(Intent intent){
		
	}
}
