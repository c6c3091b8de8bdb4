/*
 * Logs in by phone number and SMS code inside UserActivity, which onAttach casts the host to.
 * Tapping get-code checks the number and shows a ConfirmDialog; its positive button asks the
 * activity to send the code. When sendCodeSuccess is called it starts a 60-second countdown on the
 * get-code label, driven by a runnable that reposts itself each second. time and lockCode hold the
 * countdown state that the click handler and the TextWatcher both read. The login button checks
 * both fields and hands them to loginWithCode.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valdavik.activity.R;
import com.valdavik.activity.UserActivity;
import com.valdavik.activity.dialog.ConfirmDialog;
import com.valdavik.baseutils.StringUtil;
import com.valdavik.utils.AppUtils;

public class CodeLoginFragment extends Fragment implements ConfirmDialog.ConfirmDialogListener {

    private UserActivity userActivity;
    private EditText tel;
    private EditText code;
    private TextView getCode;
    private TextView gotoRegister;
    private Button login;

    /**
     * Seconds left in the resend countdown; 0 means no countdown and get-code taps are accepted.
     */
    private int time = 0;
    /**
     * True while the countdown runs, keeping the get-code label in its light style however long
     * the number is.
     */
    private boolean lockCode = false;
    /**
     * Cleared once a code is sent, so returning to this page no longer moves focus back to the
     * phone field.
     */
    private boolean focusTel = true;
    /**
     * Color passed to matcherSearchTitle with the seconds figure when building the countdown
     * label.
     */
    private int timeColor = Color.parseColor("#f21854");


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a UserActivity; any other host makes this cast throw
        // ClassCastException.
        userActivity = (UserActivity) context;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_login_code, container, false);
        tel = (EditText) v.findViewById(R.id.login_account);
        tel.addTextChangedListener(watcher);
        tel.requestFocus();
        code = (EditText) v.findViewById(R.id.login_code);
        getCode = (TextView) v.findViewById(R.id.login_get_code);
        getCode.setOnClickListener(listener);
        gotoRegister = (TextView) v.findViewById(R.id.login_goto_register);
        gotoRegister.setOnClickListener(listener);
        login = (Button) v.findViewById(R.id.login);
        login.setOnClickListener(listener);
        return v;
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.login_get_code:
                    // ignored while the resend countdown is running
                    if (time <= 0) {
                        if (StringUtil.isMobileNo(tel.getText().toString())) {
                            // The dialog's positive button reaches onDialogPositiveClick because
                            // this fragment is set as its listener.
                            ConfirmDialog confirmDialog = ConfirmDialog.getInstance("确认手机号", "验证码将会发送至手机号 +86 " + tel.getText().toString(), "好的", "取消");
                            confirmDialog.setListener(CodeLoginFragment.this);
                            confirmDialog.show(userActivity.getSupportFragmentManager(), null);
                        } else {
                            Toast.makeText(getActivity(), "请填写正确手机号码", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case R.id.login_goto_register:
                    userActivity.gotoRegister();
                    break;
                case R.id.login:
                    // Checks run in order, phone then code; only the first failure shows a toast.
                    // The code is only checked to be non-empty.
                    if (!StringUtil.isMobileNo(tel.getText().toString())) {
                        Toast.makeText(getActivity(), "请填写正确手机号码", Toast.LENGTH_SHORT).show();
                    } else if (code.length() < 1) {
                        Toast.makeText(getActivity(), "请输入验证码", Toast.LENGTH_SHORT).show();
                    } else {
                        userActivity.loginWithCode(tel.getText().toString(), code.getText().toString());
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Only the length is tested here; full validation waits for the tap. Example: 10
            // characters gives the light style, 11 gives the dark style unless lockCode is set.
            if (tel.getText().length() >= 11 && !lockCode) {
                getCode.setBackgroundResource(R.mipmap.ic_login_code_dark);
                getCode.setTextColor(Color.parseColor("#ffffff"));
            } else {
                getCode.setTextColor(Color.parseColor("#a53f5b"));
                getCode.setBackgroundResource(R.mipmap.ic_login_code_light);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    public void onDialogPositiveClick(String tag) {
        // Only asks for the code to be sent; the countdown starts later, in sendCodeSuccess.
        userActivity.startRegister(tel.getText().toString(), "auth");
    }

    public void sendCodeSuccess() {
        time = 60;
        lockCode = true;
        getCode.setTextColor(Color.parseColor("#a53f5b"));
        getCode.setBackgroundResource(R.mipmap.ic_login_code_light);
        getCode.setText(AppUtils.getInstance().matcherSearchTitle(timeColor, time + " 秒后重发", time + ""));
        // A tick still queued from an earlier send is dropped so only one chain counts down.
        getCode.removeCallbacks(runnable);
        // Each tick is 1000 ms, so 60 ticks give a one-minute wait.
        getCode.postDelayed(runnable, 1000);
        code.requestFocus();
        focusTel = false;
    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Trace: sendCodeSuccess shows 60; the first tick shows 59 and reposts; the sixtieth
            // tick brings time to 0 and restores the label, the dark style and lockCode. The dark
            // style is restored here whatever the phone field's length.
            time--;
            if (time > 0) {
                getCode.setText(AppUtils.getInstance().matcherSearchTitle(timeColor, time + " 秒后重发", time + ""));
                getCode.postDelayed(runnable, 1000);
            } else {
                lockCode = false;
                getCode.setText("获取验证码");
                getCode.setBackgroundResource(R.mipmap.ic_login_code_dark);
                getCode.setTextColor(Color.parseColor("#ffffff"));
            }
        }
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // tel is null before onCreateView has run, so an early visibility call does nothing.
        if (isVisibleToUser && tel != null && focusTel) {
            tel.requestFocus();
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // The soft keyboard is toggled only when the input method reports it is accepting
            // text.
            if (inputMethodManager.isAcceptingText()) {
                inputMethodManager.toggleSoftInputFromWindow(tel.getApplicationWindowToken(), InputMethodManager.SHOW_IMPLICIT, 1);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops a pending tick so the countdown does not keep updating getCode after the view is
        // gone.
        getCode.removeCallbacks(runnable);
    }

}
