/*
 * Robolectric tests of the main screen and the screens reached from it, built on the helpers
 * inherited from CdTestBase: login, tab, next, screen, text, waitFor and server. Each test starts
 * one activity and acts on its views the way a user would. It then checks the next started intent,
 * the text on screen, stored settings or session values. The avatar test hands each result on by
 * hand, in order: the pick result goes to the main activity, the crop screen is built from the
 * intent that follows, and its result goes back to the main activity. The settings test opens a
 * level screen to measure the volume of its right-answer sound.
 */
package com.pelberio.zsdq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.kyleduo.switchbutton.SwitchButton;
import com.pelberio.zsdq.activity.AnswerRecordsActivity;
import com.pelberio.zsdq.activity.BreakThoughtAcitivity;
import com.pelberio.zsdq.activity.ChangePasswordActivity;
import com.pelberio.zsdq.activity.CropImageActivity;
import com.pelberio.zsdq.activity.ErrorBankActivity;
import com.pelberio.zsdq.activity.LatestPaperActivity;
import com.pelberio.zsdq.activity.MainActivity;
import com.pelberio.zsdq.activity.QuestionScreens;
import com.pelberio.zsdq.activity.RankTwoActivity;
import com.pelberio.zsdq.activity.SignInActivity;
import com.pelberio.zsdq.activity.SpecialExerciseActivity;
import com.pelberio.zsdq.activity.SystemSettingActivity;
import com.pelberio.zsdq.activity.UserInfoActivity;
import com.pelberio.zsdq.constant.SessionUtil;
import com.pelberio.zsdq.constant.SystemSettingUtil;
import com.pelberio.zsdq.fragment.MyFragment;
import com.pelberio.zsdq.fragment.PractiseFragment;
import com.pelberio.zsdq.view.LineChartView;
import com.pelberio.zsdq.view.NoScrollViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/** Issue 6: main shell, practise and my tabs, avatar upload, settings (sound, update notes), sign-in, answer records. */
@RunWith(RobolectricTestRunner.class)
public class MainShellTest extends CdTestBase {

    /**
     * Clicks the button on the given page and checks that the next activity started from the given
     * activity is the expected screen; only the class name is compared, so the intent's extras are
     * not checked.
     */
    private static void assertOpens(Activity from, View page, int button, Class<?> screen) {
        page.findViewById(button).performClick();
        assertEquals(screen.getName(), next(from).getComponent().getClassName());
    }

