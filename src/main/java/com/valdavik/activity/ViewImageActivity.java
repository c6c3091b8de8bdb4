/*
 * Shows one image from the image_url extra at full width, and any tap closes it; when the extra is
 * absent the screen shows a toast and closes at once.
 */
package com.valdavik.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valdavik.application.BaseApplication;
import com.valdavik.utils.FrescoControllerListener;
import com.tendcloud.tenddata.TCAgent;

public class ViewImageActivity extends AppCompatActivity {

    private SimpleDraweeView draweeView;

    private FrescoControllerListener listener = new FrescoControllerListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_avatar);

        draweeView = (SimpleDraweeView) findViewById(R.id.avatar);
        // Both sides take BaseApplication.widthPixels, so the view is square before it is first
        // laid out.
        ViewGroup.LayoutParams params = draweeView.getLayoutParams();
        params.width = BaseApplication.widthPixels;
        params.height = BaseApplication.widthPixels;

        String url = getIntent().getStringExtra("image_url");
        if(url != null) {
            // The image loads through FrescoControllerListener using the parsed URI.
            listener.setImageListener(draweeView, Uri.parse(url));
            // The close-on-tap handler is attached only in the branch where an image is loaded.
            findViewById(R.id.container).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }else {
            Toast.makeText(this, "找不到图片", Toast.LENGTH_SHORT).show();
            // Without a URL nothing is shown, and finish ends the screen right after the toast.
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        TCAgent.onPageStart(this, "ViewImageActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPageEnd(this, "ViewImageActivity");
    }

}
