/*
 * Shows the order confirmation step inside OrderActivity: a list of the pending order's cart
 * items, with a delivery-address header and a footer of prices and the coupon choice, while the
 * submit button calls OrderActivity.postOrder. onAttach takes the OrderDetail and its cart list
 * from the host and a "couponId" argument, so the host must be an OrderActivity and the fragment
 * must have arguments. onCreateView builds the header, footer and list and sends every click to
 * one onClick. onResume fills the header from the address DataCenter marks as selected, or shows
 * an add or select prompt when none is selected.
 */
package com.valdavik.activity.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valdavik.activity.AddAddressActivity;
import com.valdavik.activity.AddressInfoActivity;
import com.valdavik.activity.CouponActivity;
import com.valdavik.activity.OrderActivity;
import com.valdavik.activity.ProductInfoActivity;
import com.valdavik.activity.R;
import com.valdavik.adapter.OrderProductAdapter;
import com.valdavik.application.DataCenter;
import com.valdavik.model.bean.AddressItem;
import com.valdavik.model.bean.CartItem;
import com.valdavik.model.bean.OrderDetail;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;

public class OrderCheckFragment extends Fragment implements View.OnClickListener {
    private LinearLayout addressLayout,addAddressLayout;
    private TextView manTV, telephoneTV, addressTV,tipTV;
    private ImageView tipImg;
    /**
     * Starts empty but is replaced in onAttach by the order's own cart list, which the adapter
     * then displays.
     */
    private ArrayList<CartItem> carts = new ArrayList<>();
    private OrderActivity activity;
    private OrderDetail orderDetail;
    /**
     * Set in onResume from the selected address and sent to AddressInfoActivity when the filled
     * header is tapped.
     */
    private String addressId;
    private DataCenter dataCenter;
    /**
     * True when no saved addresses exist; it makes the prompt open AddAddressActivity, and
     * otherwise AddressInfoActivity so the user can pick an address.
     */
    private boolean add;
    /**
     * Taken from the fragment arguments; the value "0" makes the footer offer a selectable coupon
     * when none is applied.
     */
    private String couponId;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (OrderActivity) context;
        this.dataCenter = DataCenter.getInstance(activity);
        this.orderDetail = activity.getGotoOrder();
        carts = orderDetail.getCartItems();
        // getArguments() must return a bundle here, so the fragment has to be created with
        // arguments.
        couponId = getArguments().getString("couponId");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(activity).inflate(R.layout.fragment_order_check, container, false);
        TextView totalPrice = (TextView) view.findViewById(R.id.order_check_total_price);
        totalPrice.setText("￥" + orderDetail.getPrice());
        Button insertOrder = (Button) view.findViewById(R.id.order_check_post);
        insertOrder.setOnClickListener(this);
        View addressView = getAddressView();
        addressLayout = (LinearLayout) addressView.findViewById(R.id.item_header_address);
        addAddressLayout = (LinearLayout) addressView.findViewById(R.id.item_header_address_add);
        addressLayout.setOnClickListener(this);
        addAddressLayout.setOnClickListener(this);
        ListView listView = (ListView) view.findViewById(R.id.order_check_list);
        // The header and footer are added before setAdapter, which older ListView versions
        // require.
        listView.addHeaderView(addressView);
        // Adding the footer as not selectable keeps it out of item clicks; its coupon row has its
        // own click listener.
        listView.addFooterView(getOtherInfoView(), null, false);
        listView.setAdapter(new OrderProductAdapter(activity,carts));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition allows for the header, so position 0 returns the header's
                // data, which is null here, and the null check skips it; positions 1 and up map to
                // carts 0 and up.
                CartItem cartItem = (CartItem) parent.getItemAtPosition(position);
                if (cartItem != null){
                    Intent intent = new Intent(activity,ProductInfoActivity.class);
                    intent.putExtra("id",cartItem.getGoodsId());
                    intent.putExtra("title",cartItem.getGoodsTitle());
                    intent.putExtra("price",cartItem.getPrice());
                    startActivity(intent);
                }
            }
        });
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.order_check_post:
                activity.postOrder();
                break;
            case R.id.item_header_address_add:
                // add comes from the last showAddAddressHeader call in onResume.
                if (add){
                    startActivity(new Intent(activity, AddAddressActivity.class).putExtra("setSelected", true));
                }else {
                    startActivity(new Intent(activity, AddressInfoActivity.class));
                }
                break;
            case R.id.item_header_address:
                startActivity(new Intent(activity, AddressInfoActivity.class).putExtra("address_id", addressId));
                break;
            case R.id.order_check_coupon:
                // The coupon chooser opens only when the order has no unavailable reason, and gets
                // the current coupon id and goods price under request code 13.
                if (TextUtils.isEmpty(orderDetail.getUnavailReason())){
                    Intent intent = new Intent(activity, CouponActivity.class);
                    intent.putExtra("choice",true);
                    intent.putExtra("coupon_id",orderDetail.getCouponItem().getCouponId());
                    intent.putExtra("price",orderDetail.getGoodsPrice());
                    startActivityForResult(intent, 13);
                }
                break;
        }
    }

    private View getAddressView() {
        View header = LayoutInflater.from(activity).inflate(R.layout.item_header_address, null);
        manTV = (TextView) header.findViewById(R.id.item_order_man);
        telephoneTV = (TextView) header.findViewById(R.id.item_order_telephone);
        addressTV = (TextView) header.findViewById(R.id.item_order_address);
        tipTV = (TextView) header.findViewById(R.id.item_header_address_text);
        tipImg = (ImageView) header.findViewById(R.id.item_header_address_img);
        return header;
    }

    private View getOtherInfoView() {
        View footer = LayoutInflater.from(activity).inflate(R.layout.item_order_check_info, null);
        TextView couponName = (TextView) footer.findViewById(R.id.order_check_coupon_name);
        // With no coupon applied, a "0" argument shows the choose-a-coupon hint; any other value
        // greys the text and shows the unavailable reason, or a no-coupon note when there is none.
        // An applied coupon shows its set name.
        if (TextUtils.isEmpty(orderDetail.getCouponItem().getCouponId())) {
            if ("0".equals(couponId)){
                couponName.setText("（可选择优惠劵）");
            }else {
                couponName.setTextColor(Color.parseColor("#969696"));
                if (TextUtils.isEmpty(orderDetail.getUnavailReason())){
                    couponName.setText("（无可用优惠劵）");
                }else {
                    couponName.setText("（"+orderDetail.getUnavailReason()+"）");
                }
            }
        } else {
            couponName.setText("（" + orderDetail.getCouponItem().getCouponSetName()+ "优惠劵）");
        }
        TextView goodsPrice = (TextView) footer.findViewById(R.id.order_check_goods_price);
        goodsPrice.setText("￥" + orderDetail.getGoodsPrice());
        TextView deliverPrice = (TextView) footer.findViewById(R.id.order_check_deliver_price);
        deliverPrice.setText("￥" + orderDetail.getDeliverCost());
        TextView favorablePrice = (TextView) footer.findViewById(R.id.order_check_favorable_price);
        // The strike-through flag is OR-ed into the existing paint flags so the other flags are
        // kept.
        favorablePrice.setPaintFlags(favorablePrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        favorablePrice.setText("￥" + orderDetail.getPromotionValue());
        LinearLayout coupon = (LinearLayout) footer.findViewById(R.id.order_check_coupon);
        coupon.setOnClickListener(this);
        return footer;
    }

    public void updateAddress(String man, String telephone, String address) {
        // The header views exist only after onCreateView, so a call made before that does nothing.
        if (manTV != null && telephoneTV != null && addressTV != null) {
            addressLayout.setVisibility(View.VISIBLE);
            addAddressLayout.setVisibility(View.GONE);
            manTV.setText(man);
            telephoneTV.setText(telephone);
            addressTV.setText(address);
        }
    }

    /**
     * true shows the add-address text and icon for a user with no saved addresses; false shows the
     * select-address text and icon.
     */
    private void showAddAddressHeader(boolean add) {
        addressLayout.setVisibility(View.GONE);
        addAddressLayout.setVisibility(View.VISIBLE);
        this.add = add;
        if (add){
            tipTV.setText("添加收货地址");
            tipImg.setImageResource(R.mipmap.ic_address_add);
        }else {
            tipTV.setText("选择收货地址");
            tipImg.setImageResource(R.mipmap.ic_address_select);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        TCAgent.onPageStart(getActivity(),"OrderCheckFragment");
        AddressItem item = dataCenter.getSelectedAddress();
        if (item != null) {
            addressId = item.getAddressId();
            // The displayed address is area and address joined with no separator.
            updateAddress(item.getMan(),item.getTelephone(),item.getArea()+item.getAddress());
        } else {
            if (dataCenter.getAddressCount() > 0) {
                showAddAddressHeader(false);
            } else {
                showAddAddressHeader(true);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        TCAgent.onPageEnd(getActivity(),"OrderCheckFragment");
    }
}
