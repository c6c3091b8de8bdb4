/*
 * Runs a three-stage phone number change inside UserActivity, and `step` decides what the submit
 * and code buttons do. Stage 1 shows the masked current number, and submit only calls nextStep(1).
 * Stage 2 reveals the code field, the code button and the help tip, and submit sends that code
 * through changeTelephoneStep2. nextStep(2) keeps the first code in oldCode and opens the number
 * field, and submit then sends the new number with both codes to changeTelephone. sendCodeSuccess
 * starts a countdown that runnable drives by reposting itself on the code button, while
 * afterTextChanged recolours both buttons as the fields fill.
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valdavik.activity.R;
import com.valdavik.activity.UserActivity;
import com.valdavik.application.DataCenter;
import com.valdavik.baseutils.IntentUtil;
import com.valdavik.baseutils.StringUtil;
import com.valdavik.model.bean.Status;
import com.valdavik.utils.AppUtils;
import com.tendcloud.tenddata.TCAgent;

/**
 * Description:  绑定新手机号.
 */

public class UserChangeTelFragment extends Fragment implements TextWatcher, View.OnClickListener {

    /**
     * Set in onAttach by casting the host context, so the fragment only works inside a
     * UserActivity; every server request goes through its changeTelephone methods.
     */
    private UserActivity userActivity;
    private Status status;
    private TextView title, helpTip, currentTelLabel, getCode;
    private EditText telephone, code;
    private Button post;
    private ImageView divider;

