/*
 * Empty subclass of the Umeng WeChat callback activity; all behaviour is inherited.
 */
package com.valdavik.activity.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
