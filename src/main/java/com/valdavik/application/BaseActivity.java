/*
 * Base screen for activities that sets a shared layout with a title bar, left and right image
 * buttons and a content area, then runs the subclass hooks initView, initData and setClick in that
 * order. A subclass puts its own layout into the content area with setView, and from then on
 * findViewById searches only that inflated view. Clicks on the two title-bar images go to
 * leftClick, which closes the screen, and to rightClick, which does nothing unless overridden. It
 * also offers toasts, screen size lookups and a custom dialog helper.
 */
package com.valdavik.application;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valdavik.activity.R;
import com.valdavik.baseutils.db.Config;
import com.valdavik.baseutils.db.DBManager;
import com.valdavik.bean.User;

public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

    protected Context context;
    protected DisplayMetrics metric;
    protected LayoutInflater inflater;
    protected DBManager dbManager;
    protected User user;
    protected WindowManager windowManager;
    protected Dialog dialog;

    private LinearLayout contentLayout;
    private View view;
    private TextView title;
    private ImageView leftImage;
    private ImageView rightImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.activity_base);
        // Runs before the hooks, so subclasses find context, inflater, dbManager and user ready,
        // and while view is still null, so lookups hit the base layout.
        this.initBaseView();
        this.initView();
        this.initData();
        this.setClick();
    }

    @Override
    public View findViewById(int id) {
        // After setView, lookups stay inside the subclass layout and cannot reach the title bar,
        // so title-bar views must be found before setView, as initBaseView does.
        return view == null ? super.findViewById(id) : view.findViewById(id);
    }

    private void initBaseView() {
        context = this;
        inflater = LayoutInflater.from(this);
        leftImage = (ImageView) findViewById(R.id.base_left);
        rightImage = (ImageView) findViewById(R.id.base_right);
        title = (TextView) findViewById(R.id.base_title);
        contentLayout = (LinearLayout) findViewById(R.id.base_content);
        leftImage.setOnClickListener(this);
        rightImage.setOnClickListener(this);
        dbManager = DBManager.getInstance(new Config(context));
        // This is the same User object DataCenter holds, so changes made there show here too.
        user = DataCenter.getInstance(context).getUser();
    }

    public void setView(int id) {
        // Inflated without a parent, so layout params are set by hand to fill the content area; a
        // second call adds another view and points lookups at the newer one.
        view = inflater.inflate(id, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(params);
        contentLayout.addView(view);
    }

    public void setLeftImage(int id) {
        leftImage.setImageResource(id);
    }

    public void setRightImage(int id) {
        // A string built from an int always has at least one digit, so the image is always made
        // visible.
        if (!TextUtils.isEmpty("" + id)) {
            rightImage.setVisibility(View.VISIBLE);
            rightImage.setImageResource(id);
        }
    }

    public void setTitleText(String title) {
        this.title.setText(title);
    }

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void setClick();

    public void leftClick() {
        finish();
    }

    public void rightClick() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_left:
                leftClick();
                break;
            case R.id.base_right:
                rightClick();
                break;

        }
    }


    protected void showToast(String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * 获取手机屏幕宽
     */
    protected int getScreenWidth() {
        // Also stores the window manager and metrics in the shared fields.
        windowManager = this.getWindowManager();
        metric = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metric);
        return metric.widthPixels;
    }

    /**
     * 获取手机屏幕高
     */
    protected int getScreenHeight() {
        windowManager = this.getWindowManager();
        metric = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metric);
        return metric.heightPixels;
    }

    /**
     * 获取自定义Dialog布局
     */
    protected View showDialog(int layout, View view, int gra) {
        View dialogView = inflater.inflate(layout, null);
        dialog = new Dialog(this.context, R.style.dialog_style);
        dialog.setContentView(dialogView);
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        WindowManager windowManager = BaseActivity.this.getWindowManager();
        Display d = windowManager.getDefaultDisplay(); // 获取屏幕宽、高度
        lp.width = d.getWidth() - 20; // 宽度
        WindowManager m = BaseActivity.this.getWindowManager();
        Display d1 = m.getDefaultDisplay(); // 获取屏幕宽、高度
        // Overrides the earlier width: on a 1080-pixel-wide screen the dialog is 864 pixels wide.
        lp.width = (int) (d1.getWidth() * 0.8); // 宽度设置为屏幕的0.8

        dialogWindow.setGravity(gra);
        // Only bottom-aligned dialogs get the dialogMenu window animation style.
        if (gra == Gravity.BOTTOM)
            dialogWindow.setWindowAnimations(R.style.dialogMenu);
        dialogWindow.setAttributes(lp);
        return dialogView;
    }
}
