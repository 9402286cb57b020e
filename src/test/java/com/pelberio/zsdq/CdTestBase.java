package com.pelberio.zsdq;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;

import com.pelberio.zsdq.activity.LoginNewActivity;
import com.pelberio.zsdq.constant.SessionUtil;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import stubs.server.QuizServer;

/** Shared set-up of the account and main-shell tests: the quiz stand-in, waiting, screen text, login. */
public abstract class CdTestBase {

    /**
     * Started fresh before every test and stopped after it, so no account or answer carries over
     * between tests.
     */
    protected QuizServer server;

    @Before
    public void startServer() {
        server = TestServer.start();
    }

    @After
    public void stopServer() {
        TestServer.stop(server);
    }

    /** Runs the main looper until the condition holds (loopj answers on its own threads). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // 1500 rounds of 10 ms give about 15 s. The condition is checked before each sleep, so a
        // condition that already holds costs no wait.
        for (int i = 0; i < 1500 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked once more, so a timeout fails here instead of returning as if the condition
        // held.
        assertTrue(condition.call());
    }

    /** The text of every TextView in every window (activities, dialogs, popups, HUD) and the last toast. */
    protected static String screen() {
        // With no toast yet, String.valueOf gives "null", so the text always starts with the last
        // toast or that word.
        StringBuilder sb = new StringBuilder(String.valueOf(ShadowToast.getTextOfLatestToast()));
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            collect(WindowManagerGlobal.getInstance().getRootView(name), sb);
        }
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        // Hidden views are skipped, so text in a gone view or in a hidden parent never matches.
        // Each text is preceded by '|'.
        if (v instanceof TextView && v.isShown()) sb.append('|').append(((TextView) v).getText());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
        }
    }

    /** The View in any window whose text is exactly this. */
    protected static View viewWithText(String text) {
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            View found = find(WindowManagerGlobal.getInstance().getRootView(name), text);
            if (found != null) return found;
        }
        return null;
    }

    private static View find(View v, String text) {
        // contentEquals compares characters, so a text held as spans or another CharSequence still
        // matches.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Clicks a bottom tab, lets the pager settle, and gives that tab's page. */
    protected static View tab(FragmentActivity main, int button, Class<?> fragment) {
        main.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // no draw pass runs here, so the pager's scroll is ended the way draws would: one computeScroll
        // moves to the page, the next finds the scroll done and drops the pages out of reach
        main.findViewById(R.id.main_pager).computeScroll();
        main.findViewById(R.id.main_pager).computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
        // Gives the first fragment of the asked class, or null when the manager holds none.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (fragment.isInstance(f)) return f.getView();
        }
        return null;
    }

    protected static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /** Logs in through the login screen, as a user does. */
    protected static LoginNewActivity login(String phone, String password, boolean autoLogin) throws Exception {
        // setupActivity runs create, start and resume, so the views exist before typing.
        LoginNewActivity login = Robolectric.setupActivity(LoginNewActivity.class);
        type(login, R.id.log_et_phone, phone);
        type(login, R.id.log_et_passwoed, password);
        ((android.widget.CheckBox) login.findViewById(R.id.auto_login)).setChecked(autoLogin);
        login.findViewById(R.id.log_bn_login).performClick();
        // The reply arrives on loopj's threads, so this waits for the session to be set rather
        // than for a screen change.
        waitFor(SessionUtil::isLogon);
        return login;
    }
}
