/*
 * Shows the activity_prot layout and loads the "url" string extra of the launching intent into its
 * WebView, so callers must supply that extra.
 */
package com.miteto.mlg;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.miteto.mlgsdk.R;

/**
 * 支付协议页, 打开传入的 url
 */
public class ProtActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prot);
        ((WebView) findViewById(R.id.protWv)).loadUrl(getIntent().getStringExtra("url"));
    }
}
