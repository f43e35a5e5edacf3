/*
 * Drives ServiceActivity, the service booking screen, against the test backend, with the member
 * that ServiceScreens.loggedIn() puts into UProfile. open() builds the screen from the
 * device-centre extras for one barcode. The tests cover a paid care booking and the work order
 * that the history then shows, the district reload after a city change, an empty reply to the
 * booking, and the order of the form checks.
 */
package com.garvilin.aldafen.great.ui;

import static com.garvilin.aldafen.great.ui.ServiceScreens.clickForToast;
import static com.garvilin.aldafen.great.ui.ServiceScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.RadioButton;

import com.garvilin.aldafen.great.Await;
import com.garvilin.aldafen.great.R;

import backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ServiceActivityTest {

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        ServiceScreens.loggedIn();
    }

    /**
     * Every screen gets spec AD-101 and shop 北京朝阳专卖店; only the barcode varies between tests.
     */
    private static ServiceActivity open(String barcode) {
        return Robolectric.buildActivity(ServiceActivity.class,
                ServiceScreens.fromDeviceCentre(ServiceActivity.class, barcode, "AD-101", "北京朝阳专卖店")).setup().get();
    }

    @Test
    public void careBookingMakesAWorkOrder() {
        ServiceActivity screen = open("6900000000101");
        assertEquals("6900000000101", ServiceScreens.text(screen, R.id.tv_devsn));
        screen.findViewById(R.id.tv_care2).performClick();
        // DatePicker months are zero-based, so 5 is June, and the work order reads 预约日期 2027-6-30.
        ServiceScreens.pickDate(screen, 2027, 5, 30);
        ((RadioButton) screen.findViewById(R.id.rb_igree)).setChecked(true);
        screen.findViewById(R.id.tv_appeal).performClick();
        Await.until(screen::isFinishing);
        assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());

        // A fresh screen for the same barcode reads its history from the backend, so this proves
        // the booking was stored.
        Intent order = ServiceScreens.history(open("6900000000101"));
        assertEquals(WorkOrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("收费保养", order.getStringExtra("appeal_Kind"));
        assertEquals("北京朝阳专卖店", order.getStringExtra("fix_Org_Name"));
        assertTrue(order.getStringExtra("workorder").contains("预约日期 2027-6-30"));
    }

    @Test
    public void aNewCityLoadsItsDistrictsOverTheNoDistrictMarker() {
        // An empty district in the profile makes the district field start as the marker 无.
        com.garvilin.aldafen.great.val.UProfile.uDistrictName = "";
        ServiceActivity screen = open("6900000000101");
        assertEquals("无", ServiceScreens.text(screen, R.id.tv_district));
        ServiceScreens.pick(screen, R.id.tv_city, "苏州市");
        // Picking 苏州市 loads its districts asynchronously and replaces 无 with the first one, 虎丘区.
        Await.until(() -> ServiceScreens.text(screen, R.id.tv_district).equals("虎丘区"));
    }

    @Test
    public void anEmptyReplyToTheBookingIsAFailureTheUserCanRetry() throws Exception {
        ServiceActivity screen = open("6900000000101");
        ServiceScreens.pickDate(screen, 2027, 5, 30);
        ((RadioButton) screen.findViewById(R.id.rb_igree)).setChecked(true);
        // The Create endpoint answers with an empty body only while the click runs, and the screen
        // reports this as errorMessageNetFail.
        ServiceScreens.answering("/WebApi/AppealService/Create", "",
                () -> clickForToast(screen, R.id.tv_appeal, com.garvilin.aldafen.great.val.UProfile.errorMessageNetFail));
        // After the failure the submit button is enabled again, so the user can retry.
        assertTrue(screen.findViewById(R.id.tv_appeal).isEnabled());
    }

    @Test
    public void bookingChecksStopTheSubmit() {
        ServiceActivity screen = open("6900000000102");
        // Barcode 6900000000102 has no history; this is checked before the fields are cleared.
        clickForToast(screen, R.id.ll_record, "没有找到历史记录！");
        for (int id : new int[]{R.id.et_username, R.id.et_phonenumber, R.id.et_address}) {
            type(screen, id, "");
        }
        // Name, phone and address start filled from the profile, so they are cleared first. Each
        // toast then appears only once every earlier field is filled: name, phone, address, date,
        // then the agreement.
        clickForToast(screen, R.id.tv_appeal, "请输入联系人姓名！");
        type(screen, R.id.et_username, "李四");
        clickForToast(screen, R.id.tv_appeal, "请输入联系电话！");
        type(screen, R.id.et_phonenumber, "13900000000");
        clickForToast(screen, R.id.tv_appeal, "请输入具体街道小区！");
        type(screen, R.id.et_address, "吴中大道 2 号");
        clickForToast(screen, R.id.tv_appeal, "请输入预约服务日期！");
        ServiceScreens.pickDate(screen, 2027, 2, 1);
        clickForToast(screen, R.id.tv_appeal, "您还没同意保养协议！");
        // A refused submit leaves the button enabled and the screen open.
        assertTrue(screen.findViewById(R.id.tv_appeal).isEnabled());
        assertFalse(screen.isFinishing());
    }
}
