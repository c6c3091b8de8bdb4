/*
 * Shows the coupon amount from the "value" argument, and its single button closes the host
 * activity with a result.
 */
package com.valdavik.activity.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.valdavik.activity.R;
import com.tendcloud.tenddata.TCAgent;

/**
 * 新用户优惠券页：显示参数 value 的券面额；“去逛逛”以 RESULT_OK 返回，MainActivity 随即回到首页。
 */
public class UserWelcomeFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_welcome, container, false);
        TextView value = (TextView) view.findViewById(R.id.welcome_value);
        // For example, value "20" shows "恭喜您获得 20 元新人优惠券". A missing argument shows the text
        // "null".
        value.setText("恭喜您获得 " + getArguments().getString("value") + " 元新人优惠券");
        Button go = (Button) view.findViewById(R.id.welcome_go);
        go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result is set before finish so the caller receives RESULT_OK in
                // onActivityResult.
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause for page-time analytics.
        TCAgent.onPageStart(getActivity(), "UserWelcomeFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        TCAgent.onPageEnd(getActivity(), "UserWelcomeFragment");
    }
}
