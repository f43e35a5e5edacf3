/*
 * Checks UserCenterActivity with the member seeded by CenterLogin.seeded(). It must show the
 * member's name and open the account and message screens. Logging out must finish the screen with
 * result 999 and an "exit" extra, and clear the profile both in UProfile and in the qinyuangreat
 * preferences. Back must close it with RESULT_CANCELED and keep the member logged in.
 */
package com.garvilin.aldafen.great.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.garvilin.aldafen.great.R;
import com.garvilin.aldafen.great.val.IProfile;
import com.garvilin.aldafen.great.val.UProfile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserCenterActivityTest {

    @Before
    public void logIn() throws Exception {
        CenterLogin.seeded();
    }

    @Test
    public void showsUserOpensAccountAndMessagesAndLogsOut() {
        UserCenterActivity center = Robolectric.setupActivity(UserCenterActivity.class);
        // The profile is saved before logging out, so the later preference checks test removal and
        // not mere absence.
        IProfile.save(center);
        assertEquals("张三", ((TextView) center.findViewById(R.id.tv_user)).getText().toString());

        // The account screen is started for a result and the message screen without one, so the
        // two are read from different queues of the shadow.
        center.findViewById(R.id.ll_myaccount).performClick();
        assertEquals(MyAccountActivity.class.getName(),
                shadowOf(center).getNextStartedActivityForResult().intent.getComponent().getClassName());
        center.findViewById(R.id.ll_message).performClick();
        assertEquals(MessageActivity.class.getName(),
                shadowOf(center).getNextStartedActivity().getComponent().getClassName());

        center.findViewById(R.id.tv_exit).performClick();
        assertTrue(center.isFinishing());
        // Logging out reports code 999 with exit "1", and leaves uId and uBindMobile empty in
        // memory and missing from the preferences.
        assertEquals(999, shadowOf(center).getResultCode());
        assertEquals("1", shadowOf(center).getResultIntent().getStringExtra("exit"));
        assertEquals("", UProfile.uId);
        assertEquals("", UProfile.uBindMobile);
        SharedPreferences prefs = center.getSharedPreferences("qinyuangreat", Context.MODE_PRIVATE);
        assertFalse(prefs.contains("uId"));
        assertFalse(prefs.contains("uBindMobile"));
    }

    @Test
    public void backClosesWithoutResult() {
        UserCenterActivity center = Robolectric.setupActivity(UserCenterActivity.class);
        center.findViewById(R.id.ll_back).performClick();
        assertTrue(center.isFinishing());
        assertEquals(android.app.Activity.RESULT_CANCELED, shadowOf(center).getResultCode());
        // Back leaves the seeded member in place, so uId is still "1".
        assertEquals("1", UProfile.uId);
    }
}
