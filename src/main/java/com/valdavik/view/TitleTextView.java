/*
 * Builds a vertical view from XML attributes: a horizontal row with a single-line title, a
 * weighted single-line value and a right-arrow image, then a 1dp divider below that can be hidden.
 * Attribute sizes arrive in pixels and are converted to sp before use. setText and getText work on
 * the value, and setArrowImage swaps the arrow drawable.
 */
package com.valdavik.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdavik.activity.R;
import com.valdavik.baseutils.StringUtil;

/**
 * 文本,标题组合控件
 */
public class TitleTextView extends LinearLayout {

    private TextView title, content, line;
    private ImageView rightArrow;
    private LinearLayout layout;

    /**
     * rightArrow is created in the constructor, so this works any time after construction and
     * replaces the default arrow_right drawable.
     */
    public void setArrowImage(Drawable drawable) {
        this.rightArrow.setImageDrawable(drawable);
    }

    public TitleTextView(final Context context, AttributeSet attrs) {
        super(context, attrs);

        float dip = context.getResources().getDisplayMetrics().scaledDensity;

        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.android);
        String contentText = ta.getString(R.styleable.android_tv_text);
        String titleText = ta.getString(R.styleable.android_tv_title);
        ta.getBoolean(R.styleable.android_tv_showArrow, false);
        boolean hideBottomLine = ta.getBoolean(R.styleable.android_tv_hideLine, false);// 是否隐藏下线
        // tv_textColor colors only the value; the title always uses theme_color.
        int contentColor = ta.getColor(R.styleable.android_tv_textColor, context.getResources().getColor(R.color.theme_color));
        // Title and content sizes both read tv_titleSize, so they are always the same.
        float titleTextSize = ta.getDimension(R.styleable.android_tv_titleSize, context.getResources().getDimension(R.dimen.textSize_small));
        float contentTextSize = ta.getDimension(R.styleable.android_tv_titleSize, context.getResources().getDimension(R.dimen.textSize_small));
        boolean isTextLeft = ta.getBoolean(R.styleable.android_tv_textLeft, false);// 是否内容居左

        this.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams params = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
        LayoutParams params_text = new LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1f);
        LayoutParams params_wrap = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The divider is 1dp high with 10dp side margins; at scaledDensity 2.0 that is 2.5 → 2px
        // high and 20.5 → 20px margins.
        LayoutParams lineParams = new LayoutParams(
                LayoutParams.FILL_PARENT, (int) (1 * dip + 0.5f));
        lineParams.setMargins((int) (10 * dip + 0.5f), 0, (int) (10 * dip + 0.5f), 0);
        // Converts pixels to sp with rounding, the same way TitleEditView does: 24px at 1.5 gives
        // 16 + 0.5 = 16.5, then 16sp.
        int titleSize = (int) ((titleTextSize / dip) + 0.5f);
        int contentSize = (int) ((contentTextSize / dip) + 0.5f);
        setOrientation(LinearLayout.VERTICAL);
        this.layout = new LinearLayout(context);
        this.layout.setOrientation(LinearLayout.HORIZONTAL);
        // The row gets 5dp padding on the top, right and bottom but none on the left; the title's
        // own 10dp left padding supplies that inset.
        this.layout
                .setPadding(0, (int) (5 * dip + 0.5f),
                        (int) (5 * dip + 0.5f), (int) (5 * dip + 0.5f));
        title = new TextView(context);
        title.setLayoutParams(params);
        title.setText(titleText);
        title.setTextColor(context.getResources().getColor(R.color.theme_color));
        title.setTextSize(titleSize);
        title.setSingleLine(true);
        title.setGravity(Gravity.CENTER_VERTICAL);
        title.setPadding((int) (10 * dip + 0.5f), 0, 0, 0);

        content = new TextView(context);
        content.setLayoutParams(params_text);
        content.setSingleLine(true);
        content.setTextColor(contentColor);
        content.setText(contentText);
        content.setTextSize(contentSize);
        // The value is right-aligned unless tv_textLeft is true.
        if (isTextLeft) {
            content.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        } else {
            content.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        }
        content.setPadding((int) (10 * dip + 0.5f), 0, (int) (10 * dip + 0.5f), 0);

        rightArrow = new ImageView(context);
        rightArrow.setImageDrawable(getResources().getDrawable(R.drawable.arrow_right));
        rightArrow.setLayoutParams(params_wrap);

        // A plain TextView serves as the divider, showing only its title_line background color.
        line = new TextView(context);
        line.setBackgroundColor(context.getResources().getColor(R.color.title_line));
        line.setLayoutParams(lineParams);

        layout.addView(title);
        layout.addView(content);
        layout.addView(rightArrow);
        this.addView(layout);
        this.addView(line);
        // INVISIBLE rather than GONE, so the divider keeps its height and the overall height is
        // the same either way.
        if (hideBottomLine) {
            line.setVisibility(View.INVISIBLE);
        }
    }

    public void setText(String text) {
        content.setText(text);
    }

    /**
     * Returns "" when StringUtil.isEmpty reports the value as empty; otherwise returns the value's
     * text as shown.
     */
    public String getText() {
        String string = content.getText().toString();
        if (StringUtil.isEmpty(string)) {
            string = "";
        }
        return string;
    }
}
