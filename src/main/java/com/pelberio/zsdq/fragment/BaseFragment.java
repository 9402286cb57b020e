/*
 * Shared base for the app's fragments. It owns one SVProgressHUD, created in onCreate, which all
 * the message and progress helpers draw on. Whenever lazy loading fires it records the fragment as
 * App.mCurrentFragment, so subclasses call super.lazyLoadData() to keep that record current. It
 * also offers a double-press exit.
 */
package com.pelberio.zsdq.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.Toast;

import com.pelberio.zsdq.R;
import com.pelberio.zsdq.app.App;
import com.pelberio.zsdq.svprogresshud.SVProgressHUD;

/**
 * 页面父类（公共部分）
 */
public class BaseFragment extends LazyLoadFragment {

	private long exitTime = 0;
	/**
	 * Stays null unless a subclass assigns it; getHandler returns whatever is held here.
	 */
	protected Handler handler;
	protected SVProgressHUD mSVProgressHUD;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSVProgressHUD = new SVProgressHUD(getActivity());
	}


	@Override
	protected void lazyLoadData() {
		Log.e("zsdqAPP", "lazyLoadData: "+this.getClass().getName() );
		App.mCurrentFragment =this;
	}

	public void exit() {
		// Two presses within 2000 ms exit. A press at 10000 shows the toast and stores the time, a
		// press at 11500 (gap 1500) finishes the activity and ends the process, and one at 12500
		// would toast again. The starting value 0 makes the first press toast.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			Toast.makeText(getActivity(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			getActivity().finish();
			System.exit(0);
		}
	}

	protected void showMsg(String msg) {
		mSVProgressHUD.showInfoWithStatus(msg, SVProgressHUD.SVProgressHUDMaskType.None);
	}

	protected void showMsgFail() {
		// Leaves a HUD that is already on screen in place rather than replacing it with the
		// failure text.
		if(mSVProgressHUD.isShowing()){
			return;
		}
		mSVProgressHUD.showInfoWithStatus(getActivity().getResources().getString(R.string.fail), SVProgressHUD.SVProgressHUDMaskType.None);
	}

	protected void showProgressDialog(String msg) {
		showWithStatus(msg);
	}

	protected void dismissProgressDialog() {
		mSVProgressHUD.dismiss();
	}


	public void showWithStatus(String msg) {
		mSVProgressHUD.showWithStatus(msg);
	}

	public void showSuccess(String msg) {
		mSVProgressHUD.showSuccessWithStatus(msg);
	}


	public Handler getHandler() {
		return handler;
	}

}
