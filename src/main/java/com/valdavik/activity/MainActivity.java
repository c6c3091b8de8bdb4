/*
 * Hosts the app's five bottom tabs over a pager and routes incoming notifications and coupon
 * prompts to other screens. The static current index holds the selected tab: onClick, logout,
 * transferAction and onRestart each clear the old highlight, set current, move the pager and
 * highlight the new tab. A local broadcast receiver, registered in onCreate and unregistered in
 * onDestroy, turns notification extras into screen launches. The cart badge is refreshed from the
 * stored user on each resume and whenever a fragment calls transfermsg.
 */
package com.valdavik.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valdavik.activity.fragments.HomeFragment;
import com.valdavik.adapter.MyFragmentPagerAdapter;
import com.valdavik.application.DataCenter;
import com.valdavik.application.FragmentCallListener;
import com.valdavik.baseutils.StringUtil;
import com.valdavik.bean.User;
import com.valdavik.view.IndexViewPager;
import com.tendcloud.tenddata.TCAgent;
import com.lorvirex.MWConfiguration;
import com.lorvirex.MagicWindowSDK;
import com.lorvirex.TrackAgent;

import java.util.HashMap;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, FragmentCallListener {

    /**
     * Static, so the selected tab index is shared by every instance; initView resets it to 0.
     * Values 0 to 4 map to home, market, explore, cart and my, matching tabLayoutIds.
     */
    public static int current = 0;
    private RelativeLayout[] tabLayouts = new RelativeLayout[5];
    private TextView cartCounts;
    private IndexViewPager pager;
    private MyFragmentPagerAdapter fragmentPagerAdapter;
    private Context context;
    /**
     * Static flag set true in onResume and false in onPause, readable from outside without an
     * instance reference.
     */
    public static boolean isForeground = true;
    private User user;
    private int[] tabLayoutIds = {R.id.main_home, R.id.main_market, R.id.main_explore,
            R.id.main_cart, R.id.main_my};
    /**
     * Time in milliseconds of the last back press that showed the exit prompt.
     */
    private long exitTime;
    private MainReceiver mainReceiver = new MainReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Before Lollipop the window is laid out under the status bar, so the content is padded by
        // the system status_bar_height dimension to stay visible below it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ViewGroup contentView = (ViewGroup) this.findViewById(android.R.id.content);
            int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            int statusBarHeight = getResources().getDimensionPixelSize(resId);
            contentView.setPadding(0, statusBarHeight, 0, 0);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        setContentView(R.layout.activity_main);
        // initView must run before getInstance(context) below, because initView assigns context.
        initView();
        user = DataCenter.getInstance(context).getUser();
        IntentFilter filter = new IntentFilter("com.valdavik.activity.notification");
        LocalBroadcastManager.getInstance(this).registerReceiver(mainReceiver, filter);
        MWConfiguration config = new MWConfiguration(this);
        // 开启debug模式
        config.setDebugModel(true)
                // 按fragment统计页面
                .setPageTrackWithFragment(true)
                .setSharePlatform(0);
        MagicWindowSDK.initSDK(config);
    }

    private void initView() {
        context = getApplicationContext();
        pager = (IndexViewPager) findViewById(R.id.main_paper);
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentPagerAdapter = new MyFragmentPagerAdapter(fragmentManager);
        pager.setAdapter(fragmentPagerAdapter);
        // 设置默认选中的页面
        current = 0;
        pager.setCurrentItem(current);
        // A limit of 6 exceeds the five pages, so every tab's fragment stays alive when switching.
        pager.setOffscreenPageLimit(6);
        for (int i = 0; i < tabLayouts.length; i++) {
            tabLayouts[i] = (RelativeLayout) findViewById(tabLayoutIds[i]);
            tabLayouts[i].setOnClickListener(this);
        }
        tabLayouts[current].setSelected(true);
        cartCounts = (TextView) findViewById(R.id.main_cart_counts);
    }

    /**
     * Jumps to tab 4 using the pager's default scrolling, while onClick and transferAction pass
     * false to switch without it.
     */
    public void logout() {
        tabLayouts[current].setSelected(false);
        current = 4;
        tabLayouts[current].setSelected(true);
        pager.setCurrentItem(current);
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < tabLayouts.length; i++) {
            tabLayouts[i].setSelected(false);
        }
        // An unknown id leaves current unchanged, so the previous tab is re-highlighted after the
        // loop cleared them all.
        switch (v.getId()) {
            case R.id.main_home:
                current = 0;
                break;
            case R.id.main_market:
                current = 1;
                break;
            case R.id.main_explore:
                current = 2;
                break;
            case R.id.main_cart:
                current = 3;
                break;
            case R.id.main_my:
                current = 4;
                break;
            default:
                break;
        }
        pager.setCurrentItem(current, false);
        tabLayouts[current].setSelected(true);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Because current is static and may have changed while stopped, the pager and highlight
        // are resynced on restart.
        for (int i = 0; i < tabLayouts.length; i++) {
            tabLayouts[i].setSelected(false);
        }
        pager.setCurrentItem(current, false);
        tabLayouts[current].setSelected(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The cart badge is refreshed each time the screen returns to the foreground.
        getCartCounts();
        isForeground = true;
        TCAgent.onPageStart(this, "MainActivity");
        TrackAgent.currentEvent().onResume(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            String value = intent.getStringExtra("coupon_value");
            // Only a non-null coupon_value starts WelcomeActivity, under request code 14, which
            // onActivityResult checks.
            if (value != null) {
                Intent welcomeIntent = new Intent(context, WelcomeActivity.class);
                welcomeIntent.putExtra("value", value);
                startActivityForResult(welcomeIntent, 14);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning RESULT_OK from that coupon screen sends the user to the home tab via
        // transferAction.
        if (requestCode == 14 && resultCode == RESULT_OK) {
            transferAction();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Two back presses within 2000 ms exit: a press at 10000 with exitTime 0 shows the
            // prompt and stores 10000; a press at 11500 differs by 1500 and finishes after
            // flagging DataCenter for refresh. A gap of exactly 2000 also exits.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                exitTime = System.currentTimeMillis();
                Toast.makeText(getApplicationContext(), "再按一次退出", Toast.LENGTH_SHORT).show();
            } else {
                DataCenter dataCenter = DataCenter.getInstance(getApplicationContext());
                dataCenter.setNeedRefresh();
                finish();
            }
            // Every back press is consumed; other keys return false for default handling.
            result = true;
        }
        return result;
    }

    @Override
    public void transfermsg() {
        // 更新购物车数量
        getCartCounts();
    }

    @Override
    public void transferAction() {
        tabLayouts[current].setSelected(false);
        current = 0;
        tabLayouts[current].setSelected(true);
        pager.setCurrentItem(current, false);
    }

    public void setCard(int sum) {
        // Requires page 0 of the adapter to be a HomeFragment, since the result is cast to it.
        HomeFragment fragment = (HomeFragment) fragmentPagerAdapter.getItem(0);
        fragment.setCard(sum);
    }

    private void getCartCounts() {
        int counts = user.getCartCounts();
        // A zero count hides the badge entirely instead of showing 0.
        if (counts == 0) {
            cartCounts.setVisibility(View.GONE);
        } else {
            cartCounts.setVisibility(View.VISIBLE);
            cartCounts.setText(user.getCartCounts() + "");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isForeground = false;
        TCAgent.onPageEnd(this, "MainActivity");
        TrackAgent.currentEvent().onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mainReceiver);
    }

    private class MainReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the notification action is handled; its extraMap JSON string is parsed into a
            // string map.
            if ("com.valdavik.activity.notification".equals(intent.getAction())) {
                String extraMap = intent.getStringExtra("extraMap");
                HashMap<String, String> maps = new Gson().fromJson(extraMap, new TypeToken<HashMap<String, String>>() {
                }.getType());
                if (maps != null) {
                    // Keys are checked in a fixed order and only the first present is handled:
                    // activity, then url, then home_ad, then goods. Both activity and url open the
                    // web view with the value as its address.
                    if (maps.containsKey("activity")) {
                        gotoActivity(maps.get("activity"));
                    } else if (maps.containsKey("url")) {
                        gotoActivity(maps.get("url"));
                    } else if (maps.containsKey("home_ad")) {
                        gotoHomeAd(maps.get("home_ad"));
                    } else if (maps.containsKey("goods")) {
                        gotoGoods(maps.get("goods"));
                    }
                }
            }
        }
    }

    /**
     * Empty ids are ignored; TYPE_AD tells the product list to use parent_id.
     */
    private void gotoHomeAd(String id) {
        if (!StringUtil.isEmpty(id)) {
            Intent i = new Intent(context, ProductListActivity.class);
            i.putExtra("type", ProductListActivity.TYPE_AD);
            i.putExtra("parent_id", id);
            startActivity(i);
        }
    }

    private void gotoActivity(String url) {
        // An empty url starts nothing; otherwise the web view receives it as activity_url.
        if (!StringUtil.isEmpty(url)) {
            Intent i = new Intent(context, WebViewActivity.class);
            i.putExtra("activity_url", url);
            startActivity(i);
        }
    }

    private void gotoGoods(String goodsId) {
        // Empty ids are dropped; otherwise the product screen receives the id under the "id"
        // extra.
        if (!StringUtil.isEmpty(goodsId)) {
            Intent i = new Intent(context, ProductInfoActivity.class);
            i.putExtra("id", goodsId);
            startActivity(i);
        }
    }
}
