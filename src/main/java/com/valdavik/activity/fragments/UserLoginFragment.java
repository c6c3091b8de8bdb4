/*
 * Builds the login screen and sends every action to the host UserActivity. The password tab
 * validates its two fields, then calls login. The code tab is a CodeLoginFragment kept in a child
 * container, and showCodeLogin switches between the two tabs. The QQ and WeChat buttons are hidden
 * when their apps are missing. sendCodeSuccess passes the host's SMS result on to the child.
 */
package com.valdavik.activity.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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
import com.valdavik.baseutils.StringUtil;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Login page with two tabs: account and password, or phone and SMS code (CodeLoginFragment, a
 * child fragment). Also leads to register, forgot password and the social logins.
 */
public class UserLoginFragment extends Fragment implements View.OnClickListener {
    private UserActivity userActivity;
    private EditText accountET, passwordET;
    private TextView tabPassword, tabCode;
    private LinearLayout passwordLayout;
    private View codeContainer;
    private CodeLoginFragment codeLoginFragment;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a UserActivity; any other host fails with ClassCastException here.
        userActivity = (UserActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        ((TextView) view.findViewById(R.id.base_title)).setText("登录");
        view.findViewById(R.id.base_left).setOnClickListener(this);
        tabPassword = (TextView) view.findViewById(R.id.login_tab_password);
        tabCode = (TextView) view.findViewById(R.id.login_tab_code);
        passwordLayout = (LinearLayout) view.findViewById(R.id.login_password_layout);
        codeContainer = view.findViewById(R.id.login_code_container);
        accountET = (EditText) view.findViewById(R.id.login_password_account);
        accountET.requestFocus();
        passwordET = (EditText) view.findViewById(R.id.login_password_password);
        // The password tab starts selected. The code container's starting visibility comes from
        // the layout, not from showCodeLogin.
        tabPassword.setSelected(true);
        tabPassword.setOnClickListener(this);
        tabCode.setOnClickListener(this);
        view.findViewById(R.id.login_password_post).setOnClickListener(this);
        view.findViewById(R.id.login_find_password).setOnClickListener(this);
        view.findViewById(R.id.login_register).setOnClickListener(this);
        View loginQQ = view.findViewById(R.id.login_qq);
        View loginWX = view.findViewById(R.id.login_wx);
        loginQQ.setOnClickListener(this);
        loginWX.setOnClickListener(this);
        view.findViewById(R.id.login_weibo).setOnClickListener(this);
        // QQ and WeChat are offered only when their apps are installed, as on the register page.
        UMShareAPI umShareAPI = UMShareAPI.get(userActivity);
        if (!umShareAPI.isInstall(userActivity, SHARE_MEDIA.QQ)) {
            loginQQ.setVisibility(View.GONE);
        }
        if (!umShareAPI.isInstall(userActivity, SHARE_MEDIA.WEIXIN)) {
            loginWX.setVisibility(View.GONE);
        }
        // Looking up the "code" tag first keeps a recreated fragment from adding a second
        // CodeLoginFragment; the child manager restores the old one.
        codeLoginFragment = (CodeLoginFragment) getChildFragmentManager().findFragmentByTag("code");
        if (codeLoginFragment == null) {
            codeLoginFragment = new CodeLoginFragment();
            getChildFragmentManager().beginTransaction().add(R.id.login_code_container, codeLoginFragment, "code").commit();
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_left:
                getActivity().finish();
                break;
            case R.id.login_tab_password:
                showCodeLogin(false);
                break;
            case R.id.login_tab_code:
                showCodeLogin(true);
                break;
            case R.id.login_password_post:
                // Neither field is trimmed, so spaces are sent as typed.
                String account = accountET.getText().toString();
                String password = passwordET.getText().toString();
                if (StringUtil.isEmpty(account)) {
                    Toast.makeText(getActivity(), "请输入手机号或账号", Toast.LENGTH_SHORT).show();
                } else if (StringUtil.isEmpty(password)) {
                    Toast.makeText(getActivity(), "请输入密码", Toast.LENGTH_SHORT).show();
                } else {
                    // This fragment only checks the fields for emptiness; the request and its
                    // result are handled by UserActivity.
                    userActivity.login(account, password);
                }
                break;
            case R.id.login_find_password:
                userActivity.gotoFindPassword();
                break;
            case R.id.login_register:
                userActivity.gotoRegister();
                break;
            case R.id.login_qq:
                userActivity.loginQQ();
                break;
            case R.id.login_wx:
                userActivity.loginWX();
                break;
            case R.id.login_weibo:
                userActivity.loginSina();
                break;
        }
    }

    /**
     * Switches the tab highlight and the visible panel together, so exactly one tab is selected
     * and one panel shown. It also updates the child's visibility hint.
     */
    private void showCodeLogin(boolean code) {
        tabPassword.setSelected(!code);
        tabCode.setSelected(code);
        passwordLayout.setVisibility(code ? View.GONE : View.VISIBLE);
        codeContainer.setVisibility(code ? View.VISIBLE : View.GONE);
        // Tells the child whether it is now visible, so it can react when its tab opens or closes.
        codeLoginFragment.setUserVisibleHint(code);
    }

    /**
     * The SMS code for code login was sent: the code tab starts its countdown.
     */
    public void sendCodeSuccess() {
        // Needs onCreateView to have run, because codeLoginFragment is only assigned there.
        codeLoginFragment.sendCodeSuccess();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause for page-time analytics.
        TCAgent.onPageStart(getActivity(), "UserLoginFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        TCAgent.onPageEnd(getActivity(), "UserLoginFragment");
    }
}
