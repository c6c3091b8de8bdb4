/*
 * Shows a dialog anchored to the bottom of the screen with a grid of share targets. The
 * constructor turns the platforms from BMPlatform.getOpenedShare() into display names, keeping
 * their order; platforms outside the switch cases add nothing. onCreate builds the grid from those
 * names through ShareGridAdapter. A tap looks up the platform for the tapped name, passes it with
 * the share data to the listener, and closes the dialog.
 */
package com.lorvirex.share.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.lorvirex.CustomStyle;
import com.lorvirex.common.util.DrawableUtil;
import com.lorvirex.common.util.NetworkUtil;
import com.lorvirex.share.ShareListener;
import com.lorvirex.share.adapter.ShareGridAdapter;
import com.lorvirex.share.domain.BMPlatform;
import com.lorvirex.share.domain.ShareData;

import java.util.ArrayList;
import java.util.List;

public class PlatformShareDialog extends Dialog implements AdapterView.OnItemClickListener{

    /**
     * Grid position i is index i here, so the adapter and onItemClick must both read this same
     * list in this order.
     */
    private ArrayList<String> platformNames = new ArrayList<String>();
    private ShareListener shareListener;
    private ShareData shareContent;
    protected Context context;
    private String styleKey;

    public PlatformShareDialog(Context context, ShareListener shareListener, ShareData shareData, String styleKey) {
        super(context);
        this.context = context;
        this.shareListener = shareListener;
        this.shareContent = shareData;
        this.styleKey = styleKey;

        List<BMPlatform> openedPlatforms = BMPlatform.getOpenedShare();
        // A null or empty list leaves no names, so the grid opens with no items.
        if (openedPlatforms != null && openedPlatforms.size() > 0) {
            for (BMPlatform openedPlatform : openedPlatforms) {
                switch (openedPlatform) {
                    case PLATFORM_WXSESSION:
                        platformNames.add(BMPlatform.getPlatformName(BMPlatform.PLATFORM_WXSESSION));
                        break;
                    case PLATFORM_WXTIMELINE:
                        platformNames.add(BMPlatform.getPlatformName(BMPlatform.PLATFORM_WXTIMELINE));
                        break;
                    case PLATFORM_TENCENTWEIBO:
                        platformNames.add(BMPlatform.getPlatformName(BMPlatform.PLATFORM_TENCENTWEIBO));
                        break;
                    case PLATFORM_EMAIL:
                        platformNames.add(BMPlatform.getPlatformName(BMPlatform.PLATFORM_EMAIL));
                        break;
                    case PLATFORM_MESSAGE:
                        platformNames.add(BMPlatform.getPlatformName(BMPlatform.PLATFORM_MESSAGE));
                        break;
                    case PLATFORM_COPYLINK:
                        platformNames.add(BMPlatform.getPlatformName(BMPlatform.PLATFORM_COPYLINK));
                        break;
                    case PLATFORM_SINAWEIBO:
                        platformNames.add(BMPlatform.getPlatformName(BMPlatform.PLATFORM_SINAWEIBO));
                        break;
                    case PLATFORM_RENN:
                        platformNames.add(BMPlatform.getPlatformName(BMPlatform.PLATFORM_RENN));
                        break;
                    case PLATFORM_QQ:
                        platformNames.add(BMPlatform.getPlatformName(BMPlatform.PLATFORM_QQ));
                        break;
                    case PLATFORM_QZONE:
                        platformNames.add(BMPlatform.getPlatformName(BMPlatform.PLATFORM_QZONE));
                        break;
                    case PLATFORM_MORE_SHARE:
                        platformNames.add(BMPlatform.getPlatformName(BMPlatform.PLATFORM_MORE_SHARE));
                        break;
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires this before content is set, so it must stay ahead of setContentView
        // below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        // An empty BitmapDrawable draws nothing, so the rounded grid background is the only
        // visible frame.
        dialogWindow.setBackgroundDrawable(new BitmapDrawable());

        setContentView(createContentView());
    }

    private LinearLayout createContentView() {
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutParams
                = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The same params object is used by the grid below, so both views get these margins.
        layoutParams.setMargins(0, 25, 0, 25);
        content.setLayoutParams(layoutParams);

        ShapeDrawable shapeDrawable = DrawableUtil.createRoundedDrawable(15.0F, CustomStyle.getSocialPopUpBg(styleKey));

        GridView grid = new GridView(context);
        // An empty selector draws no press highlight on tapped cells.
        grid.setSelector(new BitmapDrawable());
        // Columns are the name count capped at 3, e.g. 2 names give 2 columns and 5 names give 3
        // columns over two rows.
        int numColumns = platformNames.size();
        if(numColumns < 3) {
            grid.setNumColumns(numColumns);
        } else {
            grid.setNumColumns(3);
        }
        grid.setBackgroundDrawable(shapeDrawable);
        grid.setLayoutParams(layoutParams);
        grid.setPadding(0, 40, 0, 40);
        ShareGridAdapter shareGridAdapter = new ShareGridAdapter(context, platformNames, styleKey);
        grid.setAdapter(shareGridAdapter);
        grid.setOnItemClickListener(this);
        content.addView(grid);

        return content;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // With no network the tap does nothing and the dialog stays open.
        if(NetworkUtil.isNetworkAvailable(context)) {
            // This works only while getBMPlatformByName maps each name from getPlatformName back
            // to its platform.
            BMPlatform platform = BMPlatform.getBMPlatformByName(platformNames.get(i));
            shareListener.share(platform, shareContent);
            // Dismissing only after the listener returns keeps the dialog up while share runs.
            dismiss();
        }
    }
}
