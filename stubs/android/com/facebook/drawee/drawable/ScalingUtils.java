// Stand-in for Fresco's com.facebook.drawee.drawable.ScalingUtils.
package com.facebook.drawee.drawable;

import android.widget.ImageView;

public class ScalingUtils {

    public static class ScaleType {

        /**
         * Only CENTER is defined here; Fresco offers more scale types.
         */
        public static final ScaleType CENTER = new ScaleType(ImageView.ScaleType.CENTER);

        private final ImageView.ScaleType mImageViewScaleType;

        private ScaleType(ImageView.ScaleType imageViewScaleType) {
            mImageViewScaleType = imageViewScaleType;
        }

        public ImageView.ScaleType toImageViewScaleType() {
            return mImageViewScaleType;
        }
    }
}
