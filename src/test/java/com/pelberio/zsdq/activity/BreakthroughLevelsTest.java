/*
 * Tests the level map on the main screen's test tab and the level screen BreakThoughtAcitivity
 * against the quiz server. Each test starts the server and a fresh MainActivity, and the server is
 * stopped after. Tests log in through the app's own login request, open the map or a level with a
 * level extra, and answer through QuestionScreens.tapAnswer. They then check the result panel, the
 * stars and questions kept locally through RealmOperator, and what the map shows once the level
 * closes. The stage helper maps a level number onto the map's bottom-up rows.
 */
package com.pelberio.zsdq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.pelberio.zsdq.TestServer.waitFor;
import static com.pelberio.zsdq.activity.QuestionScreens.shownDialogWith;
import static com.pelberio.zsdq.activity.QuestionScreens.tapAnswer;
import static com.pelberio.zsdq.activity.QuestionScreens.text;
import static com.pelberio.zsdq.activity.QuestionScreens.waitForText;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.dalsanex.arocklite.video.VideoPlayerView;
import com.pelberio.zsdq.R;
import com.pelberio.zsdq.TestServer;
import com.pelberio.zsdq.bean.QuestionBean;
import com.pelberio.zsdq.constant.GlobalConstants;
import com.pelberio.zsdq.constant.SessionUtil;
import com.pelberio.zsdq.http.HttpRequest;
import com.pelberio.zsdq.http.request.RequestParams;
import com.pelberio.zsdq.http.response.LoginResponseHandler;
import com.pelberio.zsdq.realm.RealmOperator;
import com.pelberio.zsdq.view.BreakthroughView;
import com.pelberio.zsdq.view.StageButton;

import java.io.IOException;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubs.server.QuizServer;

/**
 * Issue 7: the level map of the test tab (MyTest) and the level screen (BreakThoughtAcitivity),
 * against the quiz server stand-in; seed user 13800000000 has 2 stars on level 1.
 */
@RunWith(RobolectricTestRunner.class)
public class BreakthroughLevelsTest {

    private QuizServer server;
    /**
     * The controller is kept so the main screen can be paused, stopped, restarted and resumed
     * around the level screens; main is its activity.
     */
    private ActivityController<MainActivity> mainScreen;
    private MainActivity main;

