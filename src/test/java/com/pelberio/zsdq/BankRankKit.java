package com.pelberio.zsdq;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.alvotro.android.library.framework.utils.JsonHashMapUtils;
import cn.alvotro.android.library.framework.utils.JsonUtils;

import com.pelberio.zsdq.constant.SessionUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import stubs.server.QuizServer;

/** Helpers of the wrong/collect bank and rank tests: talk to the stand-in, wait for loopj, touch views. */
class BankRankKit {
    final QuizServer server = TestServer.start();
    /**
     * Empty until login, so exec before login sends an empty S.
     */
    private String s = "";

    /** Signs in on the stand-in and stores the session the way the app does. */
    void login(String mobile, String password) throws Exception {
        JsonHashMapUtils reply = new JsonUtils().fromJson(post("/login", "username", mobile, "password", password));
        // The reply carries the user as the first element of "data".
        JsonHashMapUtils user = (JsonHashMapUtils) ((ArrayList<?>) reply.get("data")).get(0);
        s = user.getString("S");
        // Stored as the app stores it, so SessionUtil reports a logged-in user.
        SessionUtil.login(user);
    }

    /** One exec call as the signed-in user; the reply text. */
    String exec(String m, String... kv) throws Exception {
        // m and S go first, then the caller's pairs: exec("x", "a", "1") sends m=x&S=…&a=1.
        String[] all = new String[kv.length + 4];
        all[0] = "m"; all[1] = m; all[2] = "S"; all[3] = s;
        System.arraycopy(kv, 0, all, 4, kv.length);
        return post("/mobile/exec", all);
    }

    private String post(String path, String... kv) throws Exception {
        StringBuilder body = new StringBuilder();
        // kv holds key, value pairs, so an odd length reads past the end. Only values are
        // URL-encoded, and keys are sent as given.
        for (int i = 0; i < kv.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + QuizServer.PREFIX + path).openConnection();
        // Writing a body turns the request into a POST.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws on an HTTP error status, so a failed call ends the test with an
        // exception.
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Runs the main looper until cond holds (loopj answers on a worker thread, then posts here). */
    static void waitFor(Callable<Boolean> cond) throws Exception {
        // 250 rounds with a 20 ms sleep give about 5 s, plus idle time, before the failure.
        for (int i = 0; i < 250; i++) {
            // Idling comes first so that posted callbacks run before the check.
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.call()) return;
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** Rows of data in a list that has header and footer rows. */
    static int rows(ListView list) {
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** A finger pulling the list down from its top (pull to refresh). */
    static void pullDown(ListView list) {
        // Scrolling to the top first makes the pull start at the first row.
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        touch(list, MotionEvent.ACTION_DOWN, 10);
        // Moving in 40-pixel steps from 40 to 800 makes the list see a drag rather than a jump.
        for (int y = 40; y <= 800; y += 40) touch(list, MotionEvent.ACTION_MOVE, y);
        touch(list, MotionEvent.ACTION_UP, 800);
    }

    static void touch(View v, int action, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, 20, y, 0);
        v.dispatchTouchEvent(e);
        // recycle returns the event to the pool, so it must not be used after this.
        e.recycle();
    }

    /** Taps the list's footer ("查看更多") after scrolling to the last row. */
    static void loadMore(ListView list) {
        // The last data row's index is count minus footers minus 1.
        list.setSelection(list.getCount() - list.getFooterViewsCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        findText(list, "查看更多").performClick();
    }

    static View findText(View v, String text) {
        // Depth-first search; it returns the first match, or null if none.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
