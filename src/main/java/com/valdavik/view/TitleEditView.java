/*
 * Builds, from XML attributes, a vertical LinearLayout holding one horizontal row: a title label,
 * a weighted EditText and a clear icon. The view is the EditText's own TextWatcher, and a focus
 * listener runs the same check. Together they keep the clear icon visible only while the field is
 * focused and non-empty. Tapping the icon empties the field. The setters pass straight to the
 * inner views, and getText reads the field's current text.
 */
package com.valdavik.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdavik.activity.R;
import com.valdavik.baseutils.StringUtil;

/**
 * 标题,输入框组合
 */
public class TitleEditView extends LinearLayout implements TextWatcher {

    private TextView title, line;
    /**
     * Public so callers can reach the field directly; setEnabled below also acts only on this
     * field.
     */
    public EditText editText;
    private ImageView delete;
    private LinearLayout layout;

    public TitleEditView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.android);
        String titleText = ta.getString(R.styleable.android_tv_title);
        String textHint = ta.getString(R.styleable.android_tv_hint);
        String text = ta.getString(R.styleable.android_tv_text);
        int inputType = ta.getInt(R.styleable.android_tv_inputType, InputType.TYPE_CLASS_TEXT);
        int titleColor = ta.getColor(R.styleable.android_tv_titleColor, context.getResources().getColor(
                R.color.theme_color));
        int textColor = ta.getColor(R.styleable.android_tv_textColor, context.getResources().getColor(
                R.color.theme_color));
        float titleTextSize = ta.getDimension(R.styleable.android_tv_titleSize, context.getResources()
                .getDimension(R.dimen.textSize_small));
        float textTextSize = ta.getDimension(R.styleable.android_tv_textSize, context.getResources()
                .getDimension(R.dimen.textSize_small));
        // Attribute sizes come back in pixels, but TextView.setTextSize(float) takes sp, so they
        // are divided by scaledDensity and rounded to the nearest sp: 40px at 3.0 gives 13.33 +
        // 0.5 = 13.83, then 13.
        float dip = context.getResources().getDisplayMetrics().scaledDensity;
        int textsize = (int) ((textTextSize / dip) + 0.5f);

        int titleTextsize = (int) ((titleTextSize / dip) + 0.5f);
        boolean hideBottomLine = ta.getBoolean(R.styleable.android_tv_hideLine, false);// 是否隐藏下线
        ta.getBoolean(13, false);// 是否隐藏删除按钮
        boolean isPwd = ta.getBoolean(R.styleable.android_tv_password, false);// 是否显示密码文本
        boolean isSearch = ta.getBoolean(R.styleable.android_tv_search, false);// 是否显示搜索文本
        // Every attribute is read before recycle, because the TypedArray must not be used after
        // it.
        ta.recycle();
        this.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams params = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        // Shared by the row and the EditText; inside the row the weight of 1 lets the field take
        // the width left after the title and icon.
        LayoutParams etParams = new LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1f);
        etParams.gravity = Gravity.CENTER_VERTICAL;
        LayoutParams buParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        buParams.gravity = Gravity.CENTER_VERTICAL;
        LayoutParams lineParams = new LayoutParams(
                LayoutParams.FILL_PARENT, (int) (1 * dip + 0.5f));
        lineParams.setMargins((int) (10 * dip + 0.5f), 0, (int) (10 * dip + 0.5f), 0);
        setOrientation(LinearLayout.VERTICAL);
        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setLayoutParams(etParams);
        title = new TextView(context);
        title.setLayoutParams(params);
        title.setText(titleText);

        title.setClickable(false);

        title.setTextColor(titleColor);
        title.setTextSize(titleTextsize);
        title.setGravity(Gravity.CENTER_VERTICAL);
        title.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        // The 10 and 2 are dp values scaled by scaledDensity and rounded; at 3.0 this gives 30.5 →
        // 30px left and 6.5 → 6px top.
        title.setPadding((int) (10 * dip + 0.5f), (int) (2 * dip + 0.5f), 0, 0);

        editText = new EditText(context);
        // The password flag wins over tv_inputType, which applies only when isPwd is false.
        if (isPwd) {
            editText.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            editText.setInputType(inputType);
        }
        // Single-line goes with the search action so Enter sends the IME search action instead of
        // adding a newline.
        if (isSearch) {
            editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
            editText.setSingleLine(true);
        }
        editText.setHint(textHint);
        editText.setText(text);
        editText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        editText.setTextColor(textColor);
        editText.setTextSize(textsize);
        editText.setLayoutParams(etParams);
        editText.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        // Registered after the initial setText, so the XML text does not run afterTextChanged; the
        // icon starts INVISIBLE either way.
        editText.addTextChangedListener(this);
        editText.setPadding((int) (10 * dip + 0.5f), (int) (2 * dip + 0.5f), 0, 0);

        delete = new ImageView(context);
        // INVISIBLE rather than GONE keeps the icon's space, so the field's width does not shift
        // when the icon appears.
        delete.setVisibility(View.INVISIBLE);
        delete.setLayoutParams(buParams);
        delete.setImageResource(R.drawable.ic_action_clear);
        delete.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the text runs afterTextChanged, which hides the icon again because the
                // length is now 0.
                editText.setText("");
            }
        });

        editText.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // This matches the afterTextChanged check, so gaining focus on non-empty text
                // shows the icon and losing focus always hides it.
                if (hasFocus && editText.getText().length() > 0) {
                    delete.setVisibility(View.VISIBLE);
                } else {
                    delete.setVisibility(View.INVISIBLE);
                }
            }
        });

        layout.addView(title);
        layout.addView(editText);
        layout.addView(delete);
        this.addView(layout);

        if (hideBottomLine && line != null) {
            line.setVisibility(View.INVISIBLE);
        }

    }

    public void setTitle(String titletext) {
        title.setText(titletext);
    }

    public void setText(String text) {
        editText.setText(text);
    }

    public void setHintText(String hintText) {
        editText.setHint(hintText);
    }

    public void setTextInputType(int type) {
        editText.setInputType(type);
    }

    @Override
    public void setEnabled(boolean isEnable) {
        editText.setEnabled(isEnable);
    }

    /**
     * 当文本修改,判段是否应该显示删除按钮
     */
    @Override
    public void afterTextChanged(Editable s) {
        // Reads the field rather than s and needs focus as well, so text set in code while
        // unfocused leaves the icon hidden.
        if (editText.getText().toString().length() > 0
                && editText
                .isFocused()) {
            delete.setVisibility(View.VISIBLE);
        } else {
            delete.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Returns "" when StringUtil.isEmpty reports the text as empty; otherwise returns the field's
     * text unchanged.
     */
    public String getText() {
        String string = editText.getText().toString();
        if (StringUtil.isEmpty(string)) {
            string = "";
        }
        return string;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Starts the animation on whatever view is passed in, not necessarily this one or its
     * children.
     */
    public void starAnimation(View v, Animation animation) {
        v.startAnimation(animation);
    }
}
