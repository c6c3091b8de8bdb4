/*
 * Launches PayActivity for a result, passing the PayBean under PayActivity.PAY_DATA with request
 * code PAY_RESULT, through one lazily created static instance.
 */
package com.miteto.mlg;

import android.app.Activity;
import android.content.Intent;

public class MLGPayUtil {
    private static MLGPayUtil mUtil;

    public static int PAY_RESULT = 100023456;

    private Activity mContext;

    private MLGPayUtil(Activity mContext) {
        this.mContext = mContext;
    }

    /**
     * The first call's Activity is kept; later calls return that instance and ignore their
     * argument, so startToPay always launches from the first Activity.
     */
    public static MLGPayUtil getInstance(Activity mContext) {
        if (mUtil != null) {
            return mUtil;
        } else {
            mUtil = new MLGPayUtil(mContext);
            return mUtil;
        }
    }

    public void startToPay(PayBean bean) {
        Intent mIntent=new Intent(mContext, PayActivity.class);
        mIntent.putExtra(PayActivity.PAY_DATA,bean);
        mContext.startActivityForResult(mIntent,PAY_RESULT);
    }
}
