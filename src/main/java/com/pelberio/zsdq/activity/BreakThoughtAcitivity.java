/*
 * Runs one quiz level: it loads the level's questions from the local store, or from the server
 * when none are stored, and shows them one at a time with shuffled options. Control flows from
 * onCreate through initViews and getSubjectBank into setSubject. Each answer arrives through
 * onAnswerClick, which records it, advances subjectCurrentNum after a short delay and calls
 * setSubject again. Once the index passes the last question, setSubject scores the run and shows
 * the star panel or a login prompt. The shared fields banks, subjectCurrentNum, correctNum,
 * address, currentBean and isCollectOperator tie these steps together, so views must exist before
 * any question is shown.
 */
package com.pelberio.zsdq.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.alvotro.android.library.framework.ui.EmojiTextWatcher;
import cn.alvotro.android.library.framework.utils.ActivityUtils;
import cn.alvotro.android.library.framework.utils.JsonHashMapUtils;

import com.bumptech.glide.Glide;
import com.pelberio.zsdq.R;
import com.pelberio.zsdq.adapter.TestAnswerAdapter;
import com.pelberio.zsdq.app.App;
import com.pelberio.zsdq.base.BaseActivity;
import com.pelberio.zsdq.bean.QuestionBean;
import com.pelberio.zsdq.bean.StarBean;
import com.pelberio.zsdq.constant.GlobalConstants;
import com.pelberio.zsdq.constant.SessionUtil;
import com.pelberio.zsdq.constant.SystemSettingUtil;
import com.pelberio.zsdq.http.HttpRequest;
import com.pelberio.zsdq.http.request.RequestParams;
import com.pelberio.zsdq.http.response.BaseNoResponseHandler;
import com.pelberio.zsdq.http.response.BaseResponseHandler;
import com.pelberio.zsdq.jinterface.onAnswerClickListener;
import com.pelberio.zsdq.realm.RealmOperator;
import com.pelberio.zsdq.utils.MoneyUtil;
import com.pelberio.zsdq.utils.SystemUtils;
import com.dalsanex.arocklite.video.VideoPlayerView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 闯关界面
 */
