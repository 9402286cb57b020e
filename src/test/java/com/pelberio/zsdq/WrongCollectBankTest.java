/*
 * Tests the wrong-answer bank, the collected bank and the question screen against the quiz server,
 * logging in through BankRankKit before each test and stopping that kit's server after it. Server
 * state is set up and checked by calling server actions directly through kit.exec. The screens are
 * built with Robolectric and driven by clicks, pull-to-refresh and load-more, with
 * BankRankKit.waitFor polling until the list reaches an expected row count. The last test runs the
 * question screen alone, with a hand-made SubjectBean and Robolectric's media player shadow.
 */
package com.pelberio.zsdq;

import static com.pelberio.zsdq.BankRankKit.findText;
import static com.pelberio.zsdq.BankRankKit.rows;
import static com.pelberio.zsdq.BankRankKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelberio.zsdq.activity.ErrorBankActivity;
import com.pelberio.zsdq.activity.ErrorquestionBankActivity;
import com.pelberio.zsdq.activity.QuestionShowActivity;
import com.pelberio.zsdq.bean.SubjectBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Issue 9: the wrong and collected question banks and the question screen. */
@RunWith(RobolectricTestRunner.class)
public class WrongCollectBankTest {
    /**
     * Holds the logged-in session and the server that tearDown stops; a new one is made in each
     * setUp.
     */
    private BankRankKit kit;

    @Before
    public void setUp() throws Exception {
        kit = new BankRankKit();
        kit.login("13800000000", "123456");
    }

    @After
    public void tearDown() {
        TestServer.stop(kit.server);
    }

    /** Opens the bank chosen on ErrorBankActivity and waits for its first page. */
    private ErrorquestionBankActivity openBank(int button, boolean collect, final int expectedRows) throws Exception {
        ErrorBankActivity bank = Robolectric.buildActivity(ErrorBankActivity.class).setup().get();
        bank.findViewById(button).performClick();
        Intent next = shadowOf(bank).getNextStartedActivity();
        assertEquals(collect, next.getBooleanExtra("type", !collect));
        ErrorquestionBankActivity screen = Robolectric.buildActivity(ErrorquestionBankActivity.class, next).setup().get();
        final ListView list = screen.findViewById(R.id.cuotitiku_listview);
        waitFor(() -> rows(list) == expectedRows);
        return screen;
    }

    /**
     * Gathers topic ids from getExaminationTopics for difficulties 0 to 3 by matching
     * "topicId":"..." pairs in each raw reply, so the result is the four replies' ids one after
     * another, in reply order.
     */
    private List<String> topicIds() throws Exception {
        List<String> ids = new ArrayList<>();
        for (String d : new String[] {"0", "1", "2", "3"}) {
            Matcher m = Pattern.compile("\"topicId\"\\s*:\\s*\"(\\w+)\"").matcher(kit.exec("getExaminationTopics", "difficulty", d));
            while (m.find()) ids.add(m.group(1));
        }
        return ids;
    }

