/*
 * Runs a two-step password change for UserActivity, the required host. In step one the current
 * password goes to userActivity.startChangePassword. The public nextStep then swaps the form to
 * code and new-password entry, shows the number the code went to, taken from DataCenter, and
 * starts a 60-second countdown. The step1 flag selects both the click handling and the button
 * styling. The time field gates repeated code requests, and runnable is the only code that counts
 * it down.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valdavik.activity.R;
import com.valdavik.activity.UserActivity;
import com.valdavik.application.DataCenter;
import com.tendcloud.tenddata.TCAgent;

public class UserChangePswFragment extends Fragment implements View.OnClickListener, TextWatcher {
    /**
     * Seconds left before another code may be requested. It starts at 0, so a get-code tap is
     * accepted until nextStep first sets it to 60.
     */
    private int time;
    private EditText oldPasswordET, codeET, newPasswordET;
    private LinearLayout codeLayout;
    private LinearLayout timeoutLayout;
    private TextView title;
    private TextView tip;
    private TextView getCode;
    private TextView timeout;
    private Button post;
    private UserActivity userActivity;
    /**
     * True until the first nextStep call. Nothing sets it back, so the form stays in step two
     * afterwards.
     */
    private boolean step1 = true;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        userActivity = (UserActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_password, container, false);
        View back = view.findViewById(R.id.base_left);
        back.setOnClickListener(this);
        title = (TextView) view.findViewById(R.id.base_title);
        title.setText("修改密码");
        tip = (TextView) view.findViewById(R.id.user_tip);
        timeout = (TextView) view.findViewById(R.id.user_timeout);
        getCode = (TextView) view.findViewById(R.id.user_get_code);
        oldPasswordET = (EditText) view.findViewById(R.id.user_old_password);
        newPasswordET = (EditText) view.findViewById(R.id.user_new_password);
        codeET = (EditText) view.findViewById(R.id.user_code);
        codeLayout = (LinearLayout) view.findViewById(R.id.user_code_layout);
        timeoutLayout = (LinearLayout) view.findViewById(R.id.user_timeout_layout);
        post = (Button) view.findViewById(R.id.user_post);
        post.setOnClickListener(this);
        oldPasswordET.addTextChangedListener(this);
        newPasswordET.addTextChangedListener(this);
        codeET.addTextChangedListener(this);
        post.setOnClickListener(this);
        getCode.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.base_left:
                userActivity.finish();
                break;
            case R.id.user_post:
                // Step one only checks that the current password is non-empty, while
                // afterTextChanged styles the button as active only from six characters.
                if (step1) {
                    if (oldPasswordET.getText().length() < 1) {
                        Toast.makeText(userActivity, "请输入当前密码", Toast.LENGTH_SHORT).show();
                    } else {
                        userActivity.startChangePassword(oldPasswordET.getText().toString());
                    }
                } else {
                    if (codeET.getText().length() < 1) {
                        Toast.makeText(userActivity, "请输入验证码", Toast.LENGTH_SHORT).show();
                    } else if (newPasswordET.getText().length() >= 6) {
                        userActivity.changePassword(codeET.getText().toString(), newPasswordET.getText().toString());
                    } else {
                        Toast.makeText(userActivity, "请输入6以上位密码", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.user_get_code:
                // Requests a new code by repeating the step-one call with the old password, which
                // stays in the field that nextStep hides. The request is allowed only once the
                // countdown has reached 0.
                if (time < 1) {
                    userActivity.startChangePassword(oldPasswordET.getText().toString());
                }
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // In step one, the length of whichever field fired decides the styling. In step two, both
        // the code (4 or more) and the new password (6 or more) are read directly. Example: code
        // '1234' with password '12345' stays grey, and one more password character makes the
        // button active.
        if (step1) {
            if (editable.length() >= 6) {
                post.setBackgroundResource(R.mipmap.ic_button_bg);
                post.setTextColor(Color.parseColor("#ffffff"));
                return;
            }
        } else {
            if (codeET.getText().length() >= 4) {
                if (newPasswordET.getText().length() >= 6) {
                    post.setBackgroundResource(R.mipmap.ic_button_bg);
                    post.setTextColor(Color.parseColor("#ffffff"));
                    return;
                }
            }
        }
        post.setTextColor(Color.parseColor("#969696"));
        post.setBackgroundResource(R.drawable.shape_button_bg_grey);
    }

    public void nextStep() {
        // The layout switch runs only on the first call. Later calls only show the countdown row
        // again, restart the countdown and show the toast.
        if (step1) {
            step1 = false;
            oldPasswordET.setVisibility(View.GONE);
            codeLayout.setVisibility(View.VISIBLE);
            newPasswordET.setVisibility(View.VISIBLE);
            getCode.setVisibility(View.VISIBLE);
            title.setText("设置新密码");
            // Reads the stored user's account as the number the code was sent to, and shows it
            // after a fixed +86 prefix.
            String tele = DataCenter.getInstance(userActivity).getUser().getUserAccount();
            tip.setText(Html.fromHtml("<font color=#969696>验证码已经发送到 </font><font color=#05b5f1>+86 " + tele + "</font>"));
            post.setText("完 成");
            post.setTextColor(Color.parseColor("#969696"));
            post.setBackgroundResource(R.drawable.shape_button_bg_grey);
        }
        timeoutLayout.setVisibility(View.VISIBLE);
        // The get-code text is dimmed while counting; runnable restores the active color when the
        // count ends.
        getCode.setTextColor(Color.parseColor("#cccccc"));
        // Restarting sets time to 60; a tick still queued from an earlier send is dropped so only
        // one chain decrements the counter.
        time = 60;
        timeout.setText(time + "");
        timeout.removeCallbacks(runnable);
        timeout.postDelayed(runnable, 1000);
        Toast.makeText(userActivity, "已发送验证码", Toast.LENGTH_SHORT).show();
    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // From 60, the label shows 59, 58 and so on. When time reaches 0, the countdown row
            // hides and the get-code text returns to its active color; the get-code tap is
            // accepted again from then on.
            time--;
            if (time > 0) {
                timeout.setText(time + "");
                timeout.postDelayed(this, 1000);
            } else {
                timeoutLayout.setVisibility(View.GONE);
                getCode.setTextColor(Color.parseColor("#05b5f1"));
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        TCAgent.onPageStart(userActivity, "UserChangePswFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        TCAgent.onPageEnd(userActivity, "UserChangePswFragment");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops any pending tick so runnable does not run against the views of a destroyed layout.
        timeout.removeCallbacks(runnable);
    }
}
