/*
 * Runs the phone registration screen hosted by UserActivity, with extra buttons for third-party
 * logins and for switching to login. A get-code tap validates the number and asks for confirmation
 * in a ConfirmDialog, and confirming calls startRegister. The activity then calls either
 * sendCodeSuccess, which starts a 60-second countdown on the get-code view, or telephoneExists,
 * which offers a jump to login. The register button validates phone, password and code before
 * passing them to register. The text watcher and the countdown share lockCode, so typing cannot
 * restyle the get-code button while it is counting down.
 */
package com.valdavik.activity.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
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
import com.valdavik.utils.AppUtils;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class UserRegisterFragment extends Fragment implements View.OnClickListener, TextWatcher, ConfirmDialog.ConfirmDialogListener {
    private UserActivity userActivity;
    private EditText accountET, passwordET, codeET;
    private TextView getCode, gotoLogin;
    private Button register;
    /**
     * Last values read from the inputs. telephone is reused by the "send" confirmation and by
     * telephoneExists, so it holds the number from the most recent get-code or register tap.
     */
    private String telephone, password, code;
    /**
     * time counts the remaining seconds, and 0 means a code may be requested; timeColor is passed
     * to matcherSearchTitle whenever the countdown label is built.
     */
    private int time, timeColor = Color.parseColor("#f21854");
    /**
     * True from sendCodeSuccess until the countdown ends; while it is set, onTextChanged leaves
     * the get-code styling alone.
     */
    private boolean lockCode = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        userActivity = (UserActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_register, container, false);
        ImageView left = (ImageView) view.findViewById(R.id.base_left);
        left.setOnClickListener(this);
        accountET = (EditText) view.findViewById(R.id.register_account);
        accountET.requestFocus();
        passwordET = (EditText) view.findViewById(R.id.register_password);
        register = (Button) view.findViewById(R.id.register);
        gotoLogin = (TextView) view.findViewById(R.id.register_goto_login);
        getCode = (TextView) view.findViewById(R.id.register_get_code);
        codeET = (EditText) view.findViewById(R.id.register_code);
        register.setOnClickListener(this);
        gotoLogin.setOnClickListener(this);
        getCode.setOnClickListener(this);
        accountET.addTextChangedListener(this);
        passwordET.addTextChangedListener(this);
        codeET.addTextChangedListener(this);
        ImageView loginQQ = (ImageView) view.findViewById(R.id.register_qq);
        ImageView loginWX = (ImageView) view.findViewById(R.id.register_wx);
        ImageView loginWeibo = (ImageView) view.findViewById(R.id.register_weibo);
        loginQQ.setOnClickListener(this);
        loginWX.setOnClickListener(this);
        loginWeibo.setOnClickListener(this);
        // The social-login icons are laid out by which apps UMShareAPI reports as installed, and
        // the Weibo icon is kept in every case.
        UMShareAPI umShareAPI = UMShareAPI.get(userActivity);
        boolean wx = umShareAPI.isInstall(userActivity, SHARE_MEDIA.WEIXIN);
        boolean qq = umShareAPI.isInstall(userActivity, SHARE_MEDIA.QQ);
        // With both apps installed, QQ and Weibo get weight 1. With only one, the other icon is
        // hidden and the visible one gets a 64dp right margin. With neither, only Weibo remains.
        if (wx && qq) {
            ((LinearLayout.LayoutParams) loginQQ.getLayoutParams()).weight = 1;
            ((LinearLayout.LayoutParams) loginWeibo.getLayoutParams()).weight = 1;
        } else if (wx) {
            // applyDimension turns 64dp into pixels for this display, for example 128 at a density
            // of 2.0, and the cast truncates any fraction.
            int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64, getResources().getDisplayMetrics());
            ((LinearLayout.LayoutParams) loginWX.getLayoutParams()).setMargins(0, 0, margin, 0);
            loginQQ.setVisibility(View.GONE);
        } else if (qq) {
            int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64, getResources().getDisplayMetrics());
            ((LinearLayout.LayoutParams) loginQQ.getLayoutParams()).setMargins(0, 0, margin, 0);
            loginWX.setVisibility(View.GONE);
        } else {
            loginQQ.setVisibility(View.GONE);
            loginWX.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_left:
                getActivity().finish();
                break;
            case R.id.register_get_code:
                // Ignored during the countdown. Here the number is only validated and confirmed;
                // the request itself is made from onDialogPositiveClick.
                if (time < 1) {
                    telephone = accountET.getText().toString();
                    if (!StringUtil.isMobileNo(telephone)) {
                        Toast.makeText(getActivity(), "填写正确手机号码", Toast.LENGTH_SHORT).show();
                    } else {
                        ConfirmDialog dialog = ConfirmDialog.getInstance("确认手机号", "验证码将会发送至手机号 +86 " + telephone, "好的", "取消");
                        dialog.setListener(UserRegisterFragment.this);
                        dialog.show(userActivity.getSupportFragmentManager(), "send");
                    }
                }
                break;
            case R.id.register:
                telephone = accountET.getText().toString();
                password = passwordET.getText().toString();
                code = codeET.getText().toString();
                // The checks run in the order phone, password length, non-empty code, and only the
                // first failure shows a toast. Here the code only needs to be non-empty, although
                // the watcher wants 4+ characters before it highlights the button.
                if (!StringUtil.isMobileNo(telephone)) {
                    Toast.makeText(getActivity(), "填写正确手机号码", Toast.LENGTH_SHORT).show();
                } else {
                    if (password.length() < 6) {
                        Toast.makeText(getActivity(), "输入6位以上密码", Toast.LENGTH_SHORT).show();
                    } else {
                        if (StringUtil.isEmpty(code)) {
                            Toast.makeText(getActivity(), "请输入验证码", Toast.LENGTH_SHORT).show();
                        } else {
                            userActivity.register(telephone, password, code);
                        }
                    }
                }
                break;
            case R.id.register_goto_login:
                userActivity.gotoLogin();
                break;
            case R.id.register_qq:
                userActivity.loginQQ();
                break;
            case R.id.register_wx:
                userActivity.loginWX();
                break;
            case R.id.register_weibo:
                userActivity.loginSina();
                break;
        }

    }

    /**
     * Called by the activity after a code is sent. It restarts the countdown at 60, locks the
     * get-code styling and moves focus to the code field.
     */
    public void sendCodeSuccess() {
        time = 60;
        lockCode = true;
        getCode.setTextColor(Color.parseColor("#a53f5b"));
        getCode.setBackgroundResource(R.mipmap.ic_login_code_light);
        // The label is built from time and passed to matcherSearchTitle together with the bare
        // number string and timeColor.
        getCode.setText(AppUtils.getInstance().matcherSearchTitle(timeColor, time + " 秒后重发", "" + time));
        // A tick still queued from an earlier send is dropped so only one chain counts down.
        getCode.removeCallbacks(runnable);
        getCode.postDelayed(runnable, 1000);
        codeET.requestFocus();
    }

    /**
     * Called by the activity when the number is already registered; the "exists" tag makes a
     * positive click go to login.
     */
    public void telephoneExists() {
        ConfirmDialog dialog = ConfirmDialog.getInstance(null, "手机号 +86 " + telephone + "已被注册， 无法使用此手机号重新注册", "去登录", "取消");
        dialog.setListener(UserRegisterFragment.this);
        dialog.show(userActivity.getSupportFragmentManager(), "exists");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Both buttons are restyled on every edit. An 11+ character phone gives get-code its dark
        // style unless lockCode is set. Register turns active only when, in addition, the password
        // has 6+ and the code 4+ characters. A shorter phone greys get-code even during a
        // countdown.
        if (accountET.getText().length() >= 11) {
            if (!lockCode) {
                getCode.setBackgroundResource(R.mipmap.ic_login_code_dark);
                getCode.setTextColor(Color.parseColor("#ffffff"));
            }
            if (passwordET.getText().length() >= 6 && codeET.getText().length() > 3) {
                register.setBackgroundResource(R.mipmap.ic_login_post_dark);
                register.setTextColor(Color.parseColor("#ffffff"));
                return;
            }
        } else {
            getCode.setTextColor(Color.parseColor("#a53f5b"));
            getCode.setBackgroundResource(R.mipmap.ic_login_code_light);
        }
        // Shared exit for every case that did not return, leaving register in its light style.
        register.setTextColor(Color.parseColor("#a53f5b"));
        register.setBackgroundResource(R.mipmap.ic_login_post_light);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onDialogPositiveClick(String tag) {
        switch (tag) {
            case "send":
                // Uses the number captured at the get-code tap and passes null as the second
                // argument.
                userActivity.startRegister(telephone, null);
                break;
            case "exists":
                userActivity.gotoLogin();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page start, paired with onPageEnd in onPause under the same name.
        TCAgent.onPageStart(getActivity(), "UserRegisterFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        TCAgent.onPageEnd(getActivity(), "UserRegisterFragment");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels a pending tick so the countdown stops updating getCode once the view is
        // destroyed.
        getCode.removeCallbacks(runnable);
    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Each tick lowers time and reposts itself while time stays positive. At 0 it restores
            // the get-code label and dark style instead, which ends the chain.
            time--;
            if (time > 0) {
                getCode.setText(AppUtils.getInstance().matcherSearchTitle(timeColor, time + " 秒后重发", "" + time));
                getCode.postDelayed(runnable, 1000);
            } else {
                // Clearing the lock here lets onTextChanged restyle get-code again; otherwise it
                // would stay frozen after the first send.
                lockCode = false;
                getCode.setText("获取验证码");
                getCode.setBackgroundResource(R.mipmap.ic_login_code_dark);
                getCode.setTextColor(Color.parseColor("#ffffff"));
            }
        }
    };
}
