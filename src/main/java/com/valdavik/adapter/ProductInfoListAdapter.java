/*
 * Shows a vertical list of product introduction images, each as wide as the screen minus a 10dp
 * margin on each side, with a height scaled in proportion. Callers replace the whole set through
 * refreshImageData, and each row hands its view and uri to one shared FrescoControllerListener.
 */
package com.valdavik.adapter;

import android.content.Context;
import android.net.Uri;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valdavik.activity.R;
import com.valdavik.application.BaseApplication;
import com.valdavik.bean.IntroductionImage;
import com.valdavik.utils.FrescoControllerListener;

import java.util.ArrayList;

/**
 * 商品介绍listView的adapter
 */
public class ProductInfoListAdapter extends BaseAdapter {
    /**
     * Typed Object but filled only by refreshImageData, so getView casts each item to
     * IntroductionImage.
     */
    private ArrayList<Object> list = new ArrayList<>();
    private Context context;
    private int margin;
    private int width;
    private FrescoControllerListener listener = new FrescoControllerListener();

    public ProductInfoListAdapter(Context context) {
        this.context = context;
        // 10dp in pixels for the current density, e.g. 30px at density 3.
        margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
        width = BaseApplication.widthPixels;
    }


    public void refreshImageData(ArrayList<IntroductionImage> list) {
        this.list.clear();
        // Copies the caller's elements into this adapter's own list, so later edits to the
        // caller's list show only after the next refresh.
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.product_info_image, parent, false);
            holder.imageView = (SimpleDraweeView) convertView.findViewById(R.id.item_image_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Object item = list.get(position);

        holder.imageView.setVisibility(View.VISIBLE);

        ViewGroup.LayoutParams layoutParams = holder.imageView.getLayoutParams();
        // Example: a 1080px screen at density 3 gives 1020. An image with getWidth 750 and
        // getResolution 1000 gets height 1020*1000/750 = 1360. The multiplication comes first to
        // keep integer precision; a getWidth of 0 throws ArithmeticException.
        layoutParams.width = width - margin * 2;
        layoutParams.height = layoutParams.width * ((IntroductionImage) item).getResolution() / ((IntroductionImage) item).getWidth();
        Uri uri = Uri.parse(((IntroductionImage) item).getImageUrl());
        listener.setImageListener(holder.imageView, uri);
        return convertView;
    }

    static class ViewHolder {
        private SimpleDraweeView imageView;
    }


}
