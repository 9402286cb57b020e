/*
 * Start page offering a login path or a guest path. onCreate records that the app is no longer on
 * its first open and publishes itself through the static instance field. Login opens
 * LoginNewActivity tagged "startpage" and keeps this page on the stack. The guest path opens
 * StartTravelActivity tagged "tourist" and finishes this page.
 */
package com.pelberio.zsdq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.pelberio.zsdq.R;
import com.pelberio.zsdq.base.BaseActivity;
import com.pelberio.zsdq.constant.SessionUtil;

/**
 * 启动页  展示 登录 和游客
 */
public class StartPageActivity extends BaseActivity implements View.OnClickListener{
	private Button loginBN;
	private Button touristBN;

	/**
	 * Static handle to the live start page, set in onCreate and cleared in onDestroy.
	 */
	public static StartPageActivity instance = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_startpage);
		instance=this;
		SessionUtil.setIsFirstOpen(false);
		findViews();
		setClickListener();
	}

	@Override
	protected void onDestroy() {
		// The identity check keeps a newer start page's reference when an older one is destroyed
		// afterwards.
		if (instance == this)
			instance = null;
		super.onDestroy();
	}
	private void findViews(){
		loginBN = (Button)findViewById(R.id.sp_bn_login);
		touristBN = (Button)findViewById(R.id.sp_bn_tourist);
		findViewById(R.id.sp_bn_tourist).setOnClickListener(this);;
	}

	private void setClickListener(){
		loginBN.setOnClickListener(this);
		touristBN.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.sp_bn_login:
				Intent intent = new Intent(this,LoginNewActivity.class);
				intent.putExtra("tag","startpage");
				startActivity(intent);
				break;
			case R.id.sp_bn_tourist:
				Intent touristIntent = new Intent(this,StartTravelActivity.class);
				touristIntent.putExtra("tag","tourist");
				startActivity(touristIntent);
				// Only the guest path finishes this page, so backing out of login returns here.
				finish();
				break;
		}
	}
}
