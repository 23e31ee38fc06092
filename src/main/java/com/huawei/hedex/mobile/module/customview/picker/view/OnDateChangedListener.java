package com.huawei.hedex.mobile.module.customview.picker.view;

/**
 * Interface for {@link DatePicker} value changes.
 * 
 */
public interface OnDateChangedListener {
	/**
	 * Called when the date changed.
	 * 
	 * @param view
	 *            The date picker.
	 * @param year
	 *            The new year value.
	 * @param monthOfYear
	 *            The new month of year starting from zero.
	 * @param dayOfMonth
	 *            The new day of month.
	 */
	void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth);
}
