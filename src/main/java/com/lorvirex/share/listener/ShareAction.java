/*
 * Abstract entry point where share supplies the content and shareTo names the target platform.
 */
package com.lorvirex.share.listener;

import com.lorvirex.share.domain.ShareData;

/**
 * 该类作为分享对外接口，第三方调用该接口完成分享。该类为抽象类。
 */
public abstract class ShareAction{
    public abstract void share(ShareData shareData);
    public abstract void shareTo(String platform);
}
