/*
 * Tests topic practice (the topic grid and its answer screen) and exam papers (paper list, start
 * screen, answer screen, answer sheet) against the quiz server. Each test starts the server,
 * builds LatestPaperActivity and logs in by posting the app's login request, waiting until the
 * session is logged on; the server is stopped after. Screens are built from the intents the
 * previous screen started and answered through QuestionScreens. Results are checked against what
 * the server reports back through the app's own HttpRequest calls.
 */
package com.pelberio.zsdq.activity;

import static org.junit.Assert.assertEquals;
import static com.pelberio.zsdq.TestServer.waitFor;
import static com.pelberio.zsdq.activity.QuestionScreens.shownDialogWith;
import static com.pelberio.zsdq.activity.QuestionScreens.tapAnswer;
import static com.pelberio.zsdq.activity.QuestionScreens.text;
import static com.pelberio.zsdq.activity.QuestionScreens.waitForText;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.alvotro.android.library.framework.utils.JsonHashMapUtils;

import com.dalsanex.arocklite.video.VideoPlayerView;
import com.pelberio.zsdq.R;
import com.pelberio.zsdq.TestServer;
import com.pelberio.zsdq.bean.QuestionBean;
import com.pelberio.zsdq.constant.SessionUtil;
import com.pelberio.zsdq.http.HttpRequest;
import com.pelberio.zsdq.http.request.RequestParams;
import com.pelberio.zsdq.http.response.BaseNoResponseHandler;
import com.pelberio.zsdq.http.response.LoginResponseHandler;
import com.pelberio.zsdq.realm.RealmOperator;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubs.server.QuizServer;