public class BreakThoughtAcitivity extends BaseActivity implements OnClickListener,onAnswerClickListener{
	private ListView answerListView;     //答案选择
	private List<QuestionBean> banks;     //试题支持
	private TextView answerNum;          //当前答题序号
	private TextView questionContent;    //题目内容
	private TextView title;              //标题
	private ImageView back;              //返回
	private ImageView starright;          //右侧保存按钮
	private RelativeLayout anim_ly;       //动画图层
	private ViewGroup anim_mask_layout;   //动画容器
	/**
	 * Counts setAnim calls since showStarAnim last reset it to 0; the count picks which full-star
	 * image the target view receives when its flight ends.
	 */
	private int animNum;                  //动画次数
	private boolean ispressed=false;      //动画是否正在执行
	/**
	 * Letter labels handed to TestAnswerAdapter together with the shuffled answer texts, so the
	 * labels stay in order while the texts move.
	 */
	private String[] option={"A","B","C","D"};  //答案选择题目
	/**成功与失败音效*/
	private int sucessMusic,failMusic;
	private SoundPool sp;      //声音池
	private int currentVolume; //系统音量
	/**当前题目号,总题数，答对题数，答错题数,星星数*/
	private int subjectCurrentNum=0,subjectTotalNum=0,correctNum=0,wrongNum=0;
	private String starNum="0";       //星星数
	/**题目等级id，上个等级id,和是否收藏*/
	private String  level;//----------此处用level来代替第几关，每次和服务器交互时好统一-------------
	private int lastStageId=1000;
	private boolean isCollect=false;
	/**
	 * Background per group of gates; initViews picks an entry with (gate / GATE_PAGE_SIZE) % 6, so
	 * the six entries repeat in a cycle as gate numbers grow.
	 */
	private int[] bg_view={R.drawable.lvsebg,R.drawable.shatanbg,R.drawable.xingkongbg
		                  ,R.drawable.lvsebg,R.drawable.yejingbg,R.drawable.haiyangbg};
	//反馈
	private Dialog feedbackDialog;
	//退出dialog
	private Dialog  exitDialog , finishedDialog , unloginDialog ;
	private EditText feedbackEt;
	private RelativeLayout thoughtRl;
	private Button btn_next_exit;     //下一关和退出按钮
	private ImageButton   audioBtn,videoBtn;
	private LinearLayout  audioLayout,picLayout,videoLayout,videoStartLayout,questionLayout;
	private ImageView breakView,picIv;   //挑战成功和失败的背景,及题目配图
	/**
	 * One JSON object per answered question, holding topicId and isCorrect (1 or 0), appended in
	 * onAnswerClick in answer order.
	 */
	private JSONArray finishedArray; 
	/**
	 * Media source for the current question; parseData sets it from the tag, and download replaces
	 * it with the local file path when that file already exists, otherwise it keeps the remote
	 * address.
	 */
	private String address="";		                 //存放音频和视频下载地址
	/**
	 * "1" means collected; the collect button tests it with equals, and only a successful server
	 * reply flips it to "0" or "1".
	 */
	private String isCollectOperator="0";
	private VideoPlayerView   mVideoPlayerView;     //视频播放
	/**
	 * Set by setSubject to the question on screen; the collect toggle and the feedback dialog read
	 * its id.
	 */
	private QuestionBean currentBean;
	private String saveFilePath;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_break_thought);
		AudioManager mAudioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
		// Ringer volume is read once here and reused as the SoundPool play volume for every answer
		// sound; 0 when the sound is switched off in the settings.
		currentVolume = SystemSettingUtil.getMuteState() ? 0 : mAudioManager.getStreamVolume(AudioManager.STREAM_RING);
		Intent intent = getIntent();
		// Level number as a string; initViews parses it with Integer.valueOf, so a missing or
		// non-numeric extra throws there.
		level = intent.getStringExtra("level");
		finishedArray = new JSONArray();
		// Views must be bound before getSubjectBank, since a local hit calls setSubject right
		// away, and that writes to them.
		initViews();
		try {
			getSubjectBank();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	private void initViews() {
		findViewById(R.id.feedback).setOnClickListener(this);
		thoughtRl=(RelativeLayout) this.findViewById(R.id.thought_rl);
		title=(TextView)this.findViewById(R.id.title_subject);
		// Example: gate 25 with a page size of 10 gives 25/10 = 2, 2 % 6 = 2, the third
		// background.
		int gateNumber = Integer.valueOf(level);
		int index = (gateNumber/GlobalConstants.GATE_PAGE_SIZE) % (bg_view.length);
		thoughtRl.setBackground(getResources().getDrawable(bg_view[index]));
		title.setText("第"+MoneyUtil.partTranslate(gateNumber)+"关 " + " ");
		answerNum=(TextView)this.findViewById(R.id.answernum);
		answerListView=(ListView) this.findViewById(R.id.answer_listview);
		questionContent=(TextView) this.findViewById(R.id.questioncontent);
		back=(ImageView) this.findViewById(R.id.public_iv_back);
		back.setOnClickListener(this);
		//收藏star
		starright=(ImageView) this.findViewById(R.id.public_iv_right);
		starright.setOnClickListener(this);
		anim_ly=(RelativeLayout) this.findViewById(R.id.anim_ly);
		// Up to 10 streams at once on the music stream; load returns the sound ids later passed to
		// play in onAnswerClick, and SoundPool loads them asynchronously.
		sp=new SoundPool(10,AudioManager.STREAM_MUSIC,5);
		sucessMusic=sp.load(this, R.raw.sucess, 1);
		failMusic=sp.load(this, R.raw.failed, 1);
		btn_next_exit=(Button)this.findViewById(R.id.btn_next_exit);
		btn_next_exit.setOnClickListener(this);
		findViewById(R.id.btn_again).setOnClickListener(this);	
		breakView=(ImageView)this.findViewById(R.id.break_image);
		back=(ImageView) this.findViewById(R.id.public_iv_back);
		back.setOnClickListener(this);
		audioLayout=(LinearLayout)this.findViewById(R.id.questionaudio);
		picLayout=(LinearLayout)this.findViewById(R.id.questionpic);
		videoLayout=(LinearLayout)this.findViewById(R.id.questionvideo);
		videoStartLayout=(LinearLayout)this.findViewById(R.id.questionvideo_start);
		questionLayout=(LinearLayout)this.findViewById(R.id.question);
		picIv=(ImageView)this.findViewById(R.id.pic_iv);
		audioBtn=(ImageButton)this.findViewById(R.id.audio_btn);
		videoBtn=(ImageButton)this.findViewById(R.id.video_btn);
		videoBtn.setOnClickListener(this);
		audioBtn.setOnClickListener(this);
		//视频监听
		mVideoPlayerView=(VideoPlayerView)this.findViewById(R.id.videoPlayerView);
		// onPrepared starts playback as soon as the video is ready, and onCompletion undoes what
		// the video button did: it hides the player and brings back the start button, question
		// text and board background.
		mVideoPlayerView.setPalyerListener(new  VideoPlayerView.PlayerListener() {
			@Override
			public void onSeekComplete(MediaPlayer player) {
				
			}
			@Override
			public void onPrepared(MediaPlayer mediaPlayer) {
				mediaPlayer.start();
			}
			@Override
			public void onCompletion(MediaPlayer player) {
				player.reset();
				videoStartLayout.setVisibility(View.VISIBLE);
				videoLayout.setVisibility(View.GONE);
				questionContent.setVisibility(View.VISIBLE);
				questionLayout.setBackgroundResource(R.drawable.chuangguanheiban);
			}
		});
		saveFilePath="/jinglun/";
		// saveFilePath becomes the directory returned by createSavePath; download appends "audio/"
		// or "video/" to it for cached media.
		saveFilePath=App.getInstance().createSavePath(saveFilePath);
	}
	MediaPlayer mMediaPlayer;
	
	/**
	 * 获取本地所有题目
	 * @throws JSONException 
	 */
	private void getSubjectBank() throws JSONException {
		// Local questions win; the server is asked only when the store has none for this level,
		// and readBankData then stores the fetched list.
		banks= RealmOperator.getInstance(this).getQuestionsAllByFeatureId(level);
		if(banks!=null && banks.size()>0){
			subjectTotalNum=banks.size();
			//获得数据之后更新View
			setSubject(subjectCurrentNum);
		}else{
			if(SystemUtils.isNetworkAvailable(this)){
				HttpRequest.getFromZsdq(RequestParams.getLevelTopicsParams(level), new BaseResponseHandler(){
					@Override
					protected void handleCode200(List<JsonHashMapUtils> data) {
							readBankData(data);
					}
				});
			}else{
				// Offline with nothing stored, only a message appears and no question is shown.
				showMsg("网络已断开");
			}
		}
	}
	/**
	 * 更新View;
	 * 0)判断是否还有题目需要播放，没有则是所有的题目已经完成
	 * 1)根据bank和当前的题目i获取QuestionBean，打乱试题的选项，更新答案listview
	 * 2)更新题目序号及题目内容
	 * 3)更新题目背景
	 * @param currentNum
	 */
	void setSubject(int currentNum){
		// An index past the end means every question has been answered, so the else branch scores
		// the run instead of showing a question.
		if(banks.size() > currentNum){
			QuestionBean bean = banks.get(currentNum);
			currentBean = bean;
			parseData(bean.getTitle());
			// Empty answer slots are skipped, so a question can show two to four options; the
			// shuffled texts and the correct answer text go to the adapter, which reports the
			// chosen text back.
			ArrayList<String> answerList = new ArrayList<String>();
			if(!TextUtils.isEmpty(bean.getAnswer1())){
				answerList.add(bean.getAnswer1()); 
			}
			if(!TextUtils.isEmpty(bean.getAnswer2())){
				answerList.add(bean.getAnswer2()); 
			}
			if(!TextUtils.isEmpty(bean.getAnswer3())){
				answerList.add(bean.getAnswer3());
			}
			if(!TextUtils.isEmpty(bean.getAnswer4())){
				answerList.add(bean.getAnswer4()); 
			}
			answerList = randomList(answerList);
			answerListView.setAdapter(new TestAnswerAdapter(this,option,answerList,bean.getCorrectAnswer(),this));
			// Shown as one-based position over total, e.g. index 0 of 5 questions reads "1/5".
			answerNum.setText((currentNum+1) + "/" + subjectTotalNum);
			//收藏显示
			isCollectOperator = bean.getIsCollected();
			// Only "1", or an empty value (which "1" also ends with), marks the question as collected;
			// null from the bean would throw here, and the later toggle in onClick compares
			// isCollectOperator with equals instead.
			isCollect = "1".endsWith(isCollectOperator);
			setCollect(isCollect);
		}else{
			if(SessionUtil.isLogon()){
				// Stars are correct answers minus two: 5 correct gives "3", 3 gives "1". The
				// animation waits for the server to accept the star count, so without a 200 reply
				// no result panel appears.
				if(correctNum >= 3){
					starNum = (correctNum - 2)+"";
					final Map<String, String> params = RequestParams.updateLevelStarParams(starNum, level);
					HttpRequest.getFromZsdq(params, new BaseResponseHandler() {
						@Override
						protected void handleCode200(List<JsonHashMapUtils> data) {
							showStarAnim();
						}
					});
				}else{
					// Below 3 correct nothing is sent; starNum stays "0" and the panel shows
					// failure.
					showStarAnim();
				}
			}else{
				// A logged-out user gets no score at all, only the login prompt.
				showUnloginDialog();
			}
		}
	}
	private void parseData(String content){
		//含有插入标签再解析，否则就显示文本内容
		if(content.contains("<")){
			String[] contents=content.split("<");
			questionContent.setText(contents[0]);
			String[] tagParts=contents[1].split("src=");
			if(tagParts[0].trim().equals("audio")){   //音频
				audioLayout.setVisibility(View.VISIBLE);
				picLayout.setVisibility(View.GONE);
				videoLayout.setVisibility(View.GONE);
				videoStartLayout.setVisibility(View.GONE);
				questionContent.setVisibility(View.VISIBLE);
				questionLayout.setBackgroundResource(R.drawable.chuangguanheiban);
				address=SystemUtils.parseHtml(contents[1],"audio");
				download("audio");
			}else if(tagParts[0].trim().equals("img")){
				address=SystemUtils.parseHtml(contents[1],"img");
				audioLayout.setVisibility(View.GONE);
				picLayout.setVisibility(View.VISIBLE);
				videoLayout.setVisibility(View.GONE);
				videoStartLayout.setVisibility(View.GONE);
				questionContent.setVisibility(View.VISIBLE);
				questionLayout.setBackgroundResource(R.drawable.chuangguanheiban);
				// Images are not cached through download; Glide loads address straight away,
				// remote or local.
				Glide.with(this).load(address).into(picIv);
			}else if(tagParts[0].trim().equals("video")){
				audioLayout.setVisibility(View.GONE);
				picLayout.setVisibility(View.GONE);
				videoLayout.setVisibility(View.GONE);
				videoStartLayout.setVisibility(View.VISIBLE);
				questionContent.setVisibility(View.VISIBLE);
				questionLayout.setBackgroundResource(R.drawable.chuangguanheiban);
				address=SystemUtils.parseHtml(contents[1],"video");
				// The video path only shows the start button here; playback begins when video_btn
				// is pressed and uses whatever address download left.
				download("video");
			}
		}else{
			audioLayout.setVisibility(View.GONE);
			picLayout.setVisibility(View.GONE);
			videoLayout.setVisibility(View.GONE);
			videoStartLayout.setVisibility(View.GONE);
			questionContent.setVisibility(View.VISIBLE);
			questionLayout.setBackgroundResource(R.drawable.chuangguanheiban);
			questionContent.setText(content);
		}
	}
	private void download(String type){
		//对URL进行解析
		String fileName=address.substring(address.lastIndexOf("/") + 1);
		String localPath=SystemUtils.getFilePath(saveFilePath+type+"/")+"/"+fileName;
		File file = new File(localPath);
		// When the file is not there yet, address keeps the remote URL for this question and the
		// download writes to localPath; a later visit to the question finds the file and switches
		// address to it.
		if (!file.exists()) 
			SystemUtils.down_file(address,localPath);
		else{			
			address = localPath;
		}
	}
	/**	===================打乱选项的排列结果===========================*/
	public static <V> ArrayList<V> randomList(ArrayList<V> orderedList) {
		if (orderedList != null && orderedList.size() != 0) {// 存在不为NULL
			ArrayList<V> newList = new ArrayList<V>(orderedList.size());// 将有序序列添加至新的空的序列中
			do {// 至少执行一次
				newList.add(orderedList.remove(Math.abs(new Random().nextInt(orderedList.size()))));// 产生一个随机数，并去除该位置上的对象，添加到新链表中
			} while (orderedList.size() > 0);
			return newList;
		} else {// 输入为NULL或为空
			return orderedList;
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.public_iv_back:  //返回，并回到上次选中的闯关题目界，刷新fragment
			showExitDialog();
			break;
		case R.id.public_iv_right: //收藏或者取消收藏
			// Logged-out users are sent to login instead of toggling. When logged in, the local
			// flag and icon change only after the server accepts the add or remove request, so a
			// failed call leaves the icon as it was.
			if(SessionUtil.isLogon()){
				if("1".equals(isCollectOperator)){
					final Map<String, String> params = RequestParams.removeCollectTopicParams(currentBean.getId());
					HttpRequest.getFromZsdq(params, new BaseResponseHandler() {
						@Override
						protected void handleCode200(List<JsonHashMapUtils> data) {
							showSuccessWithStatus("成功！");
							isCollectOperator = "0";
							isCollect=!isCollect;
							setCollect(isCollect);
						}
					});
				}else{
					final Map<String, String> params = RequestParams.addCollectTopicParams(currentBean.getId());
					HttpRequest.getFromZsdq(params, new BaseResponseHandler() {
						@Override
						protected void handleCode200(List<JsonHashMapUtils> data) {
							showSuccessWithStatus("成功！");
							isCollectOperator = "1";
							isCollect=!isCollect;
							setCollect(isCollect);
						}
					});
				}
			}else{
				Intent toLoginActivity= new Intent(this, LoginNewActivity.class);
				startActivity(toLoginActivity);
			}
			break;
		case R.id.btn_again:      //再来一次
			// playAgain resets the counters and reloads the questions. The result panel is then
			// hidden and the answer list is enabled again, undoing the disable done in
			// showStarAnim.
			playAgain();
			anim_ly.setVisibility(View.GONE);
			answerListView.setEnabled(true);
			break;
		case R.id.btn_next_exit:  //下一关或退出
			// The button text is set in showStarAnim, "退出" after a failed run and "下一关" after a
			// passed one, so the label decides the action.
			if(btn_next_exit.getText().equals("退出")){
				Intent intent =new Intent(this, MainActivity.class);
				intent.putExtra("level", level);
				this.startActivity(intent);
			} else{
				// Gates run up to GATE_TOTAL_COUNT; past that a message appears and nothing else
				// happens.
				int nextLevel = Integer.valueOf(level) + 1;
				if(nextLevel > GlobalConstants.GATE_TOTAL_COUNT){
					showMsg("等待解锁更多关卡！");
					return;
				}
				if(SessionUtil.isLogon()){
					level = nextLevel + "";
					// A new instance is started for the next level and this one is finished, so
					// counters and question lists are not carried over.
					Intent intent = new Intent(this, BreakThoughtAcitivity.class);
					intent.putExtra("level", level);
					this.startActivity(intent);
					this.finish();
				}else{
					Toast.makeText(this,"请登录",Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.audio_btn:
			// Any earlier player is released before a new one is made, so repeated presses do not
			// keep several players alive. MediaPlayer.create returns null when the source cannot
			// be prepared, which the null check covers.
			if(mMediaPlayer != null){
				mMediaPlayer.release();
			}
			mMediaPlayer = MediaPlayer.create(this, Uri.parse(address));
			if(mMediaPlayer != null){
				mMediaPlayer.start();
			}
			 break; 
		case R.id.video_btn:
			// Swaps the board to player mode; the onCompletion listener in initViews swaps it back
			// when the video ends. Playback errors are only printed.
			videoStartLayout.setVisibility(View.GONE);
			videoLayout.setVisibility(View.VISIBLE);
			questionContent.setVisibility(View.GONE);
			questionLayout.setBackgroundResource(R.drawable.baiseheibanwuren);
			try {
				mVideoPlayerView.playVideo(address);
			} catch (IllegalArgumentException | SecurityException | IOException | IllegalStateException e) {
				e.printStackTrace();
			}
			break;
		case R.id.feedback:
			showFeedbackDialog();
			break;
		default:
			break;
		}

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back key event of a press is handled; key repeats fall through to the
		// default handling. While the result dialog is shown, the exit prompt is not offered.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){//监听到返回键
			if(finishedDialog != null && finishedDialog.isShowing()){//已经展示了“闯关成功”dialog则不执行操作
				return false;
			}
			showExitDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		// Only the audio player is released here; mMediaPlayer is null until the audio button is
		// first pressed.
		if(mMediaPlayer != null){
			mMediaPlayer.release();
		}
		super.onDestroy();
	}
	
	private void showFeedbackDialog(){
		// The dialog and its listeners are built once and reused, so text typed earlier stays when
		// it is reopened.
		if(feedbackDialog == null){
			feedbackDialog = new Dialog(this, R.style.dialog);
			View view = LayoutInflater.from(this).inflate(R.layout.dialog_feedback,null);
			feedbackDialog.setCanceledOnTouchOutside(true);
			feedbackDialog.setContentView(view);
			Window window = feedbackDialog.getWindow();
			WindowManager.LayoutParams params = window.getAttributes();
			params.width = WindowManager.LayoutParams.MATCH_PARENT;
			params.height = WindowManager.LayoutParams.MATCH_PARENT;
			window.setAttributes(params);
			
			feedbackEt = (EditText) view.findViewById(R.id.feedback_et);
			feedbackEt.addTextChangedListener(new EmojiTextWatcher(this, feedbackEt));
			view.findViewById(R.id.cancel_feedback).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					feedbackDialog.dismiss();
				}
			});
			view.findViewById(R.id.sure_feedback).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String feedbackString = feedbackEt.getText().toString().trim();
					// Input is trimmed first, so whitespace-only feedback is rejected with a toast
					// and nothing is sent.
					if(TextUtils.isEmpty(feedbackString)){
						Toast.makeText(BreakThoughtAcitivity.this, "请输入您反馈的内容", Toast.LENGTH_SHORT).show();
						return;
					}
					Map<String, String> params = RequestParams.addTopicErrorParams(currentBean.getId(),feedbackString);
					HttpRequest.getFromZsdq(params, new BaseResponseHandler() {
						@Override
						protected void handleCode200(List<JsonHashMapUtils> data) {
							showSuccessWithStatus(" 感谢您的反馈！");
							feedbackEt.setText("");
						}
					});
					// The dialog closes at once without waiting for the reply; the text box is
					// cleared only on success, so after a failed send the text is still there next
					// time.
					feedbackDialog.dismiss();
				}
			});
		}
		feedbackDialog.show();
		
	}
	private void showUnloginDialog(){
		// Built once and kept apart from exitDialog, which the exit and fail dialogs share, so
		// whichever of those two is shown first fixes its layout for the rest of this screen.
		if(unloginDialog == null){
			unloginDialog = new Dialog(this, R.style.dialog);
			View view = LayoutInflater.from(this).inflate(R.layout.dialog_unlogin,null);
			unloginDialog.setCanceledOnTouchOutside(true);
			// Because setCancelable(false) comes after setCanceledOnTouchOutside, neither back nor
			// touching outside closes this dialog; only its two buttons act.
			unloginDialog.setCancelable(false);
			unloginDialog.setContentView(view);
			Window window = unloginDialog.getWindow();
			WindowManager.LayoutParams params = window.getAttributes();
			params.width = WindowManager.LayoutParams.MATCH_PARENT;
			params.height = WindowManager.LayoutParams.MATCH_PARENT;
			window.setAttributes(params);
			Button bn_back = (Button) view.findViewById(R.id.bn_unlogin_back);
			Button bn_unlogin = (Button) view.findViewById(R.id.bn_unlogin_confirm);
			bn_back.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			bn_unlogin.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The login screen opens on top and this dialog stays up beneath it; the back
					// button finishes this screen instead.
					ActivityUtils.startActivity(App.mCurrentActivity, LoginNewActivity.class, null);
				}
			});
		}
		unloginDialog.show();
	}
	/**
	 * 离开该页面的确认提示
	 */
	private void showExitDialog(){
		if(exitDialog == null){
			exitDialog=new Dialog(this,R.style.dialog);
			View view=LayoutInflater.from(this).inflate(R.layout.dialog_exit,null);
			exitDialog.setCanceledOnTouchOutside(true);
			exitDialog.setContentView(view);
			Window window=exitDialog.getWindow();
			WindowManager.LayoutParams params=window.getAttributes();
			params.width=WindowManager.LayoutParams.MATCH_PARENT;
			params.height=WindowManager.LayoutParams.MATCH_PARENT;
			window.setAttributes(params);
			Button  cancel=(Button) view.findViewById(R.id.bn_exit_cancel);
			Button  confirm=(Button) view.findViewById(R.id.bn_exit_confirm);
			cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					exitDialog.dismiss();
				}
			});
			confirm.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Result code 3 with the level tells the caller which gate was left; Cancel
					// only dismisses.
					Intent resultIntent = new Intent();
					resultIntent.putExtra("level", level);
					setResult(3, resultIntent);
					finish() ;
				}
			});
		}
		exitDialog.show();
	}
	/**
	 * 闯关失败的提示
	 */
	private void showFailExit(){
		if(exitDialog == null){
			exitDialog = new Dialog(this, R.style.dialog);
			View view = LayoutInflater.from(this).inflate(R.layout.dialog_fail,null);
			exitDialog.setCanceledOnTouchOutside(true);
			// Cannot be dismissed by back or an outside touch; its only button starts MainActivity
			// with the level and leaves this screen in place.
			exitDialog.setCancelable(false);
			exitDialog.setContentView(view);
			Window window = exitDialog.getWindow();
			WindowManager.LayoutParams params = window.getAttributes();
			params.width = WindowManager.LayoutParams.MATCH_PARENT;
			params.height = WindowManager.LayoutParams.MATCH_PARENT;
			window.setAttributes(params);
			Button confirm = (Button) view.findViewById(R.id.bn_exit_confirm);
			confirm.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(BreakThoughtAcitivity.this, MainActivity.class);
					intent.putExtra("level", level);
					startActivity(intent);
				}
			});
		}
		exitDialog.show();
	}
	/**
	 * 星星闪烁及动画
	 */
	private void showStarAnim(){
		// animNum restarts at 0 for each result panel. All three stars return to grey first, so a
		// replay does not keep stars from an earlier run.
		animNum=0;
		ImageView star1,star2,star3;
		star1=(ImageView)this.findViewById(R.id.star1);
		star2=(ImageView)this.findViewById(R.id.star2);
		star3=(ImageView)this.findViewById(R.id.star3);
		//恢复正常状态
		star1.setImageDrawable(getResources().getDrawable(R.drawable.huixing1));
		star2.setImageDrawable(getResources().getDrawable(R.drawable.huixing2));
		star3.setImageDrawable(getResources().getDrawable(R.drawable.huixing3));
		// The star images and starNum are set only for exactly 3, 4 or 5 correct answers. Example:
		// correctNum 4 gives starNum "2", two full stars and the "下一关" button.
		if(correctNum==3 ){
			starNum = "1";
			star1.setImageDrawable(getResources().getDrawable(R.drawable.manxing1));
		}
		if(correctNum==4){
			starNum = "2";
			star1.setImageDrawable(getResources().getDrawable(R.drawable.manxing1));
			star2.setImageDrawable(getResources().getDrawable(R.drawable.manxing2));
		}
		if(correctNum==5){
			starNum = "3";
			star1.setImageDrawable(getResources().getDrawable(R.drawable.manxing1));
			star2.setImageDrawable(getResources().getDrawable(R.drawable.manxing2));
			star3.setImageDrawable(getResources().getDrawable(R.drawable.manxing3));
		}
		// "0" marks failure; any other value stores the star count locally for logged-in users,
		// with the user id fixed to "none".
		if(starNum.equals("0")){
			btn_next_exit.setText("退出");
			breakView.setImageDrawable(getResources().getDrawable(R.drawable.shibai));
		}else{
			btn_next_exit.setText("下一关");
			breakView.setImageDrawable(getResources().getDrawable(R.drawable.chenggong));
			StarBean bean=new StarBean();
			bean.setFeatureId(level);
			bean.setStar(starNum);
			bean.setUserId("none");
			if(SessionUtil.isLogon()){
				RealmOperator.getInstance(this).updateStageStar(bean);
			}
		}
		anim_ly.setVisibility(View.VISIBLE);
		// The list is disabled so no answer can be given while the result panel is shown;
		// btn_again turns it back on.
		answerListView.setEnabled(false);
		Animation animation =AnimationUtils.loadAnimation(this, R.anim.actionsheet_dialog_in);
		anim_ly.startAnimation(animation);
	}
	/**
	 * 解析题目数据，更新View并保存到本地
	 * @param data 服务器返回的数据
	 */
	private void readBankData(List<JsonHashMapUtils> data) {
		// The first question is shown before the list is written to the local store, so the screen
		// does not wait for the save.
		banks = QuestionBean.parseList(data);
		if(banks!=null && banks.size()>0){
			subjectTotalNum=banks.size();
			//获得数据之后更新View
			setSubject(subjectCurrentNum);
			RealmOperator.getInstance(this).saveQuestionsToLocal(banks);
		}
	}
	
	/**
	 *1)播放音效和记录数据，保存答题记录
	 *2)更新题目序号到下一题进行布置
	 */
	@Override
	public void onAnswerClick(String answer) {
		// Guards against answer clicks that arrive after the last question has already moved the
		// index past the end.
		if(subjectCurrentNum >= banks.size()){
			return;
		}
		QuestionBean bean = banks.get(subjectCurrentNum);
		JSONObject questionJson = new JSONObject();
		//选择了正确的答案
		if(answer.equals(bean.getCorrectAnswer())){
			sp.play(sucessMusic, currentVolume, currentVolume, 0, 0, 1);
			try {
				questionJson.put("topicId", Integer.valueOf(bean.getId()));
				questionJson.put("isCorrect", Integer.valueOf(1));
				if(SessionUtil.isLogon()){
					// The submission is posted to run on a later pass of the main looper and
					// ignores the reply; "1" or "0" carries the result.
					new Handler().post(new Runnable() {
						@Override
						public void run() {
							Map<String, String> params = RequestParams.submitTopicParams(bean.getId(), "1", "05", null, null);
							HttpRequest.getFromZsdq(params, new BaseNoResponseHandler());
						}
					});
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			correctNum++;
		}else{
			sp.play(failMusic, currentVolume, currentVolume, 0, 0, 1);
			try {
				questionJson.put("topicId", Integer.valueOf(bean.getId()));
				questionJson.put("isCorrect", Integer.valueOf(0));
				if(SessionUtil.isLogon()){
					new Handler().post(new Runnable() {
						@Override
						public void run() {
							Map<String, String> params = RequestParams.submitTopicParams(bean.getId(), "0", "05", null, null);
							HttpRequest.getFromZsdq(params, new BaseNoResponseHandler());
						}
					});
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			wrongNum++;
		}
		finishedArray.put(questionJson);
		// Any running video is stopped so it does not keep playing over the next question.
		if(mVideoPlayerView.isPlaying()){
			mVideoPlayerView.stopPlay();
		}
		/*延迟进行下一个题目的播放*/
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				subjectCurrentNum ++;
				setSubject(subjectCurrentNum);
			}
		},300);
	}
	
	private ViewGroup createAnimLayout() {
		// Each call adds a new full-size transparent layer to the window's decor view and returns
		// it as a container for a flying star.
		ViewGroup rootView = (ViewGroup) this.getWindow().getDecorView();
		LinearLayout animLayout = new LinearLayout(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		animLayout.setLayoutParams(lp);
		animLayout.setBackgroundResource(android.R.color.transparent);
		rootView.addView(animLayout);
		return animLayout;
	}
	/**
	 * 将该View添加到动画层中
	 */
	private View addViewToAnimLayout(final ViewGroup vg, final View view,int[] location) {
		// Places the view at the given window coordinates by using them as left and top margins of
		// its layout params.
		int x = location [0];
		int y = location[1];
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = x;
		lp.topMargin = y;
		view.setLayoutParams(lp);
		return view;
	}
	
	/**
	 * 射出的星星对星星背景进行变化
	 * @param star
	 * @param endview
	 * @param beginLocation
	 */
	private void setAnim(final View star, ImageView endview ,int[]beginLocation) {
		// Each call raises animNum, which picks the full-star image applied when this flight ends:
		// first call star 1, second star 2, third star 3.
		animNum++;
		anim_mask_layout = null;
		anim_mask_layout = createAnimLayout();
		anim_mask_layout.addView(star);
		final View view = addViewToAnimLayout(anim_mask_layout,star, beginLocation);
		int[] endLocation = new int[2];
		endview.getLocationInWindow(endLocation);// 获取终点星星的位置
 		// 计算位移
		int endX = 0 - beginLocation[0] + 40;
		int endY = endLocation[1] - beginLocation[1];
		TranslateAnimation translateAnimationX = new TranslateAnimation(0,
				endX, 0, 0);
		translateAnimationX.setInterpolator(new LinearInterpolator());
		translateAnimationX.setRepeatCount(0);// 动画重复执行的次数
		translateAnimationX.setFillAfter(true);
		TranslateAnimation translateAnimationY = new TranslateAnimation(0,0, 0, endY);
		translateAnimationY.setInterpolator(new AccelerateInterpolator());
		translateAnimationY.setRepeatCount(0);// 动画重复执行的次数
		translateAnimationX.setFillAfter(true);
		AnimationSet set = new AnimationSet(false);
		set.setFillAfter(false);
		set.addAnimation(translateAnimationY);
		set.addAnimation(translateAnimationX);
		// Set on the AnimationSet, this 800 ms applies to both child translations.
		set.setDuration(800);// 动画的执行时间
		view.startAnimation(set);
		set.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				star.setVisibility(View.VISIBLE);
			}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				// fillAfter is false on the set, so the star would jump back to its start; hiding
				// it on end avoids that, then the target turns full.
				star.setVisibility(View.GONE);
				if(animNum == 1){
					endview.setImageDrawable(getResources().getDrawable(R.drawable.manxing1));
				}
				if(animNum == 2){
					endview.setImageDrawable(getResources().getDrawable(R.drawable.manxing2));
				}
				if(animNum == 3){
					endview.setImageDrawable(getResources().getDrawable(R.drawable.manxing3));
				}
			}
		});
	}	
	
	void setCollect(boolean isHasCollect){
		// Switches the top-right icon between plain and selected star; setSubject and the collect
		// replies call it after changing isCollect.
		if(!isHasCollect){
			starright.setImageDrawable(getResources().getDrawable(R.drawable.xing));
		}else{
			starright.setImageDrawable(getResources().getDrawable(R.drawable.xing_xuanzhong));
		}
	}
	
	/**
	 * 再来一次本关，不需要先进行存储
	 */
	void playAgain(){
		// Counters reset before the bank is fetched again; offline, the questions already held are
		// shown again from the first.
		correctNum=0;
		wrongNum=0;
		starNum = "0";
		subjectCurrentNum=0;
		if(SystemUtils.isNetworkAvailable(this)){
			// Online, the questions are fetched again and replace banks and the total without
			// being saved locally; the first question is shown once the reply arrives.
			HttpRequest.getFromZsdq(RequestParams.getLevelTopicsParams(level), new BaseResponseHandler() {
				@Override
				protected void handleCode200(List<JsonHashMapUtils> data) {
					// 本关的题已存在本地，这里只刷新，不再存一遍
					banks = QuestionBean.parseList(data);
					subjectTotalNum = banks.size();
					setSubject(subjectCurrentNum);
				}
			});
		}else{
			showMsg("网络已断开");
			// Offline, the current banks are reused from the first question, with options shuffled
			// again by setSubject.
			setSubject(subjectCurrentNum);
		}
	}
}
