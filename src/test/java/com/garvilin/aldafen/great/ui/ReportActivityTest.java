/*
 * Drives ReportActivity, the water-quality report form, against the test backend. setUp fixes the
 * location at 32.30, 119.10 in 江苏省/南京市/玄武区 and clears UProfile so no one is logged in. open()
 * waits for the location to fill the region fields, choose() taps a row of the newest list dialog,
 * and submitExpecting() clicks submit and reads the toast at once. The tests cover the region
 * pickers, the community keyword search, the order of the value checks, and that a stored report
 * shows up in the map's area query.
 */
package com.garvilin.aldafen.great.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garvilin.aldafen.great.Await;
import com.garvilin.aldafen.great.Located;
import com.garvilin.aldafen.great.R;
import com.garvilin.aldafen.great.lib.OkHttpClientManager;
import com.garvilin.aldafen.great.val.UProfile;
import com.garvilin.aldafen.great.val.VProfile;
import com.squareup.okhttp.Request;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {
    /**
     * Set by open(), so each test must call open() before touching the screen.
     */
    private ReportActivity report;

    @Before
    public void setUp() throws Exception {
        backend.BackendServer.start();
        // An empty uId means logged out; the first submit of the last test relies on this to get
        // the login toast.
        UProfile.uId = "";
        UProfile.uTrueName = "";
        Located.at(32.30, 119.10, "江苏省", "南京市", "玄武区");
    }

    private void open() {
        report = Robolectric.setupActivity(ReportActivity.class);
        // The province is filled only once the location result arrives, so when open returns the
        // region fields hold the fix.
        Await.until(() -> text(R.id.tv_province).equals("江苏省"));
    }

    private String text(int id) {
        return ((TextView) report.findViewById(id)).getText().toString();
    }

    private void type(int id, String s) {
        ((EditText) report.findViewById(id)).setText(s);
    }

    /** Waits for a new list dialog and taps the row with this text. */
    private void choose(AlertDialog before, String row) {
        // Comparing against the dialog that was latest before the click tells the new dialog from
        // an older one; null accepts any dialog, as for the first picker.
        Await.until(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        ListView list = ShadowAlertDialog.getLatestAlertDialog().getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).toString().equals(row)) {
                // The row's index serves as both position and id; when no row matches, the loop
                // falls through to an AssertionError naming the row.
                list.performItemClick(list.getChildAt(i), i, i);
                return;
            }
        }
        throw new AssertionError("no row " + row);
    }

    private void submitExpecting(String toast) {
        report.findViewById(R.id.tv_submit).performClick();
        // The toast is read without waiting, so each validation toast checked here must be shown
        // synchronously inside the click handler.
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void locationFillsTheRegionAndThePickersChangeIt() {
        open();
        assertEquals("南京市", text(R.id.tv_city));
        assertEquals("玄武区", text(R.id.tv_district));

        report.findViewById(R.id.tv_province).performClick();
        choose(null, "浙江省");
        // Picking 浙江省 reloads the lower levels asynchronously, with its first city and district,
        // 杭州市 and 上城区.
        Await.until(() -> text(R.id.tv_district).equals("上城区"));
        assertEquals("杭州市", text(R.id.tv_city));
        // the one fix does not come back over the picked region
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals("浙江省", text(R.id.tv_province));

        // Kept so that choose() waits for the city dialog rather than taking the province dialog,
        // which is still the latest.
        AlertDialog provinces = ShadowAlertDialog.getLatestAlertDialog();
        report.findViewById(R.id.tv_city).performClick();
        choose(provinces, "宁波市");
        // 宁波市 has no districts, shown as 无, and a tap on the district then only gives a toast.
        Await.until(() -> text(R.id.tv_district).equals("无"));
        report.findViewById(R.id.tv_district).performClick();
        assertEquals("无下一级地区可选！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void keywordSearchOffersTheRegionsCommunities() {
        open();
        type(R.id.et_fulladdress, "新");
        report.findViewById(R.id.iv_search).performClick();
        // Choosing the offered community writes it into the address field.
        choose(null, "新街口小区");
        assertEquals("新街口小区", text(R.id.et_fulladdress));

        type(R.id.et_fulladdress, "不存在");
        report.findViewById(R.id.iv_search).performClick();
        // A keyword with no match shows UProfile.errorMessageNoResult; the test waits for it
        // because the search runs asynchronously.
        Await.until(() -> UProfile.errorMessageNoResult.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aDecimalTdsOrALoneDotIsRefused() {
        open();
        // Logged in, so the submit gets past the login check to the format check.
        UProfile.uId = "1";
        type(R.id.et_rawtds, "12.5");
        type(R.id.et_chlorine, "0.1");
        type(R.id.et_so, "40");
        type(R.id.et_turbidity, "0.3");
        // TDS must be a whole number: 12.5 is refused although the other values are in range.
        submitExpecting("数据格式不正确");
        type(R.id.et_rawtds, "50");
        type(R.id.et_turbidity, ".");
        submitExpecting("数据格式不正确");
    }

    @Test
    public void checksTheValuesThenStoresTheReportForTheMap() {
        open();
        type(R.id.et_fulladdress, "测试新村");
        type(R.id.et_rawtds, "50");
        type(R.id.et_chlorine, "0.1");
        type(R.id.et_so, "40");
        // Turbidity is still empty here, yet the login toast appears, so the login check runs
        // before the empty-field check.
        submitExpecting("你还没有登录！");

        UProfile.uId = "1";
        type(R.id.et_turbidity, "");
        submitExpecting("数据不能为空");
        type(R.id.et_turbidity, "101");
        submitExpecting("浊度值小于100");
        // Turbidity stays at 101, yet the chlorine toast appears, so chlorine is checked before
        // turbidity; in the next step TDS 10000 wins over both, so TDS is checked first.
        type(R.id.et_chlorine, "0.6");
        submitExpecting("余氯值小于0.5");
        type(R.id.et_rawtds, "10000");
        submitExpecting("TDS值小于1000");

        type(R.id.et_rawtds, "50");
        type(R.id.et_chlorine, "0.1");
        type(R.id.et_turbidity, "0.3");
        report.findViewById(R.id.tv_submit).performClick();
        // A valid submit finishes the screen after the reply; the success toast is checked only
        // once it is finishing.
        Await.until(() -> report.isFinishing());
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        // the map's area query around the fix now holds the new community
        final String[] rows = {null};
        // The box from 32.32, 119.08 to 32.28, 119.12 lies 0.02 degrees around the fix at 32.30,
        // 119.10 in each direction.
        OkHttpClientManager.postAsyn(VProfile.URL_WaterQuanlity_GetData_lnglat, new OkHttpClientManager.Param[] {
                new OkHttpClientManager.Param("lat0", "32.32"), new OkHttpClientManager.Param("lng0", "119.08"),
                new OkHttpClientManager.Param("lat1", "32.28"), new OkHttpClientManager.Param("lng1", "119.12")},
                new OkHttpClientManager.ResultCallback<String>() {
                    // Errors are stored as text as well, so the wait ends and the JSON parse fails
                    // visibly instead of hanging.
                    public void onError(Request request, Exception e) {
                        rows[0] = e.toString();
                    }

                    public void onResponse(String response) {
                        rows[0] = response;
                    }
                });
        Await.until(() -> rows[0] != null);
        net.sf.json.JSONArray found = net.sf.json.JSONObject.fromObject(rows[0]).getJSONArray("rows");
        String seen = "";
        for (int i = 0; i < found.size(); i++) {
            if (found.getJSONObject(i).getString("CommunityName").equals("测试新村")) {
                // The last matching row wins; getDouble renders the stored 50 as "50.0", hence the
                // expected "50.0|0.3".
                seen = found.getJSONObject(i).getDouble("RawTDS") + "|" + found.getJSONObject(i).getDouble("Turbidity");
            }
        }
        assertEquals("50.0|0.3", seen);
    }
}
