/*
 * Drives the profile tab. onCreateView wires the menu rows, avatar, name and top-right button to
 * onClick, and each lazy load refreshes the user display and rebuilds the two-item popup menu.
 * When logged in, user info is fetched, stored through SessionUtil and shown, and the avatar's
 * drawing cache is blurred into the background view. The popup either clears cache on a worker
 * thread that reports back through this class's handler, or logs out. Tapping the name opens a
 * reused dialog that validates and saves a new nickname.
 */
package com.pelberio.zsdq.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alvotro.android.library.framework.dialog.ToastTools;
import cn.alvotro.android.library.framework.ui.EmojiTextWatcher;
import cn.alvotro.android.library.framework.utils.JsonHashMapUtils;
import cn.alvotro.android.library.framework.utils.StringUtils;

import com.pelberio.zsdq.R;
import com.pelberio.zsdq.activity.AnswerRecordsActivity;
import com.pelberio.zsdq.activity.LoginNewActivity;
import com.pelberio.zsdq.activity.RankTwoActivity;
import com.pelberio.zsdq.activity.StartPageActivity;
import com.pelberio.zsdq.activity.SystemSettingActivity;
import com.pelberio.zsdq.activity.UserInfoActivity;
import com.pelberio.zsdq.app.App;
import com.pelberio.zsdq.blur.FastBlur;
import com.pelberio.zsdq.constant.SessionUtil;
import com.pelberio.zsdq.http.HttpRequest;
import com.pelberio.zsdq.http.request.RequestParams;
import com.pelberio.zsdq.http.response.BaseResponseHandler;
import com.pelberio.zsdq.jinterface.OnAvatarClickListener;
import com.pelberio.zsdq.utils.SystemUtils;
import com.pelberio.zsdq.view.popmenu.ActionItem;
import com.pelberio.zsdq.view.popmenu.TitlePopup;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.util.List;

@SuppressLint("ValidFragment")
public class MyFragment extends BaseFragment implements View.OnClickListener {
	private LinearLayout userinfo;
	private ImageView btBack;
	private TitlePopup titlePopup;
	private TextView username;
	private ImageView blur_bg,avatar;
	private String saveFilePath;
	/**
	 * Null when the no-argument constructor is used, and then an avatar tap by a logged-in user
	 * does nothing.
	 */
	private OnAvatarClickListener mListener;
	private Dialog nicknameDialog;
	/**
	 * Nothing in this class sets this to true, so blur runs at full size with radius 20.
	 */
	private boolean isCompress =false;

