/*
 * Shows a title and a value side by side in one horizontal row. Both are black and wrap their
 * content. At construction the title from tv_title gets a fullwidth colon appended.
 */
package com.valdavik.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdavik.activity.R;

/**
 * 标题,文本组合控件
 */
public class TitleTextSimple extends LinearLayout {

    private TextView title;
    private TextView text;

    public TitleTextSimple(final Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.android);
        String content = ta.getString(R.styleable.android_tv_text);
        String titleText = ta.getString(R.styleable.android_tv_title);

        setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams params = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
        LayoutParams params_wrap = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        this.setLayoutParams(params);

        title = new TextView(context);
        title.setLayoutParams(params_wrap);
        title.setTextColor(context.getResources().getColor(R.color.black));
        // The colon is added only here, when the view is built.
        title.setText(titleText + "\uff1a");

        text = new TextView(context);
        text.setLayoutParams(params_wrap);
        text.setTextColor(context.getResources().getColor(R.color.black));
        text.setText(content);

        // Added in this order, so the title sits to the left of the value.
        this.addView(title);
        this.addView(text);

    }

    public void setText(String _text) {
        text.setText(_text);
    }

    /**
     * Replaces the whole label, so the colon from the constructor is not added back.
     */
    public void setTitle(String _title) {
        title.setText(_title);
    }
}
