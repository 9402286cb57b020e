/*
 * Runs one drill session: questions for the drill id taken from the intent are fetched from the
 * server a few at a time, shown one by one with their options shuffled, and scored as the user
 * taps an answer. The list banks holds the questions fetched in this session in order, starting at
 * the saved progress subjectOffsetNum, so question number n sits at banks index n minus that
 * offset. setSubject shows a question if banks holds it; otherwise it calls getSubjectBank, whose
 * response handler calls setSubject again. onAnswerClick plays a sound, updates the right and
 * wrong counts, reports the answer when logged in and moves to the next question after a short
 * delay, while a paged grid of question numbers lets the user jump to any question. A title may
 * carry an audio, image or video tag that parseData turns into a media area, and dialogs handle
 * resuming or clearing saved progress, finishing the drill, feedback and leaving.
 */
package com.pelberio.zsdq.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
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
import com.pelberio.zsdq.adapter.AnswerAdapter;
import com.pelberio.zsdq.adapter.QuestionNumAdapter;
import com.pelberio.zsdq.app.App;
import com.pelberio.zsdq.base.BaseActivity;
import com.pelberio.zsdq.bean.SubjectBean;
import com.pelberio.zsdq.constant.SessionUtil;
import com.pelberio.zsdq.constant.SystemSettingUtil;
import com.pelberio.zsdq.http.HttpRequest;
import com.pelberio.zsdq.http.request.RequestParams;
import com.pelberio.zsdq.http.response.BaseNoResponseHandler;
import com.pelberio.zsdq.http.response.BaseResponseHandler;
import com.pelberio.zsdq.jinterface.onAnswerClickListener;
import com.pelberio.zsdq.utils.SystemUtils;
import com.dalsanex.arocklite.video.VideoPlayerView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;

/**
 * 专项训练
 */