    private String oldCode; //保存输入过的旧手机验证码
    /**
     * time is the seconds left before another code may be requested, and it is 0 when idle; step
     * runs from 1 to 3 and only moves forward through nextStep; timeColor marks the seconds in the
     * countdown text and blueColor the link words in the help tip.
     */
    private int time, step = 1, timeColor = Color.parseColor("#f7661f"), blueColor = Color.parseColor("#05b5f1");

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        userActivity = (UserActivity) context;
        // Read here, before onCreateView, which masks its telephone number.
        status = DataCenter.getInstance(context).getStatus();
        ((UserActivity) context).getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_telephone, container, false);
        View back = view.findViewById(R.id.base_left);
        back.setOnClickListener(this);
        title = (TextView) view.findViewById(R.id.base_title);
        title.setText("手机号绑定");

        divider = (ImageView) view.findViewById(R.id.divider);
        currentTelLabel = (TextView) view.findViewById(R.id.textView);
        helpTip = (TextView) view.findViewById(R.id.help_tip);
        getCode = (TextView) view.findViewById(R.id.get_code);

        telephone = (EditText) view.findViewById(R.id.telephone);
        // Keeps the first three characters and those from index 7 on, so an eleven-character
        // number abcdefghijk shows as abc****hijk; the number needs at least seven characters, or
        // substring throws.
        String tel = status.getTelephone().substring(0, 3) + "****" + status.getTelephone().substring(7);
        telephone.setText(tel);
        code = (EditText) view.findViewById(R.id.bind_code);

        post = (Button) view.findViewById(R.id.user_post);
        post.setOnClickListener(this);
        getCode.setOnClickListener(this);
        helpTip.setOnClickListener(this);

        // One watcher serves both fields; it is added after the masked text is set, so that
        // setText does not trigger it.
        telephone.addTextChangedListener(this);
        code.addTextChangedListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_left:
                userActivity.finish();
                break;
            case R.id.help_tip:
                IntentUtil.intentToDIAL(getActivity(), "4000000000");
                break;
            case R.id.user_post:
                // Stage 1 needs no input: the click only reveals the code controls.
                if (step == 1) {
                    nextStep(step);

                } else if (step == 2) {
                    if (code.getText().length() < 1) {
                        Toast.makeText(userActivity, "请输入验证码", Toast.LENGTH_SHORT).show();
                    } else {
                        // The fragment stays in stage 2 until something calls nextStep(2).
                        userActivity.changeTelephoneStep2(null, code.getText().toString());
                    }

                } else if (step == 3) {
                    // The number is checked first, so an invalid number reports only that error
                    // and leaves the switch without checking the code.
                    if (!StringUtil.isMobileNo(telephone.getText().toString())) {
                        Toast.makeText(userActivity, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    if (code.getText().length() < 1) {
                        Toast.makeText(userActivity, "请输入验证码", Toast.LENGTH_SHORT).show();
                    } else {
                        // oldCode is the stage-2 code, sent together with the new number and the
                        // code for that number.
                        userActivity.changeTelephone(telephone.getText().toString(), oldCode, code.getText().toString());
                    }
                }
                break;
            case R.id.get_code:
                // time stays above zero during a countdown, so clicks then send nothing; it
                // returns to 0 when the countdown ends or when nextStep(2) resets it.
                if (time < 1) { //防止重复点击
                    // In stage 2 no number is passed; in other stages the field's current text is
                    // sent, which in stage 3 is the new number.
                    if (step == 2) {
                        userActivity.changeTelephoneStep1(null);
                    } else {
                        userActivity.changeTelephoneStep1(telephone.getText().toString());
                    }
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
        // s is whichever field changed; in stage 2 the submit button lights up once that text
        // reaches six characters.
        if (step == 2) {
            if (s.length() >= 6) {
                post.setBackgroundResource(R.mipmap.ic_blue_bind);
                post.setTextColor(Color.parseColor("#ffffff"));
                return;
            }
        } else {
            //判断手机号是否满11位，验证码是否满6位
            if (telephone.getText().length() >= 11) {
                // The code button turns blue only when no countdown runs, so typing does not undo
                // the grey countdown look.
                if (time < 1)
                    getCode.setBackgroundResource(R.mipmap.ic_blue_code);
                // Example: an 11-digit number with a 5-character code turns the code button blue
                // but falls through, and the submit button goes grey.
                if (code.getText().length() >= 6) {
                    post.setBackgroundResource(R.mipmap.ic_blue_bind);
                    post.setTextColor(Color.parseColor("#ffffff"));
                    return;
                }
            } else {
                getCode.setBackgroundResource(R.mipmap.ic_grey_code);
            }
        }
        // Every case that did not return early ends here, so the submit button is grey whenever
        // the current stage's rule is unmet.
        post.setTextColor(Color.parseColor("#969696"));
        post.setBackgroundResource(R.mipmap.ic_grey_bind);
    }

    /**
     * Takes the stage being left, not the next one; any value other than 1 or 2 does nothing.
     */
    public void nextStep(int step) {
        if (step == 1) {
            this.step = 2;
            getCode.setVisibility(View.VISIBLE);
            code.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            title.setText("更换手机号");
            post.setText("下一步");

            // Submit starts grey because the code field is still empty.
            post.setTextColor(Color.parseColor("#969696"));
            post.setBackgroundResource(R.mipmap.ic_grey_bind);
            helpTip.setText(AppUtils.getInstance().matcherSearchTitle(blueColor, "原号码丢失？ 联系客服", "联系客服"));
            helpTip.setVisibility(View.VISIBLE);

        } else if (step == 2) {
            // step becomes 3 before the fields are cleared, so the afterTextChanged calls that the
            // clearing fires take the stage-3 branch and grey both buttons.
            this.step = 3;
            // Saved before the code field is cleared below, because changeTelephone needs it
            // later.
            oldCode = code.getText().toString();
            // Stopping the countdown lets the new number request a code at once.
            time = 0;
            getCode.removeCallbacks(runnable);
            currentTelLabel.setVisibility(View.GONE);
            helpTip.setVisibility(View.GONE);
            telephone.setEnabled(true);
            telephone.setText("");
            code.setText("");
            getCode.setText("获取验证码");
            post.setText("绑定手机");
            telephone.requestFocus();
        }
    }

    public void sendCodeSuccess() {
        // The countdown starts at 60 seconds, and the code button shows the remaining seconds
        // highlighted on grey.
        time = 60;
        getCode.setBackgroundResource(R.mipmap.ic_grey_code);
        getCode.setText(AppUtils.getInstance().matcherSearchTitle(timeColor, time + " 秒后重发", time + ""));
        // A tick still queued from an earlier send is dropped so only one chain counts down.
        getCode.removeCallbacks(runnable);
        getCode.postDelayed(runnable, 1000);

        Toast.makeText(userActivity, "已发送验证码", Toast.LENGTH_SHORT).show();
        code.requestFocus();
        // The soft keyboard is toggled only in stage 2.
        if (step == 2) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInputFromWindow(code.getApplicationWindowToken(), InputMethodManager.SHOW_IMPLICIT, 0);
        }
    }

    // 倒计时通知器
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Each tick takes one second off and reposts itself while time stays positive; from
            // 60, the button shows 59 after one second and is restored on the sixtieth tick, when
            // time reaches 0.
            time--;
            if (time > 0) {
                getCode.setBackgroundResource(R.mipmap.ic_grey_code);
                getCode.setText(AppUtils.getInstance().matcherSearchTitle(timeColor, time + " 秒后重发", time + ""));
                getCode.postDelayed(runnable, 1000);
            } else {
                getCode.setText("获取验证码");
                getCode.setBackgroundResource(R.mipmap.ic_blue_code);
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with onPageEnd in onPause, so TCAgent records each visible period of the page.
        TCAgent.onPageStart(userActivity, "UserChangeTelFragment");

    }

    @Override
    public void onPause() {
        super.onPause();
        TCAgent.onPageEnd(userActivity, "UserChangeTelFragment");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops any queued tick, so no countdown step runs after the view is gone.
        getCode.removeCallbacks(runnable);
    }
}
