/*
 * Builds the settings screen: the version status, a persisted push-notification switch, and rows
 * that open other screens, the store listing or confirm dialogs. The Status object is read from
 * DataCenter once in onCreate and drives both the version label and the update row. Each confirm
 * dialog is shown under a tag (UPDATE, CACHE or EXIT), and onDialogPositiveClick dispatches on
 * that tag to update, clear caches or log out. The account row and the logout entry are hidden
 * when no user is logged in.
 */
package com.valdavik.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.push.CloudPushService;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.valdavik.activity.dialog.ConfirmDialog;
import com.valdavik.application.DataCenter;
import com.valdavik.baseutils.SharedPreferenceUtil;
import com.valdavik.baseutils.db.Config;
import com.valdavik.baseutils.db.DBException;
import com.valdavik.baseutils.db.DBManager;
import com.valdavik.bean.CartHelper;
import com.valdavik.bean.User;
import com.valdavik.model.RestClient;
import com.valdavik.model.bean.Status;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class SettingActivity extends FragmentActivity implements View.OnClickListener, ConfirmDialog.ConfirmDialogListener {
    private LinearLayout infoLayout, aboutLayout, versionLayout, cacheLayout, scoreLayout;
    private TextView logout, version;
    private ImageView back,divider;
    /**
     * Read once in onCreate; the version label and the update dialog both use this snapshot.
     */
    private Status status;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_setting);

        status = DataCenter.getInstance(this).getStatus();
        infoLayout = (LinearLayout) findViewById(R.id.setting_info_layout);
        aboutLayout = (LinearLayout) findViewById(R.id.setting_about_layout);
        versionLayout = (LinearLayout) findViewById(R.id.setting_version_layout);
        cacheLayout = (LinearLayout) findViewById(R.id.setting_cache_layout);
        scoreLayout = (LinearLayout) findViewById(R.id.setting_score_layout);
        divider = (ImageView) findViewById(R.id.setting_info_divider);
        back = (ImageView) findViewById(R.id.setting_back);
        logout = (TextView) findViewById(R.id.setting_exit);
        version = (TextView) findViewById(R.id.setting_version_text);
        // With an update pending, the label is drawn in opaque red (0xffff0000).
        if(status.isHasNewVersion()){
            version.setText("有新版本啦");
            version.setTextColor(0xffff0000);
        }else {
            version.setText(getVersion());
        }
        SwitchCompat switcher = (SwitchCompat) findViewById(R.id.setting_switch);
        // Push defaults to on when the preference was never written. The switch is set before its
        // listener is attached, so restoring the saved state does not bind or unbind push.
        if(SharedPreferenceUtil.getSharedBooleanData(this,"push_on",true))
            switcher.setChecked(true);
        switcher.setOnCheckedChangeListener(changeListener);
        initData();
        setClick();
    }

    private void initData(){
        // Logged-out users see neither the account info row, its divider nor the logout entry, so
        // none of them can be clicked.
        if(!isLogin()) {
            infoLayout.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            logout.setVisibility(View.GONE);
        }
    }

    private void setClick(){
        infoLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        versionLayout.setOnClickListener(this);
        cacheLayout.setOnClickListener(this);
        scoreLayout.setOnClickListener(this);
        back.setOnClickListener(this);
        logout.setOnClickListener(this);
    }

    /**
     * Each toggle changes the push binding, using the fixed account name "user" when turned on. It
     * then saves the new state under "push_on", which onCreate reads.
     */
    private CompoundButton.OnCheckedChangeListener changeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            CloudPushService cloudPushService = AlibabaSDK.getService(CloudPushService.class);
            if(!isChecked){
                cloudPushService.unbindAccount();
                SharedPreferenceUtil.setSharedBooleanData(SettingActivity.this,"push_on", false);
            } else{
                cloudPushService.bindAccount("user");
                SharedPreferenceUtil.setSharedBooleanData(SettingActivity.this,"push_on", true);
            }
        }
    };
    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.setting_back:
                finish();
                break;
            case R.id.setting_info_layout:
                startActivity(new Intent(this, UserInfoActivity.class));
                break;
            case R.id.setting_about_layout:
                startActivity(new Intent(this, AboutMeiActivity.class));
                break;
            case R.id.setting_score_layout:
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // A market: URI lets any installed store app open this package's listing. If
                    // none can handle it, the exception is swallowed and nothing happens.
                    intent.setData(Uri.parse("market://details?id=com.valdavik.activity"));
                    startActivity(intent);
                }catch(ActivityNotFoundException e){
                    // no app store installed; ignore
                }
                break;
            case R.id.setting_version_layout:
                if(status.isHasNewVersion()){
                    ConfirmDialog updateDialog = ConfirmDialog.getInstance(
                            "发现新版本V" + status.getVersionName(),status.getVersionIntro(),
                            "立即更新","取消");
                    // The dialog is non-cancelable, so the user must pick one of its buttons.
                    updateDialog.setCancelable(false);
                    updateDialog.show(getSupportFragmentManager(),"UPDATE");
                }else{
                    Toast.makeText(this, "已是最新版本~", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.setting_cache_layout:
                ConfirmDialog dialog = ConfirmDialog.getInstance(
                        "确认清空缓存吗","保留缓存可以节省流量,提高浏览速度",
                                "清空","取消");
                dialog.show(getSupportFragmentManager(),"CACHE");
                break;
            case R.id.setting_exit:
                ConfirmDialog exitDialog = ConfirmDialog.getInstance(null,
                        "确认退出吗?","退出","取消");
                exitDialog.show(getSupportFragmentManager(),"EXIT");
                break;
        }
    }

    @Override
    public void onDialogPositiveClick(String tag) {
        // Only positive presses arrive here, told apart by the tag each dialog was shown with.
        if("EXIT".equals(tag)){
            try {
                // The logout steps run in order inside one try: stored User rows are deleted, the
                // in-memory user is reset, and the saved profile image URL is blanked. Then the
                // cart is flagged for refresh with its checked goods cleared, DataCenter is marked
                // for refresh, and the Sina authorization is deleted. A DBException skips the
                // remaining steps, but finish still runs because it sits outside the try.
                DBManager dbManager = DBManager.getInstance(new Config(this));
                dbManager.deleteAll(User.class);
                DataCenter.getInstance(this).resetUser();
                SharedPreferenceUtil.setSharedStringData(this.getApplicationContext(),
                        "profile_image_url","");
                CartHelper.getInstance(this).setNeedRefresh(true);//reset


                CartHelper.getInstance(this).clearCheckedGoods();
                DataCenter.getInstance(this).setNeedRefresh();
                UMShareAPI.get(this).deleteOauth(this, SHARE_MEDIA.SINA,null);
            } catch (DBException e) {
                e.printStackTrace();
            }
            finish();
        } else if("CACHE".equals(tag)){
            clearCache();
        }else if("UPDATE".equals(tag)){
            status.update(this);
        }
    }
    private void clearCache(){
        // Only the image pipeline's disk caches and the REST client cache are cleared, and the
        // toast is shown right after those calls return.
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        imagePipeline.clearDiskCaches();
        RestClient.getInstance().clearCache();
        Toast.makeText(this, "缓存已清空", Toast.LENGTH_SHORT).show();
    }

    private String getVersion() {
        // Falls back to a fixed version label when no update is flagged.
        return status.isHasNewVersion()?"有新版本啦":"V2.6.1";
    }


    /**
     * Logged in means a user exists and has a non-empty user id.
     */
    protected boolean isLogin() {
        User user = DataCenter.getInstance(this).getUser();
        return user != null && !TextUtils.isEmpty(user.getUserId());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onPageStart in onResume under the same page name.
        TCAgent.onPageEnd(this, "SettingActivity");
    }
    @Override
    protected void onResume() {
        super.onResume();
        TCAgent.onPageStart(this, "SettingActivity");
    }
}
