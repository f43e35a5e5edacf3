/*
 * Drives the device centre tab of MainActivity against the local BackendServer. memberWith writes
 * a fresh member and its bound barcodes into the server's maps and sets UProfile as a login would.
 * openDeviceCentre then builds the activity, switches tabs and waits for the first device. Each
 * test then clicks views and checks their text, their visibility, the server's bindings and the
 * intents the activity starts, using next() to wait for each intent.
 */
package com.garvilin.aldafen.great.frg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.aldafen.Globalvalue;
import com.aldafen.ui.Devcontrol401;
import com.aldafen.ui.DevcontrolTest;
import com.garvilin.aldafen.great.Await;
import com.garvilin.aldafen.great.R;
import com.garvilin.aldafen.great.ui.CaptureActivity;
import com.garvilin.aldafen.great.ui.CaptureActivityTest;
import com.garvilin.aldafen.great.ui.DeviceGuideActivity;
import com.garvilin.aldafen.great.ui.FixAndInstActivity;
import com.garvilin.aldafen.great.ui.MainActivity;
import com.garvilin.aldafen.great.ui.OpenWebActivity;
import com.garvilin.aldafen.great.ui.QuestionActivity;
import com.garvilin.aldafen.great.ui.UserCenterActivity;
import com.garvilin.aldafen.great.val.UProfile;
import com.garvilin.aldafen.great.val.VProfile;

import backend.BackendServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/** The device centre tab of MainActivity for a member of its own. */
@RunWith(RobolectricTestRunner.class)
public class DevCenFragmentTest {

