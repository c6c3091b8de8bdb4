/*
 * Shows the about screen: a title-less layout with a fixed title and version label, a back image
 * that closes the activity, and TCAgent page tracking that starts in onResume and ends in onPause.
 * onCreate depends on findView having assigned imageView before it attaches the back listener. The
 * title also counts rapid taps to open DebugActivity.
 */
package com.valdavik.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tendcloud.tenddata.TCAgent;

public class AboutMeiActivity extends Activity {
    ImageView imageView;
    /**
     * Time of the last counted title tap in milliseconds; starting at 0 makes the first tap fall
     * outside the one-second window.
     */
    private long time = 0;
    /**
     * Number of consecutive title taps, each within one second of the previous one.
     */
    private int count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_about);
        // findView assigns imageView, so it must run before the listener below is attached.
        findView();
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    public void onResume() {
        super.onResume();
        TCAgent.onPageStart(this, "AboutMeiActivity");
    }
    public void onPause() {
        super.onPause();
        TCAgent.onPageEnd(this, "AboutMeiActivity");
    }
    public void findView(){
        TextView textView =(TextView)findViewById(R.id.base_title);
        textView.setText("关于美会说");
        // Ten quick taps on the title open the debug screen
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With time starting at 0, the first tap takes the else branch and sets count to
                // 1; nine more taps each under 1000 ms apart reach count 10. A gap of one second
                // or more restarts the count at 1.
                if ((System.currentTimeMillis() - time) < 1000) {
                    time = System.currentTimeMillis();
                    count++;
                    // Every further quick tap after the tenth still passes this check and starts
                    // DebugActivity again.
                    if (count >= 10) {
                        Toast.makeText(AboutMeiActivity.this, "打开调试模式", Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(AboutMeiActivity.this, DebugActivity.class));
                    }
                } else {
                    count = 1;
                    time = System.currentTimeMillis();
                }
                Log.d("open debug mode","click-->"+count);
            }
        });
        imageView=(ImageView)findViewById(R.id.base_left);
        TextView textVersion =(TextView)findViewById(R.id.about_version);
        textVersion.setText("V2.6.1");
    }
}
