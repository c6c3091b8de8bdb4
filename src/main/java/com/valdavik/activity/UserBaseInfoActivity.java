/*
 * Edits the user's nickname, sex and birthday. initData fills in the cached name from DataCenter
 * and then requests the server profile. The post button checks the form and sends the changes.
 * Both requests report to one ResponseListener, told apart by the "get" and "post" tags. Each
 * pending Call is kept in a field that blocks duplicate requests until the listener sets it back
 * to null. A successful save writes the new name into the local database copy of the user and
 * closes the screen. The birthday comes from a date picker in a bottom dialog, and its buttons go
 * through the same onClick.
 */
package com.valdavik.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.valdavik.activity.dialog.ProgressDialog;
import com.valdavik.application.DataCenter;
import com.valdavik.baseutils.StringUtil;
import com.valdavik.baseutils.db.Config;
import com.valdavik.baseutils.db.DBException;
import com.valdavik.baseutils.db.DBManager;
import com.valdavik.bean.User;
import com.valdavik.model.ResponseListener;
import com.valdavik.model.RestCallBack;
import com.valdavik.model.RestClient;
import com.valdavik.model.api.UserInfoApiService;
import com.valdavik.model.bean.Base;
import com.valdavik.model.bean.UserInfo;
import com.tendcloud.tenddata.TCAgent;

import net.simonvt.numberpicker.DatePicker;

import retrofit.Call;

public class UserBaseInfoActivity extends AppCompatActivity implements View.OnClickListener{

