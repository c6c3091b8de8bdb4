/*
 * Binds one row of a four-column brand grid, where each row shows up to four CategoryItem images
 * taken from the flat list at indexes 4*row through 4*row+3. The constructor finds the four cells,
 * makes this holder their click listener, and sizes cells and images once from
 * BaseApplication.widthPixels. bindView loads images through setController using the ResizeOptions
 * computed there, hides empty trailing slots, tints alternate cells, and shows the bottom line
 * except on the last row. onClick turns the tapped cell back into a list index using the row
 * stored by the base bindView, so bindView must run first.
 */
package com.valdavik.activity.viewholder;

import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;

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

public class CategoryBrandVH extends BaseViewHolder<CategoryItem> {

    private LinearLayout layout0;
    private LinearLayout layout1;
    private LinearLayout layout2;
    private LinearLayout layout3;

    private SimpleDraweeView draweeView0;
    private SimpleDraweeView draweeView1;
    private SimpleDraweeView draweeView2;
    private SimpleDraweeView draweeView3;

    private View line;

    private int color = Color.parseColor("#fafafa");

    /**
     * Decode size for every image in this row, fixed in the constructor to the square image side
     * so Fresco decodes no larger than what is displayed.
     */
    private ResizeOptions resizeOptions;

    public CategoryBrandVH(View itemView, BaseViewHolderClicks clicks) {
        super(itemView, clicks);

        layout0 = (LinearLayout) itemView.findViewById(R.id.category_brand_layout0);
        layout1 = (LinearLayout) itemView.findViewById(R.id.category_brand_layout1);
        layout2 = (LinearLayout) itemView.findViewById(R.id.category_brand_layout2);
        layout3 = (LinearLayout) itemView.findViewById(R.id.category_brand_layout3);

        layout0.setOnClickListener(this);
        layout1.setOnClickListener(this);
        layout2.setOnClickListener(this);
        layout3.setOnClickListener(this);

        draweeView0 = (com.facebook.drawee.view.SimpleDraweeView) itemView.findViewById(R.id.category_brand_image0);
        draweeView1 = (com.facebook.drawee.view.SimpleDraweeView) itemView.findViewById(R.id.category_brand_image1);
        draweeView2 = (com.facebook.drawee.view.SimpleDraweeView) itemView.findViewById(R.id.category_brand_image2);
        draweeView3 = (com.facebook.drawee.view.SimpleDraweeView) itemView.findViewById(R.id.category_brand_image3);

        line = itemView.findViewById(R.id.category_brand_bottom);

        // Each cell is square, a quarter of BaseApplication.widthPixels on a side; with 720 this
        // gives 180.
        int width = BaseApplication.widthPixels / 4;

        layout0.getLayoutParams().height = width;
        layout1.getLayoutParams().height = width;
        layout2.getLayoutParams().height = width;
        layout3.getLayoutParams().height = width;

        // Images take 120/186 of the cell side, multiplying before dividing so the result is
        // 180*120/186 = 116 instead of truncating 120/186 to zero.
        width = (BaseApplication.widthPixels / 4) * 120 / 186;

        draweeView0.getLayoutParams().height = width;
        draweeView0.getLayoutParams().width = width;

        draweeView1.getLayoutParams().height = width;
        draweeView1.getLayoutParams().width = width;

        draweeView2.getLayoutParams().height = width;
        draweeView2.getLayoutParams().width = width;

        draweeView3.getLayoutParams().height = width;
        draweeView3.getLayoutParams().width = width;

        resizeOptions = new ResizeOptions(width, width);
    }

    /**
     * Maps the tapped cell to its item index in the flat list: on row 2, cell 3 reports 4*2+3 =
     * 11. Unknown ids are ignored, and nothing is reported when no listener was supplied.
     */
    @Override
    public void onClick(View view) {
        if (clicks != null) {
            switch (view.getId()) {
                case R.id.category_brand_layout0:
                    clicks.onItemClick(view, getAdapterPosition(), 4 * row);
                    break;
                case R.id.category_brand_layout1:
                    clicks.onItemClick(view, getAdapterPosition(), 4 * row + 1);
                    break;
                case R.id.category_brand_layout2:
                    clicks.onItemClick(view, getAdapterPosition(), 4 * row + 2);
                    break;
                case R.id.category_brand_layout3:
                    clicks.onItemClick(view, getAdapterPosition(), 4 * row + 3);
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * List must hold more than 4*row items, because slot 0 is read without a size check. With 10
     * items on row 2, items 8 and 9 fill slots 0 and 1, while slots 2 and 3 turn INVISIBLE rather
     * than GONE, so the cells keep their columns.
     */
    public void bindView(ArrayList<CategoryItem> list, int row) {
        super.bindView(list, row);

        setController(draweeView0, Uri.parse(list.get(4 * row).getImgUrl()));

        if (list.size() > row * 4 + 1) {
            draweeView1.setVisibility(View.VISIBLE);
            setController(draweeView1, Uri.parse(list.get(4 * row + 1).getImgUrl()));
        } else {
            draweeView1.setVisibility(View.INVISIBLE);
        }

        if (list.size() > row * 4 + 2) {
            draweeView2.setVisibility(View.VISIBLE);
            setController(draweeView2, Uri.parse(list.get(4 * row + 2).getImgUrl()));
        } else {
            draweeView2.setVisibility(View.INVISIBLE);
        }
        if (list.size() > row * 4 + 3) {
            draweeView3.setVisibility(View.VISIBLE);
            setController(draweeView3, Uri.parse(list.get(4 * row + 3).getImgUrl()));
        } else {
            draweeView3.setVisibility(View.INVISIBLE);
        }

        // Even rows tint cells 0 and 2 and odd rows tint cells 1 and 3, so the tint alternates
        // down the rows as well as across them.
        if (row % 2 == 0) {
            layout0.setBackgroundColor(color);
            layout1.setBackgroundColor(Color.WHITE);
            layout2.setBackgroundColor(color);
            layout3.setBackgroundColor(Color.WHITE);
        } else {
            layout0.setBackgroundColor(Color.WHITE);
            layout1.setBackgroundColor(color);
            layout2.setBackgroundColor(Color.WHITE);
            layout3.setBackgroundColor(color);
        }

        // 最后一行不显示
        if (4 * row + 4 < list.size()) {
            // Reached only when items exist past this row: with 10 items, row 1 gives 8 < 10 and
            // lands here, while row 2 gives 12 and takes the GONE branch.
            line.setVisibility(View.VISIBLE);
        } else {
            line.setVisibility(View.GONE);
        }

    }


    /**
     * Builds a request downscaled to resizeOptions; passing the view's current controller through
     * setOldController lets Fresco reuse it when this recycled holder is bound again.
     */
    private void setController(SimpleDraweeView draweeView, Uri uri) {

        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(resizeOptions).build();
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setOldController(draweeView.getController()).setImageRequest(request).build();
        draweeView.setController(controller);
    }

}
