package net.simonvt.numberpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.Calendar;

/**
 * A widget that enables the user to select a date from a list of items. The
 * date can be updated by dragging the selector up / down to next or previous
 * item
 */
public class DatePicker extends FrameLayout implements NumberPicker.OnValueChangeListener {

    /** 年 **/
    public static final int YEAR = 1;

    /** 月 **/
    public static final int MONTH = 2;

    /** 日 **/
    public static final int DAY = 3;

    /**
     * Year, month and day wheels; the mYear, mMonth and mDay fields mirror their values, and month
     * is 1-based.
     */
    private NumberPicker mNpYear;

    private NumberPicker mNpMonth;

    private NumberPicker mNpDay;

    private int mYear, mMonth, mDay;

    private OnDateChangeListener mOnDateChangeListener;

    public interface OnDateChangeListener {
    	/**
    	 * 年 月 日 变化事件
    	 * @param year
    	 * @param month
    	 * @param day
    	 */
        void onChange(int year, int month, int day);
    }

    public DatePicker(Context context) {
        this(context, null);
    }

    public DatePicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DatePicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The layout must contain number pickers with these three ids, or the casts and listener
        // setup below fail.
        inflate(context, R.layout.data_picker, this);

        mNpYear = (NumberPicker) findViewById(R.id.numberpicker_year);
        mNpMonth = (NumberPicker) findViewById(R.id.numberpicker_month);
        mNpDay = (NumberPicker) findViewById(R.id.numberpicker_day);

        mNpYear.setOnValueChangedListener(this);
        mNpMonth.setOnValueChangedListener(this);
        mNpDay.setOnValueChangedListener(this);

        // Years run from 1970 to the current year, so init() with today's date can be shown.
        mNpYear.setMaxValue(Calendar.getInstance().get(Calendar.YEAR));
        mNpYear.setMinValue(1970);
        mNpYear.setFocusable(true);
        mNpYear.setFocusableInTouchMode(true);
        // The two-digit formatter pads values below 10 with a leading zero; four-digit years show
        // unchanged.
        mNpYear.setFormatter(NumberPicker.getTwoDigitFormatter());

        mNpMonth.setMaxValue(12);
        mNpMonth.setMinValue(1);
        mNpMonth.setFocusable(true);
        mNpMonth.setFocusableInTouchMode(true);
        mNpMonth.setFormatter(NumberPicker.getTwoDigitFormatter());

        // 31 is only the starting maximum; setMaxDay narrows it once a year or month is picked.
        mNpDay.setMaxValue(31);
        mNpDay.setMinValue(1);
        mNpDay.setFocusable(true);
        mNpDay.setFocusableInTouchMode(true);
        mNpDay.setFormatter(NumberPicker.getTwoDigitFormatter());
    }

    /**
     * 值变化时通知监听
     */
    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        if (mNpYear == picker) {
            mYear = newVal;
            // A change of year or month can change the month length, e.g. February 2016 has 29
            // days and 2015 has 28.
            setMaxDay();
        }
        if (mNpMonth == picker) {
            mMonth = newVal;
            setMaxDay();
        }
        if (mNpDay == picker) {
            mDay = newVal;
        }

        if (mOnDateChangeListener != null) {
            // The listener fires on every wheel change, including the day change made by the clamp
            // in setMaxDay.
            mOnDateChangeListener.onChange(mYear, mMonth, mDay);
        }
    }

    /**
     * 初始化为当前日期
     */
    public void init() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, so 1 is added to match the 1-12 month wheel.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);
        init(year, month + 1, day);
    }

    public void init(int year, int month, int day) {
        // Passing null here clears any listener set earlier.
        init(year, month, day, null);
    }

    /**
     * 初始化日期和日期变化监听
     */
    public void init(int year, int month, int day, OnDateChangeListener l) {
        // setMaxDay fits the day wheel to the month, e.g. 1-28 for February 2015, and cuts a
        // day past its end back to the last day.
        mYear = year;
        mMonth = month;
        mDay = day;

        mNpYear.setValue(year);
        mNpMonth.setValue(month);
        setMaxDay();
        mNpDay.setValue(mDay);

        mOnDateChangeListener = l;
    }

    /**
     * 设置一个月中拥有的最大天数
     */
    private void setMaxDay() {
        Calendar calendar = Calendar.getInstance();
        // Day 1 first, so that today's 29th-31st cannot roll a short month into the next one.
        calendar.set(Calendar.DATE, 1);
        calendar.set(Calendar.YEAR, mYear);
        // The month is turned back to 0-based for Calendar; e.g. mMonth 2 becomes
        // Calendar.FEBRUARY.
        calendar.set(Calendar.MONTH, mMonth - 1);
        final int maxDay = calendar.getActualMaximum(Calendar.DATE);
        final int minDay = calendar.getActualMinimum(Calendar.DATE);
        mNpDay.setMaxValue(maxDay);
        mNpDay.setMinValue(minDay);
        // Clamps an out-of-range day, e.g. the 31st becomes the 30th on moving to April.
        if (mDay > maxDay) { // 当前日期值大于最大日期值
            mDay = maxDay;
            mNpDay.setValue(mDay);
        }

    }

    /**
     * 设置值
     * @param field {@link #YEAR} {@link #MONTH} {@link #DAY}
     * @param value
     */
    public void setValue(int field, int value) {
        switch (field) {
            case YEAR:
                mYear = value;
                mNpYear.setValue(value);
                setMaxDay();
                break;

            case MONTH:
                mMonth = value;
                mNpMonth.setValue(value);
                setMaxDay();
                break;

            case DAY:
                mDay = value;
                mNpDay.setValue(value);
                // setMaxDay runs after the new day is stored, so a day past the month's end is cut
                // back to the last day.
                setMaxDay();
                break;
        }
    }

    /**
     * 获取值
     * @param field {@link #YEAR} {@link #MONTH} {@link #DAY}
     */
    public int getValue(int field) {
        // An unknown field returns 0.
        int value = 0;
        switch (field) {
            case YEAR:
                value = mYear;
                break;

            case MONTH:
                value = mMonth;
                break;

            case DAY:
                value = mDay;
                break;

            default:
                value = 0;
                break;
        }

        return value;
    }

    /**
     * 设置日期变化监听
     */
    public void setOnDateChangeListener(OnDateChangeListener l) {
        mOnDateChangeListener = l;
    }
}
