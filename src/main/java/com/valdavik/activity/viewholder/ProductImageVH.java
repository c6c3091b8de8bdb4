/*
 * Sizes a product introduction image to span the screen width less a margin on each side, keeping
 * the item's own aspect ratio, and hands loading to a FrescoControllerListener.
 */
package com.valdavik.activity.viewholder;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valdavik.application.BaseApplication;
import com.valdavik.model.bean.IntroductionImage;
import com.valdavik.utils.FrescoControllerListener;

import java.util.ArrayList;

public class ProductImageVH extends BaseViewHolder<IntroductionImage> {
    private SimpleDraweeView imageView;
    private FrescoControllerListener listener = new FrescoControllerListener();
    private int margin;

    public ProductImageVH(Context context, View itemView, BaseViewHolderClicks clicks) {
        super(itemView, clicks);
        imageView = (SimpleDraweeView) itemView;
        // Ten dp converted to pixels for the current screen density; bindView takes it off both
        // sides of the screen width.
        margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
    }

    @Override
    public void bindView(ArrayList<IntroductionImage> list, int row) {
        super.bindView(list, row);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = BaseApplication.widthPixels - margin * 2;
        // Multiplying before dividing keeps integer precision. For example, a 1080 px screen with
        // a 30 px margin gives a width of 1020, and an 800 by 600 image then gets a height of
        // 1020*600/800 = 765.
        params.height = params.width * list.get(row).getHeight() / list.get(row).getWidth();
        listener.setImageListener(imageView, list.get(row));
    }
}