	/**
	 * This private field hides the inherited handler, so BaseFragment.getHandler() does not return
	 * it. Only what 1, sent when cache clearing ends, is handled: it closes the progress HUD and
	 * shows the done message.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1){
				dismissProgressDialog();
				showMsg("缓存清理完毕");
			}
			super.handleMessage(msg);
		}
	};

	public MyFragment() {

	}

	public MyFragment(OnAvatarClickListener listener){
		mListener = listener;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view =inflater.inflate(R.layout.fragment_my,null);
		view.findViewById(R.id.rank_ly).setOnClickListener(this);
		view.findViewById(R.id.answer_ly).setOnClickListener(this);
		view.findViewById(R.id.user_ly).setOnClickListener(this);
		view.findViewById(R.id.setting_ly).setOnClickListener(this);

		userinfo = (LinearLayout) view.findViewById(R.id.userinfo_ly);
		blur_bg = (ImageView) view.findViewById(R.id.blur_bg);
		avatar = (ImageView) view.findViewById(R.id.avatar);
		username = (TextView) view.findViewById(R.id.username);

		avatar.setOnClickListener(this);
		username.setOnClickListener(this);
		view.findViewById(R.id.public_iv_right).setOnClickListener(this);


		btBack = (ImageView) view.findViewById(R.id.public_iv_back);
		btBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exit();
			}
		});

		super.onCreateView(inflater, container, savedInstanceState);
		return view;
	}

	@Override
	protected void lazyLoadData() {
		super.lazyLoadData();
		// Runs on each lazy load, so the user display is refreshed and the popup is rebuilt every
		// time.
		initData();
	}

	private void initData(){
		updateAvtar("init");

		// The order of the added items sets the positions used below: 0 clears cache and 1 logs
		// out.
		titlePopup = new TitlePopup(getActivity(), ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		titlePopup.addAction(new ActionItem(getActivity(), R.string.clean, R.drawable.qingchuhuancun));
		titlePopup.addAction(new ActionItem(getActivity(), R.string.logout, R.drawable.tuichudenglu));
		titlePopup.setItemOnClickListener(new TitlePopup.OnItemOnClickListener() {
			@Override
			public void onItemClick(ActionItem item, int position) {
				switch (position) {
					case 0:
						clean();
						break;
					case 1:
						logout();
						break;
					default:
						break;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()){
			case R.id.answer_ly:
				startActivity(new Intent(getActivity(),AnswerRecordsActivity.class));
				break;
			case R.id.avatar:
				// Logged-out users are sent to login with a tag extra naming this screen, and the
				// listener is not called.
				if(!SessionUtil.isLogon()) {
					intent =new Intent(getActivity(), LoginNewActivity.class);
					intent.putExtra("tag","myfragement");
					startActivity(intent);
					return;
				}
				if (mListener != null) {
					mListener.onAvatarClick();
				}
				break;
			case R.id.rank_ly:
				startActivity(new Intent(getActivity(),RankTwoActivity.class));
				break;
			case R.id.setting_ly:
				startActivity(new Intent(getActivity(),SystemSettingActivity.class));
				break;
			case R.id.user_ly:
				startActivity(new Intent(getActivity(),UserInfoActivity.class));
				break;
			case R.id.username:
				showNicknameDialog();
				break;
			case R.id.public_iv_right:
				// titlePopup exists only after initData has run from lazyLoadData.
				titlePopup.show(v);
				break;
		}
	}

	private void updateAvtar(String names) {
		// When logged in, the row is shown at once and filled when the request returns. When
		// logged out, it is hidden and a placeholder avatar is set.
		if(SessionUtil.isLogon()){
			HttpRequest.getFromPlatform(RequestParams.getUserInfoParams(),new BaseResponseHandler() {
				@Override
				protected void handleCode200(List<JsonHashMapUtils> baseDatas) {
					// Takes the first entry as the user record, so the reply must hold at least
					// one.
					SessionUtil.setUserInfo(baseDatas.get(0));
					username.setText(SessionUtil.getUserInfoBean().getUserName());
					if(!StringUtils.isEmpty(SessionUtil.getUserInfoBean().getAvatarUrl())) {
						// Blurs again once the real image arrives, because the earlier blur was
						// taken from whatever the avatar showed before loading.
						ImageLoader.getInstance().displayImage(SessionUtil.getUserInfoBean().getAvatarUrl(), avatar, App.instance.avatarOptions, new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								applyBlur();
							}
						});
					}
				}
			});
			userinfo.setVisibility(View.VISIBLE);
		}else {
			userinfo.setVisibility(View.GONE);
			avatar.setImageResource(R.drawable.wutouxiang);
		}
		// Runs in both branches so the background reflects the avatar currently set, before any
		// network image arrives.
		applyBlur();
	}

	private void applyBlur() {
		// Waits for the next draw pass so the avatar is laid out with its image. The listener
		// removes itself so it acts once, and returning true lets that draw go ahead.
		avatar.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				avatar.getViewTreeObserver().removeOnPreDrawListener(this);
				avatar.buildDrawingCache();
				Bitmap bmp = avatar.getDrawingCache();
				blur(bmp, blur_bg);
				return true;
			}
		});
	}

	/**
	 * Draws the avatar bitmap into an overlay the size of the target, downscaled by scaleFactor
	 * and shifted by the target view's left and top, then blurs it natively and sets it as the
	 * target's background. With isCompress true and a 720 by 400 target, the overlay is 90 by 50
	 * with radius 2. As set now, it stays 720 by 400 with radius 20.
	 */
	private void blur(Bitmap bkg, View view) {
		System.currentTimeMillis();
		float scaleFactor = 1;
		//图片缩放比例；
		float radius = 20;
		if (isCompress) {
			scaleFactor =8;
			//原图:缩图
			radius = 2;
			//模糊程度
		}

		Bitmap overlay = Bitmap.createBitmap((int) (view.getMeasuredWidth() / scaleFactor), (int) (view.getMeasuredHeight() / scaleFactor), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(overlay);
		canvas.translate(-view.getLeft() / scaleFactor, -view.getTop() / scaleFactor);
		canvas.scale(1 / scaleFactor, 1 / scaleFactor);
		Paint paint = new Paint();
		// Filtering smooths the bitmap when the canvas scale shrinks it.
		paint.setFlags(Paint.FILTER_BITMAP_FLAG);
		canvas.drawBitmap(bkg, 0, 0, paint);

		overlay = FastBlur.doBlurJniBitMap(overlay, (int) radius, true);
		view.setBackground(new BitmapDrawable(getResources(), overlay));
	}

	private void clean(){
		saveFilePath ="/jinglun/";
		// Whether this directory exists is the only test of whether there is anything to clear.
		final File file =new File(App.selectPath(saveFilePath));

		if(file.exists()) {
			showProgressDialog("正在清理缓存...");
			new Thread(new Runnable() {
				@Override
				public void run() {
					App.clearPath("cn.wassk/");
					App.clearPath(saveFilePath);
					// 等待缓存目录被删除
					while(file.exists()){

					}
					// Reached only after the directory no longer exists. The message goes to this
					// class's handler, so the HUD is changed on the thread that created the
					// handler.
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);
				}
			}).start();
		}else{
			showMsg("暂无缓存可以清理");
		}
	}

