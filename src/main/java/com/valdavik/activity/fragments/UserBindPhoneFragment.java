/*
 * Collects a phone number and a verification code and asks UserActivity, the required host, to
 * bind them. A get-code tap checks the number and asks for confirmation in a ConfirmDialog; the
 * positive button calls userActivity.startRegister. The public sendCodeSuccess then starts a
 * 60-second countdown on the get-code label. The shared fields time and lockCode tie these steps
 * together: time blocks new code requests while it is positive, and lockCode stops the text
 * watcher from restyling the get-code label during the countdown.
 */
package com.valdavik.activity.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valdavik.activity.R;
import com.valdavik.activity.UserActivity;
import com.valdavik.activity.dialog.ConfirmDialog;
import com.valdavik.baseutils.StringUtil;
import com.valdavik.utils.AppUtils;
import com.tendcloud.tenddata.TCAgent;

public class UserBindPhoneFragment extends Fragment implements ConfirmDialog.ConfirmDialogListener {
    /**
     * Seconds left in the resend countdown; 0 means a new code may be requested.
     */
    private int time = 0;
    /**
     * True from sendCodeSuccess until the countdown ends. While it is set, onTextChanged never
     * switches the get-code label to its blue background.
     */
    private boolean lockCode = false;
    private EditText tel;
    private EditText code;
    private TextView getCode;
    private Button bind;
    private int whiteColor;
    private int greyColor;
    private int timeColor = Color.parseColor("#f7661f");
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.base_left:
                    getActivity().finish();
                    break;
                case R.id.bind_get_code:
                    // Any tap during the countdown is ignored, so no second request starts until
                    // time reaches 0.
                    if (time > 0) {
                        return;
                    }
                    if (!StringUtil.isMobileNo(tel.getText().toString())) {
                        Toast.makeText(getActivity(), "请填写正确手机号码", Toast.LENGTH_SHORT).show();
                    } else {
                        ConfirmDialog confirmDialog = ConfirmDialog.getInstance("确认手机号", "验证码将会发送至手机号 +86 " + tel.getText().toString(), "好的", "取消");
                        confirmDialog.setListener(UserBindPhoneFragment.this);
                        confirmDialog.show(userActivity.getSupportFragmentManager(), null);
                    }
                    break;
                case R.id.user_bind:
                    if (!StringUtil.isMobileNo(tel.getText().toString())) {
                        Toast.makeText(getActivity(), "请填写正确手机号码", Toast.LENGTH_SHORT).show();
                    } else if (code.length() < 1) {
                        Toast.makeText(getActivity(), "请输入验证码", Toast.LENGTH_SHORT).show();
                    } else {
                        userActivity.bindPhone(tel.getText().toString(), code.getText().toString());
                    }
                    break;
            }
        }
    };
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Each tick lowers time by one. Starting from 60, the label reads 59, 58 and so on,
            // one per second. On the tick that reaches 0, the plain label and blue background come
            // back, about 60 seconds after sendCodeSuccess.
            time--;
            if (time > 0) {
                getCode.setText(AppUtils.getInstance().matcherSearchTitle(timeColor, time + " 秒后重发", "" + time));
                // onDestroyView removes this callback when the view goes away.
                getCode.postDelayed(this, 1000);
            } else {
                lockCode = false;
                getCode.setText("获取验证码");
                getCode.setBackgroundResource(R.mipmap.ic_blue_code);
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        userActivity = (UserActivity) context;
        // The colors are resolved here because the resource lookup needs the Context.
        // onTextChanged later uses them for the bind button's text.
        whiteColor = context.getResources().getColor(R.color.white);
        greyColor = Color.parseColor("#969696");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bind_phone, container, false);
        ((TextView) view.findViewById(R.id.base_title)).setText("手机号绑定");
        ImageView back = (ImageView) view.findViewById(R.id.base_left);
        back.setOnClickListener(listener);
        tel = (EditText) view.findViewById(R.id.bind_phone);
        // Both fields share one watcher that reads both lengths, so editing either field
        // re-evaluates both buttons.
        tel.addTextChangedListener(watcher);
        tel.requestFocus();
        code = (EditText) view.findViewById(R.id.bind_code);
        code.addTextChangedListener(watcher);
        getCode = (TextView) view.findViewById(R.id.bind_get_code);
        getCode.setOnClickListener(listener);
        bind = (Button) view.findViewById(R.id.user_bind);
        bind.setOnClickListener(listener);
        return view;
    }

    UserActivity userActivity;

    @Override
    public void onDialogPositiveClick(String tag) {
        // The tag is ignored, and the number is read again from the field at confirmation time. An
        // edit made while the dialog was open is therefore what gets sent.
        userActivity.startRegister(tel.getText().toString(), "bind_telephone");
    }

    /**
     * Public; locks the get-code label, greys it, shows the first "60" countdown text and moves
     * focus to the code field.
     */
    public void sendCodeSuccess() {
        time = 60;
        lockCode = true;
        getCode.setBackgroundResource(R.mipmap.ic_grey_code);
        getCode.setText(AppUtils.getInstance().matcherSearchTitle(timeColor, time + " 秒后重发", "" + time));
        // The first tick comes one second after the initial "60" label; a tick still queued from
        // an earlier send is dropped first.
        getCode.removeCallbacks(runnable);
        getCode.postDelayed(runnable, 1000);
        code.requestFocus();
    }

    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Example: with an 11-character number and a 3-character code, the get-code label
            // turns blue (unless locked) but the bind button falls through to grey. With a
            // 4-character code the bind button turns blue with white text, and the method returns
            // early.
            if (tel.getText().length() >= 11) {
                if (!lockCode) {
                    getCode.setBackgroundResource(R.mipmap.ic_blue_code);
                }
                if (code.getText().length() >= 4) {
                    bind.setBackgroundResource(R.mipmap.ic_blue_bind);
                    bind.setTextColor(whiteColor);
                    return;
                }
            } else {
                // A number shorter than 11 characters greys the get-code label even when lockCode
                // is false. The bind button is then greyed below.
                getCode.setBackgroundResource(R.mipmap.ic_grey_code);
            }
            bind.setBackgroundResource(R.mipmap.ic_grey_bind);
            bind.setTextColor(greyColor);
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        TCAgent.onPageStart(getActivity(), "UserBindPhoneFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        TCAgent.onPageEnd(getActivity(), "UserBindPhoneFragment");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getCode.removeCallbacks(runnable);
    }
}
