/*
 * Hosts the home banner carousel: hands the whole list to the cycle view with this holder as
 * listener. Image clicks come back with the image's index and go on to the shared callback. The
 * banner's height follows one of two fixed ratios of the screen width.
 */
package com.valdavik.activity.viewholder;

import android.view.View;

import com.valdavik.activity.R;
import com.valdavik.application.BaseApplication;
import com.valdavik.bean.ScrollImage;
import com.valdavik.view.ImageCycleView;

import java.util.ArrayList;

public class MainBannerVH extends BaseViewHolder<ScrollImage> implements ImageCycleView.ImageCycleViewListener {
    ImageCycleView view;
    private boolean newSize = false;
    /**
     * newSize picks which of the two aspect ratios bindView applies.
     */
    public MainBannerVH(View itemView, BaseViewHolderClicks clicks,boolean newSize){
        super(itemView,clicks);
        view = ((ImageCycleView) itemView.findViewById(R.id.home_banner));
        this.newSize = newSize;
    }

    @Override
    public void onImageClick(int position, View imageView){
        if(clicks != null){
            clicks.onItemClick(imageView,getAdapterPosition(),position);
        }
    }

    @Override
    public void bindView(ArrayList<ScrollImage> list, int row) {
        super.bindView(list, row);
        view.setImageResources(list,this);
        // At a width of 1080px, the new ratio gives 1080/1.62 = 666px and the other gives
        // 1080/2.2737, which is about 474.99 and truncates to 474px.
        if(newSize){
            setViewSize(view, BaseApplication.widthPixels, (int) (BaseApplication.widthPixels/1.62));
        }else{
            setViewSize(view, BaseApplication.widthPixels, (int) (BaseApplication.widthPixels/2.2737));
        }
    }
}