	private void logout(){
		// The reply is not awaited: the session is cleared and the start page opened immediately,
		// whatever the request's outcome.
		HttpRequest.post("https://api.example/ssk-platform-mobile/mobile/exec",RequestParams.logoutParams(),new BaseResponseHandler(){

			@Override
			protected void handleCode200(List<JsonHashMapUtils> baseDatas) {
			}
		});

		SessionUtil.logout();
		startActivity(new Intent(getActivity(),StartPageActivity.class));
		getActivity().finish();
	}

	private void showNicknameDialog() {
		// Built once and reused. Listeners and the initial text are set only on this first build,
		// so later openings show whatever the field last held.
		if (nicknameDialog == null) {
			 nicknameDialog = new Dialog(getActivity(), R.style.dialog);
			View layout = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_modify_nickname, null);
			nicknameDialog.setCanceledOnTouchOutside(true);
			nicknameDialog.setContentView(layout);
			Window dialogWindow = nicknameDialog.getWindow();
			WindowManager.LayoutParams params = dialogWindow.getAttributes(); // 获取对话框当前的参数值
			params.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度占屏幕的大小

			params.height =WindowManager.LayoutParams.MATCH_PARENT; // 高度占屏幕的大小
			dialogWindow.setAttributes(params);
			layout.findViewById(R.id.cancel_nickname).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							nicknameDialog.dismiss();
						}
					});

				}
			});
			final EditText nicknameEt= (EditText) layout.findViewById(R.id.nickname_et);
			nicknameEt.setText(SessionUtil.getUserInfoBean().getUserName());
			// Places the cursor after the current name.
			nicknameEt.setSelection(SessionUtil.getUserInfoBean().getUserName().length());
			nicknameEt.addTextChangedListener(new EmojiTextWatcher(getContext(), nicknameEt));
			layout.findViewById(R.id.save_nickname).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The trimmed value must be non-empty and at most 50 characters; otherwise a
					// toast is shown and the dialog stays open.
					final String nickname =nicknameEt.getText().toString().trim();
					if(TextUtils.isEmpty(nickname)){
						ToastTools.toast8ShortTime(getActivity(),"请输入昵称");
						return;
					}
					if(nickname.length()>50){
						ToastTools.toast8ShortTime(getActivity(),"昵称长度不超过50个字符");
						return;
					}
					// The dialog closes before the network check, so with no network the edit is
					// dropped and only the message shows.
					handler.post(new Runnable() {
						@Override
						public void run() {
							nicknameDialog.dismiss();
						}
					});
					if(SystemUtils.isNetworkAvailable(getActivity())) {
						HttpRequest.getFromPlatform(RequestParams.setUserInfoParams(nickname,null,null,null), new BaseResponseHandler() {
							@Override
							protected void handleCode200(List<JsonHashMapUtils> baseDatas) {
								ToastTools.toast8ShortTime(getActivity(), "修改成功");
								SessionUtil.setUserNickName(nickname);
								username.setText(nickname);
								nicknameEt.setText(nickname);
							}
						});
					}else{
						showMsg("网络已断开");
					}
				}
			});

		}
		nicknameDialog.show();

	}



}
