/*
 * Covers the tab hosts MainActivity and MainActivity2, the more tab, and the WeChat callback
 * activity. setUp clears the logged-in profile so each test starts logged out. The tests then log
 * in either by returning a result from LoginActivity or by writing UProfile fields directly. Tab
 * switches replace the fragment in R.id.id_content, and shown reads that fragment back.
 */
package com.garvilin.aldafen.great.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.view.KeyEvent;

import com.garvilin.aldafen.great.Await;
import com.garvilin.aldafen.great.R;
import com.garvilin.aldafen.great.frg.DevCenFragment;
import com.garvilin.aldafen.great.frg.MainFragment;
import com.garvilin.aldafen.great.frg.MoreFragment;
import com.garvilin.aldafen.great.val.IProfile;
import com.garvilin.aldafen.great.val.UProfile;
import com.garvilin.aldafen.great.wxapi.WXEntryActivity;

import backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The tab hosts, the more tab and the WeChat callback. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        IProfile.clearU();
        // Tests later wait for i_devc to be 1 together with the device-centre fragment, so it
        // starts at that value here.
        UProfile.i_devc = 1;
        ShadowToast.reset();
    }

    private static Fragment shown(android.app.Activity host) {
        return host.getFragmentManager().findFragmentById(R.id.id_content);
    }

    @Test
    public void tabsLoginRedirectMoreTabAndDoubleBackExit() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        Await.until(() -> shown(main) instanceof MainFragment);

        // While logged out, the device-centre tab starts LoginActivity instead of switching
        // fragments.
        main.findViewById(R.id.tv_devcenter).performClick();
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Hands back the 999 / exit "0" result of a successful login, after which the host shows
        // the device centre.
        shadowOf(main).receiveResult(login, 999, new Intent().putExtra("exit", "0"));
        Await.until(() -> shown(main) instanceof DevCenFragment && UProfile.i_devc == 1);

        // The more tab opens About, and Feedback only after login.
        main.findViewById(R.id.tv_more).performClick();
        Await.until(() -> shown(main) instanceof MoreFragment);
        main.findViewById(R.id.ll_about).performClick();
        assertEquals(AboutActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.ll_feedback).performClick();
        assertEquals("您还没有登录！", ShadowToast.getTextOfLatestToast());
        // No activity may start for feedback while logged out.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        // Setting uId alone is enough for the feedback entry to open.
        UProfile.uId = "1";
        main.findViewById(R.id.ll_feedback).performClick();
        assertEquals(FeedBackActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        main.findViewById(R.id.tv_watermap).performClick();
        Await.until(() -> shown(main) instanceof MainFragment);

        // The first back press only warns; an immediate second press exits.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // The second press calls System.exit(0). A SecurityManager that throws from checkExit
        // turns that call into a catchable exception, so the JVM keeps running. checkPermission is
        // left empty so that restoring the previous manager is allowed.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(java.security.Permission perm) {
            }
        });
        String exit = null;
        try {
            main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        } catch (SecurityException e) {
            exit = e.getMessage();
        } finally {
            // Restored in finally so that later tests do not run under the exit-blocking manager.
            System.setSecurityManager(before);
        }
        assertEquals("exit 0", exit);
        // exit threw before returning, so the activity must have finished itself before calling
        // it.
        assertTrue(main.isFinishing());
    }

    @Test
    public void simpleHostAsksForLoginByToast() {
        MainActivity2 main = Robolectric.setupActivity(MainActivity2.class);
        Await.until(() -> shown(main) instanceof MainFragment);
        // MainActivity2 answers a logged-out tap with a toast and keeps the main fragment, instead
        // of starting the login screen.
        main.findViewById(R.id.tv_devcenter).performClick();
        assertEquals("您还没有登录！", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(main) instanceof MainFragment);

        // Here both the id and the mobile are set before the device-centre tab is tapped.
        UProfile.uId = "1";
        UProfile.uBindMobile = "13800000000";
        main.findViewById(R.id.tv_devcenter).performClick();
        Await.until(() -> shown(main) instanceof DevCenFragment && UProfile.i_devc == 1);
        main.findViewById(R.id.tv_more).performClick();
        Await.until(() -> shown(main) instanceof MoreFragment);
    }

    @Test
    public void weChatCallbackStartsAndCloses() {
        // The callback activity finishes itself during setup.
        assertTrue(Robolectric.setupActivity(WXEntryActivity.class).isFinishing());
    }
}
