/*
 * Tests the repair and installation request form opened from the device centre. It covers the
 * region pickers, the repair/install switch, the order of the form checks, and the history link
 * that opens a submitted work order. Each test starts the backend and logs in through
 * ServiceScreens in setUp, then opens the form with a barcode and a sale point. After a submit, a
 * fresh form for the same barcode is opened and its history intent is inspected, so the order is
 * checked as the backend returns it.
 */
package com.garvilin.aldafen.great.ui;

import static com.garvilin.aldafen.great.ui.ServiceScreens.clickForToast;
import static com.garvilin.aldafen.great.ui.ServiceScreens.pick;
import static com.garvilin.aldafen.great.ui.ServiceScreens.text;
import static com.garvilin.aldafen.great.ui.ServiceScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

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
public class FixAndInstActivityTest {

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        ServiceScreens.loggedIn();
    }

    /**
     * The model is always AD-504A; only the barcode and the sale point vary between calls.
     */
    private static FixAndInstActivity open(String barcode, String saleMarket) {
        return Robolectric.buildActivity(FixAndInstActivity.class,
                ServiceScreens.fromDeviceCentre(FixAndInstActivity.class, barcode, "AD-504A", saleMarket)).setup().get();
    }

    /**
     * Submission is asynchronous. The test waits until the form finishes itself, then the latest
     * toast must read 提交成功！.
     */
    private static void submit(FixAndInstActivity screen) {
        screen.findViewById(R.id.tv_appeal).performClick();
        Await.until(screen::isFinishing);
        assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void repairWithRegionPickersMakesAWorkOrder() {
        // Sale point 南京新街口专卖店 prefills 江苏省 and 玄武区. Repair is the starting mode, so the problem
        // row is visible.
        FixAndInstActivity screen = open("6900000000504", "南京新街口专卖店");
        assertEquals("江苏省", text(screen, R.id.tv_province));
        assertEquals("玄武区", text(screen, R.id.tv_district));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_problem).getVisibility());

        pick(screen, R.id.tv_province, "浙江省");
        // Changing province reloads the cities asynchronously. The first city and its first
        // district, 杭州市 and 上城区, are then filled in.
        Await.until(() -> text(screen, R.id.tv_city).equals("杭州市"));
        assertEquals("上城区", text(screen, R.id.tv_district));
        pick(screen, R.id.tv_district, "西湖区");
        assertEquals("西湖区", text(screen, R.id.tv_district));
        type(screen, R.id.et_problemname, "不出水");
        type(screen, R.id.et_appealcontent, "打开龙头不出水");
        // The month is zero-based, as in a DatePicker: (2027, 0, 15) shows as 2027-1-15, without
        // zero padding.
        ServiceScreens.pickDate(screen, 2027, 0, 15);
        assertEquals("2027-1-15", text(screen, R.id.tv_serverdate));
        submit(screen);

        Intent order = ServiceScreens.history(open("6900000000504", "南京新街口专卖店"));
        assertEquals("维修", order.getStringExtra("appeal_Kind"));
        assertEquals("南京新街口专卖店", order.getStringExtra("fix_Org_Name"));
        // The chosen service date is carried into the work order text that the history intent
        // returns.
        assertTrue(order.getStringExtra("workorder").contains("预约日期 2027-1-15"));
    }

    @Test
    public void installWithSaleMarketMakesAWorkOrderTheHistoryOpens() {
        FixAndInstActivity screen = open("6900000000503", "");
        // Before any order exists for this barcode, the history row refuses with a toast instead
        // of opening anything.
        clickForToast(screen, R.id.ll_record, "没有找到历史记录！");

        // tv_fix2 switches to installation. The sale point row appears, the problem row hides, the
        // content label changes, and the two mode buttons swap their backgrounds.
        screen.findViewById(R.id.tv_fix2).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_qytype).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_problem).getVisibility());
        assertEquals("报装描述：", text(screen, R.id.tv_appeal_x));
        assertEquals(R.drawable.shape_bg_deepblue_1, shadowOf(screen.findViewById(R.id.tv_fix2).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.shape_bg_grey_1, shadowOf(screen.findViewById(R.id.tv_fix1).getBackground()).getCreatedFromResId());
        pick(screen, R.id.tv_qytype, "杭州西湖专卖店");
        assertEquals("杭州西湖专卖店", text(screen, R.id.tv_qytype));
        type(screen, R.id.et_saleno, "DD20260520");
        type(screen, R.id.et_appealcontent, "新房安装");
        ServiceScreens.pickDate(screen, 2027, 1, 3);
        submit(screen);

        // After the submit, the history now opens WorkOrderActivity for this barcode.
        Intent order = ServiceScreens.history(open("6900000000503", ""));
        assertEquals(WorkOrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("6900000000503", order.getStringExtra("devsn"));
        WorkOrderActivity detail = Robolectric.buildActivity(WorkOrderActivity.class, order).setup().get();
        assertEquals("报装", text(detail, R.id.tv_appeal_kind));
        assertEquals("报装", text(detail, R.id.tv_workorder_title));
        assertEquals("6900000000503", text(detail, R.id.tv_barcode));
        assertEquals("已受理", text(detail, R.id.tv_doucument_status));
        assertEquals("0571-80000003", text(detail, R.id.tv_fix_org_tel));
        assertTrue(text(detail, R.id.tv_workorder).contains("报装申请已受理"));
        detail.findViewById(R.id.ll_back).performClick();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void aCityAfterOneWithoutDistrictsLoadsItsDistricts() {
        // In the backend data 宁波市 has no districts, so its district shows 无. Picking 杭州市
        // afterwards must load districts again instead of keeping the empty state.
        FixAndInstActivity screen = open("6900000000504", "南京新街口专卖店");
        pick(screen, R.id.tv_province, "浙江省");
        Await.until(() -> text(screen, R.id.tv_city).equals("杭州市"));
        pick(screen, R.id.tv_city, "宁波市");
        Await.until(() -> text(screen, R.id.tv_district).equals("无"));
        pick(screen, R.id.tv_city, "杭州市");
        Await.until(() -> text(screen, R.id.tv_district).equals("上城区"));
    }

    @Test
    public void formChecksStopTheSubmit() {
        FixAndInstActivity screen = open("6900000000102", "");
        // The contact fields are cleared so that every check below is reached in turn.
        for (int id : new int[]{R.id.et_username, R.id.et_phonenumber, R.id.et_email, R.id.et_address}) {
            type(screen, id, "");
        }
        // Each click is refused with exactly one message, in a fixed order: name, phone, e-mail,
        // street, content, date, and then, in install mode, sale point and order number.
        clickForToast(screen, R.id.tv_appeal, "请输入联系人姓名！");
        type(screen, R.id.et_username, "李四");
        clickForToast(screen, R.id.tv_appeal, "请输入联系电话！");
        type(screen, R.id.et_phonenumber, "13900000000");
        clickForToast(screen, R.id.tv_appeal, "请输入Email！");
        type(screen, R.id.et_email, "lisi@example.com");
        clickForToast(screen, R.id.tv_appeal, "请输入具体街道小区！");
        type(screen, R.id.et_address, "文三路 1 号");
        clickForToast(screen, R.id.tv_appeal, "请输入服务内容！");
        type(screen, R.id.et_appealcontent, "安装");
        clickForToast(screen, R.id.tv_appeal, "请输入预约服务日期！");
        ServiceScreens.pickDate(screen, 2027, 2, 1);
        screen.findViewById(R.id.tv_fix2).performClick();
        clickForToast(screen, R.id.tv_appeal, "请选择销售网点！");
        // Text set directly on tv_qytype counts as a chosen sale point, since the next refusal is
        // about the order number.
        type(screen, R.id.tv_qytype, "苏州吴中专卖店");
        clickForToast(screen, R.id.tv_appeal, "请输入订单编号！");
        // Refused submits leave the button enabled.
        assertTrue(screen.findViewById(R.id.tv_appeal).isEnabled());

        pick(screen, R.id.tv_province, "浙江省");
        Await.until(() -> text(screen, R.id.tv_city).equals("杭州市"));
        pick(screen, R.id.tv_city, "宁波市");
        Await.until(() -> text(screen, R.id.tv_district).equals("无"));
        // With district 无, tapping the district picker shows a toast instead of opening a list.
        clickForToast(screen, R.id.tv_district, "无下一级地区可选！");
        assertTrue(!screen.isFinishing());
    }
}
