// Stand-in for the numberpicker library's NumberPicker (net.simonvt.numberpicker, not served): a value between
// two buttons that step it up and down, wrapping at the ends.
package net.simonvt.numberpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

public class NumberPicker extends LinearLayout {

    public interface OnValueChangeListener {
        void onValueChange(NumberPicker picker, int oldVal, int newVal);
    }

    public interface Formatter {
        String format(int value);
    }

    private static final Formatter TWO_DIGIT_FORMATTER = new Formatter() {
        @Override
        public String format(int value) {
            return String.format(Locale.US, "%02d", value);
        }
    };

    private final TextView mText;
    private int mMinValue;
    private int mMaxValue;
    private int mValue;
    private Formatter mFormatter;
    private OnValueChangeListener mOnValueChangeListener;

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        mText = new TextView(context);
        mText.setGravity(Gravity.CENTER);
        addView(stepButton(context, "▲", 1));
        addView(mText);
        addView(stepButton(context, "▼", -1));
        show();
    }

    public static Formatter getTwoDigitFormatter() {
        return TWO_DIGIT_FORMATTER;
    }

    public void setOnValueChangedListener(OnValueChangeListener listener) {
        mOnValueChangeListener = listener;
    }

    public void setFormatter(Formatter formatter) {
        mFormatter = formatter;
        show();
    }

    /**
     * Negative bounds are accepted here and in setMaxValue; Android's NumberPicker, which this
     * library backports, throws IllegalArgumentException for them.
     */
    public void setMinValue(int minValue) {
        mMinValue = minValue;
        if (mMaxValue < minValue) {
            mMaxValue = minValue;
        }
        setValue(mValue);
    }

    public void setMaxValue(int maxValue) {
        mMaxValue = maxValue;
        if (mMinValue > maxValue) {
            mMinValue = maxValue;
        }
        setValue(mValue);
    }

    /** Sets the value, clamped to the range, without telling the listener. */
    public void setValue(int value) {
        mValue = Math.max(mMinValue, Math.min(mMaxValue, value));
        show();
    }

    private Button stepButton(Context context, String label, final int step) {
        Button button = new Button(context);
        button.setText(label);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int old = mValue;
                int next = old + step;
                // Steps always wrap at the ends here; the library's picker wraps only while
                // selector-wheel wrapping is on, which it turns off for short ranges.
                if (next > mMaxValue) {
                    next = mMinValue;
                } else if (next < mMinValue) {
                    next = mMaxValue;
                }
                setValue(next);
                if (mOnValueChangeListener != null && old != mValue) {
                    mOnValueChangeListener.onValueChange(NumberPicker.this, old, mValue);
                }
            }
        });
        return button;
    }

    private void show() {
        mText.setText(mFormatter == null ? String.valueOf(mValue) : mFormatter.format(mValue));
    }
}
