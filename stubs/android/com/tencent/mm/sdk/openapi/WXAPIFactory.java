// Stand-in for the WeChat SDK's factory (com.tencent.mm.sdk.openapi.WXAPIFactory). The API it makes records
// each pay request and answers it as WeChat does, by starting the app's wxapi.WXPayEntryActivity with the
// response: cancelled (unpaid), unless a test's own call to setPayErrCode says otherwise.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.util.ArrayList;
import java.util.List;

public class WXAPIFactory {

    /** Every pay request sent, oldest first. */
    public static final List<PayReq> SENT = new ArrayList<>();

    private static int sPayErrCode = BaseResp.ErrCode.ERR_USER_CANCEL;

    public static void setPayErrCode(int errCode) {
        sPayErrCode = errCode;
    }

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean sendReq(PayReq req) {
                Log.d("IWXAPI", "sendReq prepayId=" + req.prepayId);
                SENT.add(req);
                // WeChat would first show its own payment screen; here the result screen opens at
                // once, with no user input.
                context.startActivity(new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("wx_command", ConstantsAPI.COMMAND_PAY_BY_WX).putExtra("wx_err_code", sPayErrCode));
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                // Only intents with this stub's wx_command extra are answered; WeChat's own
                // callback extras are never read.
                if (!intent.hasExtra("wx_command")) {
                    return false;
                }
                handler.onResp(new BaseResp(intent.getIntExtra("wx_command", 0), intent.getIntExtra("wx_err_code", 0)));
                return true;
            }

            @Override
            public void unregisterApp() {
            }

            @Override
            public void detach() {
            }
        };
    }
}