/**
 * Issue 8: topic practice (SpecialExercise*) and exam papers (LatestPaper -> LatestAnswerStart ->
 * PaperAnswer -> LatestAnswerSheet), against the quiz server stand-in, as seed user 13800000000.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicPracticeAndPaperTest {

    private QuizServer server;
    /**
     * The paper list screen, built in setup before login; the paper tests use it both as a screen
     * and as the Context for the local store.
     */
    private LatestPaperActivity papers;

    @Before
    public void logIn() {
        server = TestServer.start();
        // Logged in away from the login screen, LoginResponseHandler only keeps the session.
        papers = Robolectric.buildActivity(LatestPaperActivity.class).setup().get();
        HttpRequest.post("https://www.platform.example/ssk-platform-mobile/login",
                RequestParams.getLoginParams("13800000000", "123456"), new LoginResponseHandler());
        waitFor(() -> SessionUtil.isLogon());
    }

    @After
    public void stopServer() {
        TestServer.stop(server);
    }

    @Test
    public void topicListOpensTopicAndAnswersAreCountedAndSubmitted() {
        // Three topics are expected; tapping the first starts the answer screen with its progress,
        // total, feature id and title as string extras.
        SpecialExerciseActivity list = Robolectric.buildActivity(SpecialExerciseActivity.class).setup().get();
        AbsListView grid = list.findViewById(R.id.specialex_gridview);
        waitFor(() -> grid.getAdapter().getCount() == 3);
        grid.performItemClick(null, 0, 0);
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals("0", open.getStringExtra("progress"));
        assertEquals("4", open.getStringExtra("total"));
        assertEquals("1", open.getStringExtra("featureId"));
        assertEquals("史  历史常识", open.getStringExtra("title"));

        SpecialexerciseAnswerActivity answer =
                Robolectric.buildActivity(SpecialexerciseAnswerActivity.class, open).setup().get();
        waitForText(answer, R.id.questioncontent, "秦始皇统一六国是在哪一年？");
        answer.findViewById(R.id.feedback).performClick();
        EditText feedback = shownDialogWith(R.id.feedback_et).findViewById(R.id.feedback_et);
        feedback.setText("答案有误");
        shownDialogWith(R.id.feedback_et).findViewById(R.id.sure_feedback).performClick();
        waitFor(() -> feedback.getText().length() == 0); // addTopicError taken
        tapAnswer(answer, "公元前221年");
        waitForText(answer, R.id.questioncontent, "四大发明不包括下列哪一项？");
        // After one answer the counter reads 2/4; the second tap then shows one right and one
        // wrong at once, before the next question appears.
        assertEquals("2/4", text(answer, R.id.answernum));
        tapAnswer(answer, "造纸术");
        assertEquals("1", text(answer, R.id.rightnum));
        assertEquals("1", text(answer, R.id.wrongnum));
        waitForText(answer, R.id.questioncontent, "唐朝的都城是哪里？");
        waitFor(() -> finishedNum("1") == 2); // the two submitTopic calls have landed

        // submitTopic kept the process (finishedNum) for the topic list
        SpecialExerciseActivity again = Robolectric.buildActivity(SpecialExerciseActivity.class).setup().get();
        AbsListView grid2 = again.findViewById(R.id.specialex_gridview);
        waitFor(() -> grid2.getAdapter().getCount() == 3);
        // The schedule text combines the topic's finishedNum and its total, here 2 and 4.
        View first = grid2.getAdapter().getView(0, null, grid2);
        assertEquals("2/4", ((TextView) first.findViewById(R.id.schedule)).getText().toString());
    }

    @Test
    public void resumeAndFinishedDialogsRestartTheTopicFromTheFirstQuestion() {
        // Progress 2 of 4 resumes at question 3 and shows the resume dialog; cancelling it starts
        // over at question 1. With progress equal to the total, the dialog that has a back button
        // is shown instead, and its cancel also restarts at question 1.
        SpecialexerciseAnswerActivity resume = openTopic("1", "4", "2");
        waitForText(resume, R.id.questioncontent, "唐朝的都城是哪里？");
        assertEquals("3/4", text(resume, R.id.answernum));
        shownDialogWith(R.id.bn_progress_confirm).findViewById(R.id.bn_progress_cancel).performClick();
        waitForText(resume, R.id.questioncontent, "秦始皇统一六国是在哪一年？");
        assertEquals("1/4", text(resume, R.id.answernum));

        SpecialexerciseAnswerActivity finished = openTopic("1", "4", "4");
        shownDialogWith(R.id.bn_progress_back).findViewById(R.id.bn_progress_cancel).performClick();
        waitForText(finished, R.id.questioncontent, "秦始皇统一六国是在哪一年？");
    }

    @Test
    @Config(qualifiers = "w100dp-h200dp") // a small screen: 2 x 2 numbers a page of the panel
    public void questionNumberPanelOpensTheTappedQuestionAlsoAfterResuming() {
        // Topic 3 has 12 questions; at 2 x 2 numbers a page the panel needs 12 / 4 = 3 pages and
        // three indicator dots.
        SpecialexerciseAnswerActivity topic = openTopic("3", "12", "0");
        waitForText(topic, R.id.questioncontent, "植物进行光合作用需要哪种气体？");
        topic.findViewById(R.id.shangjiantou).performClick();
        ViewPager panel = topic.findViewById(R.id.myviewpager);
        assertEquals(3, panel.getAdapter().getCount());
        assertEquals(3, ((ViewGroup) topic.findViewById(R.id.indicator)).getChildCount());
        panel.setCurrentItem(1);
        // After setCurrentItem(1) the second page, with numbers 5 to 8, is among the pager's
        // children, so 8 can be found there.
        tapNumber(panel, "8"); // past the five questions loaded so far
        waitForText(topic, R.id.questioncontent, "磁铁的两极叫什么？");
        assertEquals("8/12", text(topic, R.id.answernum));

        // resumed after five: the panel counts from 6, its second page holds 10 to 12
        SpecialexerciseAnswerActivity resumed = openTopic("3", "12", "5");
        shownDialogWith(R.id.bn_progress_confirm).findViewById(R.id.bn_progress_confirm).performClick();
        waitForText(resumed, R.id.questioncontent, "彩虹通常出现在什么天气之后？");
        ViewPager panel2 = resumed.findViewById(R.id.myviewpager);
        assertEquals(2, panel2.getAdapter().getCount());
        panel2.setCurrentItem(1);
        assertEquals(3, tapNumber(panel2, "12"));
        waitForText(resumed, R.id.questioncontent, "蝴蝶的幼虫叫什么？");
        assertEquals("12/12", text(resumed, R.id.answernum));
    }

    /** Taps the number on the panel's current page; gives how many numbers that page holds. */
    private static int tapNumber(ViewPager panel, String number) {
        // Searches every page view the pager currently has as a child, not only the one shown; the
        // first match wins, and the count returned is the item count of that page's adapter.
        for (int c = 0; c < panel.getChildCount(); c++) {
            GridView page = (GridView) panel.getChildAt(c);
            for (int i = 0; i < page.getAdapter().getCount(); i++) {
                View item = page.getAdapter().getView(i, null, page);
                if (number.equals(((TextView) item.findViewById(R.id.statisticsnum)).getText().toString())) {
                    // performItemClick with position i and id i fires the grid's item listener as
                    // a tap would.
                    page.performItemClick(item, i, i);
                    return page.getAdapter().getCount();
                }
            }
        }
        throw new AssertionError("no number " + number);
    }

    @Test
    public void paperIsAnsweredAndEndsInTheAnswerSheetWithRank() {
        AbsListView paperList = papers.findViewById(R.id.latestpaper_listview);
        // The list is read right after setup with no wait, so its four papers must already be in
        // the adapter by then.
        assertEquals(4, paperList.getAdapter().getCount());
        paperList.performItemClick(null, 0, 0);
        Intent info = shadowOf(papers).getNextStartedActivity();
        LatestAnswerStartActivity start = Robolectric.buildActivity(LatestAnswerStartActivity.class, info).setup().get();
        View startExam = start.findViewById(R.id.bn_startexam);
        // The start button is enabled only once the paper's details are shown, so the count and
        // records are read after it.
        waitFor(startExam::isEnabled);
        assertEquals("4", text(start, R.id.paper_count));
        assertEquals("75", text(start, R.id.paper_record));
        assertEquals("暂无记录", text(start, R.id.my_paper_record));
        startExam.performClick();
        Intent exam = shadowOf(start).getNextStartedActivity();
        assertEquals("0", exam.getStringExtra("level"));

        PaperAnswerAcitivity paper = Robolectric.buildActivity(PaperAnswerAcitivity.class, exam).setup().get();
        // Four right answers out of four lead to the score of 100 and first rank checked on the
        // sheet.
        String[][] rightAnswers = {{"1 + 1 等于几？", "2"}, {"彩虹有几种颜色？", "七种"},
                {"熊猫最爱吃什么？", "竹子"}, {"一小时有多少分钟？", "60"}};
        for (String[] qa : rightAnswers) {
            waitForText(paper, R.id.questioncontent, qa[0]);
            tapAnswer(paper, qa[1]);
        }
        paper.findViewById(R.id.public_iv_right).performClick(); // collected while the grade is sent
        // The sheet starts only after the grade has gone through, so the started activity is
        // peeked until one shows up, which leaves it in place for getNextStartedActivity.
        waitFor(() -> shadowOf(paper).peekNextStartedActivity() != null);
        Intent sheetIntent = shadowOf(paper).getNextStartedActivity();
        assertEquals(LatestAnswerSheetActivity.class.getName(), sheetIntent.getComponent().getClassName());
        LatestAnswerSheetActivity sheet =
                Robolectric.buildActivity(LatestAnswerSheetActivity.class, sheetIntent).setup().get();
        assertEquals("100", text(sheet, R.id.paper_record));
        assertEquals("1", text(sheet, R.id.paper_rank));
        assertEquals("基础", text(sheet, R.id.paper_diff));
    }

    @Test
    public void paperShowsItsOwnQuestionsAndTheirCollectedStar() {
        // breakthrough level 1 cached locally, as BreakThoughtAcitivity does (featureId = level)
        QuestionBean level1 = new QuestionBean();
        level1.setId("101");
        level1.setFeatureId("1");
        level1.setTitle("一年有几个季节？");
        level1.setAnswer1("四个");
        level1.setCorrectAnswer("四个");
        // Level 1's question is stored locally so the test can show that the level 1 paper still
        // shows its own questions instead.
        RealmOperator.getInstance(papers).saveQuestionsToLocal(Collections.singletonList(level1));
        boolean[] collected = {false};
        // Topic 311 is collected on the server first, through the app's own request, so the
        // paper's star should start selected; the one-element array lets the callback set a flag
        // the lambda can read.
        HttpRequest.getFromZsdq(RequestParams.addCollectTopicParams("311"), new BaseNoResponseHandler() {
            @Override
            protected void handleCode200(List<JsonHashMapUtils> data) {
                collected[0] = true;
            }
        });
        waitFor(() -> collected[0]);

        PaperAnswerAcitivity paper = Robolectric.buildActivity(PaperAnswerAcitivity.class,
                new Intent().putExtra("level", "1").putExtra("title", "进阶试卷")).setup().get();
        waitForText(paper, R.id.questioncontent, "12 × 12 等于多少？");
        ImageView star = paper.findViewById(R.id.public_iv_right);
        // The drawable shadow's getCreatedFromResId tells which resource the star image was loaded
        // from.
        assertEquals(R.drawable.xing_xuanzhong, shadowOf(star.getDrawable()).getCreatedFromResId());
        star.performClick(); // removeCollectTopic
        waitFor(() -> shadowOf(star.getDrawable()).getCreatedFromResId() == R.drawable.xing);
    }

    @Test
    public void paperWithAnUnreadableAudioAndAVideoShowsTheNextQuestionsText() {
        String audio = server.baseUrl() + "/ssk-platform-mobile/files/bee.mp3";
        String video = server.baseUrl() + "/ssk-platform-mobile/files/sun.png";
        RealmOperator.getInstance(papers).saveQuestionsToLocal(Arrays.asList(
                stored("951", "听一听是什么声音？<audio src=\"" + audio + "\">"),
                stored("952", "看一看视频里是什么？<video src=\"" + video + "\">"),
                stored("953", "太阳是热的吗？")));
        // The audio source is made to fail when opened, while the video source, the png URL, gets
        // a 1000 ms length and opens at once.
        ShadowMediaPlayer.addException(DataSource.toDataSource(audio), new IOException("offline"));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(1000, 0));

        PaperAnswerAcitivity paper = Robolectric.buildActivity(PaperAnswerAcitivity.class,
                new Intent().putExtra("level", "7").putExtra("title", "试卷")).setup().get();
        waitForText(paper, R.id.questioncontent, "听一听是什么声音？");
        paper.findViewById(R.id.audio_btn).performClick(); // cannot be opened: nothing plays
        tapAnswer(paper, "对");
        waitForText(paper, R.id.questioncontent, "看一看视频里是什么？");
        paper.findViewById(R.id.video_btn).performClick();
        VideoPlayerView player = paper.findViewById(R.id.videoPlayerView);
        waitFor(player::isPlaying);
        tapAnswer(paper, "对");
        waitForText(paper, R.id.questioncontent, "太阳是热的吗？");
        assertEquals(View.VISIBLE, paper.findViewById(R.id.questioncontent).getVisibility());
    }

    private static QuestionBean stored(String id, String title) {
        QuestionBean bean = new QuestionBean();
        bean.setId(id);
        // The feature id paper7 goes with the level 7 paper opened below, which shows these three
        // questions in order.
        bean.setFeatureId("paper7");
        bean.setTitle(title);
        bean.setAnswer1("对");
        bean.setAnswer2("错");
        bean.setCorrectAnswer("对");
        return bean;
    }

    /** The feature's finishedNum as the server now has it (getFeatureList). */
    private static int finishedNum(String featureId) {
        // Starts at -1 so the wait ends only once the reply has been handled and the feature
        // found; if the feature is missing from the reply, the value stays -1 and the wait fails
        // after ten seconds.
        int[] finished = {-1};
        HttpRequest.getFromZsdq(RequestParams.getFeatureListParams(), new BaseNoResponseHandler() {
            @Override
            protected void handleCode200(List<JsonHashMapUtils> data) {
                for (JsonHashMapUtils feature : data) {
                    if (featureId.equals(feature.getString("featureId"))) finished[0] = feature.getInt("finishedNum");
                }
            }
        });
        waitFor(() -> finished[0] >= 0);
        return finished[0];
    }

    /**
     * Opens the answer screen directly with the extras the topic grid would pass, all as strings,
     * so a test can choose any progress without going through the grid.
     */
    private SpecialexerciseAnswerActivity openTopic(String featureId, String total, String progress) {
        Intent intent = new Intent().putExtra("progress", progress).putExtra("total", total)
                .putExtra("featureId", featureId).putExtra("title", "题目");
        return Robolectric.buildActivity(SpecialexerciseAnswerActivity.class, intent).setup().get();
    }

}