    /**
     * memberWith increments this before every use, so each member gets its own mobile and ID; the
     * first call gives mobile 13700000001 and ID "71".
     */
    private static int members = 0;
    private BackendServer server;
    private String mobile;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        ShadowToast.reset();
    }

    /** A member of its own with these devices bound, logged in as LoginActivity leaves UProfile. */
    private void memberWith(String... barcodes) throws Exception {
        // %04d pads the counter to four digits, so the number keeps eleven digits up to the 9999th
        // member.
        mobile = "1370000" + String.format("%04d", ++members);
        // Both maps change together under the server's monitor, the same lock AccountTest holds
        // when it writes server.members.
        synchronized (server) {
            // Parsing member "1"'s text makes an independent copy, so overwriting ID and
            // BindMobile leaves member "1" unchanged.
            server.members.put(mobile, new JSONObject(server.member("1").toString()).put("ID", "7" + members).put("BindMobile", mobile));
            // Arrays.asList gives a fixed-size list, and the ArrayList copy lets an unbind remove
            // a barcode from it, as longPressUnbindsTheShownDevice checks.
            server.bindings.put(mobile, new ArrayList<>(Arrays.asList(barcodes)));
        }
        UProfile.uId = "7" + members;
        UProfile.uBindMobile = mobile;
        UProfile.uPassword = "123456";
        UProfile.firstDeviceBarcode = "0";
        UProfile.i_devc = 1;
    }

    /** Opens the device centre tab and waits for the first device (or the warning) and its model check. */
    private void openDeviceCentre() {
        // setupActivity runs the activity through create, start and resume before the tab is
        // clicked.
        main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.tv_devcenter).performClick();
        // The device name view exists only once the tab's layout is in place, so the wait needs
        // both this check and the i_devc check.
        Await.until(() -> UProfile.i_devc == 1 && main.findViewById(R.id.tv_devname) != null);
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private int visibility(int id) {
        return main.findViewById(id).getVisibility();
    }

    /**
     * Peeking first waits without consuming; the get then removes the intent so the next call sees
     * the following start.
     */
    private Intent next() {
        Await.until(() -> shadowOf(main).peekNextStartedActivity() != null);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void listsDevicesWithFiltersAndSetsTheDefault() throws Exception {
        // The 401 barcode is bound first, so it is the device shown when the tab opens.
        memberWith("6900000000401", "6900000000101");
        openDeviceCentre();
        assertEquals("智能净水机 401", text(R.id.tv_devname));
        assertEquals("PP棉滤芯", text(R.id.tv_lx1));
        assertEquals(85, ((android.widget.ProgressBar) main.findViewById(R.id.pb_lx1)).getProgress());
        // Only the first filter shows its change icon here, and the fourth filter row stays
        // hidden.
        assertEquals(View.VISIBLE, visibility(R.id.iv_change1));
        assertEquals(View.INVISIBLE, visibility(R.id.iv_change2));
        assertEquals(View.INVISIBLE, visibility(R.id.ll_pb4));
        // On the first device the previous arrow is hidden, while the control and Wi-Fi reset
        // entries are shown.
        assertEquals(View.INVISIBLE, visibility(R.id.iv_predev));
        assertEquals(View.VISIBLE, visibility(R.id.ll_controldev));
        assertEquals(View.VISIBLE, visibility(R.id.ll_resetwifi));

        // Moving to the second device hides the control entry, so the test waits for that instead
        // of a fixed delay.
        main.findViewById(R.id.iv_nextdev).performClick();
        Await.until(() -> visibility(R.id.ll_controldev) == View.GONE);
        assertEquals("厨下净水器", text(R.id.tv_devname));
        assertEquals(View.INVISIBLE, visibility(R.id.iv_nextdev));
        assertEquals(View.GONE, visibility(R.id.ll_resetwifi));

        main.findViewById(R.id.iv_change1).performClick();
        Intent buy = next();
        assertEquals(OpenWebActivity.class.getName(), buy.getComponent().getClassName());
        // The buy link is the mall prefix followed by the filter's code, here "F-PP-11".
        assertEquals(VProfile.URL_M_AldafenMall_ButFilter + "F-PP-11", buy.getStringExtra("URL"));

        assertEquals(View.VISIBLE, visibility(R.id.tv_setfirstdev));
        main.findViewById(R.id.tv_setfirstdev).performClick();
        // Choosing the shown device as default writes its barcode under "firstDev" in the
        // "qinyuangreat" preferences.
        assertEquals("6900000000101", main.getSharedPreferences("qinyuangreat", 0).getString("firstDev", null));

        // Scanning binds a third device and the list comes back with the default first.
        main.findViewById(R.id.ll_add).performClick();
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 of the add dialog leads to the camera scanner, which is checked on the next line.
        shadowOf(choice).clickOnItem(1);
        Intent scan = next();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // The scanner is built from the very intent MainActivity started, so it runs as the app
        // would have launched it.
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        CaptureActivityTest.showFrame(capture, "6900000000102");
        Await.until(capture::isFinishing);
        // The result goes back under the original request intent, which lets MainActivity match it
        // to its scan request.
        shadowOf(main).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        // After the reload the default device, the 101, comes first, even though the 401 was bound
        // before it.
        Await.until(() -> UProfile.i_devc == 1 && text(R.id.tv_devname).equals("厨下净水器"));
        main.findViewById(R.id.iv_nextdev).performClick();
        // Two steps forward from the default reach the newly bound 102, the third device in the
        // list.
        main.findViewById(R.id.iv_nextdev).performClick();
        assertEquals("台式净饮机", text(R.id.tv_devname));
    }

    @Test
    public void longPressUnbindsTheShownDevice() throws Exception {
        memberWith("6900000000401", "6900000000101");
        openDeviceCentre();
        main.findViewById(R.id.tv_devname).performLongClick();
        // Confirming the dialog sends the unbind for the device on screen; the success toast and
        // the reloaded list arrive asynchronously.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Await.until(() -> "设备解绑成功！".equals(ShadowToast.getTextOfLatestToast()));
        Await.until(() -> text(R.id.tv_devname).equals("厨下净水器"));
        // Only the 101 barcode is left bound on the server, so the remaining device is the only
        // one and the next arrow is hidden.
        assertEquals(Arrays.asList("6900000000101"), server.bindings.get(mobile));
        assertEquals(View.INVISIBLE, visibility(R.id.iv_nextdev));
    }

    /** Opens the device centre while the backend answers the device list with this page. */
    private void openDeviceCentreBehind(String list) throws Exception {
        // server.on returns the endpoint it replaces, and the finally block puts it back, so any
        // later request, including a reload, gets the real device list.
        BackendServer.Endpoint own = server.on("/WebApi/EndUserItem/GetData", (params, request) -> list);
        try {
            openDeviceCentre();
        } finally {
            server.on("/WebApi/EndUserItem/GetData", own);
        }
    }

    @Test
    public void errorPageShowsTheWarningAndReloadRecovers() throws Exception {
        memberWith("6900000000101");
        // A page of HTML instead of the expected data makes the tab show the network-failure
        // warning and hide the device index.
        openDeviceCentreBehind("<html><body>Service Unavailable</body></html>");
        assertEquals(UProfile.errorMessageNetFail, text(R.id.tv_devcen_warning));
        assertEquals(View.VISIBLE, visibility(R.id.ll_warning_message));
        assertEquals(View.INVISIBLE, visibility(R.id.ll_devcen_index));

        // The real endpoint is back by now, so reloading fetches the genuine list and the index
        // reappears.
        main.findViewById(R.id.iv_reloading).performClick();
        Await.until(() -> text(R.id.tv_devname).equals("厨下净水器"));
        assertEquals(View.VISIBLE, visibility(R.id.ll_devcen_index));
    }

    @Test
    public void emptyReplyShowsTheWarning() throws Exception {
        memberWith("6900000000101");
        // An empty body is handled like the HTML page and shows the same network-failure message.
        openDeviceCentreBehind("");
        assertEquals(UProfile.errorMessageNetFail, text(R.id.tv_devcen_warning));
    }

    @Test
    public void noDevicesShowsTheAddHint() throws Exception {
        // With no barcodes bound, the reply holds no devices: the data-failure message appears,
        // the reload icon is hidden and the question entry is offered.
        memberWith();
        openDeviceCentre();
        assertEquals(UProfile.errorMessageDataFail, text(R.id.tv_devcen_warning));
        assertEquals(View.INVISIBLE, visibility(R.id.iv_reloading));
        assertTrue(main.findViewById(R.id.ll_question).isShown());
        main.findViewById(R.id.ll_question).performClick();
        assertEquals(QuestionActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void settingsOpensUserCentreAndLogoutShowsTheWaterMap() throws Exception {
        memberWith("6900000000101");
        openDeviceCentre();
        main.findViewById(R.id.ll_user).performClick();
        Intent settings = next();
        assertEquals(UserCenterActivity.class.getName(), settings.getComponent().getClassName());
        // Answering the settings screen with code 999 and exit "1" makes MainActivity swap back to
        // MainFragment.
        shadowOf(main).receiveResult(settings, 999, new Intent().putExtra("exit", "1"));
        Await.until(() -> main.getFragmentManager().findFragmentById(R.id.id_content) instanceof MainFragment);
        // After the swap the water map tab's text colour is rgb(0, 205, 255).
        assertEquals(Color.rgb(0, 205, 255), MainActivity.tv_watermap.getCurrentTextColor());
    }

    @Test
    public void controlOpensTheGuideUntilActivatedThenTheModelsScreen() throws Exception {
        memberWith("6900000000401");
        openDeviceCentre();
        // Wi-Fi reset opens the device guide with the shown barcode as "sn".
        main.findViewById(R.id.ll_resetwifi).performClick();
        Intent guide = next();
        assertEquals(DeviceGuideActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals("6900000000401", guide.getStringExtra("sn"));

        // Until the device is activated, the control entry also leads to the guide rather than the
        // control screen.
        main.findViewById(R.id.ll_controldev).performClick();
        guide = next();
        assertEquals(DeviceGuideActivity.class.getName(), guide.getComponent().getClassName());
        // Activating through the device service with the guide's userToken is what lets the next
        // click open the control screen.
        DevcontrolTest.post("/device/activate", "userToken", guide.getStringExtra("userToken"),
                "sn", "6900000000401", "ssid", "HomeWifi", "password", "secret");

        main.findViewById(R.id.ll_controldev).performClick();
        Intent control = next();
        assertEquals(Devcontrol401.class.getName(), control.getComponent().getClassName());
        // The control screen is chosen for the 401 model, and Globalvalue.dev_id ends with the
        // shown barcode.
        assertTrue(Globalvalue.dev_id.endsWith("6900000000401"));

        // The repair entry passes the barcode to FixAndInstActivity as "devsn".
        main.findViewById(R.id.ll_fix).performClick();
        Intent fix = next();
        assertEquals(FixAndInstActivity.class.getName(), fix.getComponent().getClassName());
        assertEquals("6900000000401", fix.getStringExtra("devsn"));
    }
}
