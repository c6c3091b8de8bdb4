/*
 * Builds the quoted key="value" order string, appends the encoded signature, and runs the blocking
 * PayTask call on a new thread. The main-thread handler delivers the result to the listener, so
 * the listener can touch views safely.
 */
package com.valdavik.alipay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 支付宝支付：用服务器给的 partner、seller 和签名拼出订单信息，在子线程调起 PayTask，
 * 结果字符串回到主线程交给 OnPayResultListener。
 */
public class Alipay {

    public interface OnPayResultListener {
        void onPayResult(String result);
    }

    private Activity activity;
    private OnPayResultListener listener;
    /**
     * Bound to the main looper, so callbacks land on the UI thread even though pay starts a worker
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public Alipay(Context context, OnPayResultListener listener) {
        // The context must be an Activity, because PayTask needs one; other contexts fail with
        // ClassCastException.
        this.activity = (Activity) context;
        this.listener = listener;
    }

    public void pay(String partner, String sellerId, String sign, String orderId, String price,
                    String subject, String body) {
        // Field values are inserted as given, without quoting or escaping, so a value containing
        // '"' changes the string's structure.
        String orderInfo = "partner=\"" + partner + "\""
                + "&seller_id=\"" + sellerId + "\""
                + "&out_trade_no=\"" + orderId + "\""
                + "&subject=\"" + subject + "\""
                + "&body=\"" + body + "\""
                + "&total_fee=\"" + price + "\""
                + "&service=\"mobile.securitypay.pay\""
                + "&payment_type=\"1\""
                + "&_input_charset=\"utf-8\"";
        try {
            // UTF-8 is always supported, so the catch is not reached in practice; if it were, the
            // raw signature would be sent.
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&sign_type=\"RSA\"";
        // PayTask.pay blocks until the payment UI returns, so it must not run on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The second argument asks the SDK to show its own loading indicator.
                final String result = new PayTask(activity).pay(payInfo, true);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onPayResult(result);
                    }
                });
            }
        }).start();
    }
}
