/*
 * Receives WeChat's callback intent, passes it to the SDK, and closes at once without a layout.
 * onResp stores success or failure for pay responses only, and ignores requests.
 */
package com.valdavik.activity.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.valdavik.activity.OrderActivity;
import com.valdavik.application.DataCenter;

/**
 * WeChat starts this screen with the pay response. It stores the result in DataCenter, where
 * OrderActivity reads it on resume, and closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IWXAPI api = WXAPIFactory.createWXAPI(this, null);
        // The SDK calls back into onReq or onResp through this handler; finish follows right
        // after, so the screen never stays open.
        api.handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Responses of any other command type leave the stored pay result unchanged.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Any code other than ERR_OK, including a user cancel, is stored as PAY_FAIL.
            DataCenter.getInstance(this).setPayResult(resp.errCode == BaseResp.ErrCode.ERR_OK
                    ? OrderActivity.PAY_SUCCESS : OrderActivity.PAY_FAIL);
        }
    }
}