    @Before
    public void startServer() {
        server = TestServer.start();
        // Touch mode is set before the main screen is built, so its views come up in the state a
        // phone has after being touched rather than navigated by keys.
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true); // as a phone starts
        mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainScreen.get();
    }

    @After
    public void stopServer() {
        TestServer.stop(server);
    }

    @Test
    public void passingALevelWithFiveRightGivesThreeStarsAndTheMapShowsThemOnReturn() {
        logIn();
        ListView map = openMap();
        // The map changes once the user's progress has loaded, so waiting for level 2 to be
        // enabled comes before checking level 1's two stars and that level 3 is still locked.
        waitFor(() -> stage(map, 2).isEnabled());
        assertStars(stage(map, 1), 2);
        assertFalse(stage(map, 3).isEnabled());

        stage(map, 2).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals("2", open.getStringExtra("level"));
        // The main screen is paused and stopped as if covered by the level screen, so the restart
        // and resume further down replay a real return to it.
        mainScreen.pause().stop();
        BreakThoughtAcitivity level = Robolectric.buildActivity(BreakThoughtAcitivity.class, open).setup().get();
        assertEquals("第二关", text(level, R.id.title_subject).trim());
        String[][] rightAnswers = {{"水的沸点（标准大气压）是多少摄氏度？", "100"}, {"地球绕太阳转一圈大约需要多久？", "一年"},
                {"“床前明月光”的作者是谁？", "李白"}, {"一周有几天？", "七天"}, {"太阳从哪个方向升起？", "东方"}};
        // All five answers here are the right ones, which must give three stars: the panel shows
        // the third full star and the next-level button, and the store holds 3 stars and the five
        // questions under feature id 2.
        for (String[] qa : rightAnswers) {
            waitForText(level, R.id.questioncontent, qa[0]);
            tapAnswer(level, qa[1]);
        }
        waitFor(() -> level.findViewById(R.id.anim_ly).getVisibility() == View.VISIBLE);
        assertEquals("下一关", text(level, R.id.btn_next_exit));
        assertTrue(shows(level.findViewById(R.id.star3), R.drawable.manxing3));
        assertEquals("3", RealmOperator.getInstance(level).getStageStarNum("2"));
        assertEquals(5, RealmOperator.getInstance(level).getQuestionsAllByFeatureId("2").size());

        // The next-level button starts level 3 with its level extra and finishes this screen
        // rather than leaving it underneath.
        level.findViewById(R.id.btn_next_exit).performClick();
        Intent next = shadowOf(level).getNextStartedActivity();
        assertEquals("3", next.getStringExtra("level"));
        assertTrue(level.isFinishing());

        // level 3 left with back -> 确定; the main screen comes back on the same tab: level 2 has its
        // stars from updateLevelStar and level 3 is open, without another tab picked
        BreakThoughtAcitivity level3 = Robolectric.buildActivity(BreakThoughtAcitivity.class, next).setup().get();
        level3.findViewById(R.id.public_iv_back).performClick();
        shownDialogWith(R.id.bn_exit_cancel).findViewById(R.id.bn_exit_confirm).performClick();
        assertTrue(level3.isFinishing());
        // Restart and resume bring the map back; it must then show level 2's three stars and
        // enable level 3 without another tab being chosen.
        mainScreen.restart().resume();
        waitFor(() -> stage(map, 3).isEnabled());
        assertStars(stage(map, 2), 3);
    }

    @Test
    public void failedLevelShowsTheFailPanelAndCanBeCollectedReportedAndPlayedAgain() {
        logIn();
        BreakThoughtAcitivity level = openLevel("3");
        waitForText(level, R.id.questioncontent, "世界上最长的河流是哪条？");
        // Waiting, rather than asserting at once, lets the star change after the collect request
        // has been answered.
        ImageView collect = level.findViewById(R.id.public_iv_right);
        collect.performClick();
        waitFor(() -> shows(collect, R.drawable.xing_xuanzhong));

        // The feedback dialog's text is emptied once the server accepts it, and that emptying is
        // what the wait checks.
        level.findViewById(R.id.feedback).performClick();
        EditText feedback = shownDialogWith(R.id.feedback_et).findViewById(R.id.feedback_et);
        feedback.setText("选项有误");
        shownDialogWith(R.id.feedback_et).findViewById(R.id.sure_feedback).performClick();
        waitFor(() -> feedback.getText().length() == 0);

        // The answers tapped in this sequence end in the fail panel: its button reads 退出 and no
        // stars are kept for level 3.
        tapAnswer(level, "长江");
        waitForText(level, R.id.questioncontent, "光在真空中的速度约为每秒多少千米？");
        tapAnswer(level, "30万");
        waitForText(level, R.id.questioncontent, "人体最大的器官是什么？");
        tapAnswer(level, "皮肤");
        waitForText(level, R.id.questioncontent, "一年有多少个月？");
        tapAnswer(level, "十个");
        waitForText(level, R.id.questioncontent, "蜜蜂采集什么来酿蜜？");
        tapAnswer(level, "树叶");
        waitFor(() -> level.findViewById(R.id.anim_ly).getVisibility() == View.VISIBLE);
        assertEquals("退出", text(level, R.id.btn_next_exit));
        assertEquals("", RealmOperator.getInstance(level).getStageStarNum("3"));

        // Playing again hides the panel at once and starts over at 1/5 with the same first
        // question; the store still holds five questions for level 3, so the replay does not save
        // them a second time.
        level.findViewById(R.id.btn_again).performClick();
        assertEquals(View.GONE, level.findViewById(R.id.anim_ly).getVisibility());
        waitForText(level, R.id.answernum, "1/5");
        assertEquals(5, RealmOperator.getInstance(level).getQuestionsAllByFeatureId("3").size()); // stored once
        assertEquals("世界上最长的河流是哪条？", text(level, R.id.questioncontent));

        // Back and then confirm finishes the screen, and the result code it leaves is 3.
        level.findViewById(R.id.public_iv_back).performClick();
        shownDialogWith(R.id.bn_exit_cancel).findViewById(R.id.bn_exit_confirm).performClick();
        assertTrue(level.isFinishing());
        assertEquals(3, shadowOf(level).getResultCode());
    }

    @Test
    public void loggedOutPlayerStartsAtLevelOneSeesItsPictureAndIsAskedToLogIn() {
        ListView map = openMap();
        // Without login the map's last visible row is GATE_PAGE_NO - 1, the bottom row, which
        // holds the first page of levels; only level 1 is open there.
        assertEquals(GlobalConstants.GATE_PAGE_NO - 1, map.getLastVisiblePosition());
        assertTrue(stage(map, 1).isEnabled());
        assertFalse(stage(map, 2).isEnabled());
        stage(map, 1).performClick();
        BreakThoughtAcitivity level = Robolectric.buildActivity(BreakThoughtAcitivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        waitForText(level, R.id.questioncontent, "一年有几个季节？");
        // Back opens the exit dialog; cancelling it keeps the level running, so answering
        // continues below.
        level.findViewById(R.id.public_iv_back).performClick(); // the exit dialog, cancelled
        shownDialogWith(R.id.bn_exit_cancel).findViewById(R.id.bn_exit_cancel).performClick();
        tapAnswer(level, "四个");
        waitForText(level, R.id.questioncontent, "图中的太阳是什么颜色？");
        assertEquals(View.VISIBLE, level.findViewById(R.id.questionpic).getVisibility());
        tapAnswer(level, "黄色");
        waitForText(level, R.id.questioncontent, "中国的首都是哪座城市？");
        tapAnswer(level, "北京");
        waitForText(level, R.id.questioncontent, "一天有多少小时？");
        tapAnswer(level, "24");
        waitForText(level, R.id.questioncontent, "冰融化后变成什么？");
        tapAnswer(level, "水");

        // After the last answer a logged-out player sees the login prompt; confirming it opens
        // LoginNewActivity, and no stars are kept for level 1.
        shownDialogWith(R.id.bn_unlogin_confirm).findViewById(R.id.bn_unlogin_confirm).performClick();
        assertEquals(LoginNewActivity.class.getName(),
                shadowOf(level).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", RealmOperator.getInstance(level).getStageStarNum("1"));
    }

    @Test
    public void storedLevelShowsAudioAndPlaysVideo() {
        logIn();
        String url = server.baseUrl() + "/ssk-platform-mobile/files/sun.png";
        String audio = server.baseUrl() + "/ssk-platform-mobile/files/bee.mp3";
        // Three questions with feature id 9 are saved locally before level 9 opens, and the screen
        // shows them in order; the audio and video tags in their titles are what bring up the
        // audio and video parts.
        RealmOperator.getInstance(main).saveQuestionsToLocal(Arrays.asList(
                question("901", "听一听是什么声音？<audio src=\"" + audio + "\">"),
                question("902", "看一看视频里是什么？<video src=\"" + url + "\">"),
                question("903", "太阳是热的吗？")));
        // Both URLs are registered with the media player shadow, each 1000 ms long and ready at
        // once, so opening them succeeds; the png URL serves as the video source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new ShadowMediaPlayer.MediaInfo(1000, 0));

        BreakThoughtAcitivity level = openLevel("9");
        waitForText(level, R.id.questioncontent, "听一听是什么声音？");
        assertEquals(View.VISIBLE, level.findViewById(R.id.questionaudio).getVisibility());
        level.findViewById(R.id.audio_btn).performClick();
        // The first player is read straight from the activity's field so it can still be checked
        // after the second tap has replaced it.
        MediaPlayer first = level.mMediaPlayer;
        level.findViewById(R.id.audio_btn).performClick(); // a second tap ends the first player
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        // After addException the same URL fails to open, so the third tap has to cope with that
        // failure without breaking the screen.
        ShadowMediaPlayer.addException(DataSource.toDataSource(audio), new IOException("offline"));
        level.findViewById(R.id.audio_btn).performClick(); // cannot be opened: nothing plays
        tapAnswer(level, "错");
        waitForText(level, R.id.questioncontent, "看一看视频里是什么？");
        level.findViewById(R.id.video_btn).performClick();
        assertEquals(View.VISIBLE, level.findViewById(R.id.questionvideo).getVisibility());
        VideoPlayerView video = level.findViewById(R.id.videoPlayerView);
        waitFor(video::isPlaying);
        tapAnswer(level, "错"); // during the video; the next question's text shows again
        waitForText(level, R.id.questioncontent, "太阳是热的吗？");
        assertEquals(View.VISIBLE, level.findViewById(R.id.questioncontent).getVisibility());
        tapAnswer(level, "错");

        // played again offline: the questions held start again from the first
        waitFor(() -> level.findViewById(R.id.anim_ly).getVisibility() == View.VISIBLE);
        // Removing the active network before playing again makes the replay use the three
        // questions already held, starting over at 1/3.
        ConnectivityManager network = (ConnectivityManager) level.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(null);
        level.findViewById(R.id.btn_again).performClick();
        assertEquals("1/3", text(level, R.id.answernum));
        assertEquals("听一听是什么声音？", text(level, R.id.questioncontent));
    }

    /**
     * Builds a two-choice question for level 9 whose right answer is 对, so tapping 错 always
     * answers it wrong.
     */
    private static QuestionBean question(String id, String title) {
        QuestionBean bean = new QuestionBean();
        bean.setId(id);
        bean.setFeatureId("9");
        bean.setTitle(title);
        bean.setAnswer1("对");
        bean.setAnswer2("错");
        bean.setCorrectAnswer("对");
        bean.setIsCollected("0");
        return bean;
    }

    /**
     * Posts the login with the app's own request and handler, then drains the main looper until
     * the session reports being logged on.
     */
    private void logIn() {
        HttpRequest.post("https://www.platform.example/ssk-platform-mobile/login",
                RequestParams.getLoginParams("13800000000", "123456"), new LoginResponseHandler());
        waitFor(SessionUtil::isLogon);
    }

    /**
     * The tab click queues work on the main looper, so the looper is idled before the map's list
     * is looked up.
     */
    private ListView openMap() {
        main.findViewById(R.id.main_rb_test).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main.findViewById(R.id.listViews);
    }

    private static BreakThoughtAcitivity openLevel(String level) {
        Intent intent = new Intent().putExtra("level", level);
        return Robolectric.buildActivity(BreakThoughtAcitivity.class, intent).setup().get();
    }

    /** The map's button of a level: pages count from the bottom row, levels from a page's bottom. */
    private static StageButton stage(ListView map, int level) {
        // With page size S and N pages, level L lies on page (L - 1) / S, which is adapter row N -
        // 1 - page, at index S - 1 - (L - 1) % S in that row; if S were 5, level 7 would be on
        // page 1, row N - 2, index 5 - 1 - 1 = 3.
        int page = (level - 1) / GlobalConstants.GATE_PAGE_SIZE;
        BreakthroughView row = (BreakthroughView) map.getAdapter().getView(GlobalConstants.GATE_PAGE_NO - 1 - page, null, map);
        return row.getStageList().get(GlobalConstants.GATE_PAGE_SIZE - 1 - (level - 1) % GlobalConstants.GATE_PAGE_SIZE);
    }

    private static void assertStars(StageButton button, int count) {
        // The button's second child holds the three star images; star i must show the i-th
        // full-star drawable exactly when i is below count, so a count of 2 expects the first two
        // full and the third not.
        ViewGroup stars = (ViewGroup) button.getChildAt(1);
        int[] full = {R.drawable.manxing1, R.drawable.manxing2, R.drawable.manxing3};
        for (int i = 0; i < 3; i++) {
            assertEquals(i < count, shows((ImageView) stars.getChildAt(i), full[i]));
        }
    }

    /**
     * Constant states are compared because each getDrawable call gives a new Drawable object,
     * while drawables loaded from the same resource share one constant state.
     */
    private static boolean shows(View image, int drawable) {
        return ((ImageView) image).getDrawable().getConstantState()
                .equals(image.getResources().getDrawable(drawable, null).getConstantState());
    }

}
