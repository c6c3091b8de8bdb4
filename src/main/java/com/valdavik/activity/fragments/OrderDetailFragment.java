/*
 * Shows one order's details inside OrderActivity and offers the actions that fit its status. When
 * the fragment attaches, it takes the OrderDetail and its cart items from the host activity. When
 * the view is built, it fills a ListView with those items and adds a header (order id, status,
 * recipient) and a footer (price breakdown and times). The status code drives which labels and
 * buttons appear. The pay button opens the host's pay dialog for status "1" or a receipt
 * confirmation for "3". The cancel button opens a cancel confirmation. Each confirmation dialog is
 * shown under its own fragment tag.
 */
package com.valdavik.activity.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valdavik.activity.OrderActivity;
import com.valdavik.activity.ProductInfoActivity;
import com.valdavik.activity.R;
import com.valdavik.activity.dialog.ConfirmDialog;
import com.valdavik.adapter.OrderProductAdapter;
import com.valdavik.model.bean.CartItem;
import com.valdavik.model.bean.OrderDetail;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;

/**
 * 订单详细的Fragment
 *
 */
public class OrderDetailFragment extends Fragment implements View.OnClickListener {
    private OrderActivity activity;
    /**
     * Read from the "from" argument, but onAttach forces it to true for any status other than "1",
     * so only an unpaid order can arrive with it false. When it is false, the header leaves the
     * status text and buttons as laid out.
     */
    private boolean fromMyOrder; //是不是从我的订单页面过来的
    private OrderDetail orderDetail;
    /**
     * Replaced in onAttach by the order's own list, which the adapter then shows.
     */
    private ArrayList<CartItem> carts = new ArrayList<>();
    private ListView listView;
    private LinearLayout postLayout;
    private Button pay;
    private Button cancel;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host is not an OrderActivity. The host must already
        // hold the order, because getOrderDetail is read on the next lines.
        activity = (OrderActivity) context;
        // getArguments must be non-null here; a missing "from" key reads as false.
        fromMyOrder = getArguments().getBoolean("from");
        orderDetail = activity.getOrderDetail();
        // getOrderStatus must be non-null, because equals is called on it.
        if (!orderDetail.getOrderStatus().equals("1")) {
            fromMyOrder = true;
        }
        carts = orderDetail.getCartItems();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = LayoutInflater.from(activity).inflate(R.layout.fragment_order_detail, container,
                false);
        postLayout = (LinearLayout) view.findViewById(R.id.order_pay_layout);
        pay = (Button) view.findViewById(R.id.pay);
        pay.setOnClickListener(this);
        cancel = (Button) view.findViewById(R.id.order_cancel);
        cancel.setOnClickListener(this);
        listView = (ListView) view.findViewById(R.id.order_products_list);
        // Must run after the three lookups above, since building the header changes the text and
        // visibility of pay, cancel and postLayout.
        initView();
        return view;
    }

    private void initView() {
        View header = getOrderDetailHeader();
        View footer = getOrderDetailFooter();
        // isSelectable is false, so taps on the header and footer never reach the item listener.
        // Both are added before setAdapter, which older Android releases require for list headers.
        listView.addFooterView(footer, null, false);
        listView.addHeaderView(header, null, false);
        OrderProductAdapter adapter = new OrderProductAdapter(activity, carts);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition counts the header, so position 1 is the first cart item. The
                // null check skips any position that yields no item.
                CartItem item = (CartItem) parent.getItemAtPosition(position);
                if(item != null){
                    // Opens the product page with the item's id, title and price as extras.
                    Intent intent = new Intent(activity, ProductInfoActivity.class);
                    intent.putExtra("id", item.getGoodsId());
                    intent.putExtra("title",item.getGoodsTitle());
                    intent.putExtra("price",item.getPrice());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pay:
                // Only "1" and "3" do anything; "2", "4" and any other status leave the click
                // without effect.
                switch (orderDetail.getOrderStatus()) {
                    case "1":
                        activity.showPayDialog();
                        break;
                    case "2":
                        break;
                    case "3": {
                        // The "finish" tag marks this as the receipt confirmation, separate from
                        // the "cancel" dialog below.
                        ConfirmDialog confirmDialog = ConfirmDialog.getInstance("确定收货吗", null, "确定", "取消");
                        confirmDialog.show(activity.getSupportFragmentManager(), "finish");
                        break;
                    }
                    case "4":
                        break;
                }
                break;
            case R.id.order_cancel:
                ConfirmDialog confirmDialog = ConfirmDialog.getInstance("确定取消订单吗", null, "确定", "取消");
                confirmDialog.show(activity.getSupportFragmentManager(), "cancel");
                break;
        }
    }

    private View getOrderDetailHeader() {
        View header = LayoutInflater.from(activity).inflate(R.layout.item_order_header, null);
        TextView id = (TextView) header.findViewById(R.id.item_order_id);
        id.setText(orderDetail.getOrderId());
        TextView status = (TextView) header.findViewById(R.id.item_order_status);
        // Status "1" relabels pay and shows cancel, "3" relabels pay for confirming receipt, and
        // "2", "4" and "10" hide the whole pay bar. Any other value leaves the text and buttons
        // unchanged.
        if (fromMyOrder) {
            status.setVisibility(View.VISIBLE);
            switch (orderDetail.getOrderStatus()) {
                case "1":
                    status.setText("待支付");
                    pay.setText("立即支付");
                    cancel.setVisibility(View.VISIBLE);
                    break;
                case "2":
                    status.setText("待发货");
                    postLayout.setVisibility(View.GONE);
                    break;
                case "3":
                    status.setText("待收货");
                    pay.setText("确认收货");
                    break;
                case "4":
                    status.setText("已收货");
                    postLayout.setVisibility(View.GONE);
                    break;
                case "10":
                    status.setText("交易关闭");
                    postLayout.setVisibility(View.GONE);
                    break;
            }
        }
        TextView person = (TextView) header.findViewById(R.id.item_order_man);
        person.setText(orderDetail.getCollectPerson());
        TextView phone = (TextView) header.findViewById(R.id.item_order_telephone);
        phone.setText(orderDetail.getCollectTel());
        TextView address = (TextView) header.findViewById(R.id.item_order_address);
        address.setText(orderDetail.getCollectAddress());
        return header;
    }

    private View getOrderDetailFooter() {
        View footer = LayoutInflater.from(activity).inflate(R.layout.item_order_footer, null);
        TextView total_price = (TextView) footer.findViewById(R.id.item_order_total_price);
        // Amounts are joined to the currency sign as the model returns them, with no formatting;
        // for example, a price of 12.5 shows as "￥12.5".
        total_price.setText("￥" + orderDetail.getPrice());
        TextView discount = (TextView) footer.findViewById(R.id.item_order_favorable_price);
        // OR-ing the flag adds strike-through while keeping the paint flags the view already has.
        discount.setPaintFlags(discount.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中划线
        discount.setText("￥" + orderDetail.getPromotionValue());
        TextView coupon_price = (TextView) footer.findViewById(R.id.item_order_coupon_price);
        // The coupon value is shown with a minus sign, as an amount taken off the total.
        coupon_price.setText("-￥" + orderDetail.getCouponItem().getFaceValue());
        TextView goods_price = (TextView) footer.findViewById(R.id.item_order_goods_price);
        goods_price.setText("￥" + orderDetail.getGoodsPrice());
        TextView freight = (TextView) footer.findViewById(R.id.item_order_deliver_price);
        freight.setText("￥" + orderDetail.getDeliverCost());
        // The constant-first equals tolerates a null status. The delivery-time row appears only
        // for statuses "3" and "4"; for every other status, the whole row is hidden.
        if ("3".equals(orderDetail.getOrderStatus()) || "4".equals(orderDetail.getOrderStatus())) {
            TextView send_time = (TextView) footer.findViewById(R.id.item_order_deliver_time);
            send_time.setText(orderDetail.getDeliverTime());
        } else {
            LinearLayout lay = (LinearLayout) footer.findViewById(R.id.item_order_deliverTime_layout);
            lay.setVisibility(View.GONE);
        }
        TextView create_time = (TextView) footer.findViewById(R.id.item_order_create_time);
        create_time.setText(orderDetail.getCreateTime());
        return footer;
    }

    @Override
    public void onResume() {
        super.onResume();
        // TCAgent page timing is paired: it starts here and ends in onPause under the same page
        // name.
        TCAgent.onPageStart(getActivity(), "OrderDetailFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        TCAgent.onPageEnd(getActivity(), "OrderDetailFragment");
    }
}
