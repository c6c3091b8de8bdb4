/*
 * Adds nothing to WBShareCallBackActivity; all of its callback handling comes from that library
 * class.
 */
package com.valdavik.activity;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
}
