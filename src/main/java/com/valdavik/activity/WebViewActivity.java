package com.valdavik.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valdavik.baseutils.StringUtil;
import com.valdavik.view.CustomShareBoard;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.socialize.UMShareAPI;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class WebViewActivity extends AppCompatActivity {

    private ProgressBar progressBar;

    /**
     * title stays null until the activity_title extra or the first finished page sets it.
     */
    private String title;
    private String summary;
    private String url;
    private String imgUrl;
    /**
     * True when a share extra is present; the link handler reads it on every navigation.
     */
    private boolean isExplorer;
    /**
     * Set when the from extra equals receiver; it makes the back button restart MainActivity
     * instead of finishing.
     */
    private boolean fromReceiver = false;

    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_main);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        WebView webView = (WebView) findViewById(R.id.webView);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // 移除系统注入的 JS 接口
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                // The header takes the page's own title only when the intent gave none, and later
                // pages keep the first title.
                if(title == null) {
                    title = view.getTitle();
                    titleView.setText(title);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("url", url);
                if(isExplorer) {
                    if(url.startsWith("http://")) {
                        url = url.substring("http://".length());
                    } else if(url.startsWith("https://")) {
                        url = url.substring("https://".length());
                    }
                    if (url.startsWith("www.shop.example")
                            || url.startsWith("m.shop.example")
                            || url.startsWith("shop.example")) {
                        openUrl(url);
                        return true;
                    }
                }else {
                    if(url.startsWith("mhs://goods/")) {
                        openUrl(url);
                        return true;
                    }
                }
                // Returning false lets the WebView load every other URL itself.
                return false;
            }


        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(android.webkit.WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.setProgress(newProgress);
                // Resetting to 0 at 100 empties the bar once loading completes.
                if (newProgress >= 100) {
                    progressBar.setProgress(0);
                }
            }
        });

        Intent intent = getIntent();
        fromReceiver = StringUtil.isEquals("receiver", intent.getStringExtra("from"));

        webView.getSettings().setUserAgentString("Meihuishuo");
        url = intent.getStringExtra("activity_url");
        // Loading starts before the title, the mode and the header view are read; the client
        // callbacks that use them run only after onCreate returns.
        webView.loadUrl(url);
        ImageView back = (ImageView) findViewById(R.id.base_left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When opened from a receiver, back starts MainActivity in a fresh task that
                // clears the existing one, instead of returning to the screen below.
                if(fromReceiver) {
                    Intent i = new Intent(WebViewActivity.this, MainActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                }else {
                    finish();
                }
            }
        });

        title = intent.getStringExtra("activity_title");
        titleView = (TextView) findViewById(R.id.base_title);
        titleView.setText(title);

        isExplorer = intent.getStringExtra("share") != null;
        //标记是网页类型
        if(isExplorer) {
            ImageView share = (ImageView) findViewById(R.id.base_right);
            share.setVisibility(View.VISIBLE);
            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareApp();
                }
            });

            summary = intent.getStringExtra("summary");
            imgUrl = intent.getStringExtra("image");
        }
    }

    /**
     * Opens the share board at the bottom with the title, summary, URL and image; summary and
     * imgUrl are only set in share mode.
     */
    public void shareApp(){
        CustomShareBoard shareBoard = new CustomShareBoard(this, title, summary, url, imgUrl);
        shareBoard.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    private void openUrl(String url) {
        try {
            String decodeURL = URLDecoder.decode(url, "UTF-8");
            int index = decodeURL.lastIndexOf("/");
            String goodsId = decodeURL.substring(index + 1);
            Intent intent = new Intent(this, ProductInfoActivity.class);
            intent.putExtra("id", goodsId);
            startActivity(intent);
        } catch (UnsupportedEncodingException e) {

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results so the share SDK can finish flows started from the share board.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page timing starts here and ends in onPause.
        TCAgent.onPageStart(this, "WebViewActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPageEnd(this, "WebViewActivity");
    }
}
