/*
 * Shows a share screen that hosts a coupon-share or app-share fragment, picked by the "share"
 * intent extra. When the user shares, the fragment calls back into shareCoupon or shareApp. Both
 * paths run setShareData, which fills the four share fields and adds the logged-in user's id to
 * the link, and then open a CustomShareBoard at the bottom of the window. Results from other
 * activities are passed on to the Umeng share API, and TCAgent records when the page is visible.
 */
package com.valdavik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;

import com.valdavik.activity.fragments.ShareAppFragment;
import com.valdavik.activity.fragments.ShareCouponFragment;
import com.valdavik.application.DataCenter;
import com.valdavik.baseutils.StringUtil;
import com.valdavik.bean.User;
import com.valdavik.view.CustomShareBoard;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.socialize.UMShareAPI;

import java.util.HashMap;

/**
 * 分享页面
 */
public class ShareActivity extends AppCompatActivity {

    /**
     * Created on the main thread with no-argument construction, so messages sent by shareCoupon
     * are handled on that thread's looper before any UI work happens.
     */
    private Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            String title = bundle.getString("title");
            String content = bundle.getString("content");
            String invitee = bundle.getString("invitee");
            String imgUrl = bundle.getString("imgUrl");
            setShareData(title,content, invitee, imgUrl);
            // The board reads the fields that setShareData has just written, not the raw bundle
            // values.
            CustomShareBoard customShareBoard = new CustomShareBoard(ShareActivity.this,shareTitle,shareContent,shareUrl,shareImageUrl);
            customShareBoard.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

        }
    };

    /**
     * Shared by both share paths and overwritten on every share, so each board shows only the data
     * from the latest call.
     */
    String shareTitle;
    String shareContent;
    String shareUrl;
    String shareImageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before setContentView adds content, which is why
        // this runs first.
        getWindow().requestFeature(Window.FEATURE_PROGRESS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        // Any value other than "coupon" or "app" matches no case and leaves the fragment container
        // empty.
        String shareStyle = getIntent().getStringExtra("share");
        switch (shareStyle){
            case "coupon":
                ShareCouponFragment coupon = new ShareCouponFragment();
                showFragment(coupon);
                break;
            case "app":
                ShareAppFragment app = new ShareAppFragment();
                showFragment(app);
        }
    }

    private void showFragment(Fragment fragment){
        // Replacing the fragment, tagged "fragment", keeps at most one share fragment in the
        // container.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,fragment,"fragment").commit();
    }

    /**
     * 回调获取分享数据
     * @param share
     */
    public void shareCoupon(HashMap<String, String> share){
        // Maps the callback keys to bundle keys; "share_path" becomes the base of the share link.
        Bundle bundle = new Bundle();
        bundle.putString("title", share.get("share_title"));
        bundle.putString("content", share.get("share_content"));
        bundle.putString("invitee", share.get("share_path"));
        bundle.putString("imgUrl", share.get("share_img_url"));
        Message msg = handler.obtainMessage();
        msg.setData(bundle);
        handler.sendMessage(msg);

    }

    /**
     * 分享app
     */
    public void shareApp(){
        // Uses a fixed title, content and link with an empty image URL, and runs directly rather
        // than through the handler.
        setShareData("美会说","药妆海外购","http://share.example/app","");
        CustomShareBoard customShareBoard = new CustomShareBoard(ShareActivity.this,shareTitle,shareContent,shareUrl,shareImageUrl);
        customShareBoard.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    private void setShareData(String title, String content, String invitee, String imgUrl){
        this.shareTitle = title;
        this.shareContent = content;
        User user = DataCenter.getInstance(this).getUser();
        // With an invitee path P and user id 42, the link becomes "P?inviter_id=42"; an empty id
        // leaves P unchanged.
        if(StringUtil.isEmpty(user.getUserId())){
            this.shareUrl = invitee;
        }else{
            this.shareUrl = invitee + "?inviter_id=" + user.getUserId();
        }
        this.shareImageUrl = imgUrl;
        Log.d("Share Data",shareTitle + ":" + shareContent + ":" + shareUrl + ":" + shareImageUrl);
    }

    @Override
    //分享的回调
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share SDK gets its platform's result here, which completes its own share callback.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending share messages are dropped so that a board is never shown after the activity is
        // gone.
        handler.removeCallbacksAndMessages(null);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause so TCAgent measures how long the page is visible.
        TCAgent.onPageStart(this, "ShareActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        TCAgent.onPageEnd(this, "ShareActivity");
    }
}
