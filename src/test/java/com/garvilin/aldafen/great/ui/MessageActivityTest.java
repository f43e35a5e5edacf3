/*
 * Checks that the filter reminder list shows one row per barcode bound to the seeded member, in
 * the order of the bindings list. Each row names its device and lists every filter grade with its
 * next service date. The expected text is built from the backend's own device records, so the test
 * follows whatever the seed data holds.
 */
package com.garvilin.aldafen.great.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garvilin.aldafen.great.Await;
import com.garvilin.aldafen.great.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

    @Test
    public void listsEveryFilterOfEveryBoundDeviceWithItsNextServiceDate() throws Exception {
        BackendServer server = CenterLogin.seeded();
        MessageActivity messages = Robolectric.setupActivity(MessageActivity.class);
        ListView list = (ListView) messages.findViewById(R.id.lv_filter);
        Await.until(() -> list.getAdapter() != null);

        List<String> barcodes = server.bindings.get("13800000000");
        // Row i must correspond to the i-th bound barcode, so the counts must match first.
        assertEquals(barcodes.size(), list.getAdapter().getCount());
        for (int i = 0; i < barcodes.size(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            JSONObject device = server.device(barcodes.get(i));
            String name = ((TextView) row.findViewById(R.id.tv_item_name)).getText().toString();
            // The row title joins item name, barcode and spec with newlines.
            assertEquals(device.getString("item_Name") + "\n" + device.getString("barcode") + "\n" + device.getString("spec"), name);
            // A row's filters may be split across two text views, so both texts are joined before
            // each filter is searched for.
            String filters = ((TextView) row.findViewById(R.id.tv_filters)).getText().toString()
                    + ((TextView) row.findViewById(R.id.tv_filters2)).getText().toString();
            JSONArray all = device.getJSONArray("Filters");
            for (int j = 0; j < all.length(); j++) {
                // The combined filter text is the failure message, so a mismatch shows what the
                // row actually held.
                assertTrue(filters, filters.contains(all.getJSONObject(j).getString("grade_Name")
                        + "\n下次保养时间：" + all.getJSONObject(j).getString("next_Server_Date")));
            }
        }
    }
}
