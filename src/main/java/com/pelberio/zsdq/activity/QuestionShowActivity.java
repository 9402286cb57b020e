/*
 * Shows one saved question, passed in as a SubjectBean under "bean", with its answer options and
 * correct answer, reached from either the collection list or the wrong-question list. The question
 * text can carry one embedded audio, img or video tag. parseData splits it off, picks which media
 * layout is visible and resolves the playback address, preferring a cached local file for audio
 * and video. The star button adds or removes the question from the collection and records result
 * code 2 with the new flag and the list position, so the caller can update its row. A feedback
 * dialog sends an error report for the question. Any audio player that was created is released in
 * onDestroy.
 */
package com.pelberio.zsdq.activity;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.alvotro.android.library.framework.ui.EmojiTextWatcher;
import cn.alvotro.android.library.framework.utils.JsonHashMapUtils;

import com.bumptech.glide.Glide;
import com.pelberio.zsdq.R;
import com.pelberio.zsdq.adapter.QuestionShowAdapter;
import com.pelberio.zsdq.app.App;
import com.pelberio.zsdq.base.BaseActivity;
import com.pelberio.zsdq.bean.SubjectBean;
import com.pelberio.zsdq.http.HttpRequest;
import com.pelberio.zsdq.http.request.RequestParams;
import com.pelberio.zsdq.http.response.BaseResponseHandler;
import com.pelberio.zsdq.utils.SystemUtils;
import com.dalsanex.arocklite.video.VideoPlayerView;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

public class QuestionShowActivity extends BaseActivity implements View.OnClickListener {

