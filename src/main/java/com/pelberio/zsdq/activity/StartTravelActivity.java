/*
 * Opens MainActivity and finishes straight away, so this page does not stay on the back stack; no
 * extra from the incoming intent is read.
 */
package com.pelberio.zsdq.activity;

import android.content.Intent;
import android.os.Bundle;

import com.pelberio.zsdq.base.BaseActivity;

/**
 * 进入主界面的过渡页：游客（tag 为 tourist）或登录后（tag 为 loginactivity）都打开主界面
 */
public class StartTravelActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}
}