    @Test
    public void wrongBankPagesRefreshesDeletesAndClears() throws Exception {
        List<String> ids = topicIds();
        // Eleven are needed because the first page shows ten rows: answering the first 11 ids
        // wrong (isCorrect 0) fills page one and leaves one row for page two.
        assertTrue(ids.size() >= 11);
        for (String id : ids.subList(0, 11)) {
            kit.exec("submitTopic", "topicId", id, "isCorrect", "0", "answerFrom", "05");
        }
        ErrorquestionBankActivity screen = openBank(R.id.cuotiiku, false, 10);
        final ListView list = screen.findViewById(R.id.cuotitiku_listview);

        // Load-more fetches the second page, taking the list from 10 to 11 rows.
        BankRankKit.loadMore(list);
        waitFor(() -> rows(list) == 11);

        // swipe menu "删除" of the first row deletes it on the server and in the list
        list.setSelection(0);
        waitFor(() -> findText(list, "删除") != null);
        findText(list, "删除").performClick();
        waitFor(() -> rows(list) == 10);
        assertFalse(kit.exec("getWrongTopic", "page", "1", "rows", "20").contains("\"" + ids.get(10) + "\""));

        // deleted elsewhere: a pull to refresh shows the server's list
        kit.exec("deleteWrongTopic", "topicId", ids.get(9));
        BankRankKit.pullDown(list);
        waitFor(() -> rows(list) == 9);

        // the title bar's clear button, confirmed, empties the bank
        screen.findViewById(R.id.public_iv_right).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.bn_clean_confirm).performClick();
        final View empty = screen.findViewById(R.id.no_error);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("所有题目都被你征服啦！", ((TextView) screen.findViewById(R.id.no_list_empty)).getText().toString());
        // No topicId in the server's first page of 20 shows the clear reached the server, not only
        // the list.
        assertFalse(kit.exec("getWrongTopic", "page", "1", "rows", "20").contains("topicId"));
    }

    @Test
    public void collectedQuestionShowsAnswerMediaUncollectsAndTakesFeedback() throws Exception {
        // 102 shows an image; its right answer is 黄色
        kit.exec("addCollectTopic", "topicId", "102");
        // With one collected topic the list holds one data row, read at child 1 and clicked as
        // position 1, one after the list's first child.
        ErrorquestionBankActivity screen = openBank(R.id.shoucangtiku, true, 1);
        final ListView list = screen.findViewById(R.id.cuotitiku_listview);
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.errorquestion_collected).getVisibility());

        list.performItemClick(list.getChildAt(1), 1, 0);
        // The question screen is started for a result; its intent is kept to hand the result back
        // to the list screen below.
        Intent open = shadowOf(screen).getNextStartedActivityForResult().intent;
        final QuestionShowActivity show = Robolectric.buildActivity(QuestionShowActivity.class, open).setup().get();
        assertEquals(View.VISIBLE, show.findViewById(R.id.questionpic).getVisibility());
        ListView answers = show.findViewById(R.id.answer_listview);
        for (int i = 0; i < answers.getChildCount(); i++) {
            View row = answers.getChildAt(i);
            // Only the row whose text equals the right answer may have a background on its ly
            // view; every other row must have none.
            boolean right = "黄色".equals(((TextView) row.findViewById(R.id.answercontent)).getText().toString());
            assertEquals(right, row.findViewById(R.id.ly).getBackground() != null);
        }

        // the star uncollects on the server and hands the new state back to the list
        show.findViewById(R.id.public_iv_right).performClick();
        // Waits until the screen has set result code 2, then confirms on the server that topic 102
        // is no longer collected.
        waitFor(() -> shadowOf(show).getResultCode() == 2);
        assertTrue(kit.exec("checkCollectTopic", "topicId", "102").contains("false"));
        // The result is handed to the list screen by hand, with the intent that started the
        // question screen, and the main looper is idled so the row's star can update before it is
        // checked.
        shadowOf(screen).receiveResult(open, 2, shadowOf(show).getResultIntent());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.errorquestion_collected).getVisibility());

        // feedback: the text is cleared once the server took it
        show.findViewById(R.id.feedback).performClick();
        Dialog feedback = ShadowDialog.getLatestDialog();
        final EditText et = feedback.findViewById(R.id.feedback_et);
        et.setText("答案有误");
        feedback.findViewById(R.id.sure_feedback).performClick();
        // The emptied text field is the only sign checked that the server accepted the feedback.
        waitFor(() -> et.getText().length() == 0);
    }

    /** A reload of page 1 (pull or removal) offers load-more again, from page 2. */
    @Test
    public void collectBankLoadsPageTwoAfterARefreshOrARemoval() throws Exception {
        // Nine collected topics fit on the first page, so the first load shows all nine; three
        // more are then added on the server, so a refresh shows a full first page of ten and
        // load-more brings the last two.
        List<String> ids = topicIds();
        for (String id : ids.subList(0, 9)) kit.exec("addCollectTopic", "topicId", id);
        ErrorquestionBankActivity screen = openBank(R.id.shoucangtiku, true, 9);
        final ListView list = screen.findViewById(R.id.cuotitiku_listview);

        for (String id : ids.subList(9, 12)) kit.exec("addCollectTopic", "topicId", id);
        BankRankKit.pullDown(list);
        waitFor(() -> rows(list) == 10);
        BankRankKit.loadMore(list);
        waitFor(() -> rows(list) == 12);

        // The delete leaves 11 collected on the server and reloads page one, giving 10 rows;
        // load-more must then ask for page two again, which now holds only the eleventh.
        list.setSelection(0);
        waitFor(() -> findText(list, "删除") != null);
        findText(list, "删除").performClick();
        waitFor(() -> rows(list) == 10);
        BankRankKit.loadMore(list);
        waitFor(() -> rows(list) == 11);
    }

    @Test
    public void questionAudioKeepsOnePlayerAndRecycledRowsLoseTheRightAnswersHighlight() {
        // The audio URL points at a file the server offers; addMediaInfo gives it a 1000 ms length
        // and no preparation delay so the shadow player can open it.
        String audio = kit.server.baseUrl() + "/ssk-platform-mobile/files/bee.mp3";
        SubjectBean bean = new SubjectBean();
        bean.setTitle("听一听是什么声音？<audio src=\"" + audio + "\">");
        bean.setAnswerList(new ArrayList<>(Arrays.asList("蜜蜂", "小鸟")));
        bean.setCorrectAnswer("蜜蜂");
        bean.setIsCollected("0");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ActivityController<QuestionShowActivity> controller =
                Robolectric.buildActivity(QuestionShowActivity.class, new Intent().putExtra("bean", bean)).setup();
        QuestionShowActivity show = controller.get();

        // a row that showed the right answer, reused for a wrong one, is no longer highlighted
        ListView answers = show.findViewById(R.id.answer_listview);
        // A fresh row for the right answer is built with a null convertView; passing that row back
        // as convertView for position 1 checks that the adapter clears the highlight when a row is
        // reused.
        View row = answers.getAdapter().getView(0, null, answers);
        assertTrue(row.findViewById(R.id.ly).getBackground() != null);
        assertEquals(null, answers.getAdapter().getView(1, row, answers).findViewById(R.id.ly).getBackground());

        // a second tap ends the first player, and leaving the screen ends the second
        List<MediaPlayer> players = new ArrayList<>();
        // The listener records each MediaPlayer the screen creates from here on, in order, so
        // players 0 and 1 are the ones made by the two taps.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        show.findViewById(R.id.audio_btn).performClick();
        show.findViewById(R.id.audio_btn).performClick();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        // Pausing, stopping and destroying the screen must release the second player as well.
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(1)).getState());
    }
}
