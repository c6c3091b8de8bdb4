/*
 * Binds one row of a four-column grid of CategoryItem entries, where each cell shows an image and
 * a name from the flat list at indexes 4*row through 4*row+3. The constructor finds the four
 * cells, images and labels, makes this holder the cells' click listener, and sizes everything from
 * BaseApplication.widthPixels. bindView fills the cells through setController, which decodes at
 * the size fixed in the constructor, and hides slots that fall past the end of the list. onClick
 * relies on the row stored by the base bindView to report the item index of the tapped cell.
 */
package com.valdavik.activity.viewholder;

import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.valdavik.activity.R;
import com.valdavik.application.BaseApplication;
import com.valdavik.model.bean.CategoryItem;

import java.util.ArrayList;

public class CategoryEffectVH extends BaseViewHolder<CategoryItem> {


    private LinearLayout layout0;
    private LinearLayout layout1;
    private LinearLayout layout2;
    private LinearLayout layout3;

    private SimpleDraweeView draweeView0;
    private SimpleDraweeView draweeView1;
    private SimpleDraweeView draweeView2;
    private SimpleDraweeView draweeView3;

    private TextView textView0;
    private TextView textView1;
    private TextView textView2;
    private TextView textView3;

    /**
     * Square decode size shared by all four images, set once in the constructor to match the
     * displayed image side.
     */
    private ResizeOptions resizeOptions;

    public CategoryEffectVH(View itemView, BaseViewHolderClicks clicks) {
        super(itemView, clicks);

        layout0 = (LinearLayout) itemView.findViewById(R.id.category_effect_layout0);
        layout1 = (LinearLayout) itemView.findViewById(R.id.category_effect_layout1);
        layout2 = (LinearLayout) itemView.findViewById(R.id.category_effect_layout2);
        layout3 = (LinearLayout) itemView.findViewById(R.id.category_effect_layout3);

        layout0.setOnClickListener(this);
        layout1.setOnClickListener(this);
        layout2.setOnClickListener(this);
        layout3.setOnClickListener(this);

        draweeView0 = (com.facebook.drawee.view.SimpleDraweeView) itemView.findViewById(R.id.category_effect_image0);
        draweeView1 = (com.facebook.drawee.view.SimpleDraweeView) itemView.findViewById(R.id.category_effect_image1);
        draweeView2 = (com.facebook.drawee.view.SimpleDraweeView) itemView.findViewById(R.id.category_effect_image2);
        draweeView3 = (com.facebook.drawee.view.SimpleDraweeView) itemView.findViewById(R.id.category_effect_image3);

        textView0 = (TextView) itemView.findViewById(R.id.category_effect_text0);
        textView1 = (TextView) itemView.findViewById(R.id.category_effect_text1);
        textView2 = (TextView) itemView.findViewById(R.id.category_effect_text2);
        textView3 = (TextView) itemView.findViewById(R.id.category_effect_text3);

        // Cells are a quarter of BaseApplication.widthPixels wide and 200/186 of that tall: with
        // 720, a width of 180 gives a height of 36000/186 = 193 after integer division.
        int width = (BaseApplication.widthPixels / 4);
        int height = width * 200 / 186;

        layout0.getLayoutParams().height = height;
        layout1.getLayoutParams().height = height;
        layout2.getLayoutParams().height = height;
        layout3.getLayoutParams().height = height;

        // 宽高一样
        width = BaseApplication.widthPixels * 80 / 750;

        // The image side is 80/750 of BaseApplication.widthPixels, so 720*80/750 = 76; multiplying
        // first keeps the fraction from truncating to zero.
        draweeView0.getLayoutParams().width = width;
        draweeView0.getLayoutParams().height = width;

        draweeView1.getLayoutParams().width = width;
        draweeView1.getLayoutParams().height = width;

        draweeView2.getLayoutParams().width = width;
        draweeView2.getLayoutParams().height = width;

        draweeView3.getLayoutParams().width = width;
        draweeView3.getLayoutParams().height = width;

        resizeOptions = new ResizeOptions(width, width);
    }

    /**
     * Reports the flat-list index of the tapped cell, which is 4*row plus the column, so row 3,
     * column 1 gives 13. Taps are dropped when no listener was passed in.
     */
    @Override
    public void onClick(View view) {
        if (clicks != null) {
            switch (view.getId()) {
                case R.id.category_effect_layout0:
                    clicks.onItemClick(view, getAdapterPosition(), 4 * row);
                    break;
                case R.id.category_effect_layout1:
                    clicks.onItemClick(view, getAdapterPosition(), 4 * row + 1);
                    break;
                case R.id.category_effect_layout2:
                    clicks.onItemClick(view, getAdapterPosition(), 4 * row + 2);
                    break;
                case R.id.category_effect_layout3:
                    clicks.onItemClick(view, getAdapterPosition(), 4 * row + 3);
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * List must hold more than 4*row items, since slot 0 is read without a size check. Slots 1 to
     * 3 show their image and name only when their index exists; otherwise both turn INVISIBLE
     * rather than GONE, so the remaining cells keep their columns. With 6 items, row 1 shows items
     * 4 and 5 and hides slots 2 and 3.
     */
    public void bindView(ArrayList<CategoryItem> list, int row) {
        super.bindView(list, row);

        setController(draweeView0, Uri.parse(list.get(4 * row).getImgUrl()));
        textView0.setText(list.get(4 * row).getName());

        if (list.size() > row * 4 + 1) {
            draweeView1.setVisibility(View.VISIBLE);
            textView1.setVisibility(View.VISIBLE);
            setController(draweeView1, Uri.parse(list.get(4 * row + 1).getImgUrl()));
            textView1.setText(list.get(4 * row + 1).getName());
        } else {
            draweeView1.setVisibility(View.INVISIBLE);
            textView1.setVisibility(View.INVISIBLE);
        }

        if (list.size() > row * 4 + 2) {
            draweeView2.setVisibility(View.VISIBLE);
            textView2.setVisibility(View.VISIBLE);
            setController(draweeView2, Uri.parse(list.get(4 * row + 2).getImgUrl()));
            textView2.setText(list.get(4 * row + 2).getName());
        } else {
            draweeView2.setVisibility(View.INVISIBLE);
            textView2.setVisibility(View.INVISIBLE);

        }
        if (list.size() > row * 4 + 3) {
            draweeView3.setVisibility(View.VISIBLE);
            textView3.setVisibility(View.VISIBLE);
            setController(draweeView3, Uri.parse(list.get(4 * row + 3).getImgUrl()));
            textView3.setText(list.get(4 * row + 3).getName());
        } else {
            draweeView3.setVisibility(View.INVISIBLE);
            textView3.setVisibility(View.INVISIBLE);
        }

    }


    /**
     * Builds a request downscaled to resizeOptions; handing over the current controller through
     * setOldController lets Fresco reuse it when this holder is recycled and rebound.
     */
    private void setController(SimpleDraweeView draweeView, Uri uri) {

        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(resizeOptions).build();
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setOldController(draweeView.getController()).setImageRequest(request).build();
        draweeView.setController(controller);
    }
}
