/*
 * Callbacks a share reports to: start and completion with the platform name, an error, or
 * cancellation.
 */
package com.lorvirex.share.listener;

import com.lorvirex.share.ShareError;

public abstract class ShareListener {
    public abstract void onStart(String platform);
    public abstract void onComplete(String platform);
    public abstract void onError(ShareError error);
    public abstract void onCancel();
}
