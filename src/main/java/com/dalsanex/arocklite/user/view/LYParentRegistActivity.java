/*
 * Base registration screen with three steps. setTimeCountView builds a countdown tied to a text
 * view, doGetCode requests a verification code and passes that countdown along, and regist sends
 * the phone number, code and password to the server. On success it opens the given next activity
 * and shows a toast. Call setTimeCountView before doGetCode, or a null timer is passed.
 */
package com.dalsanex.arocklite.user.view;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.dalsanex.arocklite.user.ParentActivity;
import com.dalsanex.arocklite.user.view.LYUserHttpSendUtil.LoginOrRegist;
import com.dalsanex.arocklite.utils.LYLoadingDialog;
import com.dalsanex.arocklite.utils.LYTimeCountUtil;
import com.dalsanex.arocklite.utils.LYToastUtil;

public class LYParentRegistActivity extends ParentActivity {
	public static final String TAG = "RegistActivity";
	private LYTimeCountUtil time;
	private LYLoadingDialog loadDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadDialog = new LYLoadingDialog(LYParentRegistActivity.this);
        loadDialog.setTitle("正在注册...");
	}
	
	public void setTimeCountView(TextView codeText) {
		// 60000 ms in total with a tick every 1000 ms, which gives a 60-second countdown.
		time = new LYTimeCountUtil( 60000L, 1000L);
		time.setCodeView(codeText);
	}


    public void doGetCode(String userName) {
		LYUserHttpSendUtil.getCode(LYParentRegistActivity.this, userName, time);
	}
    
	public void regist(String userName,String code,String pwd,
			final Class<?> nextActivity){
		rigistForServer(  userName, code, pwd, nextActivity);
	}

	/**
	 * 注册，并且跳转页面
	 */
	private void rigistForServer( final String userName, final String code,final String pwd,
			final Class<?> nextActivity) {
		// The password is passed before the code here, the reverse of regist's parameter order.
		LYUserHttpSendUtil.rigistForServer(LYParentRegistActivity.this, userName, pwd, code, new LoginOrRegist() {
			
			@Override
			public void success() {
				Intent intent = new Intent();
				intent.setClass(LYParentRegistActivity.this, nextActivity);
				startActivity(intent);
				LYToastUtil.showShortToast(LYParentRegistActivity.this, "注册成功");
			}
			
			@Override
			public void failure(Object message) {
				// Only String messages are shown; a null or non-String failure shows nothing.
				if(message != null && message instanceof String){
					LYToastUtil.showShortToast(LYParentRegistActivity.this, (String)message);
				}
			}
		});
	}

}
