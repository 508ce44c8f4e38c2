package cn.com.prinofen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.Arrays;
import java.util.Locale;

/**
 * Number spinner of the date picker, on top of the platform NumberPicker. getCurrent gives the
 * current value as text through the formatter (names set with setRange only change what is
 * shown).
 */
public class PrinofenNumberPicker extends NumberPicker {

    public interface OnChangeListener {
        void onChanged(int value);
    }

    /** 两位数字格式，如 "05" */
    public static final NumberPicker.Formatter TWO_DIGIT_FORMATTER = new NumberPicker.Formatter() {
        @Override
        public String format(int value) {
            return String.format(Locale.US, "%02d", value);
        }
    };

    private NumberPicker.Formatter mFormatter;

    public PrinofenNumberPicker(Context context) {
        super(context);
    }

    public PrinofenNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setFormatter(NumberPicker.Formatter formatter) {
        super.setFormatter(formatter);
        mFormatter = formatter;
    }

    public void setRange(int start, int end) {
        setRange(start, end, null);
    }

    /**
     * displayedValues, when given, are shown instead of the numbers start..end.
     */
    public void setRange(int start, int end, String[] displayedValues) {
        // The shown names must be dropped before the range changes, or their count no longer fits.
        setDisplayedValues(null);
        setMinValue(start);
        setMaxValue(end);
        if (displayedValues != null) {
            setDisplayedValues(Arrays.copyOf(displayedValues, end - start + 1));
        }
    }

    public void setCurrent(int current) {
        setValue(current);
    }

    public String getCurrent() {
        return mFormatter != null ? mFormatter.format(getValue()) : String.valueOf(getValue());
    }

    /**
     * 长按时数值变化的间隔（毫秒）
     */
    public void setSpeed(long speed) {
        setOnLongPressUpdateInterval(speed);
    }

    public void setOnChangeListener(final OnChangeListener listener) {
        setOnValueChangedListener(listener == null ? null : new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                listener.onChanged(newVal);
            }
        });
    }
}
