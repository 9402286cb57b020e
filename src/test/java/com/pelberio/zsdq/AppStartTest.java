/*
 * Checks the first screens. The manifest's launch intent must target StartPageActivity, and its
 * login button must open LoginNewActivity titled 登录. Its tourist button must go through
 * StartTravelActivity to MainActivity, whose three tabs each show their fragment's key view. Each
 * step builds the next activity from the intent the previous one fired, read with next.
 */
package com.pelberio.zsdq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.pelberio.zsdq.activity.LoginNewActivity;
import com.pelberio.zsdq.activity.MainActivity;
import com.pelberio.zsdq.activity.StartPageActivity;
import com.pelberio.zsdq.activity.StartTravelActivity;
import com.pelberio.zsdq.fragment.MyFragment;
import com.pelberio.zsdq.fragment.MyTest;
import com.pelberio.zsdq.fragment.PractiseFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Issue 3: the app starts at the manifest's launcher; its two buttons lead to login and, as a tourist, to the three tabs. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends CdTestBase {

    @Test
    public void launcherLeadsToLoginAndTouristToTheThreeTabs() {
        // Resolving the launcher through the package manager checks the manifest entry, not only
        // that the activity class exists.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(StartPageActivity.class.getName(), launch.getComponent().getClassName());
        StartPageActivity start = Robolectric.buildActivity(StartPageActivity.class, launch).setup().get();

        start.findViewById(R.id.sp_bn_login).performClick();
        Intent login = next(start);
        assertEquals(LoginNewActivity.class.getName(), login.getComponent().getClassName());
        // Reading the title from the built login screen shows the intent opens the login layout.
        assertEquals("登录", text(Robolectric.buildActivity(LoginNewActivity.class, login).setup().get(), R.id.public_tv_title));

        // The tourist path is taken with no login at any point in this test.
        start.findViewById(R.id.sp_bn_tourist).performClick();
        StartTravelActivity travel = Robolectric.buildActivity(StartTravelActivity.class, next(start)).setup().get();
        // Both the start page and the travel screen must be finishing once the tourist path moves
        // on.
        assertTrue(start.isFinishing() && travel.isFinishing());
        // The main shell is built from the intent the travel screen fired.
        FragmentActivity main = Robolectric.buildActivity(MainActivity.class, next(travel)).setup().get();
        // tab clicks each bottom button and returns that fragment's view. If tab returns null,
        // findViewById throws here rather than failing the assertion.
        assertNotNull(tab(main, R.id.main_rb_test, MyTest.class).findViewById(R.id.listViews));
        assertNotNull(tab(main, R.id.main_rb_my, MyFragment.class).findViewById(R.id.username));
        assertNotNull(tab(main, R.id.main_rb_practise, PractiseFragment.class).findViewById(R.id.image_slide_panel));
    }
}
