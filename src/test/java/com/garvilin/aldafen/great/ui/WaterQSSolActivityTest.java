/*
 * Checks WaterQSSolActivity, which lists products for water values given as the extras td, ch, so
 * and tu. With the test backend it must show two rows; the second has spec AD-504A and a picture
 * that loads. When the grade endpoint answers with an empty body, the screen must toast
 * errorMessageNetFail instead.
 */
package com.garvilin.aldafen.great.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garvilin.aldafen.great.Await;
import com.garvilin.aldafen.great.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WaterQSSolActivityTest {

    @Test
    public void listsTheProductsForTheWaterQuality() throws Exception {
        backend.BackendServer.start();
        Intent start = new Intent(RuntimeEnvironment.getApplication(), WaterQSSolActivity.class)
                .putExtra("td", "320").putExtra("ch", "0.4").putExtra("so", "260").putExtra("tu", "2.5");
        WaterQSSolActivity sol = Robolectric.buildActivity(WaterQSSolActivity.class, start).setup().get();
        ListView list = (ListView) sol.findViewById(R.id.lv_qssol1);
        // The adapter is set only once the backend has replied, so its presence marks the load as
        // done.
        Await.until(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        // Row 1 is built directly with no convertView, outside any layout pass.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("AD-504A", ((TextView) row.findViewById(R.id.tv_dev_sn)).getText().toString());
        assertEquals("智能净水机 504 四级过滤", ((TextView) row.findViewById(R.id.tv_dev_content)).getText().toString());
        ImageView pic = (ImageView) row.findViewById(R.id.iv_dev_pic);
        // The picture arrives after the texts, so the test waits for the drawable.
        Await.until(() -> pic.getDrawable() != null);
    }

    @Test
    public void anEmptyReplyIsShownAsAFailure() throws Exception {
        // answering() restores the endpoint's handler in a finally block, so later tests get the
        // normal reply even if this wait fails.
        ServiceScreens.answering("/WebApi/WaterQualityGradeAndProduct/GetEntity", "", () -> {
            // Resetting first keeps a toast from an earlier test from satisfying the wait.
            org.robolectric.shadows.ShadowToast.reset();
            Robolectric.buildActivity(WaterQSSolActivity.class).setup();
            Await.until(() -> com.garvilin.aldafen.great.val.UProfile.errorMessageNetFail
                    .equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        });
    }
}
