/*
 * Checks WaterQSSolChoiceActivity for grade B. The next step needs both an installation place and
 * a household to be picked; with only one it gives a toast and starts nothing. With both it opens
 * OpenWebActivity on the mall plan URL, built from the grade, the choices, the mall token and the
 * bound mobile. Back finishes with result code 2.
 */
package com.garvilin.aldafen.great.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.garvilin.aldafen.great.R;
import com.garvilin.aldafen.great.val.UProfile;
import com.garvilin.aldafen.great.val.VProfile;

import java.net.URLEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WaterQSSolChoiceActivityTest {

    @Test
    public void bothRowsOpenTheMallPlanAndOneMissingIsRefused() throws Exception {
        // The token and mobile reappear as token= and username= in the mall URL.
        UProfile.MallToken = "mall-token-1";
        UProfile.uBindMobile = "13800000000";
        Intent start = new Intent(RuntimeEnvironment.getApplication(), WaterQSSolChoiceActivity.class).putExtra("grade", "B");
        WaterQSSolChoiceActivity choice = Robolectric.buildActivity(WaterQSSolChoiceActivity.class, start).setup().get();

        choice.findViewById(R.id.ll_kt_3).performClick();
        choice.findViewById(R.id.ll_next_step).performClick();
        assertEquals("你还没有选择安装场合或家庭人员！", ShadowToast.getTextOfLatestToast());
        // A refused step starts no activity at all.
        assertNull(shadowOf(choice).getNextStartedActivity());

        choice.findViewById(R.id.ll_dsgz_1).performClick();
        choice.findViewById(R.id.ll_ersj_2).performClick();
        choice.findViewById(R.id.ll_next_step).performClick();
        Intent web = shadowOf(choice).getNextStartedActivity();
        assertEquals(OpenWebActivity.class.getName(), web.getComponent().getClassName());
        // The whole mall URL with its query is encoded as UTF-8 and appended after "requestUrl=",
        // so its inner "&" becomes "%26" and "=" becomes "%3D".
        assertEquals(VProfile.URL_requestUrl + "requestUrl=" + URLEncoder.encode(VProfile.URL_M_AldafenMall
                + "B&applicableEnvironment=livingroom&applicableFamily=couple&from=app&token=mall-token-1&username=13800000000",
                "utf-8"), web.getStringExtra("URL"));

        choice.findViewById(R.id.ll_back).performClick();
        assertTrue(choice.isFinishing());
        // Back reports result code 2.
        assertEquals(2, shadowOf(choice).getResultCode());
    }
}
