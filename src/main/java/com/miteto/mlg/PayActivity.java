/*
 * Runs a payment in a WebView and reports the outcome to the launching activity. A PayBean arrives
 * under PAY_DATA; startToPay turns it into a signed query string and loads the gateway URL.
 * MyWebViewClient watches each navigation for the success URL, re-signs the returned fields with
 * the bean's key and compares the result to the hmac parameter. Matching sets the shared code,
 * message and isSuccess fields. backToActivity packs them into a ResultBean under RESULT_DATA and
 * finishes, so whatever those fields hold at that moment is what the caller receives.
 */
package com.miteto.mlg;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.miteto.mlgsdk.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;
import java.util.Map;

public class PayActivity extends Activity {
    public static String PAY_DATA = "pay_data";
    public static String RESULT_DATA = "result_data";

    private WebView urlWv;
    private TextView errorTv;

    private ImageView leftIv;

    private TextView rightTv;
    private String newsUrl;
    //传递过来支付数据类
    private PayBean bean = null;

    /**
     * Set to true as soon as a success URL is seen, before its signature is checked.
     */
    private boolean isSuccess = false;
    //自定义的结果码 ，数组中描述了对应信息
    private String[] errorCodes = new String[]{"10001", "10002", "00000", "10003"};
    /**
     * Parallel to errorCodes: index i of one matches index i of the other, e.g. index 2 pairs
     * "00000" with the success message.
     */
    private String[] errorMessages = new String[]{"支付服务器出现问题,请稍后重试", "没有传递支付参数", "支付成功", "支付被取消"};
    /**
     * Defaults to index 3 ("10003", cancelled), so leaving before any verified success reports
     * cancellation.
     */
    private String code = errorCodes[3];
    private String message = errorMessages[3];
    protected volatile LoadDialog mDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view must be built first because the data step loads into urlWv and shows mDialog.
        initCustomView();
        initCustomData();

    }

    /*
         * 自定义具体布局
         */
    @SuppressLint("SetJavaScriptEnabled")
    protected void initCustomView() {
        setContentView(R.layout.activity_webview);
        mDialog = new LoadDialog(this);
        urlWv = (WebView) findViewById(R.id.urlWv);
        errorTv = (TextView) findViewById(R.id.errorTv);
        errorTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // 重新加载
                urlWv.reload();
            }
        });

        leftIv = (ImageView) findViewById(R.id.leftIv);
        leftIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                backToActivity();
            }
        });
        rightTv = (TextView) findViewById(R.id.rightTv);
        rightTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The label text selects the action: "刷新" reloads the page, "完成" returns the
                // current result; any other text does nothing.
                if (rightTv.getText().equals("刷新")) {
                    // 重新加载
                    urlWv.reload();
                } else if (rightTv.getText().equals("完成")) {
                    backToActivity();
                }

            }
        });

        WebSettings webSettings = urlWv.getSettings();
        webSettings.setSupportZoom(true);

        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDefaultTextEncodingName("utf-8");

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        // The client drives the dialog, the error view and the result detection for every page.
        urlWv.setWebViewClient(new MyWebViewClient());
        //外部引用数据的基本编码
        webSettings.setDefaultTextEncodingName("UTF-8");

    }

    public void backToActivity() {
        // Reuses the launching intent as the result carrier instead of creating a new one.
        Intent intent = getIntent();
        ResultBean bean = new ResultBean();
        bean.setCode(code);
        bean.setSuccess(isSuccess);
        bean.setMessage(message);
        intent.putExtra(RESULT_DATA, bean);
        // The caller recognises the reply by MLGPayUtil.PAY_RESULT, whatever code is inside the
        // ResultBean.
        setResult(MLGPayUtil.PAY_RESULT, intent);
        finish();
    }

    protected void initCustomData() {
        bean = (PayBean) getIntent().getSerializableExtra(PAY_DATA);
        if (validateParams()) {
            PayCallBack mCallBack = new PayCallBack() {
                @Override
                public void getResult(String resultData) {
                    if (TextUtils.isEmpty(resultData) || !resultData.startsWith("http://")) {
                        code = errorCodes[0];
                        message = errorMessages[0];
                        backToActivity();
                    } else {
                        if (resultData.startsWith("http://")) {
                            urlWv.loadUrl(newsUrl);
                        } else {
                            urlWv.loadData(resultData, "text/html; charset=UTF-8", null);
                        }
                    }

                }
            };
            startToPay(mCallBack);

        }
    }


    /**
     * A null bean sets "10002". Nothing is then loaded, and that code is reported when the user
     * leaves by back or the left icon.
     */
    public boolean validateParams() {
        boolean flag = true;
        if (bean == null) {
            // 支付参数不能为空
            code = errorCodes[1];
            message = errorMessages[1];
            flag = false;
        }
        return flag;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // Back steps through WebView history first. Any other key, or back with no history left,
        // reports the current result and finishes.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && urlWv.canGoBack()) {
            urlWv.goBack();
            flag = true;
        } else {
            backToActivity();
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }


    public void startToPay(PayCallBack mCallBack) {
        new ServiceAysnTask(mCallBack);
        // 参数
        String str = "";
        // Fields go in fixed order p0 to pc, each value appended exactly as its getter returns it,
        // e.g. "p0_Cmd=Buy&p1_MerId=…".
        str = str + "p0_Cmd=" + bean.getP0_Cmd();
        str += "&p1_MerId=" + bean.getP1_MerId();
        str += "&p2_Order=" + bean.getP2_Order();
        str += "&p3_Cur=" + bean.getP3_Cur();
        str += "&p4_Amt=" + bean.getP4_Amt();
        str += "&p5_Pid=" + bean.getP5_Pid();
        str += "&p6_Pcat=" + bean.getP6_Pcat();
        str += "&p7_Pdesc=" + bean.getP7_Pdesc();
        str += "&p8_Url=" + bean.getP8_Url();
        str += "&p9_MP=" + bean.getP9_MP();
        str += "&pa_FrpId=" + bean.getPa_FrpId();
        str += "&pb_CusUserId=" + bean.getPb_CusUserId();
        str += "&pc_PayMode=" + bean.getPc_PayMode();

        // The signature covers bean.toString(), not the query string, so it depends on how PayBean
        // renders itself.
        String hmacSafe = bean.toString();
        String hmac = Md5Util.signMd5(hmacSafe, bean.getBossKey());
        str += "&hmac=" + hmac;

        // Sends the request as a GET by loading SERVER_URL plus the query string in the WebView.
        urlWv.loadUrl(Md5Util.SERVER_URL + "?" + str);
    }


    /**
     * @Description 定义一个接口实现回调
     */
    public interface PayCallBack {
        public void getResult(String str);
    }

    /**
     * Posts a parameter list, taken as a List from the first execute argument, to SERVER_URL in
     * the background while mDialog is shown.
     */
    private class ServiceAysnTask extends AsyncTask<Object, Object, String> {
        private PayCallBack mCallBack = null;

        public ServiceAysnTask(PayCallBack mCallBack) {
            this.mCallBack = mCallBack;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            mDialog.show();
        }

        @Override
        protected String doInBackground(Object... arg0) {
            String response = "";
            try {
                response = NetUtil.getResponseForPost(Md5Util.SERVER_URL,
                        (List) arg0[0]);
            } catch (Exception e) {
                // On any exception the response stays "", which the callback treats as a server
                // fault.
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            mDialog.cancel();
            // 接口回调
            mCallBack.getResult(result);
        }
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Any finished load hides the spinner and the error text, including a reload started
            // from errorTv.
            mDialog.cancel();
            errorTv.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String paramString,
                                  Bitmap paramBitmap) {
            super.onPageStarted(view, paramString, paramBitmap);
            if (!TextUtils.isEmpty(paramString)) {
                // The URL is unescaped and then URL-decoded so that the success URL and the
                // parameters compare as plain text.
                paramString = Md5Util.unescape(paramString);
                try {
                    paramString = URLDecoder.decode(paramString, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                if (paramString.contains(Md5Util.SUCCESS_URL)) {
                    isSuccess = true;
                    Map<String, String> mapRequest = UriParse
                            .getRequestParams(paramString);
                    if (mapRequest != null) {
                        String p1_MerId = mapRequest.get("p1_MerId");
                        String r0_Cmd = mapRequest.get("r0_Cmd");
                        String r1_Code = mapRequest.get("r1_Code");
                        String r2_TrxId = mapRequest.get("r2_TrxId");
                        String r3_Amt = mapRequest.get("r3_Amt");
                        String r4_Cur = mapRequest.get("r4_Cur");
                        String r5_Pid = mapRequest.get("r5_Pid");
                        String r6_Order = mapRequest.get("r6_Order");
                        String r8_MP = mapRequest.get("r8_MP");
                        String r9_BType = mapRequest.get("r9_BType");
                        String rp_PayDate = mapRequest.get("rp_PayDate");
                        // The order is fixed: p1_MerId, r0 to r6, r8, r9, rp_PayDate, with r7
                        // absent. A missing key becomes the text "null", which changes the
                        // signature.
                        String newHmac = p1_MerId +
                                r0_Cmd +
                                r1_Code +
                                r2_TrxId +
                                r3_Amt +
                                r4_Cur +
                                r5_Pid +
                                r6_Order +
                                r8_MP +
                                r9_BType +
                                rp_PayDate;

                        // Signed with the same key as the outgoing request, so a valid reply must
                        // come from a holder of that key.
                        String result = Md5Util.signMd5(newHmac, bean.getBossKey());

                        // 校验回调签名
                        if (!TextUtils.isEmpty(result) && mapRequest.get("hmac") != null
                                && mapRequest.get("hmac").equals(result)) {
                            code = errorCodes[2];
                            message = errorMessages[2];
                            // Here a verified success finishes the activity straight away with
                            // code "00000".
                            backToActivity();
                        }
                    }
                } else if (paramString.equals(Md5Util.PRO_URL)) {
                    // Only an exact match with PRO_URL opens ProtActivity, which gets the decoded
                    // URL as "url".
                    Intent intent = new Intent(PayActivity.this, ProtActivity.class);
                    intent.putExtra("url", paramString);
                    startActivity(intent);
                } else {
                    // Any other page shows the loading dialog until onPageFinished or
                    // onReceivedError cancels it.
                    mDialog.show();
                    errorTv.setVisibility(View.GONE);

                }
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            mDialog.cancel();
            // Shows the tap-to-reload text; the next finished page hides it again.
            errorTv.setVisibility(View.VISIBLE);

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String paramString) {
            if (!TextUtils.isEmpty(paramString)) {
                System.out.println("result--------------" + paramString);
                // Only unescaped here, not URL-decoded as in onPageStarted.
                paramString = Md5Util.unescape(paramString);
                if (paramString.contains(Md5Util.SUCCESS_URL)) {
                    isSuccess = true;
                    Map<String, String> mapRequest = UriParse
                            .getRequestParams(paramString);
                    // The success fields are read from the outer URL, while p1_MerId comes from
                    // the query of the nested customerCallbackUrl parameter, split on "?" and "=".
                    if (mapRequest != null && mapRequest.get("customerCallbackUrl") != null) {
                        Map<String, String> mapRequests = UriParse
                                .getRequestParams(mapRequest.get("customerCallbackUrl").toString(), "?", "=");

                        if (mapRequests != null) {
                            String p1_MerId = mapRequests.get("p1_MerId");
                            String r0_Cmd = mapRequest.get("r0_Cmd");
                            String r1_Code = mapRequest.get("r1_Code");
                            String r2_TrxId = mapRequest.get("r2_TrxId");
                            String r3_Amt = mapRequest.get("r3_Amt");
                            String r4_Cur = mapRequest.get("r4_Cur");
                            String r5_Pid = mapRequest.get("r5_Pid");
                            String r6_Order = mapRequest.get("r6_Order");
                            String r8_MP = mapRequest.get("r8_MP");
                            String r9_BType = mapRequest.get("r9_BType");
                            String rp_PayDate = mapRequest.get("rp_PayDate");
                            String newHmac = p1_MerId +
                                    r0_Cmd +
                                    r1_Code +
                                    r2_TrxId +
                                    r3_Amt +
                                    r4_Cur +
                                    r5_Pid +
                                    r6_Order +
                                    r8_MP +
                                    r9_BType +
                                    rp_PayDate;

                            String result = Md5Util.signMd5(newHmac, bean.getBossKey());

                            if (!TextUtils.isEmpty(result) && mapRequest.get("hmac") != null
                                    && mapRequest.get("hmac").equals(result)) {
                                // Records success but does not finish. The page still loads below,
                                // and onPageStarted can then verify it again and return.
                                code = errorCodes[2];
                                message = errorMessages[2];
                            }
                        }
                    }
                } else if (paramString.equals(Md5Util.PRO_URL)) {
                    Intent intent = new Intent(PayActivity.this, ProtActivity.class);
                    intent.putExtra("url", paramString);
                    startActivity(intent);
                    // The protocol page opens only in ProtActivity; returning true keeps it out of
                    // this WebView.
                    return true;
                }
            }
            // Every other URL, success pages included, is loaded in this same WebView, and
            // returning true stops the system from loading it a second time.
            view.loadUrl(paramString);
            return true;
        }
    }


}