    private TextView birth,post;
    private LinearLayout birthLayout;
    private EditText name;
    private RadioGroup sexGroup;
    private RadioButton sexMan,sexWoman;
    /**
     * The radio listener sets "男" only for the man button; any other checked id sets "女".
     */
    private String sexName = "女";
    private User user;
    private UserInfoApiService service;
    private ProgressDialog progressDialog;
    private DBManager dbManager;
    /**
     * The name that was sent, kept so it is written to the local user only after the server
     * confirms the save.
     */
    private String postUserName;
    /**
     * A non-null call means a request is still running. userInfoCall is reset only on failure, so
     * after one successful load it is not fetched again while this activity lives.
     */
    private Call<UserInfo> userInfoCall;
    private Call<Base> baseCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userbaseinfo);
        initView();
        initData();
    }

    protected void initView(){
        findViewById(R.id.base_left).setOnClickListener(this);
        name = (EditText)findViewById(R.id.user_info_name);
        sexGroup = (RadioGroup)findViewById(R.id.user_info_sexgroup);
        birth = (TextView)findViewById(R.id.user_info_birth_text);
        birthLayout = (LinearLayout)findViewById(R.id.user_info_birth_layout);
        sexWoman = (RadioButton)findViewById(R.id.user_info_woman);
        sexMan = (RadioButton)findViewById(R.id.user_info_man);
        post = (TextView)findViewById(R.id.user_info_post);
        setClick();
    }

    protected void setClick(){
        sexGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                if(checkedId == R.id.user_info_man){
                    sexName = "男";
                }else{
                    sexName = "女";
                }
            }
        });
        birthLayout.setOnClickListener(this);
        post.setOnClickListener(this);
    }

    protected void initData(){
        if(service==null){
            // The service is fetched only once, the first time it is needed.
            service = RestClient.getInstance().getUserInfoApiService();
        }
        user = DataCenter.getInstance(this).getUser();
        dbManager = DBManager.getInstance(new Config(this));
        // The cached name is shown at once and is replaced by the server's member name when the
        // "get" response arrives.
        name.setText(user.getUserName());
        getUserBaseInfo();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.base_left:
                finish();
                break;
            case R.id.user_info_post:
                String mName = name.getText().toString();
                // The checks run in order: an empty name, then a name longer than 15 characters,
                // then an empty birthday. A 15-character name passes and a 16-character name is
                // rejected.
                if(TextUtils.isEmpty(mName)){
                    showToast("请填写昵称！");
                }else if(mName.length()>15){
                    showToast("昵称太长了，请小于15个字符");
                }else if(TextUtils.isEmpty(birth.getText())){
                    showToast("请填写生日！");
                }else{
                    postUserBaseInfo(mName);
                }
                break;
            case R.id.user_info_birth_layout:
                // The picker always opens at 1990-1-1, whatever birthday is already shown.
                showDatePicker(1990,1,1);
                break;
            // These cases work because showDatePicker registers this activity as the listener for
            // both dialog buttons.
            case R.id.dialog_btn_cancel:
                dialog.dismiss();
                break;
            case R.id.dialog_btn_ok:
                dialog.dismiss();
                // Builds the date without zero padding; for year 1990, month value 3 and day 7 the
                // text is "1990-3-7".
                String date = ((datePicker.getValue(DatePicker.YEAR))+"") + "-" + (datePicker.getValue(DatePicker.MONTH)+"") + "-" + (datePicker.getValue(DatePicker.DAY)+"");
                dialog.dismiss();
                birth.setText(date);
                break;
        }
    }

    private void postUserBaseInfo(String name){
        // Taps while a save is pending do nothing, so one save runs at a time and only one
        // progress dialog is shown.
        if(baseCall==null) {
            progressDialog = ProgressDialog.showDialog(getSupportFragmentManager(), "正在保存修改...");
            baseCall = service.postUserInfo(name, sexName, birth.getText().toString());
            baseCall.enqueue(new RestCallBack<>(listener, "post"));
            postUserName = name;
        }
    }

    private void getUserBaseInfo(){
        if(userInfoCall==null){
            userInfoCall = service.getUserInfo();
            userInfoCall.enqueue(new RestCallBack<>(listener,"get"));
        }
    }

    private DatePicker datePicker;
    private Dialog dialog;
    /**
     * datePicker and dialog are replaced on each opening, and the button handlers always act on
     * the latest dialog.
     */
    private void showDatePicker(int yearStart,int monthStart,int dayStart){
        View view = new View(this);
        view = showDialog(R.layout.dialog_datepicker, view, Gravity.BOTTOM);
        datePicker = (DatePicker)view.findViewById(R.id.dialog_dp_picker);
        datePicker.init(yearStart, monthStart, dayStart);
        Button cancel = (Button)view.findViewById(R.id.dialog_btn_cancel);
        Button ok = (Button)view.findViewById(R.id.dialog_btn_ok);
        ok.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    /**
     * Inflates a fresh view, overwriting the argument, and returns it so callers can find the
     * dialog's widgets.
     */
    protected View showDialog(int layout, View view, int gravity){
        view = LayoutInflater.from(this).inflate(layout, null);
        dialog = new Dialog(this, R.style.dialog_style);
        dialog.setContentView(view);
        dialog.show();
        // A tap outside the dialog dismisses it, just as cancel does.
        dialog.setCanceledOnTouchOutside(true);
        Window win = dialog.getWindow();
        android.view.WindowManager.LayoutParams lp = win.getAttributes();
        Display d = this.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高
        lp.width = d.getWidth() - 20;
        WindowManager m = this.getWindowManager();
        Display d2 = m.getDefaultDisplay(); // 获取屏幕宽、高
        // This second assignment is the one that counts: on a 1080 px wide display the dialog is
        // 864 px wide.
        lp.width = (int) (d2.getWidth() * 0.8); // 宽度设置为屏幕的0.8
        win.setGravity(gravity);
        if(gravity== Gravity.BOTTOM) {
            // The slide animation style is applied only when the dialog sits at the bottom.
            win.setWindowAnimations(R.style.dialogMenu);
        }
        // The width changes take effect only once the attributes are set back on the window.
        win.setAttributes(lp);
        return view;
    }

    private void showToast(String text){
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    private ResponseListener listener = new ResponseListener() {
        @Override
        public void onResponse(Base base, String type) {
            switch (type){
                case "post":
                    // On success the screen finishes first and the local database is updated
                    // afterwards; a DBException is only printed, so the server and the local name
                    // can differ.
                    if(StringUtil.isEquals(base.getStatus(),"success")){ //保存成功
                        showToast("修改成功！");
                        UserBaseInfoActivity.this.finish();
                        try {
                            user.setUserName(postUserName);
                            dbManager.insertOrUpdate(user, null, null);
                        } catch (DBException e) {
                            e.printStackTrace();
                        }
                    }else{
                        showToast(base.getMessage());
                    }
                    // Both outcomes clear the guard so the user can save again.
                    // dismissAllowingStateLoss allows for a response that arrives after the
                    // activity has saved its state.
                    baseCall = null;
                    if(progressDialog!=null){
                        progressDialog.dismissAllowingStateLoss();
                        progressDialog = null;
                    }
                    break;
                case "get":
                    // The "get" response is cast to UserInfo. An empty sex falls back to "女", and
                    // any value other than "女" checks the man button.
                    UserInfo info = (UserInfo)base;
                    birth.setText(info.getBirth());
                    name.setText(info.getMemberName());
                    if(TextUtils.isEmpty(info.getSex())){
                        sexName = "女";
                    }else{
                        sexName = info.getSex();
                    }
                    if(StringUtil.isEquals(sexName,"女")){
                        sexWoman.setChecked(true);
                    }else{
                        sexMan.setChecked(true);
                    }
                    break;
            }
        }
        @Override
        public void onFailure(String type) {
            switch (type){
                case "post":
                    // Each failure clears only its own call's guard, and both kinds show the same
                    // network message.
                    baseCall = null;
                    if(progressDialog!=null){
                        progressDialog.dismissAllowingStateLoss();
                        progressDialog = null;
                    }
                    break;
                case "get":
                    userInfoCall = null;
                    break;
            }
            showToast("请检查网络连接！");
        }
    };
    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause to measure how long the page is visible.
        TCAgent.onPageStart(this, "UserBaseInfoActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        TCAgent.onPageEnd(this, "UserBaseInfoActivity");
    }
}
