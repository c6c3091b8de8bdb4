/*
 * Drives a two-step password recovery screen hosted by UserActivity. The user first enters a phone
 * number and confirms it in a ConfirmDialog, and the activity's startFindPassword sends a code.
 * The activity then calls sendCodeSuccess, which flips resetStep and reveals the code and
 * new-password fields, and in this second step the post button hands phone, password and code to
 * findPassword. resetStep decides both what the post button does and which fields the text watcher
 * checks when styling it. A 60-second countdown, held in time and driven by runnable on the
 * timeout view, blocks resending until it reaches zero.
 */
package com.valdavik.activity.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valdavik.activity.R;
import com.valdavik.activity.UserActivity;
import com.valdavik.activity.dialog.ConfirmDialog;
import com.valdavik.baseutils.StringUtil;
import com.tendcloud.tenddata.TCAgent;

public class UserFindPswFragment extends Fragment implements TextWatcher, View.OnClickListener, ConfirmDialog.ConfirmDialogListener {
    private TextView tip, getCode, timeout, titleText;
    private LinearLayout timeoutLayout, codeLayout;
    private EditText telephoneET, codeET, passwordET;
    private Button post;
    /**
     * Set in onAttach by casting the host, so attaching this fragment to anything but a
     * UserActivity throws ClassCastException.
     */
    private UserActivity userActivity;
    /**
     * False while the phone number is being entered and true after the first successful send;
     * nothing here sets it back to false.
     */
    private boolean resetStep = false;
    /**
     * Seconds left before another code may be requested; it starts at 0, so the get-code tap works
     * before any send.
     */
    private int time;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        userActivity = (UserActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_forgot_password, container, false);
        titleText = (TextView) view.findViewById(R.id.base_title);
        titleText.setText("找回密码");
        ImageView left = (ImageView) view.findViewById(R.id.base_left);
        left.setOnClickListener(this);
        tip = (TextView) view.findViewById(R.id.user_tip);
        getCode = (TextView) view.findViewById(R.id.user_get_code);
        timeout = (TextView) view.findViewById(R.id.user_timeout);
        telephoneET = (EditText) view.findViewById(R.id.user_account);
        telephoneET.requestFocus();
        codeET = (EditText) view.findViewById(R.id.user_code);
        passwordET = (EditText) view.findViewById(R.id.user_password);
        post = (Button) view.findViewById(R.id.user_post);
        timeoutLayout = (LinearLayout) view.findViewById(R.id.user_timeout_layout);
        codeLayout = (LinearLayout) view.findViewById(R.id.user_code_layout);
        // One watcher instance serves all three fields, and onTextChanged rereads every field
        // instead of using its arguments.
        telephoneET.addTextChangedListener(this);
        codeET.addTextChangedListener(this);
        passwordET.addTextChangedListener(this);
        post.setOnClickListener(this);
        getCode.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_left:
                userActivity.finish();
                break;
            case R.id.user_post:
                // In the reset step the phone field is hidden, so its text still holds the number
                // that was validated before the first send.
                if (resetStep) {
                    String telephone = telephoneET.getText().toString();
                    String password = passwordET.getText().toString();
                    String code = codeET.getText().toString();
                    // The code is checked before the password, so a 3-character code with a short
                    // password reports only the code rule.
                    if (code.length() < 4) {
                        Toast.makeText(getActivity(), "验证码至少4位", Toast.LENGTH_SHORT).show();
                    } else if (password.length() < 6) {
                        Toast.makeText(getActivity(), "输入6位以上密码", Toast.LENGTH_SHORT).show();
                    } else {
                        userActivity.findPassword(telephone, password, code);
                    }
                } else {
                    String telephone = telephoneET.getText().toString();
                    // In the first step nothing is sent until the user confirms the number; the
                    // "send" tag routes that confirmation to onDialogPositiveClick.
                    if (!StringUtil.isMobileNo(telephone)) {
                        Toast.makeText(getActivity(), "填写正确手机号码", Toast.LENGTH_SHORT).show();
                    } else {
                        ConfirmDialog dialog = ConfirmDialog.getInstance("确认手机号", "验证码将会发送至手机号 +86 " + telephone, "好的", "取消");
                        dialog.setListener(UserFindPswFragment.this);
                        dialog.show(userActivity.getSupportFragmentManager(), "send");
                    }
                }
                break;
            case R.id.user_get_code:
                // A resend is allowed only after the countdown has run out; while time is anywhere
                // from 60 down to 1, the tap does nothing.
                if (time < 1) {
                    userActivity.startFindPassword(telephoneET.getText().toString());
                }
                break;
        }

    }

    /**
     * Called by the activity once a code has been sent. The first call switches the layout into
     * the reset step, and every call, resends included, restarts the countdown at 60.
     */
    public void sendCodeSuccess() {
        if (!resetStep) {
            resetStep = true;
            telephoneET.setVisibility(View.GONE);
            codeLayout.setVisibility(View.VISIBLE);
            passwordET.setVisibility(View.VISIBLE);
            getCode.setVisibility(View.VISIBLE);
            titleText.setText("重置密码");
            // The number shown is read from the now hidden phone field, which still holds the text
            // entered in the first step.
            tip.setText(Html.fromHtml("<font color=#969696>验证码已经发送到 </font><font color=#05b5f1>+86 " + telephoneET.getText().toString() + "</font>"));
            post.setText("完 成");
            // Post starts grey in the new step because the code and password fields are still
            // empty; the text watcher turns it active later.
            post.setTextColor(Color.parseColor("#969696"));
            post.setBackgroundResource(R.drawable.shape_button_bg_grey);
        }
        timeoutLayout.setVisibility(View.VISIBLE);
        getCode.setTextColor(Color.parseColor("#cccccc"));
        time = 60;
        timeout.setText(time + "");
        // Each tick of the runnable posts the next one, so the countdown runs one step per second
        // until time reaches 0; a tick still queued from an earlier send is dropped first.
        timeout.removeCallbacks(runnable);
        timeout.postDelayed(runnable, 1000);
    }

    @Override
    public void onDialogPositiveClick(String tag) {
        // Only the "send" tag is handled, and it comes from the dialog shown in the first step.
        switch (tag) {
            case "send":
                userActivity.startFindPassword(telephoneET.getText().toString());
                break;
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Post is drawn active once the current step's minimums are met: in the reset step a code
        // of 4+ and a password of 6+ characters, otherwise a phone field of 11+ characters. For
        // example, 10 digits keep it grey and an 11th turns it active.
        if (resetStep) {
            if (codeET.getText().length() >= 4 && passwordET.getText().length() >= 6) {
                post.setBackgroundResource(R.mipmap.ic_button_bg);
                post.setTextColor(Color.parseColor("#ffffff"));
                return;
            }
        } else {
            if (telephoneET.getText().length() >= 11) {
                post.setBackgroundResource(R.mipmap.ic_button_bg);
                post.setTextColor(Color.parseColor("#ffffff"));
                return;
            }
        }
        // Reached whenever the active branch did not return, so the button reverts to grey.
        post.setTextColor(Color.parseColor("#969696"));
        post.setBackgroundResource(R.drawable.shape_button_bg_grey);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page timing is paired, with the start here and the end in onPause, both under
        // the same page name.
        TCAgent.onPageStart(getActivity(), "UserFindPswFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        TCAgent.onPageEnd(getActivity(), "UserFindPswFragment");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels any pending tick so the countdown chain stops touching views once the view
        // hierarchy is gone.
        timeout.removeCallbacks(runnable);
    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // The decrement comes first, so the 60 set in sendCodeSuccess shows as 59 after one
            // second. The tick that reaches 0 hides the timeout row and restores the get-code
            // colour instead of reposting.
            time--;
            if (time > 0) {
                timeout.setText(time + "");
                timeout.postDelayed(runnable, 1000);
            } else {
                timeoutLayout.setVisibility(View.GONE);
                getCode.setTextColor(Color.parseColor("#05b5f1"));
            }
        }
    };
}
