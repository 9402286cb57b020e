/*
 * Shows today's date and weekday and lets the user tap the sign-in label, which only switches its
 * own text, color and background to the signed-in look.
 */
package com.pelberio.zsdq.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelberio.zsdq.R;
import com.pelberio.zsdq.base.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 签到
 * 
 */
public class SignInActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView dateTV, weekTV, signState;

	private int day_c, month_c, year_c, day, month, year;

	private String currentDate = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_in);
		findView();
	}

	private void findView() {

		initTitle("签到");

		dateTV = (TextView) findViewById(R.id.sign_date);
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// Formats today as yyyy-MM-dd and splits on "-"; parseInt drops leading zeros, so a month
		// of "03" displays as 3.
		currentDate = sdf.format(date);
		year = Integer.parseInt(currentDate.split("-")[0]);
		month = Integer.parseInt(currentDate.split("-")[1]);
		day = Integer.parseInt(currentDate.split("-")[2]);
		year_c = year;
		month_c = month;
		day_c = day;
		dateTV.setText(year_c + "年" + month_c + "月" + day_c + "日");

		weekTV = (TextView) findViewById(R.id.sign_week);
		// Calendar numbers days from Sunday as 1 to Saturday as 7, so case 1 shows 日 and case 7
		// shows 六.
		Calendar calendar = Calendar.getInstance();
		int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
		switch (dayOfWeek) {
			case 1:
				weekTV.setText("日");
				break;
			case 2:
				weekTV.setText("一");
				break;
			case 3:
				weekTV.setText("二");
				break;
			case 4:
				weekTV.setText("三");
				break;
			case 5:
				weekTV.setText("四");
				break;
			case 6:
				weekTV.setText("五");
				break;
			case 7:
				weekTV.setText("六");
				break;
		}

		signState = (TextView) findViewById(R.id.sign_state);
		signState.setFocusable(true);
		signState.setOnClickListener(this);

	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.public_iv_back:
			finish();
			break;
		case R.id.sign_state:
			// Only the label's look changes here; no request is sent.
			signState.setText("已签到");
			signState.setTextColor(getResources().getColor(R.color.gray));
			signState
					.setBackgroundResource(R.drawable.sign_pressed_bg);
			break;
		}
	}

}
