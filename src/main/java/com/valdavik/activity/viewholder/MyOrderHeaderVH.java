/*
 * Binds the header of one order: the order id after a fixed prefix, and a label for the status
 * code string. It reads the same codes 1, 2, 3, 4 and 10 as the order footer.
 */
package com.valdavik.activity.viewholder;

import android.view.View;
import android.widget.TextView;

import com.valdavik.activity.R;
import com.valdavik.model.bean.OrderItem;

import java.util.ArrayList;

public class MyOrderHeaderVH extends BaseViewHolder<OrderItem> {
    private TextView orderId;
    private TextView orderStatus;

    public MyOrderHeaderVH(View itemView, BaseViewHolderClicks clicks) {
        super(itemView, clicks);
        orderId = (TextView) itemView.findViewById(R.id.item_list_order_id);
        orderStatus = (TextView) itemView.findViewById(R.id.item_list_order_status);
    }

    @Override
    public void bindView(ArrayList<OrderItem> list, int row) {
        super.bindView(list, row);
        // The prefix and id are joined as they are, so a null id shows as the text "null".
        orderId.setText("订单号："+list.get(row).getOrderId());
        // An unknown status code shows no label, so a recycled header drops the previous order's.
        switch (list.get(row).getOrderStatus()){
            case "1":
                orderStatus.setText("待支付");
                break;
            case "2":
                orderStatus.setText("待发货");
                break;
            case "3":
                orderStatus.setText("待收货");
                break;
            case "4":
                orderStatus.setText("已完成");
                break;
            case "10":
                orderStatus.setText("交易关闭");
                break;
            default:
                orderStatus.setText("");
                break;
        }
    }
}
