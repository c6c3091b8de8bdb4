/*
 * A PopupWindow, inflated from custom_share_board at full width and content height, that shares
 * one stored set of title, text, link and optional image. Its three platform buttons each dismiss
 * the popup and then build a ShareAction for WEIXIN, QQ or SINA with those values, while the
 * cancel button only dismisses. Every share reports through the same UMShareListener, which shows
 * a short toast on success, error or cancel, using the activity kept from the constructor.
 */
package com.valdavik.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.valdavik.activity.R;

/**
 * 分享面板：选一个平台，用友盟分享标题、内容、链接和图片。
 */
public class CustomShareBoard extends PopupWindow implements View.OnClickListener {

    private Activity activity;
    private String title, content, url, imageUrl;

    /**
     * One listener instance serves every share started from this board, and its toasts need the
     * stored activity.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(activity, "分享已取消", Toast.LENGTH_SHORT).show();
        }
    };

    public CustomShareBoard(Activity activity, String title, String content, String url, String imageUrl) {
        // The final true makes the popup focusable, so it takes focus while shown.
        super(LayoutInflater.from(activity).inflate(R.layout.custom_share_board, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.activity = activity;
        this.title = title;
        this.content = content;
        this.url = url;
        this.imageUrl = imageUrl;
        View view = getContentView();
        view.findViewById(R.id.share_wechat).setOnClickListener(this);
        view.findViewById(R.id.share_qq).setOnClickListener(this);
        view.findViewById(R.id.share_sina).setOnClickListener(this);
        view.findViewById(R.id.share_cancel).setOnClickListener(this);
        // 有背景时点外部才会关闭
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
    }

    @Override
    public void onClick(View v) {
        // Dismissal comes first for every button, including share_cancel, which matches no case
        // and so does nothing more.
        dismiss();
        switch (v.getId()) {
            case R.id.share_wechat:
                share(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.share_qq:
                share(SHARE_MEDIA.QQ);
                break;
            case R.id.share_sina:
                share(SHARE_MEDIA.SINA);
                break;
        }
    }

    private void share(SHARE_MEDIA platform) {
        ShareAction action = new ShareAction(activity).setPlatform(platform)
                .withTitle(title).withText(content).withTargetUrl(url)
                .setCallback(shareListener);
        // Without an image URL the share goes out as title, text and link only.
        if (!TextUtils.isEmpty(imageUrl)) {
            action.withMedia(new UMImage(activity, imageUrl));
        }
        action.share();
    }
}
