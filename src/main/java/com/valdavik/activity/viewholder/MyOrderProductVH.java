/*
 * Shows one product of an order in a list row: the name and image always, then either the
 * price-and-count block or a review button, depending on the order status passed in. The
 * three-argument bindView fills the views. The two-argument override only delegates to the base
 * class, so a caller that wants the row populated must use the form that takes the status. Taps on
 * the whole row and on the review button reach the same onClick, so the receiver tells them apart
 * by the view it gets.
 */
package com.valdavik.activity.viewholder;

import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valdavik.activity.R;
import com.valdavik.baseutils.StringUtil;
import com.valdavik.model.bean.OrderGoodsList;

import java.util.ArrayList;

public class MyOrderProductVH extends BaseViewHolder<OrderGoodsList> {
    private TextView name, price, count, comment;
    private SimpleDraweeView imageView;
    private LinearLayout layout;

    public MyOrderProductVH(View itemView, BaseViewHolderClicks clicks) {
        super(itemView, clicks);

        name = (TextView) itemView.findViewById(R.id.item_order_product_name);
        price = (TextView) itemView.findViewById(R.id.item_order_product_price);
        count = (TextView) itemView.findViewById(R.id.item_order_product_counts);
        imageView = (SimpleDraweeView) itemView.findViewById(R.id.item_order_product_img);
        comment = (TextView) itemView.findViewById(R.id.item_order_product_comment);
        layout = (LinearLayout) itemView.findViewById(R.id.item_order_price_layout);

        comment.setOnClickListener(this);
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Forwards the tapped view, the adapter position and the inherited row, so one callback
        // serves both the row and the review button.
        clicks.onItemClick(v, getAdapterPosition(), row);
    }

    @Override
    public void bindView(ArrayList<OrderGoodsList> list, int row) {
        super.bindView(list, row);
    }

    //订单状态为4时显示评价按钮，否则显示价格和数量
    public void bindView(ArrayList<OrderGoodsList> list, int row, String orderStatus) {
        bindView(list, row);
        name.setText(list.get(row).getName());

        // A null image clears the picture, so a recycled row does not keep the image of the
        // product it showed before.
        if (list.get(row).getImage() != null)
            imageView.setImageURI(Uri.parse(list.get(row).getImage()));
        else
            imageView.setImageURI(null);

        if (StringUtil.isEquals(orderStatus, "4")) {
            layout.setVisibility(View.GONE);
            comment.setVisibility(View.VISIBLE);
            //未评价
            if (StringUtil.isEquals("0", list.get(row).getCommentMark())) {
                comment.setText("评价商品");
                comment.setBackgroundResource(R.drawable.shape_button_default_primary);
                comment.setEnabled(true);
            } else {
                comment.setText("已评价");
                comment.setBackgroundResource(R.drawable.shape_button_grey);
                comment.setEnabled(false);
            }
            comment.setOnClickListener(this);
        } else {
            layout.setVisibility(View.VISIBLE);
            comment.setVisibility(View.GONE);
            price.setText("￥" + list.get(row).getPrice());
            count.setText("x" + list.get(row).getCount());
        }
    }

}