    @Test
    public void threeTabsWithoutSwipeAndBackAsksBeforeExit() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        NoScrollViewPager pager = main.findViewById(R.id.main_pager);
        assertEquals(3, pager.getAdapter().getCount());
        // Picking the my tab must move the pager to its last page, index 2, and keep the radio
        // group's checked button in step.
        tab(main, R.id.main_rb_my, MyFragment.class);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(R.id.main_rb_my, ((RadioGroup) main.findViewById(R.id.main_radiogroup)).getCheckedRadioButtonId());
        long t = SystemClock.uptimeMillis();
        // A touch-down on the pager returns false, so the pager does not take swipes.
        assertFalse(pager.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0)));
        // the second press within 2 s ends the process (System.exit), so only the first is pressed here
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // A single back press only shows the exit prompt and leaves the activity running.
        assertTrue(screen().contains("再按一次退出程序"));
        assertFalse(main.isFinishing());
    }

    @Test
    public void practiseTabShowsUserAndOpensScreensOnlyWhenLoggedIn() throws Exception {
        MainActivity guest = Robolectric.setupActivity(MainActivity.class);
        // Without a session, the practise tab's first button shows a login prompt and starts no
        // activity.
        tab(guest, R.id.main_rb_practise, PractiseFragment.class).findViewById(R.id.special_topic).performClick();
        assertTrue(screen().contains("请登录"));
        assertNull(next(guest));

        // This account's stats are checked below: 8 stars and rank 1.
        login("13800000001", "654321", false);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        View page = tab(main, R.id.main_rb_practise, PractiseFragment.class);
        waitFor(() -> "8".equals(text(page, R.id.star_count)));
        assertEquals("小红", text(page, R.id.username));
        assertEquals("答题小公举", text(page, R.id.nick));
        assertEquals("1", text(page, R.id.rank));
        assertOpens(main, page, R.id.special_topic, SpecialExerciseActivity.class);
        assertOpens(main, page, R.id.examination_bank, ErrorBankActivity.class);
        assertOpens(main, page, R.id.examination_paper, LatestPaperActivity.class);
        assertOpens(main, page, R.id.next, SignInActivity.class);
        // The rank field on the practise tab opens the same ranking screen as the my tab's rank
        // row.
        assertOpens(main, page, R.id.rank, RankTwoActivity.class);
    }

    @Test
    public void myTabRowsAndAvatarPhotoCropUpload() throws Exception {
        login("13800000000", "123456", false);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        View my = tab(main, R.id.main_rb_my, MyFragment.class);
        waitFor(() -> "小明".equals(text(my, R.id.username)));
        assertOpens(main, my, R.id.rank_ly, RankTwoActivity.class);
        assertOpens(main, my, R.id.answer_ly, AnswerRecordsActivity.class);
        assertOpens(main, my, R.id.user_ly, UserInfoActivity.class);
        assertOpens(main, my, R.id.setting_ly, SystemSettingActivity.class);

        ImageView avatar = my.findViewById(R.id.avatar);
        // The current drawable is kept so that the final wait can tell that a new image was set.
        Drawable before = avatar.getDrawable();
        avatar.performClick();
        // The latest dialog is the photo source chooser opened by the avatar click; its album
        // choice starts a pick intent.
        ShadowDialog.getLatestDialog().findViewById(R.id.chose_album).performClick();
        Intent pick = next(main);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = new File(main.getCacheDir(), "photo.png");
        // A real PNG is copied into the activity's cache so that the returned URI points at
        // readable image data.
        Files.copy(new File("stubs/data/quiz/sun.png").toPath(), photo.toPath());
        // The pick result is delivered to the main activity, which then starts the crop screen.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent cropIntent = next(main);
        assertEquals(CropImageActivity.class.getName(), cropIntent.getComponent().getClassName());

        // The crop screen is built from the exact intent the main activity sent, so it gets that
        // intent's extras.
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropIntent).setup().get();
        crop.findViewById(R.id.crop_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        shadowOf(main).receiveResult(cropIntent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        // The upload is done once the session's avatar URL points at the test server and the image
        // view holds a different drawable object.
        waitFor(() -> SessionUtil.getUserInfoBean().getAvatarUrl().startsWith(server.baseUrl()) && avatar.getDrawable() != before);
    }

    @Test
    public void settingsSoundCacheVersionAndUpdateDownload() throws Exception {
        SystemSettingActivity settings = Robolectric.setupActivity(SystemSettingActivity.class);
        assertEquals("V1.0", text(settings, R.id.version_text));
        SwitchButton sound = settings.findViewById(R.id.sound_switch);
        // With the switch off, the stored mute state is true and the measured volume is 0; with it
        // on again, the volume is 5, the ring level the helper sets.
        sound.setChecked(false);
        assertTrue(SystemSettingUtil.getMuteState());
        assertEquals(0f, rightAnswerVolumeOnALevel(), 0);
        sound.setChecked(true);
        assertEquals(5f, rightAnswerVolumeOnALevel(), 0);
        // Cache cleaning ends with a "清理完成" message.
        settings.findViewById(R.id.clean_cache_row).performClick();
        waitFor(() -> screen().contains("清理完成"));
        assertOpens(settings, settings.getWindow().getDecorView(), R.id.update_password_row, ChangePasswordActivity.class);

        settings.findViewById(R.id.update_version_row).performClick();
        // The update row asks the server for the latest version; the test waits for a dialog that
        // shows V1.1.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && screen().contains("V1.1"));
        assertTrue(screen().contains("1. 新增专题练习\n2. 修复已知问题")); // the server's notes
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The APK goes to the external cache directory when there is one, otherwise to the
        // internal cache, so the test looks in the same place.
        File dir = settings.getExternalCacheDir() != null ? settings.getExternalCacheDir() : settings.getCacheDir();
        File apk = new File(dir, "zsdq-1.1.apk");
        // The download is done once the file has content and the progress dialog has closed.
        waitFor(() -> apk.length() > 0 && !ShadowDialog.getLatestDialog().isShowing());
        // An APK is a ZIP archive, which begins with "PK"; ISO-8859-1 turns each byte into one
        // char, so charAt(0) is the file's first byte.
        assertEquals('P', new String(Files.readAllBytes(apk.toPath()), "ISO-8859-1").charAt(0));
    }

    /** Level 1 with the ring volume at 5: the volume its right-answer sound plays at. */
    private static float rightAnswerVolumeOnALevel() {
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // The ring stream is set to 5 first, so the volume read below can be compared with a known
        // level.
        audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        BreakThoughtAcitivity level = Robolectric.buildActivity(BreakThoughtAcitivity.class,
                new Intent().putExtra("level", "1")).setup().get();
        // The test waits for level 1's first question and then taps its answer "四个", which plays
        // the success sound.
        QuestionScreens.waitForText(level, R.id.questioncontent, "一年有几个季节？");
        QuestionScreens.tapAnswer(level, "四个");
        // The sound pool is read from the level's private field sp by reflection, and the first
        // play of the success sound gives its left volume.
        SoundPool sounds = ReflectionHelpers.getField(level, "sp");
        return shadowOf(sounds).getResourcePlaybacks(R.raw.sucess).get(0).leftVolume;
    }

    @Test
    public void signInShowsTodayAndMarksSigned() {
        SignInActivity sign = Robolectric.setupActivity(SignInActivity.class);
        // M and d print the month and day without a leading zero.
        assertEquals(new SimpleDateFormat("yyyy年M月d日").format(new Date()), text(sign, R.id.sign_date));
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes the
        // seven-character string; Wednesday, 4, picks index 3, 三.
        assertEquals("日一二三四五六".charAt(Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1) + "",
                text(sign, R.id.sign_week));
        // Tapping the state button marks today as signed, and its text changes to "已签到".
        sign.findViewById(R.id.sign_state).performClick();
        assertEquals("已签到", text(sign, R.id.sign_state));
    }

    @Test
    public void answerRecordsRedrawsOneChartPerRange() {
        AnswerRecordsActivity records = Robolectric.setupActivity(AnswerRecordsActivity.class);
        LinearLayout chartBox = records.findViewById(R.id.ll);
        assertEquals(1, chartBox.getChildCount());
        LineChartView day = (LineChartView) chartBox.getChildAt(0);
        records.findViewById(R.id.answer_week_btn).performClick();
        records.findViewById(R.id.answer_month_btn).performClick();
        assertEquals(1, chartBox.getChildCount());
        // After switching ranges twice, the box still holds exactly one chart, and it is a new
        // view, so each range replaces the chart instead of adding one.
        assertNotSame(day, chartBox.getChildAt(0));
    }
}
