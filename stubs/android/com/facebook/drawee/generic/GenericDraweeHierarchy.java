// Stand-in for Fresco's com.facebook.drawee.generic.GenericDraweeHierarchy: shows the placeholder until the
// image is set, then the image (centre-cropped, faded in), in the view it belongs to.
package com.facebook.drawee.generic;

import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.facebook.drawee.drawable.ScalingUtils;

public class GenericDraweeHierarchy {

    private final ImageView mView;
    private Drawable mPlaceholder;
    private ImageView.ScaleType mPlaceholderScaleType = ImageView.ScaleType.CENTER_INSIDE;
    private int mFadeDuration = 300;
    private boolean mImageSet;

    /**
     * Wraps the view directly; Fresco builds this class from a GenericDraweeHierarchyBuilder.
     */
    public GenericDraweeHierarchy(ImageView view) {
        mView = view;
    }

    public void setPlaceholderImage(Drawable drawable) {
        mPlaceholder = drawable;
        if (!mImageSet) {
            reset();
        }
    }

    public void setPlaceholderImage(int resourceId) {
        setPlaceholderImage(mView.getResources().getDrawable(resourceId));
    }

    public void setPlaceholderImage(Drawable drawable, ScalingUtils.ScaleType scaleType) {
        mPlaceholderScaleType = scaleType.toImageViewScaleType();
        setPlaceholderImage(drawable);
    }

    public void setFadeDuration(int durationMs) {
        mFadeDuration = durationMs;
    }

    /** Back to the placeholder. */
    public void reset() {
        mImageSet = false;
        // The ImageView's own scale type is switched here; Fresco scales inside its drawable
        // layers instead.
        mView.setScaleType(mPlaceholderScaleType);
        mView.setImageDrawable(mPlaceholder);
    }

    public void setImage(Bitmap bitmap) {
        mImageSet = true;
        BitmapDrawable drawable = new BitmapDrawable(mView.getResources(), bitmap);
        mView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mView.setImageDrawable(drawable);
        if (mFadeDuration > 0) {
            ObjectAnimator.ofInt(drawable, "alpha", 0, 255).setDuration(mFadeDuration).start();
        }
    }
}