    private TextView questionContent, title;
    private LinearLayout videoLayout;
    private VideoPlayerView mVideoPlayerView;
    private ImageView picIv;
    private LinearLayout picLayout;
    private ImageButton audioBtn, videoBtn;
    private LinearLayout audioLayout, videoStartLayout, questionLayout;
    private ListView answerListView;
    private ImageView rightImg;
    /**
     * isCollect drives the star icon, while isCollectOperator is the "0"/"1" flag that decides the
     * next request and is returned to the caller; both are flipped together in the success
     * callbacks.
     */
    private boolean isCollect;
    /**
     * Option letters handed to the answer adapter, one per answer row.
     */
    private String[] option = { "A", "B", "C", "D" };
    private SubjectBean currentBean;
    MediaPlayer mMediaPlayer;
    /**
     * Playback source read by the audio and video buttons: the remote URL from the tag, or the
     * local cached path when download finds the file.
     */
    private String address = "";
    private ImageView backImg;
    private String topicId;
    private int position;
    private String isCollectOperator = "0";
    private EditText feedbackEt;
    private Dialog feedbackDialog;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questionshow);
        initView();
        initData();
    }

    private void initView() {
        findViewById(R.id.feedback).setOnClickListener(this);
        // The save folder must be resolved here, before initData runs parseData, because download
        // builds its local paths from it.
        saveFilePath = "/jinglun/";
        saveFilePath = App.getInstance().createSavePath(saveFilePath);
        answerListView = (ListView) this.findViewById(R.id.answer_listview);
        questionContent = (TextView) this.findViewById(R.id.questioncontent);
        title = (TextView) this.findViewById(R.id.title_subject);
        rightImg = (ImageView) this.findViewById(R.id.public_iv_right);
        // The request is chosen from the current flag, but the flag and icon change only in the
        // 200 callback, so a failed request leaves the star as it was.
        rightImg.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if ("1".equals(isCollectOperator)) {
                    Map<String, String> params = RequestParams.removeCollectTopicParams(topicId);
                    HttpRequest.getFromZsdq(params, new BaseResponseHandler() {
                        @Override protected void handleCode200(List<JsonHashMapUtils> data) {
                            showSuccessWithStatus("成功！");
                            isCollectOperator = "0";
                            isCollect = !isCollect;
                            setCollect(isCollect);
                            Intent intent = new Intent();
                            intent.putExtra("isCollect", isCollectOperator);
                            intent.putExtra("position", position);
                            // setResult only records the reply until finish. Each successful
                            // toggle overwrites it, so the caller sees the last state together
                            // with the position it passed in.
                            QuestionShowActivity.this.setResult(2, intent);
                        }
                    });
                } else {
                    Map<String, String> params = RequestParams.addCollectTopicParams(topicId);
                    HttpRequest.getFromZsdq(params, new BaseResponseHandler() {
                        @Override protected void handleCode200(List<JsonHashMapUtils> data) {
                            showSuccessWithStatus("成功！");
                            isCollectOperator = "1";
                            isCollect = !isCollect;
                            setCollect(isCollect);
                            Intent intent = new Intent();
                            intent.putExtra("isCollect", isCollectOperator);
                            intent.putExtra("position", position);
                            QuestionShowActivity.this.setResult(2, intent);
                        }
                    });
                }
            }
        });
        backImg = (ImageView) this.findViewById(R.id.public_iv_back);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });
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
        // Seek completion resumes playback, preparation starts it, and completion resets the
        // player and undoes the layout switch made by the video button.
        mVideoPlayerView.setPalyerListener(new VideoPlayerView.PlayerListener() {

            @Override public void onSeekComplete(MediaPlayer mp) {
                mVideoPlayerView.resumePlay();
            }

            @Override public void onCompletion(MediaPlayer mp) {
                mp.reset();
                videoStartLayout.setVisibility(View.VISIBLE);
                videoLayout.setVisibility(View.GONE);
                questionContent.setVisibility(View.VISIBLE);
                questionLayout.setBackgroundResource(R.drawable.datiheiban);
            }

            @Override public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
    }

    private void initData() {
        // collectPage only picks the title. The star state set here is overwritten a few lines
        // below from the bean's own flag, and the star is shown on both pages.
        boolean collectPage = getIntent().getBooleanExtra("collectPage", false);
        if (collectPage) {
            title.setText("收藏详情");
            setCollect(true);
            rightImg.setVisibility(View.VISIBLE);
        } else {
            title.setText("错题详情");
            setCollect(false);
            rightImg.setVisibility(View.VISIBLE);
        }
        // Defaults to -1 when the caller sent no position; the value is only echoed back in the
        // result.
        position = getIntent().getIntExtra("position", -1);
        currentBean = (SubjectBean) getIntent().getSerializableExtra("bean");
        // The bean must be present. Its topic id is used for collection requests, while the
        // feedback request uses getId instead.
        topicId = currentBean.getTopicId();
        isCollectOperator = currentBean.getIsCollected();
        // Only the flag "1" marks the question as collected.
        isCollect = "1".equals(isCollectOperator);
        setCollect(isCollect);
        parseData(currentBean.getTitle());
        answerListView.setAdapter(new QuestionShowAdapter(this, option, currentBean.getAnswerList(), currentBean
            .getCorrectAnswer()));
    }

    private String saveFilePath;

    /**
     * Example: "Listen <audio src='a/b.mp3'>" splits on "<" into "Listen " (shown as text) and
     * "audio src='a/b.mp3'>". Splitting that on "src=" leaves "audio " before it, which trims to
     * "audio" and picks the audio branch. Only the text before the first "<" and the first tag are
     * used. SystemUtils.parseHtml extracts the address from the tag.
     */
    private void parseData(String content) {
        if (content.contains("<")) {
            String[] parts = content.split("<");
            questionContent.setText(parts[0]);
            String[] tagParts = parts[1].split("src=");
            if (tagParts[0].trim().equals("audio")) {
                audioLayout.setVisibility(View.VISIBLE);
                picLayout.setVisibility(View.GONE);
                videoLayout.setVisibility(View.GONE);
                videoStartLayout.setVisibility(View.GONE);
                questionContent.setVisibility(View.VISIBLE);
                address = SystemUtils.parseHtml(parts[1], "audio");
                download("audio");
            } else if (tagParts[0].trim().equals("img")) {
                address = SystemUtils.parseHtml(parts[1], "img");
                audioLayout.setVisibility(View.GONE);
                picLayout.setVisibility(View.VISIBLE);
                videoLayout.setVisibility(View.GONE);
                videoStartLayout.setVisibility(View.GONE);
                questionContent.setVisibility(View.VISIBLE);
                // Images are loaded straight from the address by Glide, without going through
                // download.
                Glide.with(this).load(address).into(picIv);
            } else if (tagParts[0].trim().equals("video")) {
                audioLayout.setVisibility(View.GONE);
                picLayout.setVisibility(View.GONE);
                videoLayout.setVisibility(View.GONE);
                // The video branch shows only the start button; the player layout appears when
                // video_btn is tapped.
                videoStartLayout.setVisibility(View.VISIBLE);
                address = SystemUtils.parseHtml(parts[1], "video");
                download("video");
            }
        } else {
            // With no tag, every media layout is hidden and the whole string is shown as the
            // question text.
            audioLayout.setVisibility(View.GONE);
            picLayout.setVisibility(View.GONE);
            videoLayout.setVisibility(View.GONE);
            videoStartLayout.setVisibility(View.GONE);
            questionContent.setText(content);
        }
    }

    /**
     * 下载文件
     */
    private void download(String type) {
        // The file name is everything after the last "/", so "m/v/clip.mp4" gives "clip.mp4",
        // stored under the save folder plus "video/". If that file already exists, address
        // switches to the local path. Otherwise down_file fetches it, and address stays the remote
        // URL for this visit.
        String name = address.substring(address.lastIndexOf("/") + 1);
        String localFolder = saveFilePath + type + "/";
        localFolder = SystemUtils.getFilePath(localFolder);
        String localPath = localFolder + "/" + name;
        File file = new File(localPath);
        if (!file.exists()) {
            SystemUtils.down_file(address, localPath);
        } else {
            address = localPath;    
        }
    }

    /**
     * @param collect
     *            设置收藏与否图片
     */
    void setCollect(boolean collect) {
        // false shows the plain star; true shows the selected star.
        if (!collect) {
            rightImg.setImageDrawable(getResources().getDrawable(R.drawable.xing));
        } else {
            rightImg.setImageDrawable(getResources().getDrawable(R.drawable.xing_xuanzhong));
        }
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.feedback:
                showFeedbackDialog();
                break;
            case R.id.audio_btn:
                // A new player is created on every tap; the previous one is released first.
                if (mMediaPlayer != null) {
                    mMediaPlayer.release();
                }
                mMediaPlayer = MediaPlayer.create(this, Uri.parse(address));
                // MediaPlayer.create returns null when the player cannot be created, so start is
                // guarded.
                if (mMediaPlayer != null) {
                    mMediaPlayer.start();
                }
                break;
            case R.id.video_btn:
                // Hides the text and start button and shows the player; onCompletion in initView
                // reverses each of these steps.
                videoStartLayout.setVisibility(View.GONE);
                videoLayout.setVisibility(View.VISIBLE);
                questionContent.setVisibility(View.GONE);
                questionLayout.setBackgroundResource(R.drawable.heibanwuren);
                // Playback errors are only logged, so the layout stays switched to the player
                // view.
                try {
                    mVideoPlayerView.playVideo(address);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The player exists only if the audio button was tapped at least once.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
        super.onDestroy();
    }

    private void showFeedbackDialog() {
        // The dialog, its input and its listeners are built once and reused. An EmojiTextWatcher
        // is attached to the input.
        if (feedbackDialog == null) {
            feedbackDialog = new Dialog(this, R.style.dialog);
            View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_feedback, null);
            feedbackDialog.setCanceledOnTouchOutside(true);
            feedbackDialog.setContentView(dialogView);
            Window dialogWindow = feedbackDialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            dialogWindow.setAttributes(lp);
            feedbackEt = (EditText) dialogView.findViewById(R.id.feedback_et);
            feedbackEt.addTextChangedListener(new EmojiTextWatcher(this, feedbackEt));
            dialogView.findViewById(R.id.cancel_feedback).setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    feedbackDialog.dismiss();
                }
            });

            dialogView.findViewById(R.id.sure_feedback).setOnClickListener(new View.OnClickListener() {

                @Override public void onClick(View v) {
                    String feedback = feedbackEt.getText().toString().trim();
                    // Blank or whitespace-only feedback shows a toast and keeps the dialog open
                    // without sending anything.
                    if (TextUtils.isEmpty(feedback)) {
                        Toast.makeText(QuestionShowActivity.this, "请输入您反馈的内容", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The report carries the bean's id and the trimmed text. The dialog closes
                    // right away without waiting for the reply, and the input is cleared only on a
                    // 200 response, so text from a failed send is still there on the next open.
                    Map<String, String> params = RequestParams.addTopicErrorParams(currentBean.getId(), feedback);
                    HttpRequest.getFromZsdq(params, new BaseResponseHandler() {
                        @Override protected void handleCode200(List<JsonHashMapUtils> data) {
                            showSuccessWithStatus(" 感谢您的反馈！");
                            feedbackEt.setText("");
                        }
                    });
                    feedbackDialog.dismiss();
                }
            });
        }
        feedbackDialog.show();
    }
}
