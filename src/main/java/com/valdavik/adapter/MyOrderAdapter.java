/*
 * Binds a list of orders to rows that show the order id, creation time, price, delivery cost, the
 * summed item count and a status label, and nests a list of the order's goods inside each row. Row
 * buttons and the nested list pass actions back to the hosting MyOrderActivity: pay, cancel,
 * confirm receipt, open logistics or open order details. The order's status string decides which
 * buttons show and what they do. It is also passed to the nested OrderProductList, which switches
 * its goods rows to a review mode for status "4".
 */
package com.valdavik.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valdavik.activity.CommentActivity;
import com.valdavik.activity.LogisticsActivity;
import com.valdavik.activity.MyOrderActivity;
import com.valdavik.activity.OrderActivity;
import com.valdavik.activity.R;
import com.valdavik.baseutils.StringUtil;
import com.valdavik.bean.OrderGoodsList;
import com.valdavik.bean.OrderItem;
import com.valdavik.view.VerticalListview;

import java.util.ArrayList;

/**
 * 我的订单adapter
 */
public class MyOrderAdapter extends BaseAdapter {
    private Context context;
    /**
     * Replaced in the constructor by the caller's own list reference, so rows reflect that list
     * whenever the adapter is redrawn.
     */
    private ArrayList<OrderItem> orders = new ArrayList<>();
    /**
     * Scratch value overwritten with each row's status during getView. Click handlers read a
     * per-row final copy instead, because by the time a click arrives this field holds whichever
     * row was bound last.
     */
    private String status = "";
    /**
     * Same object as context, cast once so rows can call the activity's order actions and start
     * activities for result through it.
     */
    private MyOrderActivity orderActivity;

    public MyOrderAdapter(Context context, ArrayList<OrderItem> orders) {
        this.context = context;
        this.orders = orders;
        // The cast requires the adapter to be built with a MyOrderActivity; any other Context
        // throws ClassCastException here.
        orderActivity = (MyOrderActivity) context;
    }

