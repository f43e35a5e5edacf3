/*
 * Exercises QuestionActivity's question list against the test backend, which BackendServer.start()
 * brings up before each test. The first load must render every entry into the question WebView. A
 * search typed into the community field must then replace that list with only the matching
 * entries, or show the nothing text when none match. shown() reads the HTML last passed to the
 * WebView through loadDataWithBaseURL, so every check depends on the screen rendering through that
 * call.
 */
package com.garvilin.aldafen.great.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.garvilin.aldafen.great.Await;
import com.garvilin.aldafen.great.R;

import backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class QuestionActivityTest {

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
    }

    private static String shown(QuestionActivity screen) {
        ShadowWebView.LoadDataWithBaseURL last = shadowOf((WebView) screen.findViewById(R.id.wv_question_show)).getLastLoadDataWithBaseURL();
        return last == null ? null : last.data;
    }

    @Test
    public void firstLoadShowsAllAndSearchShowsTheMatches() {
        QuestionActivity screen = Robolectric.setupActivity(QuestionActivity.class);
        Await.until(() -> shown(screen) != null);
        // Each entry is prefixed by "<hr/>", so splitting gives one more piece than there are
        // entries: "<hr/>a<hr/>b" splits into "", "a", "b", and 3 - 1 = 2.
        assertEquals(4, shown(screen).split("<hr/>").length - 1);
        assertTrue(shown(screen).contains("滤芯多久更换一次？<br>PP棉滤芯"));
        assertEquals(View.GONE, screen.findViewById(R.id.tv_nothing).getVisibility());

        ServiceScreens.type(screen, R.id.et_community, "异味");
        screen.findViewById(R.id.iv_search).performClick();
        // The search reply arrives asynchronously, so the test waits for the earlier content to
        // disappear instead of asserting at once.
        Await.until(() -> !shown(screen).contains("滤芯多久"));
        assertEquals("<hr/>新机出水有异味正常吗？<br>新机或新换活性炭滤芯后请先冲洗 10 分钟，异味即可消失。", shown(screen));
    }

    @Test
    public void noMatchShowsTheNothingText() {
        QuestionActivity screen = Robolectric.setupActivity(QuestionActivity.class);
        Await.until(() -> shown(screen) != null);
        ServiceScreens.type(screen, R.id.et_community, "电视机");
        screen.findViewById(R.id.iv_search).performClick();
        Await.until(() -> screen.findViewById(R.id.tv_nothing).getVisibility() == View.VISIBLE);
        // With no match the WebView is hidden as INVISIBLE rather than GONE, and the HTML it was
        // last given must not contain the keyword.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.wv_question_show).getVisibility());
        assertFalse(shown(screen).contains("电视机"));
    }
}
