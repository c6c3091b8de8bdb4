package com.valdavik.activity.viewholder;

import android.net.Uri;
import android.util.TypedValue;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valdavik.activity.R;
import com.valdavik.application.BaseApplication;
import com.valdavik.model.bean.HomeActivityItem;

import java.util.ArrayList;

/**
 * Binds a single home window image whose width is the screen less 12dp on each side.
 */
public class HomeMWindowVH extends BaseViewHolder<HomeActivityItem>{
    SimpleDraweeView imageView;
    int fullWidth,defaultHeight;

    public HomeMWindowVH(View itemView, BaseViewHolderClicks clicks) {
        super(itemView, clicks);
        imageView = (SimpleDraweeView) itemView.findViewById(R.id.item_home_mw);
        imageView.setOnClickListener(this);
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,12, itemView.getResources().getDisplayMetrics());
        fullWidth = BaseApplication.widthPixels - 2*margin;
        // The layout's image height, kept for items that arrive without a size.
        defaultHeight = imageView.getLayoutParams().height;

    }

    @Override
    public void bindView(ArrayList<HomeActivityItem> list, int row) {
        super.bindView(list, row);
        String url = list.get(row).getActivityImgUrl();
        // A null URL clears the image left by an earlier bind of this recycled holder.
        if(url != null){
            // Height follows the item's aspect ratio; an item without a size (width 0) keeps the
            // layout's height.
            setViewSize(imageView,fullWidth,list.get(row).getWidth() > 0 ? fullWidth*list.get(row).getHeight()/list.get(row).getWidth() : defaultHeight);
            imageView.setImageURI(Uri.parse(url));
        }else{
            imageView.setImageURI(null);
        }
    }
}
