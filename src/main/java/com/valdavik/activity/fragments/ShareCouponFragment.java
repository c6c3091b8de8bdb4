package com.valdavik.activity.fragments;

import com.valdavik.constant.Interfaces;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valdavik.activity.R;
import com.valdavik.activity.ShareActivity;
import com.valdavik.activity.dialog.ProgressDialog;
import com.tendcloud.tenddata.TCAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

public class ShareCouponFragment extends Fragment{
    private ShareActivity shareActivity;
    private ProgressDialog dialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        shareActivity = (ShareActivity) context;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and page end are paired in onResume and onPause under the same name string,
        // so each visible period opens and closes under one label.
        TCAgent.onPageStart(getActivity(), "ShareCouponFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        TCAgent.onPageEnd(getActivity(), "ShareCouponFragment");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_share_coupon, container, false);
        WebView webView = (WebView) view.findViewById(R.id.webView);
        // removeJavascriptInterface exists only from API level 11, so this check keeps the call
        // off older devices. It drops any interface registered under that name before JavaScript
        // is switched on.
        if (Build.VERSION.SDK_INT >= 11) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
        }
        WebSettings setting = webView.getSettings();
        setting.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // dialog is assigned in onCreateView before loadUrl starts, so it is already set
                // when a page finishes. This runs for every finished page load, not only the
                // first.
                dialog.dismissAllowingStateLoss();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //拦截邀请链接，将其查询参数交给分享页面
                if (url.startsWith("mhs://inviter?")) {
                    String params = url.substring(url.indexOf("?") + 1, url.length());
                    String[] param = params.split("&");
                    HashMap<String, String> map = new HashMap<>();
                    for (String p : param) {
                        String[] pair = p.split("=");
                        if (pair.length == 2) {
                            try {
                                // Decoded after the split, so an encoded "&" or "=" stays in its
                                // value.
                                map.put(URLDecoder.decode(pair[0], "UTF-8"), URLDecoder.decode(pair[1], "UTF-8"));
                            } catch (UnsupportedEncodingException e) {
                            }
                        }
                    }
                    shareActivity.shareCoupon(map);
                    // Returning true stops the WebView from loading the custom-scheme link. Other
                    // URLs return false and load in the WebView as usual.
                    return true;
                }
                return false;
            }
        });
        // Shown before loadUrl so that onPageFinished has a dialog to dismiss.
        dialog = ProgressDialog.showDialog(getActivity().getSupportFragmentManager(), "加载中...");
        webView.loadUrl(Interfaces.getDOMAIN() + "/inviter");
        return view;
    }
}
