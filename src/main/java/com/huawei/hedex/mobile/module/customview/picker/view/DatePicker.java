package com.huawei.hedex.mobile.module.customview.picker.view;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.huawei.hedex.mobile.common.utility.Debug;

import java.util.Calendar;

/**
 * Three linked pickers for year, month and day, built like ZonePicker. Months count from zero, as
 * in Calendar; the day range follows the selected month, and a day past the new month's end moves
 * to its last day.
 */
public class DatePicker extends FrameLayout {
	/**
	 * Shared by the three pickers and told apart by identity.
	 */
	class ValueChangeListener implements NumberPicker.OnValueChangeListener {
		@Override
		public void onValueChange(NumberPicker view, int oldVal, int newVal) {
			Debug.d(TAG, "[onValueChange] old : " + oldVal + "newVal : " + newVal);
			int y = DatePicker.this.year;
			int m = DatePicker.this.month;
			int d = DatePicker.this.dayOfMonth;
			if (view == DatePicker.this.yearPicker) {
				y = newVal;
			} else if (view == DatePicker.this.monthPicker) {
				// the month picker shows 1..12
				m = newVal - 1;
			} else if (view == DatePicker.this.dayPicker) {
				d = newVal;
			} else {
				throw new IllegalArgumentException();
			}

			DatePicker.this.updateDate(y, m, d);
		}
	}

	private static final String TAG = DatePicker.class.getSimpleName();

	private static final int DEFAULT_START_YEAR = 1900;

	private static final int DEFAULT_END_YEAR = 2100;

	private final LinearLayout pickersLayout;

	private final NumberPicker yearPicker;

	private final NumberPicker monthPicker;

	private final NumberPicker dayPicker;

	private int year;

	private int month;

	private int dayOfMonth;

	private OnDateChangedListener dateChangedListener;

	public DatePicker(Context context) {
		this(context, null);
	}

	public DatePicker(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DatePicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// set up content: year, month and day side by side
		this.pickersLayout = new LinearLayout(context);
		this.pickersLayout.setOrientation(LinearLayout.HORIZONTAL);
		addView(this.pickersLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		NumberPicker.OnValueChangeListener onChangeListener = new ValueChangeListener();
		this.yearPicker = addPicker(context, onChangeListener);
		this.monthPicker = addPicker(context, onChangeListener);
		this.dayPicker = addPicker(context, onChangeListener);

		// start on today
		Calendar today = Calendar.getInstance();
		this.year = today.get(Calendar.YEAR);
		this.month = today.get(Calendar.MONTH);
		this.dayOfMonth = today.get(Calendar.DAY_OF_MONTH);

		// the max is set before the min, so the range is never empty on the way
		this.yearPicker.setMaxValue(DEFAULT_END_YEAR);
		this.yearPicker.setMinValue(DEFAULT_START_YEAR);
		this.monthPicker.setMaxValue(12);
		this.monthPicker.setMinValue(1);
		this.refreshPickers();
	}

	private NumberPicker addPicker(Context context, NumberPicker.OnValueChangeListener listener) {
		NumberPicker picker = new NumberPicker(context);
		picker.setOnValueChangedListener(listener);
		this.pickersLayout.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		return picker;
	}

	private static int getDaysInMonth(int year, int month) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month, 1);
		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	private void refreshPickers() {
		this.dayPicker.setMaxValue(getDaysInMonth(this.year, this.month));
		this.dayPicker.setMinValue(1);

		this.yearPicker.setValue(this.year);
		this.monthPicker.setValue(this.month + 1);
		this.dayPicker.setValue(this.dayOfMonth);
	}

	private void notifyDateChanged() {
		if (this.dateChangedListener != null) {
			this.dateChangedListener.onDateChanged(this, this.year, this.month, this.dayOfMonth);
		}
	}

	@Override
	protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
		// Only this view's own state is restored, not the children's, as in ZonePicker.
		dispatchThawSelfOnly(container);
	}

	/**
	 * Sets the date without notifying the listener, then keeps the listener.
	 */
	public void init(int year, int monthOfYear, int dayOfMonth, OnDateChangedListener onDateChangedListener) {
		this.dateChangedListener = null;
		updateDate(year, monthOfYear, dayOfMonth);
		this.dateChangedListener = onDateChangedListener;
	}

	public void setOnDateChangedListener(OnDateChangedListener onDateChangedListener) {
		this.dateChangedListener = onDateChangedListener;
	}

	/**
	 * <p>
	 * Update the current date. The year is held within 1900..2100 and the day within the month;
	 * the listener is told only when the date really changes.
	 * </p>
	 * 
	 * @param year
	 *            The year.
	 * @param monthOfYear
	 *            The month, starting from zero.
	 * @param dayOfMonth
	 *            The day of the month.
	 */
	public void updateDate(int year, int monthOfYear, int dayOfMonth) {
		int y = Math.max(DEFAULT_START_YEAR, Math.min(DEFAULT_END_YEAR, year));
		int m = Math.max(0, Math.min(11, monthOfYear));
		int d = Math.max(1, Math.min(getDaysInMonth(y, m), dayOfMonth));
		if (y == this.year && m == this.month && d == this.dayOfMonth) {
			return;
		}

		this.year = y;
		this.month = m;
		this.dayOfMonth = d;

		this.refreshPickers();

		this.notifyDateChanged();
	}

	public int getYear() {
		return this.year;
	}

	/**
	 * @return The month, starting from zero.
	 */
	public int getMonth() {
		return this.month;
	}

	public int getDayOfMonth() {
		return this.dayOfMonth;
	}

}
