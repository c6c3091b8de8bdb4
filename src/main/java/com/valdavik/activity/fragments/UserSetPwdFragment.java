/*
 * Lets a user set a password by entering a code plus the new password twice, with the phone field
 * pre-filled from DataCenter's status. A get-code tap calls startRegister with "set_pass", and the
 * activity reports success through sendCodeSuccess. That starts a 60-second countdown and brings
 * up the keyboard on the code field. The post button validates the inputs and calls setPassword,
 * while afterTextChanged only changes its look.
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
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valdavik.activity.R;
import com.valdavik.activity.UserActivity;
import com.valdavik.application.DataCenter;
import com.valdavik.utils.AppUtils;

public class UserSetPwdFragment extends Fragment implements View.OnClickListener, TextWatcher {
    private UserActivity userActivity;
    /**
     * telephone is only filled in from DataCenter; this fragment never reads its text back.
     */
    private EditText code, telephone, password0, password1;
    private TextView getCode;
    private Button post;

    /**
     * time holds the remaining countdown seconds, and 0 allows a new request. whiteColor and
     * greyColor are resolved once in onAttach so the watcher can reuse them.
     */
    private int time, whiteColor, greyColor, timeColor = Color.parseColor("#f7661f");

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        userActivity = (UserActivity) context;
        whiteColor = context.getResources().getColor(R.color.white);
        greyColor = Color.parseColor("#969696");
        ((UserActivity) context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_set_password, container, false);
        ((TextView) view.findViewById(R.id.base_title)).setText("设置密码");
        view.findViewById(R.id.base_left).setOnClickListener(this);
        telephone = (EditText) view.findViewById(R.id.telephone);
        telephone.setText(DataCenter.getInstance(getActivity()).getStatus().getTelephone());
        code = (EditText) view.findViewById(R.id.code);
        code.addTextChangedListener(this);
        password0 = (EditText) view.findViewById(R.id.password0);
        password0.addTextChangedListener(this);
        password1 = (EditText) view.findViewById(R.id.password1);
        password1.addTextChangedListener(this);
        getCode = (TextView) view.findViewById(R.id.get_code);
        getCode.setOnClickListener(this);
        post = (Button) view.findViewById(R.id.user_post);
        post.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_left:
                getActivity().finish();
                break;
            case R.id.user_post:
                // Checks run in order: a non-empty code, both passwords of 6+ characters, then
                // equality. For example, "abcdef" and "abcdeg" pass the length check and fail the
                // match.
                if (code.getText().length() < 1) {
                    Toast.makeText(getActivity(), "请输入验证码", Toast.LENGTH_SHORT).show();
                } else if (password0.getText().length() < 6 || password1.getText().length() < 6) {
                    Toast.makeText(getActivity(), "请输入6位以上密码", Toast.LENGTH_SHORT).show();
                } else if (!password0.getText().toString().equals(password1.getText().toString())) {
                    Toast.makeText(getActivity(), "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
                } else {
                    userActivity.setPassword(password0.getText().toString(), code.getText().toString());
                }
                break;
            case R.id.get_code:
                if (time <= 0) {
                    // Passes null for the number and "set_pass" as the second argument, whereas
                    // the registration screen passes a number and null.
                    userActivity.startRegister(null, "set_pass");
                }
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Post looks active only when the code and both passwords each have 6+ characters; onClick
        // validates separately and needs just 1 code character.
        if (code.getText().length() >= 6 && password0.getText().length() >= 6 && password1.getText().length() >= 6) {
            post.setBackgroundResource(R.mipmap.ic_blue_bind);
            post.setTextColor(whiteColor);
        } else {
            post.setBackgroundResource(R.mipmap.ic_grey_bind);
            post.setTextColor(greyColor);
        }
    }

    public void sendCodeSuccess() {
        time = 60;
        getCode.setBackgroundResource(R.mipmap.ic_grey_code);
        getCode.setText(AppUtils.getInstance().matcherSearchTitle(timeColor, time + " 秒后重发", "" + time));
        // Starts the self-reposting tick that lowers time once per second.
        getCode.postDelayed(runnable, 1000);
        code.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles the keyboard only when the input method is not already accepting text, so the
        // toggle cannot close a keyboard that is already open.
        if (!imm.isAcceptingText()) {
            imm.toggleSoftInputFromWindow(code.getApplicationWindowToken(), InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // When time reaches 0, the label and style return to their get-code state and no
            // further tick is posted.
            time--;
            if (time > 0) {
                getCode.setText(AppUtils.getInstance().matcherSearchTitle(timeColor, time + " 秒后重发", "" + time));
                getCode.postDelayed(runnable, 1000);
            } else {
                getCode.setText("获取验证码");
                getCode.setBackgroundResource(R.mipmap.ic_blue_code);
            }
        }
    };
}
