/*
 * Three-wheel date picker that keeps its day, month and year PrinofenNumberPicker children in step
 * with the mYear, zero-based mMonth and mDay fields. A wheel change writes its field, clamps the
 * day to the month length and refreshes the day wheel's range. init, updateDate, setDate and state
 * restore write the fields and push them back through updateSpinners. The wheels are laid out in
 * the order of the locale's date pattern, the year wheel runs from 1901 to the current year, and
 * dates go in and out as year-month-day text.
 */
package cn.com.prinofen.view;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.com.prinofen.PrinofenLog;
import cn.com.fetionyh.R;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class PrinofenDatePicker extends FrameLayout {

	private final PrinofenNumberPicker mDayPicker;
	private final PrinofenNumberPicker mMonthPicker;
	private final PrinofenNumberPicker mYearPicker;

	private int mDay;

	/**
	 * Zero-based like Calendar.MONTH, while the month wheel shows 1 to 12.
	 */
	private int mMonth;

	private int mYear;

	private OnDateChangedListener mOnDateChangedListener;

	private static int DEFAULT_START_YEAR = 1901;
	private static int DEFAULT_END_YEAR = 2100;

	public interface OnDateChangedListener {
	}

	public PrinofenDatePicker(Context context) {
		this(context, null);
	}

	public PrinofenDatePicker(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PrinofenDatePicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		final Calendar c = Calendar.getInstance();
		// DEFAULT_END_YEAR is static, so each construction rewrites it for all instances with the
		// current year, which becomes the upper year limit below.
		DEFAULT_END_YEAR = c.get(Calendar.YEAR);

		final LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.prinofen_date_picker, this, true);

		mDayPicker = (PrinofenNumberPicker) findViewById(R.id.day);
		mDayPicker.setFormatter(PrinofenNumberPicker.TWO_DIGIT_FORMATTER);
		// Provisional range; updateDaySpinner, reached through init below, replaces it with the
		// real month length.
		mDayPicker.setRange(1, getMonthLastDay(mYear, mMonth));
		mDayPicker.setSpeed(100L);
		mDayPicker.setOnChangeListener(new PrinofenNumberPicker.OnChangeListener() {
			@Override
			public void onChanged(final int value) {
				mDay = value;
				notifyDateChanged();
			}
		});

		mMonthPicker = (PrinofenNumberPicker) findViewById(R.id.month);
		mMonthPicker.setFormatter(PrinofenNumberPicker.TWO_DIGIT_FORMATTER);
		// Java's short-month array has 13 entries, the last normally empty.
		final String[] months = new DateFormatSymbols().getShortMonths();
		
		// When the locale's names are already numeric, they are replaced with plain 1 to 12; the
		// guard leaves the thirteenth entry untouched.
		final boolean numericMonths = months[0].startsWith("1");
		
		for (int i = 0; i < months.length; i++) {
			if (numericMonths) {
				if (i + 1 <= 12)
					months[i] = String.valueOf(i + 1);
			}
		}
		
		mMonthPicker.setRange(1, 12, months);
		mMonthPicker.setSpeed(200L);
		mMonthPicker.setOnChangeListener(new PrinofenNumberPicker.OnChangeListener() {
			@Override
			public void onChanged(final int value) {
				// A wheel value of 3 becomes mMonth 2, the Calendar index for the third month.
				mMonth = value - 1;

				adjustMaxDay();

				notifyDateChanged();
				updateDaySpinner();
			}
		});

		mYearPicker = (PrinofenNumberPicker) findViewById(R.id.year);
		mYearPicker.setSpeed(100L);
		Date date = new Date();
		// Replaced by the setRange call after the listener, which sets the limits in effect.
		mYearPicker.setRange(1900, date.getYear());

		mYearPicker.setOnChangeListener(new PrinofenNumberPicker.OnChangeListener() {
			@Override
			public void onChanged(final int value) {
				mYear = value;
				adjustMaxDay();

				notifyDateChanged();
				updateDaySpinner();
			}
		});

		mYearPicker.setRange(DEFAULT_START_YEAR, DEFAULT_END_YEAR);

		init(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH), null);

		// The month names are needed here only to tell whether months are numeric.
		reorderPickers(months);

		// Pushes a disabled state, such as one set by XML attributes, down to the three wheels.
		if (!isEnabled()) {
			setEnabled(false);
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		mDayPicker.setEnabled(enabled);
		mMonthPicker.setEnabled(enabled);
		mYearPicker.setEnabled(enabled);
	}

	/**
	 * Adds each wheel at the first unquoted 'd', 'M' or 'L', and 'y' in the locale pattern, so
	 * dd/MM/yyyy gives day, month, year. Text inside single quotes is skipped, and any wheel with
	 * no letter in the pattern is appended afterwards in month, day, year order.
	 */
	private void reorderPickers(String[] monthNames) {
		java.text.DateFormat format;
		String order;
		final boolean numericMonths = monthNames[0].startsWith("1");
		if (numericMonths) {
			format = android.text.format.DateFormat
					.getDateFormat(getContext());
		} else {
			format = android.text.format.DateFormat
					.getMediumDateFormat(getContext());
		}
		if (format instanceof SimpleDateFormat) {
			order = ((SimpleDateFormat) format).toPattern();
		} else {
			// Fallback when the format is not a SimpleDateFormat: getDateFormatOrder gives one
			// char per field, such as 'd', 'M' and 'y', which the same loop reads.
			order = new String(android.text.format.DateFormat
					.getDateFormatOrder(getContext()));
		}
		final LinearLayout parent = (LinearLayout) findViewById(R.id.parent);
		// Removes the wheels inflated from XML so they can be re-added in pattern order.
		parent.removeAllViews();
		boolean quoted = false;
		boolean didDay = false;
		boolean didMonth = false;
		boolean didYear = false;
		for (int i = 0; i < order.length(); ++i) {
			final char c = order.charAt(i);
			if (c == '\'') {
				// Toggled before the letter test, so the quote character itself is never matched.
				quoted = !quoted;
			}
			if (!quoted) {
				if (c == 'd' && !didDay) {
					parent.addView(mDayPicker);
					didDay = true;
				} else if ((c == 'M' || c == 'L') && !didMonth) {
					parent.addView(mMonthPicker);
					didMonth = true;
				} else if (c == 'y' && !didYear) {
					parent.addView(mYearPicker);
					didYear = true;
				}
			}
		}
		if (!didMonth) {
			parent.addView(mMonthPicker);
		}
		if (!didDay) {
			parent.addView(mDayPicker);
		}
		if (!didYear) {
			parent.addView(mYearPicker);
		}
	}

	public void updateDate(int year, int monthOfYear, int dayOfMonth) {
		// When all three values are unchanged, nothing is updated or notified.
		if (mYear != year || mMonth != monthOfYear || mDay != dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateSpinners();
			// Raw locale names are enough here, since reorderPickers inspects only the first
			// entry.
			reorderPickers(new DateFormatSymbols().getShortMonths());
			notifyDateChanged();
		}
	}

	@Override
	protected void dispatchRestoreInstanceState(
			SparseArray<Parcelable> container) {
		// Restores only this view's own state, so the wheels don't restore theirs;
		// onRestoreInstanceState rebuilds them from the saved fields.
		dispatchThawSelfOnly(container);
	}

	private static class SavedState extends BaseSavedState {

		private final int mDay;
		private final int mMonth;
		private final int mYear;

		private SavedState(Parcelable superState, int year, int month, int day) {
			super(superState);
			mYear = year;
			mMonth = month;
			mDay = day;
		}

		/**
		 * Reads year, month and day in the order writeToParcel writes them; the two must stay in
		 * step.
		 */
		private SavedState(Parcel in) {
			super(in);
			mYear = in.readInt();
			mMonth = in.readInt();
			mDay = in.readInt();
		}

		public int getYear() {
			return mYear;
		}

		public int getMonth() {
			return mMonth;
		}

		public int getDay() {
			return mDay;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			dest.writeInt(mYear);
			dest.writeInt(mMonth);
			dest.writeInt(mDay);
		}

		public static final Parcelable.Creator<SavedState> CREATOR = new Creator<SavedState>() {

			@Override
			public SavedState createFromParcel(Parcel source) {
				return new SavedState(source);
			}

			@Override
			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		};
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		final Parcelable superState = super.onSaveInstanceState();
		return new SavedState(superState, mYear, mMonth, mDay);
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		// Casts without a check, so it expects the SavedState produced by onSaveInstanceState.
		SavedState ss = (SavedState) state;
		super.onRestoreInstanceState(ss.getSuperState());
		mYear = ss.getYear();
		mMonth = ss.getMonth();
		mDay = ss.getDay();
		updateSpinners();
	}

	public void init(int year, int monthOfYear, int dayOfMonth,
			OnDateChangedListener onDateChangedListener) {
		mYear = year;
		mMonth = monthOfYear;
		mDay = dayOfMonth;
		mOnDateChangedListener = onDateChangedListener;
		updateSpinners();
	}

	/**
	 * The month wheel is 1-based, hence mMonth + 1.
	 */
	private void updateSpinners() {
		updateDaySpinner();
		mYearPicker.setCurrent(mYear);
		mMonthPicker.setCurrent(mMonth + 1);
	}

	private void updateDaySpinner() {
		Calendar c = Calendar.getInstance();
		// Built from all three fields, so an mDay past the month end would move the Calendar into
		// the next month; the wheel listeners clamp with adjustMaxDay first.
		c.set(mYear, mMonth, mDay);
		int maxDay = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		mDayPicker.setRange(1, maxDay);
		mDayPicker.setCurrent(mDay);
	}

	public int getYear() {
		return mYear;
	}

	public int getMonth() {
		return mMonth;
	}

	public int getDayOfMonth() {
		return mDay;
	}

	/**
	 * Sets day 1 before the year and month so the computed date stays inside the target month; for
	 * February of a non-leap year maxDay is 28, and mDay 31 drops to 28.
	 */
	private void adjustMaxDay() {
		final Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.set(Calendar.YEAR, mYear);
		c.set(Calendar.MONTH, mMonth);
		final int maxDay = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		if (mDay > maxDay) {
			mDay = maxDay;
		}
	}

	private void notifyDateChanged() {
		// 监听器没有回调方法，这里只读取当前日期
		if (mOnDateChangedListener != null) {
			OnDateChangedListener listener = mOnDateChangedListener;
			int year = mYear;
			int month = mMonth;
			int day = mDay;
		}
	}

	public void setDate(String dateText) {
		try {
			// Expects year-month-day with a 1-based month, so a middle part of 5 becomes mMonth 4;
			// fewer than three parts leave the date unchanged, and the current listener is kept.
			String[] arr = dateText.split("-");
			if (arr.length >= 3)
				init(Integer.parseInt(arr[0]), Integer.parseInt(arr[1]) - 1,
						Integer.parseInt(arr[2]), mOnDateChangedListener);
		} catch (NumberFormatException e) {
			// Non-numeric parts are swallowed and logged only when PrinofenLog is enabled; a null
			// argument is not caught.
			if (PrinofenLog.enabled) {
				e.printStackTrace();
			}
		}
	}

	public String getDate() {
		StringBuilder stringBuilder = new StringBuilder();
		// Returns null unless every wheel shows text and the year text has at least four
		// characters; otherwise the wheels' current texts are joined with dashes.
		if (!TextUtils.isEmpty(mYearPicker.getCurrent())
				&& !TextUtils.isEmpty(mMonthPicker.getCurrent())
				&& !TextUtils.isEmpty(mDayPicker.getCurrent())
				&& mYearPicker.getCurrent().length() >= 4) {
			stringBuilder.append(mYearPicker.getCurrent());
			stringBuilder.append("-");
			stringBuilder.append(mMonthPicker.getCurrent());
			stringBuilder.append("-");
			stringBuilder.append(mDayPicker.getCurrent());
			return stringBuilder.toString();
		}
		return null;
	}

	/**
	 * Takes a 1-based month; rolling back one day from the 1st wraps within the month to its last
	 * day, so month 2 of a leap year gives 29.
	 */
	public int getMonthLastDay(int year, int month) {
		final Calendar c = Calendar.getInstance();
		c.set(Calendar.YEAR, year); // 年
		c.set(Calendar.MONTH, month - 1); // 月，月份0代表1月
		c.set(Calendar.DATE, 1); // 日
		c.roll(Calendar.DAY_OF_MONTH, -1); // 在当月内从1日回滚一天，即为当月最后一天
		return c.get(Calendar.DAY_OF_MONTH);

	}
}
