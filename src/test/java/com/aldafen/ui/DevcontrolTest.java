/*
 * Runs five device control screens under Robolectric against BackendServer and the MQTT broker and
 * device state that DeviceCloud keeps. Each test activates a device by serial number through the
 * backend's HTTP endpoints, then opens the screen with the user token. It waits with Await for the
 * device's values to appear, taps controls and checks both the views and DeviceCloud's state.
 * setUp resets the shared Globalvalue fields and lets CustomToast show a toast. tearDown destroys
 * the screen and joins the threads started since it opened. The last test drives Sendmessagethread
 * and Sendmessagecenterconnectthread directly.
 */
package com.aldafen.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldafen.CustomToast;
import com.aldafen.Globalvalue;
import com.garvilin.aldafen.great.Await;
import com.garvilin.aldafen.great.R;
import com.garvilin.aldafen.great.lib.ProgressView;
import com.garvilin.aldafen.great.val.UProfile;

import backend.BackendServer;
import device.DeviceCloud;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The five control screens against the broker, the device stand-in and the backend on loopback. */
@RunWith(RobolectricTestRunner.class)
public class DevcontrolTest {

    static final String MOBILE = "13800000000";
    /**
     * Set by show; it stays null when a test opens no screen, and tearDown then skips cleanup.
     */
    private ActivityController<? extends Activity> controller;
    /**
     * Holds the threads alive just before the screen was set up, so tearDown joins only those
     * started later.
     */
    private Set<Thread> before;
    /**
     * Holds the backend-assigned ID of the device activated last, which device() and openOffline
     * use.
     */
    private String deviceID;

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        Globalvalue.urlmqtt = DeviceCloud.start();
        Globalvalue.hotlinetime = 200;
        Globalvalue.mqttsimplecallback = "";
        UProfile.uBindMobile = MOBILE;
        UProfile.uPassword = "123456";
        // Sets CustomToast's private static flag by reflection, so each test starts able to show a
        // toast whatever an earlier test left.
        java.lang.reflect.Field canToast = CustomToast.class.getDeclaredField("canToast");
        canToast.setAccessible(true);
        canToast.set(null, true);
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            // Drives the lifecycle in order down to onDestroy, which lets the screen's loops see
            // that they should end.
            controller.pause().stop().destroy();
            // The screen's loops end one sleep after onDestroy; wait for them (bounded).
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                // Only new threads named "Thread-…" are joined, for at most 3 s each, so a thread
                // that never ends slows teardown without hanging it.
                if (!before.contains(t) && t.getName().startsWith("Thread-")) {
                    t.join(3000);
                }
            }
        }
    }

    /** As DevCenFragment does: user token, the activated device's ID in Globalvalue.dev_id, then the screen. */
    private <T extends Activity> T open(Class<T> screen, String sn) throws Exception {
        return show(screen, activate(sn));
    }

    /** Binds and activates the device, sets Globalvalue.dev_id; returns the user token. */
    private String activate(String sn) throws Exception {
        List<String> bound = BackendServer.start().bindings.get(MOBILE);
        // The serial is added only if missing, so activating the same serial twice in one run
        // doesn't bind it twice.
        if (!bound.contains(sn)) {
            bound.add(sn);
        }
        String token = post("/member/SyncMainAppUser", "bindMobile", MOBILE, "password", "123456")
                .getJSONObject("member").getString("userToken");
        post("/device/activate", "userToken", token, "sn", sn, "ssid", "HomeWifi", "password", "secret");
        // Takes the first memberDevices entry for this serial; its deviceID is what the screens
        // and device() use.
        deviceID = post("/device/GetMemberDevices", "bindMobile", MOBILE, "sn", sn)
                .getJSONArray("memberDevices").getJSONObject(0).getString("deviceID");
        Globalvalue.dev_id = deviceID;
        return token;
    }

    private <T extends Activity> T show(Class<T> screen, String token) {
        // Captured before setup so the threads the screen starts during setup count as new in
        // tearDown.
        before = new HashSet<>(Thread.getAllStackTraces().keySet());
        // setup() drives the screen through create and resume and makes it visible, so its worker
        // threads and MQTT connection start here.
        ActivityController<T> c = Robolectric.buildActivity(screen, new Intent().putExtra("userToken", token)).setup();
        controller = c;
        return c.get();
    }

    /** A form POST to the backend replacement, as the app sends it. */
    public static JSONObject post(String path, String... fields) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            // Only values are encoded and keys are written raw, so ("a","x y","b","1") gives
            // a=x+y&b=1; fields must come in pairs, or fields[i+1] is out of range.
            form.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL("http://app-server.example" + path).openConnection();
        // With output enabled, HttpURLConnection sends the request as a POST carrying the form
        // body.
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = conn.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws for an error status, which fails the calling test.
        try (InputStream in = conn.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** The device stand-in's own state. */
    private int device(String key) {
        try {
            return DeviceCloud.state(deviceID).getInt(key);
        } catch (org.json.JSONException e) {
            // The checked JSONException becomes an unchecked error, so device() can be called
            // inside Await lambdas.
            throw new AssertionError(e);
        }
    }

    /** The device drops off the cloud (a connection under its client id takes its place), then the screen opens. */
    private <T extends Activity> T openOffline(Class<T> screen, String sn) throws Exception {
        String token = activate(sn);
        // A second client with the device's client id makes the broker drop the device's own
        // connection; the wait below ensures the screen opens only after DeviceCloud reports it
        // offline.
        MqttClient other = new MqttClient(DeviceCloud.url(), "device-" + deviceID, new MemoryPersistence());
        other.connect();
        other.disconnect();
        other.close();
        Await.until(() -> !DeviceCloud.online(deviceID));
        return show(screen, token);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int background(Activity a, int id) {
        // Gives the drawable resource the background was created from, so asserts can compare it
        // with R.drawable ids.
        return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
    }

    private static int image(Activity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Toast shown, then 3 s on the clock so CustomToast shows the next one. */
    private static void assertToast(String expected) {
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
        // Advancing the main looper clock by 3 s lets CustomToast show the next toast in the same
        // test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    private static void assertHotlineAlternates(Activity a) {
        String h0 = a.getString(R.string.hotline0);
        String h1 = a.getString(R.string.hotline1);
        // Requires hotline1 and then hotline0, both visible, so the text must change at least once
        // while the screen runs.
        Await.until(() -> text(a, R.id.hotline).equals(h1) && a.findViewById(R.id.hotline).getVisibility() == View.VISIBLE);
        Await.until(() -> text(a, R.id.hotline).equals(h0) && a.findViewById(R.id.hotline).getVisibility() == View.VISIBLE);
    }

    @Test
    public void screen401ShowsTheDeviceAndSwitchesRinseAndPower() throws Exception {
        Devcontrol401 a = open(Devcontrol401.class, "6900000000401");
        // Total_water 1234, filter 2 expiring, filter 3 expired, power on
        Await.until(() -> text(a, R.id.tv_num_qian).equals("1") && text(a, R.id.tv_num_ge).equals("4"));
        assertEquals("（快到期）", text(a, R.id.tv_over_2));
        assertEquals("（已到期）", text(a, R.id.tv_over_3));
        assertEquals(R.drawable.fl504progressbarred, background(a, R.id.iv_pb_3));
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_open_close).getVisibility());

        // The rinse tap must reach the device, since the wait is on DeviceCloud's own Rinse value,
        // before the button background is checked.
        click(a, R.id.iv_wash_control);
        Await.until(() -> device("Rinse") == 1);
        assertEquals(R.drawable.button_shoudongchongxion, background(a, R.id.iv_wash_control));

        // Off: the screen clears at once, then shows the state the device sends back.
        click(a, R.id.iv_open_close);
        // Checked right after the click, before any wait, to show the screen clears without
        // waiting for the device.
        assertEquals("", text(a, R.id.tv_over_2));
        Await.until(() -> device("power") == 0 && text(a, R.id.tv_over_2).equals("（快到期）")
                && a.findViewById(R.id.iv_open_close_2).getVisibility() == View.VISIBLE);
        click(a, R.id.iv_wash_control);
        // With power off, the rinse tap is refused with a toast.
        assertToast("关机状态下，手动冲洗不可操作!");

        click(a, R.id.iv_open_close_2);
        Await.until(() -> device("power") == 1);
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_open_close).getVisibility());
        assertHotlineAlternates(a);
    }

    @Test
    public void screen405ShowsTheDeviceSwitchesAndRefuses() throws Exception {
        Devcontrol405new a = open(Devcontrol405new.class, "6900000000405");
        // Raw_TDS 235 in digit images, power on
        Await.until(() -> image(a, R.id.n3114) == R.drawable.number5);
        // The digit images run n3112, n3113, n3114 from hundreds to units, so 235 shows as 2, 3,
        // 5.
        assertEquals(R.drawable.number3, image(a, R.id.n3113));
        assertEquals(R.drawable.number2, image(a, R.id.n3112));
        assertEquals(R.drawable.on, background(a, R.id.onoff));

        click(a, R.id.washbutton);
        Await.until(() -> background(a, R.id.washbutton) == R.drawable.washon);
        assertEquals(1, device("Rinse"));
        assertEquals(R.drawable.wash, image(a, R.id.washtype));

        click(a, R.id.onoff);
        Await.until(() -> device("power") == 0 && a.onoffnote == 0);
        assertEquals(R.drawable.off, background(a, R.id.onoff));
        click(a, R.id.washbutton);
        assertToast("请先开机");

        // Forcing isonline false makes the power tap show the offline toast. With no active
        // network it shows the network error. Power stays 0 throughout, so neither tap reached the
        // device.
        a.isonline = false;
        click(a, R.id.onoff);
        assertToast("设备不在线");
        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(a, R.id.onoff);
        assertToast("网络异常");
        assertEquals(0, device("power"));
        assertHotlineAlternates(a);
    }

    @Test
    public void screen503ShowsTheDeviceAndSwitchesRinseAndPower() throws Exception {
        Devcontrol503a a = open(Devcontrol503a.class, "6900000000503");
        // Net_water_quantity 2345, Raw_TDS 120 -> 12 % of the arc
        Await.until(() -> text(a, R.id.tv_num_qian).equals("2") && text(a, R.id.tv_num_ge).equals("5"));
        assertEquals(12, ((ProgressView) a.findViewById(R.id.rawtds_progress_n)).getProgress());
        assertEquals("（已到期）", text(a, R.id.tv_over_3));

        // Off clears the screen at once; on brings the device's whole state back to it.
        click(a, R.id.iv_open_close);
        // The thousands digit resets to "0" as soon as power off is tapped, before the device
        // confirms.
        assertEquals("0", text(a, R.id.tv_num_qian));
        Await.until(() -> device("power") == 0);
        click(a, R.id.iv_open_close_2);
        Await.until(() -> device("power") == 1 && text(a, R.id.tv_num_qian).equals("2")
                && a.findViewById(R.id.iv_open_close).getVisibility() == View.VISIBLE);

        click(a, R.id.iv_wash_control);
        Await.until(() -> device("Rinse") == 1);
        assertEquals(R.drawable.wash, background(a, R.id.iv_chongxi));
        assertHotlineAlternates(a);
    }

    @Test
    public void screen504ShowsTheDeviceAndSwitchesRinseAndPower() throws Exception {
        Devcontrol504a a = open(Devcontrol504a.class, "6900000000504");
        // Net_water_quantity 876, Raw_TDS 320 (normal), filter 3 expired
        Await.until(() -> image(a, R.id.numb4) == R.drawable.number6);
        // numb2 through numb4 hold hundreds to units, so 876 shows 8 in numb2 and 6 in numb4.
        assertEquals(R.drawable.number8, image(a, R.id.numb2));
        assertEquals(R.drawable.waterqualitynormallight, image(a, R.id.waterqualitynormal));
        assertEquals("（已到期）", text(a, R.id.part223text2));

        click(a, R.id.washbutton);
        Await.until(() -> background(a, R.id.washbutton) == R.drawable.washon);
        assertEquals(1, device("Rinse"));

        click(a, R.id.onoff);
        // The grey zero appears at once on the power-off tap; the wait after it confirms that the
        // device received the command.
        assertEquals(R.drawable.number0gay, image(a, R.id.numb4));
        Await.until(() -> device("power") == 0);
        click(a, R.id.onoff);
        Await.until(() -> image(a, R.id.numb4) == R.drawable.number6);
        assertEquals(1, device("power"));
        assertEquals(R.drawable.on, background(a, R.id.onoff));
        assertHotlineAlternates(a);
    }

    @Test
    public void screenXShowsTheDeviceAndSwitchesRinse() throws Exception {
        DevcontrolX a = open(DevcontrolX.class, "6900000003088");
        // Residual_chlorine 37, Turbidity 8
        Await.until(() -> text(a, R.id.tv_yl_num_ge).equals("3") && text(a, R.id.tv_yl_num_sfw).equals("7"));
        assertEquals("8", text(a, R.id.tv_zd_num_sfw));

        click(a, R.id.iv_wash_control);
        // The test also waits for Globalvalue.jsonObj to show Rinse 1, so the app's copy of the
        // device state has caught up, not only the device.
        Await.until(() -> device("Rinse") == 1 && Globalvalue.jsonObj.optInt("Rinse") == 1);
        assertEquals(R.drawable.wash, background(a, R.id.iv_chongxi));
        assertTrue(((android.widget.ToggleButton) a.findViewById(R.id.iv_wash_control)).isChecked());
        assertHotlineAlternates(a);
    }

    @Test
    public void screen405OpenedForAnOfflineDeviceSaysSo() throws Exception {
        Devcontrol405new a = openOffline(Devcontrol405new.class, "6900000000405");
        // The screen must find out for itself that the device is offline before the tap is tried.
        Await.until(() -> !a.isonline);
        click(a, R.id.onoff);
        assertToast("设备不在线");
    }

    @Test
    public void screen503OpenedForAnOfflineDeviceSaysSo() throws Exception {
        Devcontrol503a a = openOffline(Devcontrol503a.class, "6900000000503");
        Await.until(() -> !a.isonline);
        click(a, R.id.iv_open_close);
        assertToast("设备不在线");
    }

    @Test
    public void screenXOpenedForAnOfflineDeviceSaysSo() throws Exception {
        DevcontrolX a = openOffline(DevcontrolX.class, "6900000003088");
        Await.until(() -> !a.isonline);
        click(a, R.id.iv_wash_control);
        assertToast("设备不在线");
    }

    @Test
    public void screen504TurnsOnWithOneTapAfterTheDeviceWasSwitchedOffElsewhere() throws Exception {
        Devcontrol504a a = open(Devcontrol504a.class, "6900000000504");
        Await.until(() -> image(a, R.id.numb4) == R.drawable.number6);
        // A separate thread switches power off outside the screen. The single tap that follows
        // must turn it on, so the screen has to follow the state the device reports rather than
        // its own last command.
        new Sendmessagethread("send", "{\"power\":0}").start();
        Await.until(() -> device("power") == 0 && image(a, R.id.numb4) == R.drawable.number0gay);
        click(a, R.id.onoff);
        Await.until(() -> device("power") == 1 && image(a, R.id.numb4) == R.drawable.number6);
    }

    @Test
    public void sendThreadsMadeTogetherEachSendTheirOwn() throws Exception {
        open(Devcontrol401.class, "6900000000401");
        Await.until(() -> Globalvalue.androidclient != null && Globalvalue.androidclient.isConnected());
        // The opposite of the current Rinse value is chosen, so the change is visible whatever
        // state the device was in.
        int rinse = 1 - device("Rinse");
        // first is built before the other thread but started after it; both values must still
        // arrive, so each thread sends the payload it was built with.
        Thread first = new Sendmessagethread("send", "{\"Rinse\":" + rinse + "}");
        new Sendmessagethread("send", "{\"power\":0}").start();
        first.start();
        Await.until(() -> device("Rinse") == rinse && device("power") == 0);

        // Clearing mqttconnect and joining the connect thread before starting send orders the two.
        // The wait then needs mqttconnect true again and both values applied on the device.
        Globalvalue.mqttconnect = false;
        Thread connect = new Sendmessagecenterconnectthread("connect", null);
        Thread send = new Sendmessagecenterconnectthread("send", "{\"Rinse\":" + (1 - rinse) + ",\"power\":1}");
        connect.start();
        connect.join();
        send.start();
        Await.until(() -> Globalvalue.mqttconnect && device("Rinse") == 1 - rinse && device("power") == 1);
    }
}
