/*
 * Flattens a list of orders into one RecyclerView sequence in which each order takes a header row,
 * one row per goods item and a footer row, and routes row clicks to actions on the hosting order
 * screen. init computes the total row count and the first and last flat position of each order.
 * getItemViewType and getDataPosition scan those ranges to map a flat position back to its order
 * and row kind, and onBindViewHolder uses both to give each holder its slice of the data. An empty
 * order list shows a single placeholder row instead. The view holders report clicks back through
 * onItemClick, which branches on the clicked view's id and the order's status string.
 */
package com.valdavik.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valdavik.activity.CommentActivity;
import com.valdavik.activity.LogisticsActivity;
import com.valdavik.activity.MyOrderActivity;
import com.valdavik.activity.OrderActivity;
import com.valdavik.activity.R;
import com.valdavik.activity.viewholder.BaseViewHolder;
import com.valdavik.activity.viewholder.MyOrderFooterVH;
import com.valdavik.activity.viewholder.MyOrderHeaderVH;
import com.valdavik.activity.viewholder.MyOrderProductVH;
import com.valdavik.baseutils.StringUtil;
import com.valdavik.model.bean.CartItem;
import com.valdavik.model.bean.OrderGoodsList;
import com.valdavik.model.bean.OrderItem;

import java.util.ArrayList;

public class MyOrderRVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements BaseViewHolder.BaseViewHolderClicks {

    /**
     * TYPE_NO_DATA only has to differ from the other three view type values.
     */
    private final int TYPE_HEADER = 0, TYPE_FOOTER = 1, TYPE_PRODUCT = 2, TYPE_NO_DATA = 999;
    private MyOrderActivity myOrderActivity;
    private ArrayList<OrderItem> list;
    /**
     * Total flat row count across all orders; 0 means the list is empty, and the adapter then
     * reports one placeholder row.
     */
    private int count;
    //记录开始和结束的位置
    private int[] startPos;
    /**
     * startPos[i] and endPos[i] are the inclusive flat positions of order i's header and footer;
     * both arrays strictly increase, which the linear scans below rely on.
     */
    private int[] endPos;

    public MyOrderRVAdapter(MyOrderActivity context, ArrayList<OrderItem> list) {
        this.myOrderActivity = context;
        this.list = list;
        init();
    }

