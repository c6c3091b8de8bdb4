/*
 * Shows rule pages packaged as local HTML assets in a WebView, switched by a four-button radio
 * group. onCreate removes the title bar, sets the layout and calls findView, which binds the views
 * and sets the header text, then init, which loads the first page and configures the WebView. Only
 * after both calls does it attach the back and tab listeners, since those use the fields that
 * findView fills. The back image finishes the activity, and onResume and onPause report page time
 * to analytics.
 */
package com.valdavik.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

public class UserNoticeActivity extends Activity {
	private ImageView imageView;
	private WebView myWebView;
	private RadioGroup myRadioGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws an exception.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_user_notice);
		findView();
		init();
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UserNoticeActivity.this.finish();
			}
		});
		myRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Each button loads one asset page into the same WebView; an id outside
						// these four changes nothing.
						switch (checkedId) {
						case R.id.radioBtn1:
							myWebView
									.loadUrl("file:///android_asset/OverseasDirect.html");
							break;
						case R.id.radioBtn2:
							myWebView
									.loadUrl("file:///android_asset/noTariff.html");
							break;
						case R.id.radioBtn3:
							myWebView
									.loadUrl("file:///android_asset/purchase notes.html");
							break;
						case R.id.radioBtn4:
							myWebView
									.loadUrl("file:///android_asset/salesReturnOK.html");
							break;
						}
					}
				});
	}

	public void findView() {
		myWebView = (WebView) this.findViewById(R.id.web_view);
		imageView = (ImageView) this.findViewById(R.id.base_left);
		myRadioGroup = (RadioGroup) this.findViewById(R.id.radioGroup);
		TextView textView = (TextView) this.findViewById(R.id.base_title);
		textView.setText("规则说明");
	}

	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	public void init() {
		// The first asset matches the page that radioBtn1 opens, so the default view is that tab's
		// content.
		myWebView.loadUrl("file:///android_asset/OverseasDirect.html");
		myWebView.removeJavascriptInterface("searchBoxJavaBridge_");
		// 默认 JavaScript 是关闭的
		WebSettings webSettings = myWebView.getSettings();
		// 使能JavaScript
		webSettings.setJavaScriptEnabled(true);
		// 设置渲染优先级
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		// 清除固定字体
		webSettings.setFixedFontFamily("");
		// 去除滚动条
		myWebView.setVerticalScrollBarEnabled(false);

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("UserNoticeActivity"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("UserNoticeActivity");
		MobclickAgent.onPause(this);
	}

}
