/*
 * Resizes Fresco image views to keep each image's aspect ratio once it loads, and records the
 * loaded size on an IntroductionImage. setImageListener builds a controller with this object as
 * its listener and tags the view with the controller id. It files the view, and optionally the
 * image, under that id. onFinalImageSet later looks both up by the id. One instance can serve many
 * views, since all of its state is keyed by controller id.
 */
package com.valdavik.utils;

import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.valdavik.activity.R;
import com.valdavik.model.bean.IntroductionImage;

import java.util.HashMap;

public class FrescoControllerListener extends BaseControllerListener<ImageInfo> {
    private HashMap<String, SimpleDraweeView> hashMap = new HashMap<>();
    private HashMap<Object, IntroductionImage> imageHashMap = new HashMap<>();

    @Override
    public void onFinalImageSet(
            String id,
            ImageInfo imageInfo,
            Animatable animatable) {
        if (imageInfo == null) {
            return;
        }
        SimpleDraweeView simpleDraweeView = hashMap.get(id);
        // The tag check skips callbacks from a controller that no longer owns the view, as happens
        // when a recycled view is bound to a new image.
        if (simpleDraweeView != null && simpleDraweeView.getTag().equals(id)) {
            ViewGroup.LayoutParams lp = simpleDraweeView.getLayoutParams();
            // Keeps the current width and scales height by the image ratio in integer math: width
            // 300 with an 800x600 image gives 300*600/800 = 225.
            lp.height = lp.width * imageInfo.getHeight() / imageInfo.getWidth();
            simpleDraweeView.setLayoutParams(lp);

            IntroductionImage image = imageHashMap.get(simpleDraweeView.getTag());
            if (image != null) {
                image.setHeight(imageInfo.getHeight());
                image.setWidth(imageInfo.getWidth());
            }
        }
    }

    private AbstractDraweeController buildDraweeController(Uri uri) {
        return Fresco.newDraweeControllerBuilder().setControllerListener(this).setUri(uri).build();
    }

    public void setImageListener(SimpleDraweeView simpleDraweeView, Uri uri) {
        AbstractDraweeController controller = buildDraweeController(uri);
        simpleDraweeView.setController(controller);

        simpleDraweeView.setTag(controller.getId());
        hashMap.put(controller.getId(), simpleDraweeView);

        if (FrescoUtils.isDownloaded(uri)) {
            simpleDraweeView.getHierarchy().setPlaceholderImage(null);
            simpleDraweeView.getHierarchy().setFadeDuration(0);
        } else {
            simpleDraweeView.getHierarchy().setPlaceholderImage(
                    simpleDraweeView.getResources().getDrawable(R.mipmap.ic_place_holder),
                    ScalingUtils.ScaleType.CENTER
            );
        }
    }

    public void setImageListener(SimpleDraweeView simpleDraweeView, IntroductionImage image) {
        setImageListener(simpleDraweeView, Uri.parse(image.getImageUrl()));
        // Must come after the call above, which sets the tag this key reads.
        imageHashMap.put(simpleDraweeView.getTag(), image);
    }
}