    /**
     * count, startPos and endPos are computed only here, so they go stale if the list changes;
     * call this again before notifying the RecyclerView. Example: orders with 2 and 1 goods give
     * count 7, endPos {3, 6} and startPos {0, 4}. An order with no goods still takes two rows, its
     * header and its footer.
     */
    public void init() {
        count = 0;
        //记录每一个订单开始和结束的位置
        startPos = new int[list.size()];
        endPos = new int[list.size()];
        for (int i = 0; i < list.size(); i++) {
            //有几个商品，position就插多少个
            count += list.get(i).getGoodsLists().size();
            //还需要加上一个页头和一个页尾
            count += 2;
            //那么这个列表的结束位置就是count-1
            endPos[i] = count - 1;
            //初始化开始
            if (i == 0) {
                startPos[0] = 0;
            } else {
                // Each order starts right after the previous order's footer.
                startPos[i] = endPos[i - 1] + 1;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;

        View view;
        LayoutInflater inflater = LayoutInflater.from(myOrderActivity);

        switch (viewType) {

            case TYPE_HEADER:
                view = inflater.inflate(R.layout.item_myorder_header, parent, false);
                viewHolder = new MyOrderHeaderVH(view, this);
                break;
            case TYPE_FOOTER:
                view = inflater.inflate(R.layout.item_myorder_footer, parent, false);
                viewHolder = new MyOrderFooterVH(view, this);
                break;
            case TYPE_PRODUCT:
                view = inflater.inflate(R.layout.item_list_order_product, parent, false);
                viewHolder = new MyOrderProductVH(view, this);
                break;
            case TYPE_NO_DATA:
                view = inflater.inflate(R.layout.item_product_text, parent, false);
                viewHolder = new BaseViewHolder<>(view, this);
                break;
        }

        return viewHolder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Both helpers scan endPos from the start, so binding costs time linear in the number of
        // orders.
        int itemViewType = getItemViewType(position);
        int dataPosition = getDataPosition(position);

        switch (itemViewType) {
            // Header and footer holders get the whole list plus the order index and pick their own
            // order from it.
            case TYPE_HEADER:
                ((MyOrderHeaderVH) holder).bindView(list, dataPosition);
                break;
            case TYPE_FOOTER:
                ((MyOrderFooterVH) holder).bindView(list, dataPosition);
                break;
            // The goods index is the offset from the order's header minus one for the header row
            // itself; in the example above, position 5 falls in order 1 (start 4), giving goods
            // index 0.
            case TYPE_PRODUCT:
                ((MyOrderProductVH) holder).bindView(list.get(dataPosition).getGoodsLists(), position - startPos[dataPosition] - 1, list.get(dataPosition).getOrderStatus());
                break;
            // The placeholder row only fills its single text view with a fixed string, and
            // dataPosition is ignored.
            case TYPE_NO_DATA:
                ((TextView) holder.itemView.findViewById(R.id.item_text)).setText("\u65e0\u8ba2\u5355");
                break;
        }

    }

    /**
     * Finds the first order whose endPos is at or after position; that range's start is the
     * header, its end the footer, and anything between is a product. In the example, position 3 is
     * order 0's footer and position 4 is order 1's header. It returns -1 only for a position past
     * the last endPos, and getItemCount keeps positions below that bound.
     */
    @Override
    public int getItemViewType(int position) {

        int itemViewType = -1;

        //如果列表不为空
        if (count != 0) {
            //遍历这个数组，一个一个的试探啦
            for (int i = 0; i < endPos.length; i++) {
                //如果这个pos都大于endPos了，就肯定不在这里面（都是递增的）
                if (position <= endPos[i]) {
                    //如果startPos和endPos不同，StartPos为header，endPos为footer
                    if (position == startPos[i]) {
                        itemViewType = TYPE_HEADER;
                    } else if (position == endPos[i]) {
                        itemViewType = TYPE_FOOTER;
                    } else {
                        itemViewType = TYPE_PRODUCT;
                    }
                    break;
                }
            }
        } else {
            //列表为空，显示文字
            itemViewType = TYPE_NO_DATA;
        }

        return itemViewType;
    }

    @Override
    public int getItemCount() {
        //列表不为空，直接返回计算出来的数量，如果为空，返回1（没有数据）
        return count == 0 ? 1 : count;
    }

    /**
     * For the left and right buttons, dataPosition is the order index supplied by the holder. For
     * the product comment button it is a goods index inside the order, so the order index is
     * recomputed from adapterPosition. Any other clicked view opens order editing for the order
     * that contains adapterPosition.
     */
    @Override
    public void onItemClick(View view, int adapterPosition, int dataPosition) {

        // The left button opens the logistics screen with the order id when the status is "3", and
        // otherwise asks the activity to cancel the order.
        if (view.getId() == R.id.item_list_order_left) {
            //判断订单的状态
            if (StringUtil.isEquals(list.get(dataPosition).getOrderStatus(), "3")) {
                //如果是待收货的状态，那么久跳转到物流查看
                myOrderActivity.startActivity(new Intent(myOrderActivity, LogisticsActivity.class).putExtra("id", list.get(dataPosition).getOrderId()));
            } else {
                myOrderActivity.cancelOrder(list.get(dataPosition));
            }
        } else if (view.getId() == R.id.item_list_order_right) {
            // The right button's action depends on the status string; a status other than "1" to
            // "4" does nothing.
            String orderStatus = list.get(dataPosition).getOrderStatus();
            if (StringUtil.isEquals(orderStatus, "1")) {
                //显示支付对话框
                myOrderActivity.showPayDialog(list.get(dataPosition));
            } else if (StringUtil.isEquals(orderStatus, "2")) {
                //跳转到编辑订单界面
                myOrderActivity.startActivityForResult(new Intent(myOrderActivity, OrderActivity.class).putExtra("orderEdit", true)
                        .putExtra("orderId", list.get(dataPosition).getOrderId()), 9);

            } else if (StringUtil.isEquals(orderStatus, "3")) {
                //完成订单
                myOrderActivity.finishOrder(list.get(dataPosition));

            } else if (StringUtil.isEquals(orderStatus, "4")) {
                //跳转到再次购买界面
                ArrayList<CartItem> payLists = new ArrayList<>();
                // Each goods item of the order becomes a new cart entry with count 1 and weight
                // "0", so the original quantities are not carried over.
                for (OrderGoodsList goods : list.get(dataPosition).getGoodsLists()) {
                    CartItem product = new CartItem();
                    product.setGoodsId(goods.getId());
                    product.setGoodsCount(1);
                    product.setWeight("0");
                    payLists.add(product);
                }
                myOrderActivity.startActivity(new Intent(myOrderActivity, OrderActivity.class).putParcelableArrayListExtra("payLists", payLists));
            }
        } else if (view.getId() == R.id.item_order_product_comment) {
            int dataPos = getDataPosition(adapterPosition);
            //跳转到评价界面
            OrderGoodsList goods = list.get(dataPos).getGoodsLists().get(dataPosition);
            // Request codes 9 and 10 identify the results of the edit and comment screens when
            // they return to the activity.
            myOrderActivity.startActivityForResult(new Intent(myOrderActivity, CommentActivity.class)
                            .putExtra("orderId", goods.getOrderId())
                            .putExtra("goodsId", goods.getId())
                            .putExtra("price", goods.getPrice())
                            .putExtra("count", goods.getCount())
                            .putExtra("imgUrl", goods.getImage())
                            .putExtra("goodsName", goods.getName())
                            .putExtra("time", list.get(dataPos).getCreateDate()),
                    10);
        } else {
            int dataPos = getDataPosition(adapterPosition);
            //跳转到编辑订单界面
            myOrderActivity.startActivityForResult(new Intent(myOrderActivity, OrderActivity.class)
                    .putExtra("orderEdit", true)
                    .putExtra("orderId", list.get(dataPos).getOrderId()), 9);
        }
    }

    /**
     * Scans for the first order whose range ends at or after adapterPosition. It falls back to 0
     * for an empty list or a position past the end.
     */
    private int getDataPosition(int adapterPosition) {
        //返回该位置所在订单的下标，找不到时返回0
        for (int i = 0; i < endPos.length; i++) {
            if (adapterPosition <= endPos[i]) {
                return i;
            }
        }
        return 0;
    }
}
