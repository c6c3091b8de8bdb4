/*
 * Shows a dialog without a title bar whose body is the dialog_load layout; the title feature must
 * be requested before setContentView, so these two calls cannot swap places.
 */
package com.miteto.mlg;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.miteto.mlgsdk.R;

/**
 * 加载中对话框
 */
public class LoadDialog extends Dialog {

    public LoadDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_load);
    }
}
