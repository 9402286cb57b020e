/*
 * Robolectric tests of the two ranking screens and the school picker, using BankRankKit for the
 * server, waiting and list gestures. Each test gets a fresh kit in setUp, and its server is
 * stopped in tearDown. The ranking tests first register 20 more users through the server's
 * verification-code flow. They then check the header's top three, the list rows on each page, the
 * end-of-list footer and pull-to-refresh. The school test checks the sort order, the side bar's
 * letter filter and the confirm button's toasts.
 */
package com.pelberio.zsdq;

import static com.pelberio.zsdq.BankRankKit.findText;
import static com.pelberio.zsdq.BankRankKit.rows;
import static com.pelberio.zsdq.BankRankKit.touch;
import static com.pelberio.zsdq.BankRankKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelberio.zsdq.activity.RankActivity;
import com.pelberio.zsdq.activity.RankTwoActivity;
import com.pelberio.zsdq.activity.SelectSchoolsActivity;
import com.pelberio.zsdq.view.sortlistview.GroupMemberBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Issue 10: the ranking screens (pages of 20, the top three in the header) and the school picker. */
@RunWith(RobolectricTestRunner.class)
public class RankSchoolsTest {
    /**
     * A new kit is made before each test, so no server or data carries over from one test to the
     * next.
     */
    private BankRankKit kit;

    @Before
    public void setUp() throws Exception {
        kit = new BankRankKit();
    }

    @After
    public void tearDown() {
        TestServer.stop(kit.server);
    }

    /** 20 users with no stars join the three seeded ones: 23 in all, two pages. */
    private void register20() throws Exception {
        // i runs from 10 to 29, giving the twenty 11-digit numbers 13900000010 to 13900000029.
        for (int i = 10; i < 30; i++) {
            String mobile = "139000000" + i;
            // The uuid is pulled out of the getVCode reply text with a regex; it is sent back with
            // the code the server last issued for that number.
            Matcher uuid = Pattern.compile("\"uuid\"\\s*:\\s*\"([\\w-]+)\"").matcher(kit.exec("getVCode", "mobileNum", mobile));
            assertTrue(uuid.find());
            kit.exec("mobileRegister", "mobileNum", mobile, "username", "用户" + i, "password", "123456",
                    "uuid", uuid.group(1), "vcode", kit.server.lastVCode(mobile));
        }
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Header: 小红 (8 stars), 小刚 (4), 小明 (2); the list holds the other 17 of page 1, then 3 more. */
    private static void checkPages(final View root, final ListView list) throws Exception {
        // Page one holds 20 users: the best three fill the header and the other 17 are list rows.
        waitFor(() -> "小红".equals(text(root, R.id.first_username)) && rows(list) == 17);
        assertEquals("8", text(root, R.id.first_star));
        assertEquals("小刚", text(root, R.id.second_username));
        assertEquals("小明", text(root, R.id.third_username));
        // Page two brings the last 3 of the 23 users, so the list grows to 20.
        BankRankKit.loadMore(list);
        waitFor(() -> rows(list) == 20);
    }

    @Test
    public void rankTwoShowsPagesAndRefreshes() throws Exception {
        register20();
        Activity rank = Robolectric.buildActivity(RankTwoActivity.class).setup().get();
        final ListView list = rank.findViewById(R.id.listview_rank);
        checkPages(rank.getWindow().getDecorView(), list);

        // page 3 is empty; asking once more shows that all is loaded
        BankRankKit.loadMore(list);
        // After the empty page, the footer first reads "查看更多"; only the next request makes it read
        // "已加载全部".
        waitFor(() -> findText(list, "查看更多") != null);
        BankRankKit.loadMore(list);
        waitFor(() -> findText(list, "已加载全部") != null);
        assertEquals(20, rows(list));

        // Pulling down reloads from page one, so the list drops back to 17 rows.
        BankRankKit.pullDown(list);
        waitFor(() -> rows(list) == 17);
        BankRankKit.loadMore(list); // the later rows come back after a refresh
        waitFor(() -> rows(list) == 20);
    }

    @Test
    public void rankActivityShowsTheRankingByPages() throws Exception {
        register20();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RankActivity.class);
        Activity rank = Robolectric.buildActivity(RankActivity.class, intent).setup().get();
        final View root = rank.getWindow().getDecorView();
        // The test waits until the ranking list can be found, then passes that view to the shared
        // page checks.
        waitFor(() -> root.findViewById(R.id.rank_area_list) != null);
        checkPages(root, (ListView) root.findViewById(R.id.rank_area_list));
    }

    @Test
    public void schoolsSortedFilteredByLetterAndChosen() throws Exception {
        SelectSchoolsActivity schools = Robolectric.buildActivity(SelectSchoolsActivity.class).setup().get();
        ListView list = schools.findViewById(R.id.country_lvcountry);
        // The picker shows 15 schools with 北京第四中学 first, and the loop checks that the sort letters
        // never decrease down the list.
        assertEquals(15, list.getCount());
        assertEquals("北京第四中学", ((GroupMemberBean) list.getItemAtPosition(0)).getName());
        for (int i = 1; i < list.getCount(); i++) {
            String before = ((GroupMemberBean) list.getItemAtPosition(i - 1)).getSortLetters();
            assertTrue(before.compareTo(((GroupMemberBean) list.getItemAtPosition(i)).getSortLetters()) <= 0);
        }

        // the side bar's M (13th of A..Z, #) keeps the schools whose pinyin starts with m
        View bar = schools.findViewById(R.id.sidrbar);
        // The bar is split into 27 equal slots, A to Z and #; M is the 13th, index 12, and 12.5/27
        // of the height is the middle of that slot.
        float y = bar.getHeight() * 12.5f / 27;
        touch(bar, MotionEvent.ACTION_DOWN, y);
        touch(bar, MotionEvent.ACTION_UP, y);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("明德中学", ((GroupMemberBean) list.getAdapter().getItem(0)).getName());
        assertEquals("民族中学", ((GroupMemberBean) list.getAdapter().getItem(1)).getName());

        schools.findViewById(R.id.btn_confirm).performClick();
        // With no school chosen, confirm shows a prompt instead of a school name.
        assertEquals("请选择学校", ShadowToast.getTextOfLatestToast());
        // Position 1 of the filtered list is its second school, 民族中学, which the next confirm then
        // shows.
        list.performItemClick(null, 1, 1);
        schools.findViewById(R.id.btn_confirm).performClick();
        assertEquals("民族中学", ShadowToast.getTextOfLatestToast());
    }
}