@SuppressLint("NewApi")
public class SpecialexerciseAnswerActivity extends BaseActivity implements View.OnClickListener,
        onAnswerClickListener, AdapterView.OnItemClickListener
{
    /**
     * Option letters handed to AnswerAdapter along with each question's shuffled answers; four
     * letters match the four answer fields a question can carry.
     */
    private String[] option = new String[]{"A", "B", "C", "D"};

    private ImageView uparrow;// 上箭头的标志
    private ImageButton audioBtn;
    private ImageButton videoBtn;
    private TextView questionContent;
    private TextView answerNum;// 答题进度
    private TextView title;
    private LinearLayout pointLayout;// 每个显示答题进度的view

    private TextView correctNumTv;
    private TextView wrongNumTv;

    private LinearLayout anim_ly;// 动画效果
    private ImageView starright;// 收藏
    private int screenHeight;
    private int screenWidth;
    /**
     * Height of the question-number grid when collapsed; calculateData sets it to one grid item
     * plus 7 dp, so about one row of numbers shows.
     */
    private int oneHeight;
    private int spacing = 10;

    // 答案列表
    private ListView answerListView;
    /**
     * Both numColumns and pageSize are replaced in calculateData by values fitted to the screen.
     */
    private int numColumns = 7;
    // 每页显示的最大数量
    private int pageSize = 49;

    // 声音播放
    private SoundPool sp;// 声明一个SoundPool
    private int sucessMusic;// 定义一个整型用load（）；来设置suond id
    private int failMusic;
    private float volume;// 0 when the sound is switched off in the settings

    // 换页面
    private int subjectCurrentNum = 0;// 当前题目序号--作为接口的参数
    private int subjectOffsetNum = 0;// 本次开始时已做过的题目数，题库列表从此偏移开始
    /**
     * Read from the "total" extra; it bounds the number grid and the "n/total" progress text, and
     * onAnswerClick ignores taps once the counter reaches it.
     */
    private int subjectTotalNum = 0;// 题目的总个数 用于对比
    /**
     * Page of the number grid now shown, kept current by the page listener and used to turn a
     * tapped cell into a question number.
     */
    private int selectIndex = 0;// 选择的页数
    private Dialog progressDialog;// 断点续传提示对话框

    private Dialog progressFinishedDialog;// 完成所有的题目，弹出联网的对话框

    // 上箭头做动画
    private boolean isShow;

    /**
     * Null until the first page arrives; entry i is question number subjectOffsetNum + i, counted
     * from 0. Pages are appended, and the list is set back to null when progress is cleared.
     */
    private ArrayList<SubjectBean> banks;// 题库

    /**
     * Question now on screen; the collect star and the feedback dialog use its id.
     */
    private SubjectBean beanCurrent;// 当前题目的bean

    /* 音频视频 字符串 */
    private LinearLayout audioLayout;
    private LinearLayout picLayout;
    private LinearLayout videoLayout;
    /* video start */
    private LinearLayout videoStartLayout;
    private ImageView picIv;

    private LinearLayout questionLayout;

    // 是否已收藏
    private boolean isCollect = false;

    private int correctNum = 0;
    private int wrongNum = 0;
    private ViewPager viewPager;

    // for video player and audio player
    private String address = "";
    MediaPlayer mMediaPlayer;
    // 媒体播放器
    private VideoPlayerView mVideoPlayerView;// 视频试图

    private String maxId = "0";
    private String isCollectOperator = "0";
    /**
     * Number of questions asked for in each request.
     */
    private String rows = "5";

    // 做判断，提交答案是对还是错
    int topicId;
    int isCorrects;// 作对或作错的题号和状态


    /** 专项训练id */
    private String featureId;
    /** 所有做过题目的id */
    private JSONArray finishedArray;
    /** 题目的作答状态 */
    private Map<String, Boolean> questionStates;
    /** 反馈对话框 */
    private Dialog feedbackDialog;
    /** 反馈内容 */
    private EditText feedbackEt;
    /** 退出对话框 */
    private Dialog exitDialog;

    /** 是否已提醒断点续传 */
    private Boolean hasTip;

    private ImageView back;

    /**
     * Base folder for downloaded media; download adds an "audio/" or "video/" subfolder.
     */
    private String saveFilePath;

    /**
     * The order matters: calculateData sets pageSize and numColumns used when the grid is built,
     * and initViews reads the progress extra that getSubjectBank needs for its start number and
     * binds the views its response fills.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_specialanswer);
        featureId = getIntent().getStringExtra("featureId");
        finishedArray = new JSONArray();
        questionStates = new HashMap<String, Boolean>();
        hasTip = false;
        calculateData();
        initViews();
        getSubjectBank();// 网络相关的
    }

    private void initViews()
    {
        findViewById(R.id.feedback).setOnClickListener(this);
        // 标题栏
        String subTitle = getIntent().getStringExtra("title");
        // A missing or non-numeric "total" extra gives 0, since parseInt throws
        // NumberFormatException on null; the grid then has no pages.
        try
        {
            subjectTotalNum = Integer.parseInt(getIntent().getStringExtra("total"));
        } catch (NumberFormatException e)
        {
            subjectTotalNum = 0;
        }
        try
        {
            // Progress sets both the offset and the counter, so banks index 0 is the saved
            // question. Example: progress "12" makes the first request start at 13 and the first
            // question show as "13/total".
            subjectOffsetNum = subjectCurrentNum = Integer.parseInt(getIntent()
                    .getStringExtra("progress"));// 设置当前的题目开始做
        } catch (NumberFormatException e)
        {
            // Only the counter is reset here; subjectOffsetNum keeps its initial 0, so banks still
            // starts at question 0.
            subjectCurrentNum = 0;
        }

        title = (TextView) findViewById(R.id.title_subject);// 标题
        title.setText(subTitle + "  ");

        answerNum = (TextView) findViewById(R.id.answernum);

        pointLayout = (LinearLayout) findViewById(R.id.indicator);

        answerListView = (ListView) findViewById(R.id.answer_listview);

        questionContent = (TextView) findViewById(R.id.questioncontent);

        // 返回
        back = (ImageView) findViewById(R.id.public_iv_back);
        back.setOnClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.myviewpager);
        // 星星右侧
        starright = (ImageView) findViewById(R.id.public_iv_right);
        starright.setOnClickListener(this);
        // 动画布局
        anim_ly = (LinearLayout) findViewById(R.id.anim_ly);
        // 上箭头
        uparrow = (ImageView) findViewById(R.id.shangjiantou);

        uparrow.setOnClickListener(this);

        correctNumTv = (TextView) findViewById(R.id.rightnum);
        // 显示正确答案的个数

        wrongNumTv = (TextView) findViewById(R.id.wrongnum);
        // 显示错误答案的个数

        sp = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
        // The mute setting is read once here, so the volume holds for the whole life of this
        // screen.
        volume = SystemSettingUtil.getMuteState() ? 0 : 1;
        // 第一个参数: 10 maxSession -->可以容纳的最大声音数量
        // 第二个参数:音频流类型

        // 第三个参数：指定声音的品质

        sucessMusic = sp.load(this, R.raw.sucess, 1);
        failMusic = sp.load(this, R.raw.failed, 1);
        // define an audio layout
        audioLayout = (LinearLayout) findViewById(R.id.questionaudio);
        picLayout = (LinearLayout) findViewById(R.id.questionpic);
        videoLayout = (LinearLayout) findViewById(R.id.questionvideo);
        // video start
        videoStartLayout = (LinearLayout) findViewById(R.id.questionvideo_start);
        questionLayout = (LinearLayout) findViewById(R.id.question);
        picIv = (ImageView) findViewById(R.id.pic_iv);
        audioBtn = (ImageButton) findViewById(R.id.audio_btn);
        videoBtn = (ImageButton) findViewById(R.id.video_btn);
        videoBtn.setOnClickListener(this);
        audioBtn.setOnClickListener(this);

        mVideoPlayerView = (VideoPlayerView) findViewById(R.id.videoPlayerView);
        // A prepared video starts at once; on completion the player is reset and the layout goes
        // back to the start button with the text shown, reversing what the video button does.
        mVideoPlayerView.setPalyerListener(new VideoPlayerView.PlayerListener()
        {

            @Override
            public void onSeekComplete(MediaPlayer mp)
            {
            }

            @Override
            public void onPrepared(MediaPlayer mp)
            {
                mp.start();
            }

            @Override
            public void onCompletion(MediaPlayer mp)
            {
                mp.reset();
                videoStartLayout.setVisibility(View.VISIBLE);
                videoLayout.setVisibility(View.GONE);
                questionContent.setVisibility(View.VISIBLE);
                questionLayout.setBackgroundResource(R.drawable.datiheiban);
            }
        });
        saveFilePath = "/jinglun/";
        // The fixed folder name is turned into a full base path once; each download builds on it.
        saveFilePath = App.getInstance().createSavePath(saveFilePath);
    }

    /**
     * Derives the grid shape from the screen so one page fills the expanded panel. Example: a
     * 1080x1920 screen at 3 pixels per dp gives itemWidth 150, numColumns 7, numRows 3*1920/5/150
     * = 7, pageSize 49 and oneHeight 150 + 21 = 171.
     */
    void calculateData()
    {
        screenHeight = SystemUtils.getScreenHeight(this);
        screenWidth = SystemUtils.getScreenWidth(this);
        oneHeight = screenHeight / 11;
        final int itemWidth = SystemUtils.dipToPixel(this, 50);
        SystemUtils.print("itemWidth--  " + itemWidth);
        numColumns = screenWidth / itemWidth;
        // Rows that fit in three fifths of the screen height, the same height showQuestion gives
        // the grid.
        int numRows = 3 * screenHeight / 5 / itemWidth;
        SystemUtils.print("numRows--  " + numRows);
        oneHeight = itemWidth + SystemUtils.dipToPixel(this, 7);
        SystemUtils.print("oneHeight--  " + oneHeight);
        pageSize = numColumns * numRows;
    }

    /**
     * 根据条件请求题库
     */
    private void getSubjectBank()
    {
        // The server counts questions from 1, so the request starts after the questions held:
        // subjectOffsetNum + banks.size() + 1 (subjectCurrentNum + 1 when answering in order; a
        // number tapped further on loads page after page until it is held). Each call asks for at
        // most rows questions, and the result is appended to banks rather than replacing it.
        HttpRequest.getFromZsdq(
                RequestParams.getFeatureTopicsParams(featureId,
                        String.valueOf(subjectOffsetNum + (banks == null ? 0 : banks.size()) + 1), rows),
                new BaseResponseHandler()
                {

                    @Override
                    protected void handleCode200(List<JsonHashMapUtils> pojoList)
                    {
                        // An empty page means no question exists past those held, so the drill is
                        // over; a resume dialog still open is closed first so the finish dialog is
                        // not hidden behind it.
                        if (pojoList.size() == 0)
                        {
                            if (progressDialog != null)
                            {
                                progressDialog.dismiss();
                            }
                            showFinishedDialog();
                            return;
                        }
                        // The resume dialog appears only when the session started past question 0,
                        // and only once.
                        if (subjectOffsetNum > 0 && !hasTip)
                        {// 可以断点续传
                            showTipDialog();
                            hasTip = true;
                        }
                        // The grid is built from the first page only; later pages just extend
                        // banks, so the grid pages and the current page are kept.
                        if (banks == null)
                        {
                            banks = parseList(pojoList);
                            // parse json array to list
                            initQuestionNum();
                        } else
                        {
                            banks.addAll(parseList(pojoList));
                        }
                        // If the new page still does not reach the counter, setSubject calls
                        // getSubjectBank again, so a far jump loads rows questions at a time until
                        // the question is held or an empty page ends the drill.
                        setSubject(subjectCurrentNum);
                    }
                });
    }

    /**
     * Keeps the server's order, so banks stays sorted by question number; an empty input gives an
     * empty list.
     */
    public ArrayList<SubjectBean> parseList(List<JsonHashMapUtils> pojoList)
    {
        ArrayList<SubjectBean> subjects = new ArrayList<SubjectBean>();
        if (pojoList.size() > 0)
        {
            for (int i = 0; i < pojoList.size(); i++)
            {
                subjects.add(parse(pojoList.get(i)));
            }
        }
        return subjects;
    }

    public SubjectBean parse(JsonHashMapUtils json)
    {
        SubjectBean subjectBean = new SubjectBean();
        subjectBean.setFeatureId(json.getString("featureId"));
        subjectBean.setId(json.getString("id"));
        subjectBean.setTitle(json.getString("title"));
        subjectBean.setAnswer1(json.getString("answer1"));
        subjectBean.setAnswer2(json.getString("answer2"));
        subjectBean.setAnswer3(json.getString("answer3"));
        subjectBean.setAnswer4(json.getString("answer4"));
        // The collect flag is stored as "1" or "0"; setSubject reads it back to draw the star.
        subjectBean.setIsCollected("true".equals(json.getString("collect")) ? "1" : "0");
        subjectBean.setCreatedAt(json.getString("createdAt"));
        subjectBean.setTopicId(json.getString("topicId"));
        // 获取大题，会获取到所有字段，挑选我们所需的字段在这里取出
        // 收集非空的答案
        ArrayList<String> answers = new ArrayList<String>();
        if (!TextUtils.isEmpty(json.getString("answer1")))
        {
            answers.add(json.getString("answer1"));
        }
        if (!TextUtils.isEmpty(json.getString("answer2")))
        {
            answers.add(json.getString("answer2"));
        }
        if (!TextUtils.isEmpty(json.getString("answer3")))
        {
            answers.add(json.getString("answer3"));
        }
        if (!TextUtils.isEmpty(json.getString("answer4")))
        {
            answers.add(json.getString("answer4"));
        }
        // correctAnswer is an index into the compacted list, not the field number. Example:
        // answers "A", "", "C", "D" give [A, C, D], and correctAnswer "1" picks "C". If no index
        // matches, setCorrectAnswer is never called.
        for (int i = 0; i < answers.size(); i++)
        {
            if (json.getString("correctAnswer").equals("" + i))
            {// correctAnswer是正确答案对应的索引
                subjectBean.setCorrectAnswer(answers.get(i));
            }
        }
        subjectBean.setAnswerList(answers);
        return subjectBean;
    }

    /**
     * 所有题目做完显示
     */
    private void showFinishedDialog()
    {
        // Built once and reused; it fills the window and can't be dismissed by touch or back, so
        // the user must pick one of its two buttons.
        if (progressFinishedDialog == null)
        {
            progressFinishedDialog = new Dialog(this, R.style.dialog);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_progress_finished, null);
            progressFinishedDialog.setCanceledOnTouchOutside(false);
            progressFinishedDialog.setCancelable(false);
            progressFinishedDialog.setContentView(view);
            Window dialogWindow = progressFinishedDialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = LayoutParams.MATCH_PARENT;
            lp.height = LayoutParams.MATCH_PARENT;
            dialogWindow.setAttributes(lp);
            Button button_back = (Button) view.findViewById(R.id.bn_progress_back);
            button_back.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    finish();
                }
            });
            Button button_cancel = (Button) view.findViewById(R.id.bn_progress_cancel);
            button_cancel.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Clears the drill's saved progress on the server; on success banks goes to
                    // null and both counters to 0, so getSubjectBank asks from question 1 and
                    // rebuilds the grid with no offset.
                    HttpRequest.getFromZsdq(
                            RequestParams.cleanFeatureProcessParams(String.valueOf(featureId)),
                            new BaseResponseHandler()
                            {
                                @Override
                                protected void handleCode200(List<JsonHashMapUtils> data)
                                {
                                    banks = null;
                                    subjectOffsetNum = 0;
                                    subjectCurrentNum = 0;
                                    progressFinishedDialog.dismiss();
                                    getSubjectBank();
                                }
                            });
                }
            });
        }
        progressFinishedDialog.show();
    }

    /**
     * Asks whether to resume the saved position; confirm just closes it and keeps the current
     * questions, while cancel clears progress as the finish dialog does and reloads from question
     * 1.
     */
    private void showTipDialog()
    {
        if (progressDialog == null)
        {
            progressDialog = new Dialog(this, R.style.dialog);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_progress, null);
            progressDialog.setCanceledOnTouchOutside(true);
            progressDialog.setContentView(view);
            Window dialogWindow = progressDialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = LayoutParams.MATCH_PARENT;
            lp.height = LayoutParams.MATCH_PARENT;
            dialogWindow.setAttributes(lp);
            Button button_cancel = (Button) view.findViewById(R.id.bn_progress_cancel);
            Button button_confirm = (Button) view.findViewById(R.id.bn_progress_confirm);
            TextView textView = (TextView) view.findViewById(R.id.tv_progress_content);
            button_cancel.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    HttpRequest.getFromZsdq(
                            RequestParams.cleanFeatureProcessParams(String.valueOf(featureId)),
                            new BaseResponseHandler()
                            {
                                @Override
                                protected void handleCode200(List<JsonHashMapUtils> data)
                                {
                                    banks = null;
                                    subjectOffsetNum = 0;
                                    subjectCurrentNum = 0;
                                    progressDialog.dismiss();
                                    getSubjectBank();
                                }
                            });
                }
            });
            button_confirm.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    progressDialog.dismiss();
                }
            });
        }
        progressDialog.show();
    }

    /**
     * random Array
     */
    public static <V> ArrayList<V> randomList(ArrayList<V> valueList)
    {
        // Null or empty input is returned as it is, without copying.
        if (valueList == null || valueList.size() == 0)
        {
            return valueList;
        }
        // Moves an element from a random position of valueList into result until valueList is
        // empty, so the caller's list is emptied and the shuffled copy is returned. Example: [A,
        // B, C] might give [C, A, B].
        ArrayList<V> result = new ArrayList<>(valueList.size());
        do
        {
            result.add(valueList.remove(Math.abs(new Random().nextInt(valueList.size()))));
        } while (valueList.size() > 0);
        return result;
    }

    void setSubject(int seek)
    {
        // The counter is turned into a banks index by taking away the offset; if that index is not
        // yet held, more questions are fetched instead.
        if (banks.size() > seek - subjectOffsetNum)
        {
            beanCurrent = banks.get(seek - subjectOffsetNum);
            parseData(beanCurrent.getTitle());
            // Options are shuffled afresh every time a question is shown; the adapter gets the
            // correct answer text so it can judge a tap.
            answerListView.setAdapter(new AnswerAdapter(this, option,
                    randomList(beanCurrent.getAnswerList()), beanCurrent.getCorrectAnswer(), this));
            // The counter is 0-based, so question index 12 shows as "13/total".
            answerNum.setText((seek + 1) + "/" + subjectTotalNum);
            isCollectOperator = beanCurrent.getIsCollected();
            // parse stores only "1" or "0", so this is true exactly for a question marked as
            // collected.
            isCollect = "1".endsWith(isCollectOperator);
            setCollect(isCollect);
        } else
        {
            getSubjectBank();
        }
    }

    /**
     * 对属性进行解析
     */
    private void parseData(String content)
    {
        // A title with "<" is read as plain text followed by one media tag; anything after a
        // second "<" is not used.
        if (content.contains("<"))
        {
            String[] parts = content.split("<");
            questionContent.setText(parts[0]);
            // For "img src=..." the text before "src=" is "img " and trims to "img"; a tag kind
            // other than audio, img or video sets the text but leaves the media layouts as they
            // were.
            String tagKind = parts[1].split("src=")[0];
            if (tagKind.trim().equals("audio"))
            {
                audioLayout.setVisibility(View.VISIBLE);
                picLayout.setVisibility(View.GONE);
                videoLayout.setVisibility(View.GONE);
                videoStartLayout.setVisibility(View.GONE);
                questionContent.setVisibility(View.VISIBLE);
                questionLayout.setBackgroundResource(R.drawable.datiheiban);
                // Audio is fetched to local storage; a file already there replaces address with
                // its local path.
                address = SystemUtils.parseHtml(parts[1], "audio");
                // 解析出音频文件地址
                download("audio");
            } else if (tagKind.trim().equals("img"))
            {
                address = SystemUtils.parseHtml(parts[1], "img");
                // 解析出图片地址
                audioLayout.setVisibility(View.GONE);
                picLayout.setVisibility(View.VISIBLE);
                videoLayout.setVisibility(View.GONE);
                videoStartLayout.setVisibility(View.GONE);
                questionContent.setVisibility(View.VISIBLE);
                questionLayout.setBackgroundResource(R.drawable.datiheiban);
                // Images are loaded straight from the URL by Glide, with no local copy.
                Glide.with(this).load(address).into(picIv);
            } else if (tagKind.trim().equals("video"))
            {
                audioLayout.setVisibility(View.GONE);
                picLayout.setVisibility(View.GONE);
                videoLayout.setVisibility(View.GONE);
                // Only the start button shows; the player stays hidden until the video button is
                // tapped.
                videoStartLayout.setVisibility(View.VISIBLE);
                questionContent.setVisibility(View.VISIBLE);
                questionLayout.setBackgroundResource(R.drawable.datiheiban);
                // play by a VideoPlaterView;
                address = SystemUtils.parseHtml(parts[1], "video");
                download("video");
            }
        } else
        {
            // A plain-text title hides every media area.
            audioLayout.setVisibility(View.GONE);
            picLayout.setVisibility(View.GONE);
            videoLayout.setVisibility(View.GONE);
            videoStartLayout.setVisibility(View.GONE);
            questionContent.setVisibility(View.VISIBLE);
            questionLayout.setBackgroundResource(R.drawable.datiheiban);
            questionContent.setText(content);
        }
    }

    /**
     * Builds the local path from the last URL segment. Example: ".../media/a.mp3" with type
     * "audio" gives the audio subfolder path plus "/a.mp3". When that file exists, address becomes
     * the local path; otherwise the download is started and address keeps the remote URL for this
     * question.
     */
    private void download(String type)
    {
        String fileName = address.substring(address.lastIndexOf("/") + 1);
        String filePath = saveFilePath + type + "/";
        filePath = SystemUtils.getFilePath(filePath) + "/" + fileName;
        if (!new File(filePath).exists())
        {
            SystemUtils.down_file(address, filePath);
        } else
        {
            address = filePath;
        }
    }

    // 收藏
    void setCollect(boolean isCollect)
    {
        // The star shows the state kept in isCollect; callers set that flag first.
        if (!isCollect)
        {
            starright.setImageDrawable(getResources().getDrawable(R.drawable.xing));
        } else
        {
            starright.setImageDrawable(getResources().getDrawable(R.drawable.xing_xuanzhong));
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.audio_btn:
                // Any earlier player is released so only one clip plays; MediaPlayer.create
                // returns null when it can't prepare the source, and then nothing plays.
                if (mMediaPlayer != null)
                {
                    mMediaPlayer.release();
                }
                mMediaPlayer = MediaPlayer.create(this, Uri.parse(address));
                if (mMediaPlayer != null)
                {
                    mMediaPlayer.start();
                }
                break;
            case R.id.video_btn:
                // Swaps the board to the player view before playback; on an exception the trace is
                // printed and the layout stays in player mode.
                videoStartLayout.setVisibility(View.GONE);
                videoLayout.setVisibility(View.VISIBLE);
                questionLayout.setBackgroundResource(R.drawable.heibanwuren);
                questionContent.setVisibility(View.GONE);
                try
                {
                    mVideoPlayerView.playVideo(address);
                } catch (IllegalArgumentException e)
                {
                    e.printStackTrace();
                } catch (SecurityException e)
                {
                    e.printStackTrace();
                } catch (IllegalStateException e)
                {
                    e.printStackTrace();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
                break;
            case R.id.shangjiantou:
                // The arrow toggles the number panel, and isShow records which state it is in.
                if (isShow)
                {
                    hideQuestion();
                } else
                {
                    showQuestion();
                }
                break;
            case R.id.public_iv_right:
                // Collecting needs a logged-in user; a question with an empty id is ignored.
                if (SessionUtil.isLogon())
                {// 已经登录
                    if (TextUtils.isEmpty(beanCurrent.getId()))
                    {
                        return;
                    }
                    if (isCollect)
                    {
                        // The flag and star change only after the server replies with success, so
                        // a failed request leaves them as they were.
                        HttpRequest.getFromZsdq(
                                RequestParams.removeCollectTopicParams(beanCurrent.getId()),
                                new BaseResponseHandler()
                                {
                                    @Override
                                    protected void handleCode200(List<JsonHashMapUtils> data)
                                    {
                                        showSuccessWithStatus("成功！");
                                        isCollect = !isCollect;
                                        setCollect(isCollect);
                                    }
                                });
                    } else
                    {
                        HttpRequest.getFromZsdq(
                                RequestParams.addCollectTopicParams(beanCurrent.getId()),
                                new BaseResponseHandler()
                                {
                                    @Override
                                    protected void handleCode200(List<JsonHashMapUtils> data)
                                    {
                                        showSuccessWithStatus("成功！");
                                        isCollect = !isCollect;
                                        setCollect(isCollect);
                                    }
                                });
                    }
                } else
                {// 没有登录，立即跳转到登陆界面
                    startActivity(new Intent(this, LoginNewActivity.class));
                }
                break;
            case R.id.public_iv_back:
                showExitDialog();
                break;
            case R.id.feedback:
                showFeedbackDialog();
                break;
            default:
                break;
        }
    }

    /**
     * 题号面板：每页一个 numColumns 列、最多 pageSize 个题号的表格，从本次开始的题目往后数；每页一个圆点
     */
    private void initQuestionNum()
    {
        // Builds one grid per page of question numbers, counted from the offset, since questions
        // before it were done earlier.
        final List<View> pages = new ArrayList<View>();
        pointLayout.removeAllViews();
        int pointSize = SystemUtils.dipToPixel(this, 8);
        // Pages are added while their first cell is before the last remaining question. Example:
        // total 100, offset 12, pageSize 49 leaves 88 questions, giving pages 0 and 1; page 2
        // would start at 98.
        for (int page = 0; page * pageSize < subjectTotalNum - subjectOffsetNum; page++)
        {
            GridView grid = new GridView(this);
            grid.setNumColumns(numColumns);
            // The adapter gets the page, page size and offset so each page can number its own
            // cells.
            grid.setAdapter(new QuestionNumAdapter(this, subjectTotalNum, page, pageSize, subjectOffsetNum));
            grid.setOnItemClickListener(this);
            pages.add(grid);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(pointSize, pointSize);
            lp.setMargins(pointSize / 2, pointSize / 2, pointSize / 2, pointSize / 2);
            // One dot per grid page; showPoints colors them.
            pointLayout.addView(new View(this), lp);
        }
        // Serves the prebuilt grids; isViewFromObject compares identity because instantiateItem
        // returns the page view itself.
        viewPager.setAdapter(new PagerAdapter()
        {
            @Override
            public int getCount()
            {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object)
            {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position)
            {
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object)
            {
                container.removeView((View) object);
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
        {
            @Override
            public void onPageSelected(int position)
            {
                selectIndex = position;
                showPoints();
            }
        });
        // The ViewPager starts on page 0 after a new adapter, so the index and dots are reset to
        // match.
        selectIndex = 0;
        showPoints();
    }

    /** 当前页的圆点深色，其余浅色 */
    private void showPoints()
    {
        // The dot for selectIndex is dark and the rest are gray.
        for (int i = 0; i < pointLayout.getChildCount(); i++)
        {
            pointLayout.getChildAt(i).setBackgroundColor(
                    getResources().getColor(i == selectIndex ? R.color.text_color_black : R.color.gray));
        }
    }

    void showQuestion()
    {
        this.isShow = true;
        // Expands the grid to three fifths of the screen, the height numRows was fitted to in
        // calculateData.
        viewPager.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                3 * screenHeight / 5));
        // 设置动画
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.actionsheet_dialog_in);
        anim_ly.startAnimation(anim);
        // 上移
        uparrow.setImageDrawable(getResources().getDrawable(R.drawable.xiajiantou));
        pointLayout.setVisibility(View.VISIBLE);
    }

    void hideQuestion()
    {
        this.isShow = false;
        // 动画 向下移动
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.actionsheet_dialog_out);
        anim_ly.startAnimation(anim);
        uparrow.setImageDrawable(getResources().getDrawable(R.drawable.shangjiantou));
        // Collapses the grid back to oneHeight, about one row of numbers.
        viewPager.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                oneHeight));
        pointLayout.setVisibility(View.GONE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Only the first back event opens the exit dialog; repeated events from a held key go to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
        {
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy()
    {
        // The audio player made by the audio button is released when the screen closes.
        if (mMediaPlayer != null)
        {
            mMediaPlayer.release();
        }
        super.onDestroy();
    }

    private void showFeedbackDialog()
    {
        if (feedbackDialog == null)
        {
            feedbackDialog = new Dialog(this, R.style.dialog);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_feedback, null);
            feedbackDialog.setCanceledOnTouchOutside(true);
            feedbackDialog.setContentView(view);
            Window dialogWindow = feedbackDialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = LayoutParams.MATCH_PARENT;
            lp.height = LayoutParams.MATCH_PARENT;
            dialogWindow.setAttributes(lp);

            feedbackEt = (EditText) view.findViewById(R.id.feedback_et);
            // The emoji watcher is attached to the feedback text field as the user types.
            feedbackEt.addTextChangedListener(new EmojiTextWatcher(this, feedbackEt));
            view.findViewById(R.id.cancel_feedback).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    feedbackDialog.dismiss();
                }
            });
            view.findViewById(R.id.sure_feedback).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    String content = feedbackEt.getText().toString().trim();
                    // Blank feedback is refused with a toast and the dialog stays open.
                    if (TextUtils.isEmpty(content))
                    {
                        Toast.makeText(SpecialexerciseAnswerActivity.this, "请输入您反馈的内容", Toast.LENGTH_SHORT)
                                .show();
                        return;
                    }
                    // The report is sent for the question now shown, using its id.
                    HttpRequest.getFromZsdq(
                            RequestParams.addTopicErrorParams(beanCurrent.getId(), content),
                            new BaseResponseHandler()
                            {
                                @Override
                                protected void handleCode200(List<JsonHashMapUtils> data)
                                {
                                    showSuccessWithStatus("感谢您的反馈！");
                                    feedbackEt.setText("");
                                }
                            });
                    // The dialog closes at once; the text is cleared only when the server
                    // confirms, so after a failure the typed text is still there.
                    feedbackDialog.dismiss();
                }
            });
        }
        feedbackDialog.show();
    }

    /**
     * Built once and reused; cancel only closes it, while confirm closes the screen.
     */
    private void showExitDialog()
    {
        if (exitDialog == null)
        {
            exitDialog = new Dialog(this, R.style.dialog);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_exit, null);
            exitDialog.setCanceledOnTouchOutside(true);
            exitDialog.setContentView(view);
            Window dialogWindow = exitDialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = LayoutParams.MATCH_PARENT;
            lp.height = LayoutParams.MATCH_PARENT;
            dialogWindow.setAttributes(lp);
            Button button_cancel = (Button) view.findViewById(R.id.bn_exit_cancel);
            Button button_confirm = (Button) view.findViewById(R.id.bn_exit_confirm);
            button_cancel.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    exitDialog.dismiss();
                }
            });
            button_confirm.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (finishedArray.length() > 0)
                    {
                        return;
                    }
                    exitDialog.dismiss();
                    finish();
                }
            });
        }
        exitDialog.show();
    }

    @Override
    public void onAnswerClick(String answer)
    {
        // After the last question the counter equals the total, so further taps are ignored.
        if (subjectCurrentNum == subjectTotalNum)
        {
            return;
        }
        // The answered question is found from the counter less the offset, the same index
        // setSubject showed.
        SubjectBean subjectBean = banks.get(subjectCurrentNum - subjectOffsetNum);
        boolean result = false;
        if (answer.equals(subjectBean.getCorrectAnswer()))
        {
            sp.play(sucessMusic, volume, volume, 0, 0, 1);
            topicId = Integer.valueOf(subjectBean.getId());
            isCorrects = 1;
            result = true;
        } else
        {
            sp.play(failMusic, volume, volume, 0, 0, 1);
            topicId = Integer.valueOf(subjectBean.getId());
            isCorrects = 0;
            result = false;
        }
        if (SessionUtil.isLogon())
        {// 提交答题记录
            // The posted runnable reads the topicId and isCorrects fields when it runs; it is
            // queued on the same looper before the 300 ms step, so subjectCurrentNum + 1 is still
            // this question's number.
            new Handler().post(new Runnable()
            {

                @Override
                public void run()
                {
                    HttpRequest.getFromZsdq(RequestParams.submitTopicParams(String.valueOf(topicId),
                            String.valueOf(isCorrects), "02", String.valueOf(featureId),
                            String.valueOf(subjectCurrentNum + 1)), new BaseNoResponseHandler());
                }
            });
        }

        // 判断当前答题记录
        String topicId = subjectBean.getId();
        // A first answer adds to one count; a later answer with a different result moves one from
        // the other count; the same result again changes nothing. Example: wrong then right leaves
        // right 1, wrong 0.
        if (questionStates.get(topicId) == null)
        {// 添加新记录
            questionStates.put(topicId, result);
            if (result)
            {
                correctNum++;
            } else
            {
                wrongNum++;
            }
        } else if (result != questionStates.get(topicId))
        {// 改变记录
            if (result)
            {
                correctNum++;
                wrongNum--;
            } else
            {
                correctNum--;
                wrongNum++;
            }
        }
        correctNumTv.setText("" + correctNum);
        wrongNumTv.setText("" + wrongNum);

        // 检查播放状态
        if (mVideoPlayerView.isPlaying())
        {
            mVideoPlayerView.stopPlay();
        }

        // 开始下一道题
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // The counter moves forward only after a 300 ms delay, so the result sound and the
                // counts show before the next question loads. The answer adapter takes one tap per
                // question, so a second tap within that delay scores nothing.
                subjectCurrentNum++;
                setSubject(subjectCurrentNum);
            }
        }, 300);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        SystemUtils.print("selectIndex " + selectIndex);
        // The grid index is turned into a global question index, counted from the question this
        // session started at. Example: progress 12, pageSize 49, page 1, position 3 gives index 64
        // (number 65).
        subjectCurrentNum = subjectOffsetNum + selectIndex * pageSize + position;
        // setCurrentNum set here is what onAnswerClick scores next; setSubject loads further pages
        // if the chosen question is not held yet.
        setSubject(subjectCurrentNum);
    }
}
