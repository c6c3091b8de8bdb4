/*
 * Shows the outcome of a payment inside OrderActivity. It picks a success or failure layout from
 * the "result" argument and wires two buttons whose action depends on that outcome. On success,
 * the left button closes the activity and the right one opens the order details. On failure, the
 * left button opens the details and the right one asks the host to pay again. When the result is
 * PAY_WAIT, that right button is disabled.
 */
package com.valdavik.activity.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.valdavik.activity.OrderActivity;
import com.valdavik.activity.R;
import com.tendcloud.tenddata.TCAgent;

/**
 * 显示支付结果的页面
 *
 */
public class PayFragment extends Fragment implements View.OnClickListener {

    private OrderActivity activity;
    /**
     * Set in onCreateView and read by onClick to choose each button's action.
     */
    private boolean success;     //支付是否成功
    private int result;          //支付接口返回的结果，如果result=2的话，表示结果未知
    private String price;        //订单金额

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A failed cast is only logged and leaves activity null; onClick then ignores every click.
        try {
            activity = (OrderActivity) context;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // getArguments must be non-null; a missing "result" reads as 0, which is treated as a
        // failure unless it equals PAY_SUCCESS.
        result = bundle.getInt("result");
        price = bundle.getString("price");
        View view;
        // Every other result, PAY_WAIT included, uses the failure layout.
        if (result == OrderActivity.PAY_SUCCESS) {
            view = inflater.inflate(R.layout.fragment_pay_success, container, false);
            initViewForSuccess(view);
            success = true;
        } else {
            view = inflater.inflate(R.layout.fragment_pay_fail, container, false);
            initViewForFail(view);
            success = false;
        }
        return view;
    }

    private void initViewForFail(View view) {
        TextView textViewPrice = (TextView) view.findViewById(R.id.pay_price);
        textViewPrice.setText("￥" + price);
        Button left = (Button) view.findViewById(R.id.pay_btn_left);
        left.setOnClickListener(this);
        Button right = (Button) view.findViewById(R.id.pay_btn_right);
        right.setOnClickListener(this);
        TextView warn = (TextView) view.findViewById(R.id.pay_msg_warn);
        // While the outcome is unconfirmed, the message changes, the time warning is hidden and
        // the pay-again button is greyed out. setClickable(false) must come after
        // setOnClickListener above, because setting a listener makes the view clickable again.
        if(result==OrderActivity.PAY_WAIT){
            TextView textResult = (TextView) view.findViewById(R.id.pay_msg_result);
            String msg = "非常抱歉，支付结果确认中, 可联系客服处理";
            textResult.setText(msg);
            warn.setVisibility(View.GONE);
            right.setBackgroundResource(R.drawable.shape_button_grey);
            right.setClickable(false);
        }else{
            // Html.fromHtml turns the font tags into colored spans, so the time limit stands out
            // from the surrounding grey text.
            warn.setText(Html.fromHtml("<font color=#969696>（请在</font><font color=#f7661f>60分钟</font><font color" +
                    "=#969696>内完成该订单的支付）</font>"));
        }
    }

    private void initViewForSuccess(View view) {
        TextView textView = (TextView) view.findViewById(R.id.pay_msg_warn);
        textView.setText(Html.fromHtml("<font color=#646464>付款成功后，美会说不会以付款异常、卡单、系统" +
                "升级为理由联系您。</font><font color=#f7661f>请勿泄露银行卡号、手机验证码、否则会造成钱款的损失！</font>"));
        Button left = (Button) view.findViewById(R.id.pay_btn_left);
        left.setOnClickListener(this);
        Button right = (Button) view.findViewById(R.id.pay_btn_right);
        right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Guards against the failed cast in onAttach.
        if (activity != null) {
            switch (v.getId()) {
                case R.id.pay_btn_left:
                    if(success){
                        activity.finish();
                    }else{
                        activity.queryOrderDetail();//查看订单
                    }
                    break;
                case R.id.pay_btn_right:
                    if(success){
                        activity.queryOrderDetail();  //查看订单
                    }else{
                        activity.payAgain();
                    }
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        TCAgent.onPageStart(getActivity(), "PayFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        TCAgent.onPageEnd(getActivity(), "PayFragment");
    }
}