    @Override
    public int getCount() {
        // One row per order; an order's goods become rows of the nested list, not of this one.
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows read orders by position directly, so no item object is returned.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A recycled row already carries its ViewHolder in its tag, so only a fresh inflation
        // looks up the child views.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_myorder, null);
            holder.orderId = (TextView) convertView.findViewById(R.id.item_list_order_id);
            holder.orderStatus = (TextView) convertView.findViewById(R.id.item_list_order_status);
            holder.orderTime = (TextView) convertView.findViewById(R.id.item_list_order_time);
            holder.left = (Button) convertView.findViewById(R.id.item_list_order_left);
            holder.right = (Button) convertView.findViewById(R.id.item_list_order_right);
            holder.orderListView = (VerticalListview) convertView.findViewById(R.id.item_list_order_list);
            holder.count = (TextView) convertView.findViewById(R.id.item_list_order_count);
            holder.price = (TextView) convertView.findViewById(R.id.item_list_order_price);
            holder.deliverCost = (TextView) convertView.findViewById(R.id.item_list_order_deliverCost);

            holder.layout = (LinearLayout) convertView.findViewById(R.id.item_list_layout);
            holder.postLayout = (LinearLayout) convertView.findViewById(R.id.item_list_post_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every field is set again on each bind because a recycled row still shows the previous
        // order's values.
        holder.orderId.setText("订单号：" + orders.get(position).getOrderId());
        holder.orderTime.setText(orders.get(position).getCreateDate());
        holder.price.setText("￥" + orders.get(position).getPrice());
        holder.deliverCost.setText("￥" + orders.get(position).getDeliverCost());

        // Sums the count strings of all goods. An entry that is not an integer shows a toast and
        // adds nothing, so counts "2", "x", "3" give 5 with one toast.
        int count = 0;
        ArrayList<OrderGoodsList> lists = orders.get(position).getGoodsLists();
        for (int i = 0; i < lists.size(); i++) {
            try {
                count += Integer.parseInt(lists.get(i).getCount());
            } catch (NumberFormatException e) {
                Toast.makeText(context, "商品数量计算出错", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
        //设置商品数量
        holder.count.setText(Html.fromHtml("<font color=#646464>总共</font> <font color=#81418e>" + count
                + "</font><font color=#646464> 件商品"));

        //设置订单状态
        status = orders.get(position).getOrderStatus();
        // 按行保存状态，供点击事件使用
        final String orderStatus = status;
        // Maps status codes "1" to "4" to a label and button setup: "1" shows pay and cancel, "2"
        // shows only the details button, "3" shows confirm-receipt and logistics, "4" hides the
        // button layout. Any other value changes none of these views.
        switch (status) {
            case "1":
                holder.orderStatus.setText("待支付");
                holder.layout.setVisibility(View.VISIBLE);
                holder.postLayout.setVisibility(View.VISIBLE);
                holder.right.setText("立即支付");
                holder.left.setVisibility(View.VISIBLE);
                holder.left.setText("取消订单");
                break;
            case "2":
                holder.orderStatus.setText("待发货");
                holder.layout.setVisibility(View.VISIBLE);
                holder.postLayout.setVisibility(View.VISIBLE);
                holder.right.setText("查看详情");
                holder.left.setVisibility(View.GONE);
                break;
            case "3":
                holder.orderStatus.setText("待收货");
                holder.layout.setVisibility(View.VISIBLE);
                holder.postLayout.setVisibility(View.VISIBLE);
                holder.right.setText("确认收货");
                holder.left.setVisibility(View.VISIBLE);
                holder.left.setText("查看物流");
                break;
            case "4":
                holder.orderStatus.setText("已收货");
                // Only the layout is hidden for received orders. The goods list switches to review
                // mode through the status passed to OrderProductList below.
                holder.layout.setVisibility(View.GONE);
                break;
        }

        ArrayList<OrderGoodsList> orderGoodsLists = orders.get(position).getGoodsLists();

        // A new nested adapter is built on every bind. Status is read here synchronously, so the
        // shared field still holds this row's value.
        OrderProductList orderProductList = new OrderProductList(context, orderGoodsLists, orders.get(position).getCreateDate(), status);
        holder.orderListView.setAdapter(orderProductList);
        //设置button
        holder.left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the captured status, not the shared field. For "3" the left button opens
                // logistics; for any other status it cancels the order, the label that is set only
                // for "1".
                if (StringUtil.isEquals(orderStatus, "3")) {
                    // LogisticsActivity receives the order id under the key "id".
                    orderActivity.startActivity(new Intent(context, LogisticsActivity.class)
                            .putExtra("id", orders.get(position).getOrderId()));
                } else {
                    // The whole OrderItem is handed to the activity, which performs the
                    // cancellation.
                    orderActivity.cancelOrder(orders.get(position));
                }
            }
        });
        holder.right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dispatches on the captured status: "1" opens the payment dialog, "2" opens order
                // details, "3" confirms receipt. "4" or any other value does nothing.
                if (StringUtil.isEquals(orderStatus, "1")) {
                    orderActivity.showPayDialog(orders.get(position));
                } else if (StringUtil.isEquals(orderStatus, "2")) {
                    // Started for result with request code 9 through the activity, so the reply
                    // goes to MyOrderActivity's onActivityResult rather than this adapter.
                    orderActivity.startActivityForResult(new Intent(orderActivity, OrderActivity.class)
                            .putExtra("orderEdit", true).putExtra("orderId", orders.get(position).getOrderId()), 9);
                } else if (StringUtil.isEquals(orderStatus, "3")) {
                    orderActivity.finishOrder(orders.get(position));
                }
            }
        });
        // Tapping any goods row opens the same order-details screen as the details button,
        // whatever the status. position1 is not used because the target is the whole order.
        holder.orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position1, long id) {
                orderActivity.startActivityForResult(new Intent(orderActivity, OrderActivity.class)
                        .putExtra("orderEdit", true).putExtra("orderId", orders.get(position).getOrderId()), 9);
            }
        });
        return convertView;
    }

    /**
     * Caches the row's child views so recycled rows skip findViewById.
     */
    static class ViewHolder {
        private TextView orderId;
        private TextView orderStatus;
        private TextView orderTime;
        private TextView deliverCost;
        private Button left;
        private Button right;
        private VerticalListview orderListView;
        private TextView count;
        private TextView price;
        private LinearLayout layout;
        private LinearLayout postLayout;
    }

    /**
     * Adapter for one order's goods rows. It is a non-static inner class so its click handler can
     * reach the outer orderActivity.
     */
    class OrderProductList extends BaseAdapter {
        private Context context;
        private ArrayList<OrderGoodsList> orderGoodsLists;
        private String time;
        /**
         * True only when the order status equals "4"; it switches rows from price and quantity to
         * a review button.
         */
        private boolean comment;

        public OrderProductList(Context context, ArrayList<OrderGoodsList> orderGoodsLists, String time, String status) {
            this.context = context;
            // Holds the same list object the OrderItem returned, not a copy.
            this.orderGoodsLists = orderGoodsLists;
            this.time = time;
            if (StringUtil.isEquals(status, "4")) {
                comment = true;
            } else {
                comment = false;
            }
        }

        @Override
        public int getCount() {
            return orderGoodsLists.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_list_order_product, null);
                // Clears the inflated row's background drawable so the row has none of its own.
                convertView.setBackgroundDrawable(null);
                holder.name = (TextView) convertView.findViewById(R.id.item_order_product_name);
                holder.price = (TextView) convertView.findViewById(R.id.item_order_product_price);
                holder.count = (TextView) convertView.findViewById(R.id.item_order_product_counts);
                holder.imageView = (SimpleDraweeView) convertView.findViewById(R.id.item_order_product_img);
                holder.comment = (TextView) convertView.findViewById(R.id.item_order_product_comment);
                holder.layout = (LinearLayout) convertView.findViewById(R.id.item_order_price_layout);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.name.setText(orderGoodsLists.get(position).getName());
            holder.imageView.setImageURI(Uri.parse(orderGoodsLists.get(position).getImage()));
            if (comment) {
                holder.layout.setVisibility(View.GONE);
                holder.comment.setVisibility(View.VISIBLE);
                // A comment mark of "0" enables the review button. Any other mark greys it out and
                // disables it; a disabled view delivers no clicks, so the listener below fires
                // only for goods not yet reviewed.
                if (StringUtil.isEquals("0", orderGoodsLists.get(position).getCommentMark())) {
                    holder.comment.setText("评价商品");
                    holder.comment.setBackgroundResource(R.drawable.shape_button_default_light);
                    holder.comment.setEnabled(true);
                } else {
                    holder.comment.setText("已评价");
                    holder.comment.setBackgroundResource(R.drawable.shape_button_grey);
                    holder.comment.setEnabled(false);
                }

                // Set again on every review-mode bind so a recycled row points at its current
                // goods item.
                holder.comment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OrderGoodsList goods = orderGoodsLists.get(position);
                        // Passes the goods' order id, id, price, count, image url, name and the
                        // order's creation time to CommentActivity with request code 10, so the
                        // result returns to MyOrderActivity.
                        orderActivity.startActivityForResult(new Intent(orderActivity, CommentActivity.class)
                                .putExtra("orderId", goods.getOrderId())
                                .putExtra("goodsId", goods.getId())
                                .putExtra("price", goods.getPrice())
                                .putExtra("count", goods.getCount())
                                .putExtra("imgUrl", goods.getImage())
                                .putExtra("goodsName", goods.getName())
                                .putExtra("time", time), 10);
                    }
                });
            } else {
                // Both visibilities are reset because a recycled row may come from an order in
                // review mode.
                holder.layout.setVisibility(View.VISIBLE);
                holder.comment.setVisibility(View.GONE);
                holder.price.setText("￥" + orderGoodsLists.get(position).getPrice());
                holder.count.setText("x" + orderGoodsLists.get(position).getCount());
            }
            return convertView;
        }

        /**
         * Separate from the outer ViewHolder; it holds the views of one goods row.
         */
        class ViewHolder {
            private TextView name;
            private TextView price;
            private TextView count;
            private SimpleDraweeView imageView;
            private TextView comment;
            private LinearLayout layout;
        }
    }

}
