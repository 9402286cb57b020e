/*
 * Popup with three number pickers for year, month and day, laid out under a sure button. A change
 * to the year or month recomputes the last valid day, so the day picker never offers 31 in a
 * 30-day month. Pressing sure dismisses the popup and passes the picked date to the listener as
 * zero-padded text.
 */
package com.dalsanex.arocklite.threelinkagecity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import java.util.Calendar;
import java.util.Locale;

/**
 * 年、月、日三级联动的选择框（日的范围随年月变化），点"确定"后以 yyyy-MM-dd 回调所选日期。
 */
public class LYThreeLinkPopWindow extends PopupWindow {

	public interface OnClickSureListener {
		void onClick(String date);
	}

	private final NumberPicker year, month, day;

	/**
	 * @param date 初始显示的日期（yyyy-MM-dd），为空或格式不对时显示今天
	 */
	public LYThreeLinkPopWindow(Activity activity, String date, final OnClickSureListener listener) {
		super(activity);
		Calendar today = Calendar.getInstance();
		int y = today.get(Calendar.YEAR), m = today.get(Calendar.MONTH) + 1, d = today.get(Calendar.DAY_OF_MONTH);
		// Needs exactly three dash-separated parts; otherwise today's values stay.
		String[] parts = date == null ? new String[0] : date.split("-");
		if (parts.length == 3) {
			try {
				y = Integer.parseInt(parts[0].trim());
				m = Integer.parseInt(parts[1].trim());
				d = Integer.parseInt(parts[2].trim());
			} catch (NumberFormatException e) {
				// Only the year is reset, and a month parsed before the failing part is kept:
				// "2020-05-xx" starts at May of this year.
				y = today.get(Calendar.YEAR);
			}
		}
		// Years run from 1900 to this year; picker clamps input that falls out of range.
		year = picker(activity, 1900, today.get(Calendar.YEAR), y);
		month = picker(activity, 1, 12, m);
		day = picker(activity, 1, 31, d);
		NumberPicker.OnValueChangeListener link = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				updateDays();
			}
		};
		year.setOnValueChangedListener(link);
		month.setOnValueChangedListener(link);
		// Shrinks the day range to the starting month, and setMaxValue also lowers a day above it,
		// so "2023-02-30" shows 28.
		updateDays();

		LinearLayout pickers = new LinearLayout(activity);
		pickers.setGravity(Gravity.CENTER);
		pickers.addView(year);
		pickers.addView(month);
		pickers.addView(day);

		Button sure = new Button(activity);
		sure.setText("确定");
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				// Locale.CHINA keeps ASCII digits whatever the device locale; for example, 2024, 3
				// and 5 give "2024-03-05".
				listener.onClick(String.format(Locale.CHINA, "%04d-%02d-%02d",
						year.getValue(), month.getValue(), day.getValue()));
			}
		});

		LinearLayout content = new LinearLayout(activity);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setBackgroundColor(Color.WHITE);
		LinearLayout.LayoutParams sureParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		sureParams.gravity = Gravity.END;
		content.addView(sure, sureParams);
		content.addView(pickers);
		setContentView(content);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
	}

	private static NumberPicker picker(Activity activity, int min, int max, int value) {
		NumberPicker picker = new NumberPicker(activity);
		picker.setMinValue(min);
		picker.setMaxValue(max);
		picker.setValue(Math.max(min, Math.min(max, value)));
		// Keeps the inner edit field from taking focus, so values change by scrolling rather than
		// by typing.
		picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		return picker;
	}

	/** 按所选年月设置日的范围 */
	private void updateDays() {
		Calendar c = Calendar.getInstance();
		// clear resets every field so that leftover time values cannot shift the date. Month is
		// zero-based, hence the minus one; for example, February 2024 gives 29.
		c.clear();
		c.set(year.getValue(), month.getValue() - 1, 1);
		day.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
	}
}
