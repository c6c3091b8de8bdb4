// Stand-in for Umeng social SDK 6.x com.umeng.socialize.media.UMImage (image by URL).
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    public UMImage(Context context, String url) {
    }
}
