/*
 * Lets the user choose which of four API server domains the app uses. onCreate clears all four
 * radio buttons, then checks the one whose domain equals Interfaces.getDOMAIN(). Tapping any of
 * the four rows checks its button, saves that domain in shared preferences under the key "domain"
 * and ends the process.
 */
package com.valdavik.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valdavik.baseutils.SharedPreferenceUtil;
import com.valdavik.constant.Interfaces;
import com.tendcloud.tenddata.TCAgent;

public class DebugActivity extends AppCompatActivity {

    private AppCompatRadioButton localRB;
    private AppCompatRadioButton localTestRB;
    private AppCompatRadioButton onlineRB;
    private AppCompatRadioButton onlineTestRB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug);
        LinearLayout local = (LinearLayout) findViewById(R.id.debug_local);
        LinearLayout localTest = (LinearLayout) findViewById(R.id.debug_local_test);
        LinearLayout onlineTest = (LinearLayout) findViewById(R.id.debug_online_test);
        LinearLayout online = (LinearLayout) findViewById(R.id.debug_online);
        localRB = (AppCompatRadioButton) findViewById(R.id.checkbox_local);
        localTestRB = (AppCompatRadioButton) findViewById(R.id.checkbox_local_test);
        onlineRB = (AppCompatRadioButton) findViewById(R.id.checkbox_online);
        onlineTestRB = (AppCompatRadioButton) findViewById(R.id.checkbox_online_test);
        local.setOnClickListener(listener);
        localTest.setOnClickListener(listener);
        online.setOnClickListener(listener);
        onlineTest.setOnClickListener(listener);
        // Clearing first means a current domain that matches no case leaves every option
        // unchecked.
        deselectAll();
        String DOMAIN = Interfaces.getDOMAIN();
        // These case strings must match the ones in the listener exactly, or the current domain
        // will not show as selected.
        switch (DOMAIN) {
            case "http://apilocal.vendor.example:8080":
                localRB.setChecked(true);
                break;
            case "http://apitest.vendor.example":
                localTestRB.setChecked(true);
                break;
            case "http://apibeta.vendor.example":
                onlineTestRB.setChecked(true);
                break;
            case "http://api.vendor.example":
                onlineRB.setChecked(true);
                break;
        }
        ImageView imageView = (ImageView) findViewById(R.id.base_left);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * One listener serves all four rows. It clears the buttons, picks the domain and button from
     * the tapped view's id, then calls switchDomain. The default branch, reached by any other view
     * id, falls back to the online domain.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            deselectAll();
            String domain = null;
            switch (v.getId()) {
                case R.id.debug_local:
                    domain = "http://apilocal.vendor.example:8080";
                    localRB.setChecked(true);
                    break;
                case R.id.debug_local_test:
                    domain = "http://apitest.vendor.example";
                    localTestRB.setChecked(true);
                    break;
                case R.id.debug_online_test:
                    onlineTestRB.setChecked(true);
                    domain = "http://apibeta.vendor.example";
                    break;
                case R.id.debug_online:
                    domain = "http://api.vendor.example";
                    onlineRB.setChecked(true);
                    break;
                default:
                    onlineRB.setChecked(true);
                    domain = "http://api.vendor.example";
                    break;
            }
            switchDomain(domain);
        }
    };

    private void deselectAll() {
        localRB.setChecked(false);
        localTestRB.setChecked(false);
        onlineRB.setChecked(false);
        onlineTestRB.setChecked(false);
    }

    // Stores the chosen domain and terminates the process
    private void switchDomain(String domain) {
        // Saves the value under the key "domain", and the next line writes it to the debug log.
        SharedPreferenceUtil.setSharedStringData(this, "domain", domain);
        Log.d("domain", domain);
        // System.exit(0) ends the whole process at once. No further code in this activity runs,
        // including onPause and its analytics call.
        System.exit(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the analytics page timer, paired with onPageEnd in onPause under the same page
        // name.
        TCAgent.onPageStart(this, "DebugActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPageEnd(this, "DebugActivity");
    }
}
