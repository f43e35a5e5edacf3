/*
 * Walks each entry of AboutActivity in one test: the about-me screen shows version name "1.0", the
 * company entry opens OpenWebActivity whose WebView loads URL_Aldafen, the phone entry opens a web
 * screen with URL_Tel, and back finishes the screen with RESULT_CANCELED.
 */
package com.garvilin.aldafen.great.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.garvilin.aldafen.great.R;
import com.garvilin.aldafen.great.val.VProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void entriesOpenTheirScreensAndBackCancels() {
        AboutActivity about = Robolectric.setupActivity(AboutActivity.class);

        about.findViewById(R.id.rl_about_me).performClick();
        Intent next = shadowOf(about).getNextStartedActivity();
        assertEquals(AboutMeActivity.class.getName(), next.getComponent().getClassName());
        // Building AboutMeActivity from the started intent checks the screen as it would really be
        // opened.
        AboutMeActivity me = Robolectric.buildActivity(AboutMeActivity.class, next).setup().get();
        assertEquals("1.0", ((TextView) me.findViewById(R.id.tv_versionname)).getText().toString());

        about.findViewById(R.id.rl_about_aldafen).performClick();
        next = shadowOf(about).getNextStartedActivity();
        assertEquals(OpenWebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(VProfile.URL_Aldafen, next.getStringExtra("URL"));
        OpenWebActivity web = Robolectric.buildActivity(OpenWebActivity.class, next).setup().get();
        assertEquals(VProfile.URL_Aldafen, shadowOf((android.webkit.WebView) web.findViewById(R.id.wv_openweb)).getLastLoadedUrl());

        about.findViewById(R.id.rl_tel_aldafen).performClick();
        assertEquals(VProfile.URL_Tel, shadowOf(about).getNextStartedActivity().getStringExtra("URL"));

        // Back finishes without setting a result, so the result code stays RESULT_CANCELED.
        about.findViewById(R.id.ll_back).performClick();
        assertTrue(about.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(about).getResultCode());
    }
}
