/*
 * Runs one exam paper for a numeric level: it loads the question list, shows the questions one at
 * a time with an optional audio clip, picture or video, scores each tap, and at the end reports a
 * percentage and the elapsed seconds. The question list comes from the local store under the key
 * "paper"+level, or else from the server, in which case readBankData saves it under that key.
 * setSubject renders banks[subjectCurrentNum]. onAnswerClick scores that question, then 300 ms
 * later advances the index and calls setSubject again; once the index passes the end, setSubject
 * submits the grade and opens the answer-sheet screen, or opens the login screen. The collect and
 * feedback actions apply to the question at the current index, clamped to the last one.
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
import android.view.animation.Animation.AnimationListener;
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

import cn.alvotro.android.library.framework.dialog.ToastTools;
import cn.alvotro.android.library.framework.ui.EmojiTextWatcher;
import cn.alvotro.android.library.framework.utils.JsonHashMapUtils;

import com.bumptech.glide.Glide;
import com.pelberio.zsdq.R;
import com.pelberio.zsdq.adapter.AnswerAdapter;
import com.pelberio.zsdq.app.App;
import com.pelberio.zsdq.base.BaseActivity;
import com.pelberio.zsdq.bean.QuestionBean;
import com.pelberio.zsdq.bean.StarBean;
import com.pelberio.zsdq.constant.SessionUtil;
import com.pelberio.zsdq.constant.SystemSettingUtil;
import com.pelberio.zsdq.http.HttpRequest;
import com.pelberio.zsdq.http.request.RequestParams;
import com.pelberio.zsdq.http.response.BaseNoResponseHandler;
import com.pelberio.zsdq.http.response.BaseResponseHandler;
import com.pelberio.zsdq.jinterface.onAnswerClickListener;
import com.pelberio.zsdq.realm.RealmOperator;
import com.pelberio.zsdq.utils.SystemUtils;
import com.dalsanex.arocklite.video.VideoPlayerView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;

public class PaperAnswerAcitivity extends BaseActivity implements OnClickListener, onAnswerClickListener {

    /**
     * Collected state of the question on screen: setSubject sets it from the bean, and the star
     * button flips it only after the server answers with success.
     */
    private boolean isCollect = false;
    private String isCollectOperator = "0";
    /**
     * Player for the audio button; any previous clip is released before a new one is created, and
     * again in onDestroy.
     */
    MediaPlayer mMediaPlayer;
    /**
     * Written by onAnswerClick together with topicId and read by the posted submit task when it
     * runs, so the task sends whatever these fields hold at that moment.
     */
    int isCorrects;
    private ImageView breakView;
    private ImageView back;
    private ImageView starright;
    private Dialog finishedDialog;
    private Dialog feedbackDialog;
    private TextView title;
    private String level;
    private String titlecontent;
    private ListView answerListView;
    private TextView answerNum;
    private TextView questionContent;
    /**
     * Option labels handed to the adapter along with the shuffled answers; setSubject keeps at
     * most four non-empty answers per question.
     */
    private String[] option = new String[]{"A", "B", "C", "D"};
    private RelativeLayout anim_ly;
    private int animNum;
    private ViewGroup anim_mask_layout;
    private SoundPool sp;
    private int currentVolume, sucessMusic, failMusic;
    /**
     * Zero-based index of the question on screen. It equals banks.size() after the last answer,
     * which is how setSubject detects the end and why other handlers clamp it with Math.min.
     */
    private int subjectCurrentNum = 0;
    private int subjectTotalNum = 0;
    private int correctNum = 0;
    private int wrongNum = 0;
    private List<QuestionBean> banks;
    /**
     * Star count as a string from "0" to "3", set by showStarAnim; "0" makes the result button
     * read as exit.
     */
    private String starNum = "0";
    private Button btn_next_exit;
    private TextView currentNum;
    private TextView surplusNum;
    /**
     * Highest level the next button opens; from level 54 the next level would be 55, which is
     * above this, so a message is shown instead.
     */
    private int lastStageId = 54;
    private LinearLayout audioLayout;
    private LinearLayout picLayout;
    private ImageView picIv;
    private ImageButton audioBtn;
    private ImageButton videoBtn;
    private LinearLayout videoLayout;
    private LinearLayout videoStartLayout;
    /**
     * Media address of the current question, parsed from its title; download replaces it with the
     * local path when the file is already cached, and the play buttons use it.
     */
    private String address = "";
    private VideoPlayerView mVideoPlayerView;
    private long startMili = 0;
    private int time = 0;
    private JSONArray finishedArray;
    private RelativeLayout thoughtRl;
    private LinearLayout questionLayout;
    private String saveFilePath;
    int topicId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paper_answer);
        AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // When muted, both SoundPool clips play at volume 0; otherwise the ring-stream volume is
        // used for both the left and right channels.
        currentVolume = SystemSettingUtil.getMuteState() ? 0 : mAudioManager.getStreamVolume(AudioManager.STREAM_RING);
        level = getIntent().getStringExtra("level");
        titlecontent = getIntent().getStringExtra("title");
        finishedArray = new JSONArray();
        initViews();
        // The timer starts before the bank loads, so the reported time includes the loading time.
        initTime();
        try {
            getSubjectBank();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        thoughtRl = (RelativeLayout) findViewById(R.id.thought_rl);
        title = (TextView) findViewById(R.id.title_subject);
        Integer.valueOf(level);
        title.setText(titlecontent);
        answerNum = (TextView) findViewById(R.id.answernum);
        answerListView = (ListView) findViewById(R.id.answer_listview);
        questionContent = (TextView) findViewById(R.id.questioncontent);
        findViewById(R.id.public_iv_back).setOnClickListener(this);
        starright = (ImageView) findViewById(R.id.public_iv_right);
        starright.setOnClickListener(this);
        findViewById(R.id.feedback).setOnClickListener(this);
        anim_ly = (RelativeLayout) findViewById(R.id.anim_ly);
        // The two load calls return the sound ids that onAnswerClick plays; SoundPool loads
        // asynchronously, so a play before loading finishes can be silent.
        sp = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
        sucessMusic = sp.load(this, R.raw.sucess, 1);
        failMusic = sp.load(this, R.raw.failed, 1);
        btn_next_exit = (Button) findViewById(R.id.btn_next_exit);
        btn_next_exit.setOnClickListener(this);
        findViewById(R.id.btn_again).setOnClickListener(this);
        breakView = (ImageView) findViewById(R.id.break_image);
        back = (ImageView) findViewById(R.id.public_iv_back);
        back.setOnClickListener(this);
        currentNum = (TextView) findViewById(R.id.current_num);
        surplusNum = (TextView) findViewById(R.id.surplus_num);
        audioLayout = (LinearLayout) findViewById(R.id.questionaudio);
        picLayout = (LinearLayout) findViewById(R.id.questionpic);
        videoLayout = (LinearLayout) findViewById(R.id.questionvideo);
        videoStartLayout = (LinearLayout) findViewById(R.id.questionvideo_start);
        questionLayout = (LinearLayout) findViewById(R.id.question);
        picIv = (ImageView) findViewById(R.id.pic_iv);
        audioBtn = (ImageButton) findViewById(R.id.audio_btn);
        videoBtn = (ImageButton) findViewById(R.id.video_btn);
        videoBtn.setOnClickListener(this);
        audioBtn.setOnClickListener(this);
        mVideoPlayerView = (VideoPlayerView) findViewById(R.id.videoPlayerView);
        // onPrepared starts playback as soon as the player is prepared. onCompletion resets the
        // player and restores the question text, the start button and the blackboard background,
        // undoing what the video button did.
        mVideoPlayerView.setPalyerListener(new VideoPlayerView.PlayerListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }

            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.reset();
                videoStartLayout.setVisibility(View.VISIBLE);
                videoLayout.setVisibility(View.GONE);
                questionContent.setVisibility(View.VISIBLE);
                questionLayout.setBackgroundResource(R.drawable.datiheiban);
            }

            @Override
            public void onSeekComplete(MediaPlayer mp) {
            }
        });
        saveFilePath = "/jinglun/";
        // The resolved folder is the base under which download creates the audio/ and video/
        // subfolders.
        saveFilePath = App.getInstance().createSavePath(saveFilePath);
    }

    private void initTime() {
        startMili = System.currentTimeMillis();
    }

    private void getSubjectBank() throws JSONException {
        // 试卷的难度与闯关的关卡同为数字（level），本地缓存以 "paper" 前缀区分，免得取到闯关的题
        banks = RealmOperator.getInstance(PaperAnswerAcitivity.this).getQuestionsAllByFeatureId("paper" + level);
        // A cache hit shows the first question right away, with no network call.
        if (null != banks && banks.size() > 0) {
            subjectTotalNum = banks.size();
            setSubject(subjectCurrentNum);
        } else {
            // On a 200 response readBankData parses the list, shows the first question and caches
            // the list.
            HttpRequest.getFromZsdq(RequestParams.getExaminationTopicsParams(level), new BaseResponseHandler() {
                protected void handleCode200(List<JsonHashMapUtils> data) {
                    readBankData(data);
                }
            });
        }
    }

    /**
     * Renders the question at a zero-based index, or finishes the paper when the index is past the
     * end. For index 2 of 10 it shows "3/10" in answerNum, 3 as the current number and 7 as the
     * remaining count, because the parameter is incremented before the last two labels are set.
     * The parameter shadows the currentNum TextView field, hence this.currentNum below.
     */
    void setSubject(int currentNum) {
        if (banks.size() > currentNum) {
            QuestionBean bean = banks.get(currentNum);

            parseData(bean.getTitle());

            ArrayList<String> answers = new ArrayList<>();
            if (!TextUtils.isEmpty(bean.getAnswer1())) {
                answers.add(bean.getAnswer1());
            }
            if (!TextUtils.isEmpty(bean.getAnswer2())) {
                answers.add(bean.getAnswer2());
            }
            if (!TextUtils.isEmpty(bean.getAnswer3())) {
                answers.add(bean.getAnswer3());
            }
            if (!TextUtils.isEmpty(bean.getAnswer4())) {
                answers.add(bean.getAnswer4());
            }

            // Only the exact string "1" counts as collected; null or any other value shows an
            // empty star.
            if ("1".equals(bean.getIsCollected())) {
                isCollect = true;
            } else {
                isCollect = false;
            }
            setCollect(isCollect);
            // Answers are shuffled again each time a question is shown, including when the paper
            // is replayed.
            answerListView.setAdapter(new AnswerAdapter(this, option, randomList(answers), bean.getCorrectAnswer(), this));
            answerNum.setText((currentNum + 1) + "/" + subjectTotalNum);
            currentNum++;
            this.currentNum.setText(String.valueOf(currentNum));
            this.surplusNum.setText(String.valueOf(subjectTotalNum - currentNum));
        } else {
            // Whole seconds since initTime; for example 95,400 ms gives 95.
            time = (int) ((System.currentTimeMillis() - startMili) / 1000);
            if (SessionUtil.isLogon()) {
                // Integer percentage, rounded down: 7 correct of 9 gives 700/9 = 77.
                // subjectTotalNum is non-zero here when setSubject was reached after a non-empty
                // bank loaded.
                String record = String.valueOf(correctNum * 100 / subjectTotalNum);
                HttpRequest.getFromZsdq(RequestParams.updateExaminationGradeParams(String.valueOf(time), level, record), new BaseResponseHandler() {
                    protected void handleCode200(List<JsonHashMapUtils> data) {
                        // The rank is read from the first element of the response and passed on to
                        // the answer-sheet screen.
                        String rank = data.get(0).getString("rank");

                        Intent intent = new Intent(PaperAnswerAcitivity.this, LatestAnswerSheetActivity.class);
                        intent.putExtra("title", titlecontent);
                        intent.putExtra("level", level);
                        intent.putExtra("rank", rank);
                        intent.putExtra("record", String.valueOf(correctNum * 100 / subjectTotalNum));
                        startActivity(intent);
                        finish();
                    }
                });
            } else {
                // Without a session, nothing is submitted and this screen closes after opening
                // login.
                startActivity(new Intent(this, LoginNewActivity.class));
                finish();
            }
        }
    }

    /**
     * Splits the title at "<". The text before the first "<" is shown, and the tag name picks the
     * media layout. For the title "Which bird? <img src="a.png">", parts[0] is "Which bird? " and
     * parts[1] starts with "img ", which trims to "img". Text after the tag is not shown. A tag
     * name other than audio, img or video leaves the media layouts as the previous question set
     * them.
     */
    private void parseData(String content) {
        if (content.contains("<")) {
            String[] parts = content.split("<");
            questionContent.setText(parts[0]);
            // If the title has "<" only as its last character, parts has one element and parts[1]
            // throws.
            String[] tagParts = parts[1].split("src=");
            if (tagParts[0].trim().equals("audio")) {
                audioLayout.setVisibility(View.VISIBLE);
                picLayout.setVisibility(View.GONE);
                videoLayout.setVisibility(View.GONE);
                videoStartLayout.setVisibility(View.GONE);
                questionContent.setVisibility(View.VISIBLE);
                questionLayout.setBackgroundResource(R.drawable.datiheiban);
                // The address must be parsed before download, because download reads the field.
                address = SystemUtils.parseHtml(parts[1], "audio");
                download("audio");
            } else if (tagParts[0].trim().equals("img")) {
                address = SystemUtils.parseHtml(parts[1], "img");
                audioLayout.setVisibility(View.GONE);
                picLayout.setVisibility(View.VISIBLE);
                videoLayout.setVisibility(View.GONE);
                videoStartLayout.setVisibility(View.GONE);
                questionContent.setVisibility(View.VISIBLE);
                questionLayout.setBackgroundResource(R.drawable.datiheiban);
                // Pictures are loaded by Glide straight from the parsed address and are not stored
                // in the save folder.
                Glide.with(this).load(address).into(picIv);
            } else if (tagParts[0].trim().equals("video")) {
                audioLayout.setVisibility(View.GONE);
                picLayout.setVisibility(View.GONE);
                videoLayout.setVisibility(View.GONE);
                videoStartLayout.setVisibility(View.VISIBLE);
                questionContent.setVisibility(View.VISIBLE);
                questionLayout.setBackgroundResource(R.drawable.datiheiban);
                address = SystemUtils.parseHtml(parts[1], "video");
                download("video");

            }
        } else {
            // A title with no "<" is plain text, so every media layout is hidden.
            audioLayout.setVisibility(View.GONE);
            picLayout.setVisibility(View.GONE);
            videoLayout.setVisibility(View.GONE);
            videoStartLayout.setVisibility(View.GONE);
            questionContent.setVisibility(View.VISIBLE);
            questionLayout.setBackgroundResource(R.drawable.datiheiban);
            questionContent.setText(content);
        }
    }

    private void download(String type) {
        // The file name is everything after the last "/", so the address "x/clips/q7.mp3" with
        // type "audio" maps to q7.mp3 inside the audio/ subfolder of the save path.
        String fileName = address.substring(address.lastIndexOf("/") + 1);
        String saveFolder = SystemUtils.getFilePath(saveFilePath + type + "/");
        String savePath = saveFolder + "/" + fileName;
        boolean isFileExists = new File(savePath).exists();
        // When the file is not cached yet, the download is started and address keeps the remote
        // value, so playback uses the remote address this time and the cached file on later
        // visits.
        if (!isFileExists) {
            SystemUtils.down_file(address, savePath);
        } else {
            address = savePath;
        }
    }

    /**
     * Builds a random permutation by repeatedly removing a random element from the input. This
     * empties the caller's list. A null or empty list is returned as it is.
     */
    public static <V> ArrayList<V> randomList(ArrayList<V> list) {
        if (null == list || list.size() == 0) {
            return list;
        }
        ArrayList<V> resultList = new ArrayList<>(list.size());
        do {
            // nextInt(size) is already in [0, size), so one element leaves per pass; with [a, b,
            // c], picking 1 moves b and leaves [a, c].
            resultList.add(list.remove(Math.abs(new Random().nextInt(list.size()))));
        } while (list.size() > 0);
        return resultList;
    }

    /**
     * Resets the score and the index and shows the first question again; startMili is not reset,
     * so the reported time still counts from when the activity was created.
     */
    void playAgain() {
        correctNum = 0;
        wrongNum = 0;
        starNum = "0";
        subjectCurrentNum = 0;
        setSubject(subjectCurrentNum);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_again:
                playAgain();
                anim_ly.setVisibility(View.GONE);
                break;
            case R.id.btn_next_exit:
                // The text compared here is the one showStarAnim sets: "退出" when no star was
                // earned, otherwise "下一关".
                if (btn_next_exit.getText().equals("退出")) {
                    // The exit branch opens MainActivity without finishing this activity.
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.putExtra("level", level);
                    startActivity(intent);
                } else {
                    // level must hold a decimal integer here, or Integer.valueOf throws.
                    int nextLevel = Integer.valueOf(level).intValue();
                    nextLevel++;
                    if (nextLevel > lastStageId) {
                        showMsg("已无更多关卡！");
                        Intent intent = new Intent(this, MainActivity.class);
                        intent.putExtra("level", level);
                        startActivity(intent);
                        return;
                    }
                    level = "" + nextLevel;
                    // The next level is opened as a new instance of this activity and the current
                    // one is finished, so no score or index carries over.
                    Intent intent = new Intent(this, PaperAnswerAcitivity.class);
                    intent.putExtra("level", level);
                    startActivity(intent);
                    finish();
                }
                break;
            case R.id.public_iv_back:
                showExitDialog();
                break;
            case R.id.public_iv_right:
                if (SessionUtil.isLogon()) {
                    if (isCollect) {
                        // The clamp covers the end of the paper: with 10 questions and
                        // subjectCurrentNum at 10, this acts on question 9.
                        HttpRequest.getFromZsdq(RequestParams.removeCollectTopicParams(banks.get(Math.min(subjectCurrentNum, banks.size() - 1)).getId()), new BaseResponseHandler() {
                            protected void handleCode200(List<JsonHashMapUtils> data) {
                                showSuccessWithStatus("成功！");
                                isCollect = !isCollect;
                                setCollect(isCollect);
                            }
                        });
                    } else {
                        HttpRequest.getFromZsdq(RequestParams.addCollectTopicParams(banks.get(Math.min(subjectCurrentNum, banks.size() - 1)).getId()), new BaseResponseHandler() {
                            protected void handleCode200(List<JsonHashMapUtils> data) {
                                showSuccessWithStatus("成功！");
                                isCollect = !isCollect;
                                setCollect(isCollect);
                            }
                        });
                    }
                } else {
                    // Collecting requires a session, but this screen stays open underneath the
                    // login screen.
                    startActivity(new Intent(this, LoginNewActivity.class));
                }
                break;
            case R.id.feedback:
                showFeedbackDialog();
                break;
            case R.id.video_btn:
                // Swaps the start button for the player and hides the question text while the
                // video plays; onCompletion in the player listener reverses this.
                videoStartLayout.setVisibility(View.GONE);
                videoLayout.setVisibility(View.VISIBLE);
                questionContent.setVisibility(View.GONE);
                questionLayout.setBackgroundResource(R.drawable.heibanwuren);
                try {
                    mVideoPlayerView.playVideo(address);
                } catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.audio_btn:
                // The previous clip is released first, so only one player is held.
                // MediaPlayer.create returns null when it cannot prepare the address, hence the
                // check before start.
                if (mMediaPlayer != null) {
                    mMediaPlayer.release();
                }
                mMediaPlayer = MediaPlayer.create(this, Uri.parse(address));
                if (mMediaPlayer != null) {
                    mMediaPlayer.start();
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press is handled, not auto-repeats. While finishedDialog is showing
        // it returns false; otherwise it shows the exit prompt and consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // 按下的如果是BACK，同时没有重复
            if (finishedDialog != null && finishedDialog.isShowing()) {

                return false;
            } else {
                showExitDialog();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Releases the audio player; the video view and the SoundPool are not released here.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
        super.onDestroy();
    }

    private Dialog exitDialog;

    // 点击返回键提示
    private void showExitDialog() {
        // The dialog is built once and reused, so its listeners capture the first instance; it
        // fills the whole window.
        if (null == exitDialog) {
            exitDialog = new Dialog(this, R.style.dialog);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_exit, null);
            exitDialog.setCanceledOnTouchOutside(true);
            exitDialog.setContentView(view);
            Window dialogWindow = exitDialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT; // 宽度
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialogWindow.setAttributes(lp);
            Button cancel = (Button) view.findViewById(R.id.bn_exit_cancel);
            Button confirm = (Button) view.findViewById(R.id.bn_exit_confirm);
            cancel.setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                    exitDialog.dismiss();
                }
            });

            confirm.setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                    exitDialog.dismiss();
                    // Confirming closes this screen without submitting any result.
                    finish();
                }
            });
        }
        exitDialog.show();
    }

    /**
     * Maps the correct-answer count to stars: 3 gives 1, 4 gives 2 and 5 gives 3. Any other count
     * leaves starNum unchanged, which is "0" after onCreate or playAgain. It then fills the
     * matching star images and shows the result panel.
     */
    private void showStarAnim() {
        animNum = 0;
        ImageView star1, star2, star3;
        star1 = (ImageView) findViewById(R.id.star1);
        star2 = (ImageView) findViewById(R.id.star2);
        star3 = (ImageView) findViewById(R.id.star3);
        if (correctNum == 3) {
            starNum = "1";
            star1.setImageDrawable(getResources().getDrawable(R.drawable.manxing1));
        }
        if (correctNum == 4) {
            starNum = "2";
            star1.setImageDrawable(getResources().getDrawable(R.drawable.manxing1));
            star2.setImageDrawable(getResources().getDrawable(R.drawable.manxing2));
        }
        if (correctNum == 5) {
            starNum = "3";
            star1.setImageDrawable(getResources().getDrawable(R.drawable.manxing1));
            star2.setImageDrawable(getResources().getDrawable(R.drawable.manxing2));
            star3.setImageDrawable(getResources().getDrawable(R.drawable.manxing3));
        }
        // Zero stars shows the failure image and the exit label; otherwise it shows the success
        // image and the next-level label and records the stars.
        if (starNum.equals("0")) {
            btn_next_exit.setText("退出");
            breakView.setImageDrawable(getResources().getDrawable(R.drawable.shibai));
        } else {
            btn_next_exit.setText("下一关");
            breakView.setImageDrawable(getResources().getDrawable(R.drawable.chenggong));
            if (SessionUtil.isLogon()) {
                // The star update is sent without waiting for or checking the response.
                HttpRequest.getFromZsdq(RequestParams.updateLevelStarParams(starNum, level), new BaseResponseHandler() {
                    protected void handleCode200(List<JsonHashMapUtils> data) {

                    }
                });
            }
            // The stars are stored locally whether or not the user is logged in, with userId
            // "none" and the current session token.
            StarBean bean = new StarBean();
            bean.setFeatureId(level);
            bean.setStar(starNum);
            bean.setUserId("none");
            bean.setUserToken(SessionUtil.getS());
            RealmOperator.getInstance(PaperAnswerAcitivity.this).updateStageStar(bean);
        }

        // Shows the result panel; btn_again hides it again.
        anim_ly.setVisibility(View.VISIBLE);
        Animation alphaAnim = AnimationUtils.loadAnimation(this, R.anim.actionsheet_dialog_in);
        anim_ly.startAnimation(alphaAnim);
    }

    /**
     * Builds the feedback dialog once and reuses it; the report goes to the question at the
     * clamped current index.
     */
    private void showFeedbackDialog() {
        if (null == feedbackDialog) {
            feedbackDialog = new Dialog(this, R.style.dialog);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_feedback, null);
            feedbackDialog.setCanceledOnTouchOutside(true);
            feedbackDialog.setContentView(view);
            Window dialogWindow = feedbackDialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT; // 宽度
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialogWindow.setAttributes(lp);
            final EditText feedbackEt = (EditText) view.findViewById(R.id.feedback_et);
            feedbackEt.addTextChangedListener(new EmojiTextWatcher(PaperAnswerAcitivity.this, feedbackEt));
            view.findViewById(R.id.cancel_feedback).setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    feedbackDialog.dismiss();
                }
            });

            view.findViewById(R.id.sure_feedback).setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    String feedbackContent = feedbackEt.getText().toString().trim();
                    // Blank or whitespace-only input shows a toast and returns before dismiss, so
                    // the dialog stays open for editing.
                    if (TextUtils.isEmpty(feedbackContent)) {
                        ToastTools.toast8ShortTime(PaperAnswerAcitivity.this, "请输入您反馈的内容");
                        return;
                    } else {
                        // The text box is cleared only when the server answers with success.
                        HttpRequest.getFromZsdq(RequestParams.addTopicErrorParams(banks.get(Math.min(subjectCurrentNum, banks.size() - 1)).getId(), feedbackContent), new BaseResponseHandler() {
                            protected void handleCode200(List<JsonHashMapUtils> data) {
                                showSuccessWithStatus(" 感谢您的反馈！");
                                feedbackEt.setText("");
                            }
                        });
                    }
                    // The dialog closes as soon as the request is sent, without waiting for its
                    // response.
                    feedbackDialog.dismiss();
                }
            });
        }
        feedbackDialog.show();
    }

    /**
     * Parses the server list, shows the first question and then caches the list. An empty or null
     * result shows nothing and caches nothing.
     */
    private void readBankData(List<JsonHashMapUtils> data) {
        banks = QuestionBean.parseList(data);
        if (null != banks && banks.size() > 0) {
            subjectTotalNum = banks.size();
            setSubject(subjectCurrentNum);

            // 保存搜索到的题库信息
            for (QuestionBean bean : banks) {
                // Tagging each question with "paper"+level is what lets getSubjectBank find this
                // list in the cache next time.
                bean.setFeatureId("paper" + level);
            }
            RealmOperator.getInstance(PaperAnswerAcitivity.this).saveQuestionsToLocal(banks);
        }
    }

    @Override
    public void onAnswerClick(String answer) {
        // Taps after the last question, before the screen changes, are ignored.
        if (subjectCurrentNum >= banks.size()) {
            return;
        }
        QuestionBean bean = banks.get(subjectCurrentNum);
        // The answer is scored by comparing its string with the bean's correct answer.
        if (answer.equals(bean.getCorrectAnswer())) {
            sp.play(sucessMusic, currentVolume, currentVolume, 0, 0, 1);
            topicId = Integer.valueOf(bean.getId());
            isCorrects = 1;
            correctNum++;
        } else {
            sp.play(failMusic, currentVolume, currentVolume, 0, 0, 1);
            topicId = Integer.valueOf(bean.getId());
            isCorrects = 0;
            wrongNum++;
        }
        // 提交错误或正确
        if (SessionUtil.isLogon()) {
            // The posted task runs on a later pass of the main loop, reading topicId and
            // isCorrects as they are then.
            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    HttpRequest.getFromZsdq(RequestParams.submitTopicParams(String.valueOf(topicId), String.valueOf(isCorrects), "01", null, null), new BaseNoResponseHandler());
                }
            });
        }
        // Any playing video is stopped before the next question is shown.
        if (mVideoPlayerView.isPlaying()) {
            mVideoPlayerView.stopPlay();
        }

        // The 300 ms delay lets the result sound start before the next question replaces this one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The index is increased only inside the delayed task; the answer adapter takes one
                // tap per question, so a second tap within 300 ms scores nothing.
                subjectCurrentNum++;
                setSubject(subjectCurrentNum);
            }
        }, 300);
    }

    ////=========== 收藏动画 ============
    private ViewGroup createAnimLayout() {
        // Each call adds a new full-screen transparent LinearLayout to the window's decor view, so
        // the star can move over any part of the screen.
        ViewGroup rootView = (ViewGroup) this.getWindow().getDecorView();
        LinearLayout animLayout = new LinearLayout(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        animLayout.setLayoutParams(lp);
        animLayout.setId(Integer.MAX_VALUE);
        animLayout.setBackgroundResource(android.R.color.transparent);
        rootView.addView(animLayout);
        return animLayout;
    }

    /**
     * Places the view by setting its left and top margins to the given window coordinates inside a
     * wrap-content LinearLayout.
     */
    private View addViewToAnimLayout(final ViewGroup parent, final View view, int[] location) {
        int x = location[0];
        int y = location[1];
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = x;
        lp.topMargin = y;
        view.setLayoutParams(lp);
        return view;
    }

    //收藏动画
    private void setAnim(final View star, final ImageView imageView, int[] startLocation) {
        // animNum counts the calls since showStarAnim reset it to 0; the end listener uses it to
        // pick the first, second or third full-star image.
        animNum++;
        anim_mask_layout = null;
        anim_mask_layout = createAnimLayout();
        anim_mask_layout.addView(star);
        final View view = addViewToAnimLayout(anim_mask_layout, star, startLocation);
        int[] endLocation = new int[2];
        imageView.getLocationInWindow(endLocation);


        // endX moves the star to 40 px from the left edge of its layer, whatever its start, while
        // endY moves it down to the target image's window row.
        int endX = 0 - startLocation[0] + 40;
        int endY = endLocation[1] - startLocation[1];
        TranslateAnimation translateAnimationX = new TranslateAnimation(0, endX, 0, 0);
        translateAnimationX.setInterpolator(new LinearInterpolator());
        translateAnimationX.setRepeatCount(0);
        translateAnimationX.setFillAfter(true);

        TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, 0, endY);
        translateAnimationY.setInterpolator(new AccelerateInterpolator());
        translateAnimationY.setRepeatCount(0);
        translateAnimationX.setFillAfter(true);

        // The vertical move accelerates while the horizontal move stays linear; both share the 800
        // ms duration set on the set.
        AnimationSet set = new AnimationSet(false);
        set.setFillAfter(false);
        set.addAnimation(translateAnimationY);
        set.addAnimation(translateAnimationX);
        set.setDuration(800);
        view.startAnimation(set);
        set.setAnimationListener(new AnimationListener() {

            public void onAnimationStart(Animation animation) {
                star.setVisibility(View.VISIBLE);
            }

            public void onAnimationRepeat(Animation animation) {
            }

            // Hides the moving star and fills the target image according to how many animations
            // have been started.
            public void onAnimationEnd(Animation animation) {
                star.setVisibility(View.GONE);
                if (animNum == 1) {
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.manxing1));
                }
                if (animNum == 2) {
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.manxing2));
                }
                if (animNum == 3) {
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.manxing3));
                }
            }
        });
    }

    /**
     * Swaps the top-right icon between the empty and the filled star; the caller is responsible
     * for updating isCollect.
     */
    private void setCollect(boolean isCollect) {
        if (!isCollect) {
            starright.setImageDrawable(getResources().getDrawable(R.drawable.xing));
        } else {
            starright.setImageDrawable(getResources().getDrawable(R.drawable.xing_xuanzhong));
        }

    }
}
