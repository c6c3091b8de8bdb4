/*
 * Builds the footer of one order in an order list: the total number of goods, the price and the
 * action buttons for the order's status code. Status 1 shows two buttons, 2 shows one, 3 shows two
 * in other styles, and 4 and 10 hide the button row. Both buttons report the bound row to the
 * shared callback, which tells them apart by the clicked view.
 */
package com.valdavik.activity.viewholder;

import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valdavik.activity.R;
import com.valdavik.model.bean.OrderGoodsList;
import com.valdavik.model.bean.OrderItem;

import java.util.ArrayList;

public class MyOrderFooterVH extends BaseViewHolder<OrderItem> {

    private TextView goodsCount,price;
    private Button leftButton,rightButton;
    private LinearLayout buttonLayout;
    private View lineView;
    public MyOrderFooterVH(View itemView, BaseViewHolderClicks clicks) {
        super(itemView, clicks);
        goodsCount = (TextView) itemView.findViewById(R.id.item_list_order_count);
        price = (TextView) itemView.findViewById(R.id.item_list_order_price);
        leftButton = (Button) itemView.findViewById(R.id.item_list_order_left);
        rightButton = (Button) itemView.findViewById(R.id.item_list_order_right);
        buttonLayout = (LinearLayout) itemView.findViewById(R.id.item_list_post_layout);
        lineView = itemView.findViewById(R.id.item_list_order_line);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        clicks.onItemClick(v,getAdapterPosition(),row);
    }

    @Override
    public void bindView(ArrayList<OrderItem> list, int row) {
        super.bindView(list, row);
        OrderItem item = list.get(row);
        ArrayList<OrderGoodsList> lists = item.getGoodsLists();
        // Counts arrive as strings; an entry that does not parse shows a toast and is left out of
        // the sum, e.g. "2", "x", "3" totals 5 with one toast.
        int count = 0;
        for (int i=0;i<lists.size();i++){
            try {
                count += Integer.parseInt(lists.get(i).getCount());
            }catch (NumberFormatException e){
                Toast.makeText(itemView.getContext(),"商品数量计算出错",Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
        // The number sits in a darker color than the words around it, using HTML font tags.
        goodsCount.setText(Html.fromHtml("<font color=#969696>共 </font><font color=#323232>"+ count +"</font><font color=#969696> 件商品"));
        price.setText("￥"+item.getPrice());

        // The row and line are shown again on each bind because statuses 4 and 10 hide them and
        // the holder is recycled.
        buttonLayout.setVisibility(View.VISIBLE);
        lineView.setVisibility(View.VISIBLE);
        switch (item.getOrderStatus()){
            // The left button's text, color and background are set in full here, because status 3
            // gives it a blue style that a recycled holder would otherwise keep.
            case "1":
                rightButton.setText("立即支付");
                leftButton.setVisibility(View.VISIBLE);
                leftButton.setText("取消订单");
                leftButton.setTextColor(Color.parseColor("#646464"));
                leftButton.setBackgroundResource(R.mipmap.ic_my_order_grey);
                break;
            // Status 2 hides the left button and leaves only the right one.
            case "2":
                rightButton.setText("查看详情");
                leftButton.setVisibility(View.GONE);
                break;
            case "3":
                rightButton.setText("确认收货");
                leftButton.setVisibility(View.VISIBLE);
                leftButton.setText("查看物流");
                leftButton.setTextColor(itemView.getContext().getResources().getColor(R.color.theme_color_primary));
                leftButton.setBackgroundResource(R.mipmap.ic_my_order_blue_hollow);
                break;
            // Statuses 4 and 10 hide both the buttons and the line above them.
            case "4":
                buttonLayout.setVisibility(View.GONE);
                lineView.setVisibility(View.GONE);
                break;
            case "10":
                buttonLayout.setVisibility(View.GONE);
                lineView.setVisibility(View.GONE);
                break;
        }
    }
}
