/*
 * Helpers for the question-screen tests: finding a showing dialog by a view it contains, tapping
 * an answer row by its text, and reading or waiting for a TextView's text. Their waits go through
 * TestServer.waitFor, so they drain the main looper and fail after ten seconds.
 */
package com.pelberio.zsdq.activity;

import static com.pelberio.zsdq.TestServer.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.pelberio.zsdq.R;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Shared by the tests of the question screens: answer rows, texts, dialogs. */
public final class QuestionScreens {

    private QuestionScreens() {
    }

    /** Waits for the showing dialog that holds this view and gives it. */
    static Dialog shownDialogWith(int id) {
        waitFor(() -> findDialogWith(id) != null);
        return findDialogWith(id);
    }

    /**
     * Dialogs that have been dismissed are passed over, so an older dialog with the same view id
     * does not count; the first showing match in ShadowDialog's list is returned.
     */
    private static Dialog findDialogWith(int id) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(id) != null) {
                return dialog;
            }
        }
        return null;
    }

    /** Taps the answer row holding this text, then lets the screen move on (300 ms). */
    public static void tapAnswer(Activity activity, String answerText) {
        AbsListView answers = activity.findViewById(R.id.answer_listview);
        ListAdapter adapter = answers.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built afresh with a null convertView, and the click goes to the ly view
            // inside it, where the answer's listener is expected to sit.
            View row = adapter.getView(i, null, answers);
            if (answerText.equals(((TextView) row.findViewById(R.id.answercontent)).getText().toString())) {
                row.findViewById(R.id.ly).performClick();
                // Advancing the main looper's clock by 300 ms runs any delayed step that moves the
                // screen on after an answer.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
                return;
            }
        }
        // Reaching here means no row's text matched, which fails the test with the missing answer
        // named.
        throw new AssertionError("no answer " + answerText);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static void waitForText(Activity activity, int id, String expected) {
        waitFor(() -> expected.equals(text(activity, id)));
    }
}
