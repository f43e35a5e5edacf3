/*
 * Hosts MainFragment inside a plain Activity, so the home page is checked without MainActivity.
 * One test fills UProfile as a logged-in member with a saved community. It waits for the water
 * report and checks the readings, the screens each entry opens and how map results change the
 * shown place. The other test leaves the user logged out, gives the platform a location through
 * Located, and checks that the geocoded region is shown and stored in UProfile.
 */
package com.garvilin.aldafen.great.frg;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.garvilin.aldafen.great.Await;
import com.garvilin.aldafen.great.Located;
import com.garvilin.aldafen.great.R;
import com.garvilin.aldafen.great.ui.ReportActivity;
import com.garvilin.aldafen.great.ui.WaterQSMapActivity;
import com.garvilin.aldafen.great.ui.WaterQSSolActivity;
import com.garvilin.aldafen.great.ui.WaterQSSolChoiceActivity;
import com.garvilin.aldafen.great.val.UProfile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {
    private Activity host;

    /**
     * UProfile keeps its values in static fields, so each test first empties the place fields it
     * relies on and no test depends on another's values.
     */
    @Before
    public void setUp() throws Exception {
        // The returned server is not needed here; the backend only has to be running to answer the
        // report requests.
        backend.BackendServer.start();
        UProfile.uId = "";
        UProfile.uProvinceName = UProfile.uCityName = UProfile.uDistrictName = UProfile.uCommunityName = "";
        UProfile.provinceName = UProfile.cityName = UProfile.districtName = "";
    }

    private String text(int id) {
        return ((TextView) host.findViewById(id)).getText().toString();
    }

    private void showHome() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // commitNow adds the fragment synchronously, so its views can be looked up as soon as this
        // returns.
        host.getFragmentManager().beginTransaction().add(android.R.id.content, new MainFragment()).commitNow();
    }

    @Test
    public void showsTheMembersCommunityAndOpensTheFourScreens() {
        UProfile.uId = "1";
        UProfile.uProvinceName = "江苏省";
        UProfile.uCityName = "南京市";
        UProfile.uDistrictName = "玄武区";
        UProfile.uCommunityName = "新街口小区";
        showHome();
        // The TDS field stays empty until the water report answer has been handled, so filling it
        // marks the report as loaded.
        Await.until(() -> !text(R.id.tv_tds_val).isEmpty());
        assertEquals("新街口小区", text(R.id.tv_wqreport));
        // The second line joins province, city and district with no separators.
        assertEquals("江苏省南京市玄武区", text(R.id.tv_wqreport1));
        assertEquals("水质等级：B", text(R.id.tv_waterstatus));
        assertEquals("180", text(R.id.tv_tds_val));
        assertEquals("0.3", text(R.id.tv_yl_num_bfw));
        assertEquals("120", text(R.id.tv_report_so));
        assertEquals("0.8", text(R.id.tv_zd_num_bfw));

        // These clicks start their screens at once, so each intent is read without a wait.
        host.findViewById(R.id.ll_report).performClick();
        assertEquals(ReportActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        host.findViewById(R.id.ll_waterqssol).performClick();
        Intent choice = shadowOf(host).getNextStartedActivity();
        assertEquals(WaterQSSolChoiceActivity.class.getName(), choice.getComponent().getClassName());
        // The grade shown as "B" is passed on to the choice screen as "grade".
        assertEquals("B", choice.getStringExtra("grade"));
        host.findViewById(R.id.ll_qs2).performClick();
        Intent sol = shadowOf(host).getNextStartedActivity();
        assertEquals(WaterQSSolActivity.class.getName(), sol.getComponent().getClassName());
        // The solution screen receives the four readings under "td", "ch", "so" and "tu", here
        // 180, 0.3, 120 and 0.8.
        assertEquals("180|0.3|120|0.8", sol.getStringExtra("td") + "|" + sol.getStringExtra("ch") + "|"
                + sol.getStringExtra("so") + "|" + sol.getStringExtra("tu"));

        host.findViewById(R.id.ll_selectloc).performClick();
        // The map is started for a result and gets the member's saved place split over four
        // extras.
        Intent map = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(WaterQSMapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("江苏省南京市玄武区新街口小区", map.getStringExtra("ProvinceName") + map.getStringExtra("CityName")
                + map.getStringExtra("DistrictName") + map.getStringExtra("CommunityName"));

        // back from the map (empty community) keeps the community; a pick changes it
        shadowOf(host).receiveResult(map, 1, new Intent().putExtra("ProvinceName", "江苏省").putExtra("CityName", "南京市")
                .putExtra("DistrictName", "玄武区").putExtra("CommunityName", ""));
        assertEquals("新街口小区", text(R.id.tv_wqreport));
        // A pick with a new community changes the shown name and loads that place's report, whose
        // TDS is 120.
        shadowOf(host).receiveResult(map, 1, new Intent().putExtra("ProvinceName", "浙江省").putExtra("CityName", "杭州市")
                .putExtra("DistrictName", "西湖区").putExtra("CommunityName", "文三小区"));
        Await.until(() -> text(R.id.tv_tds_val).equals("120"));
        assertEquals("文三小区", text(R.id.tv_wqreport));
        assertEquals("水质等级：B", text(R.id.tv_waterstatus));
    }

    @Test
    public void withoutLoginShowsTheLocatedRegionAndKeepsIt() {
        // The location is set before the fragment is built, because the fragment looks it up while
        // loading.
        Located.at(30.25, 120.17, "浙江省", "杭州市", "西湖区");
        showHome();
        Await.until(() -> !text(R.id.tv_tds_val).isEmpty());
        assertEquals("文三小区", text(R.id.tv_wqreport));
        assertEquals("浙江省杭州市西湖区", text(R.id.tv_wqreport1));
        // With nobody logged in, the geocoded names are kept in UProfile's unprefixed fields, not
        // the member's fields.
        assertEquals("浙江省|杭州市|西湖区", UProfile.provinceName + "|" + UProfile.cityName + "|" + UProfile.districtName);
    }
}
