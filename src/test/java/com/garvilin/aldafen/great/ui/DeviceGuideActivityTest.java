/*
 * Drives the device setup guide from start to finish. A new member is added to the backend with
 * one bound barcode and signs in through the post helper to get a user token. The guide is then
 * opened with that token and barcode. The test checks three things: the SSID field is prefilled
 * from the shadowed Wi-Fi connection, an empty SSID is refused by toast, and a filled form
 * finishes the guide. After that the member has one activated device, configured with the typed
 * SSID and reported online.
 */
package com.garvilin.aldafen.great.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.EditText;

import com.garvilin.aldafen.great.Await;
import com.garvilin.aldafen.great.R;

import backend.BackendServer;
import device.DeviceCloud;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.Arrays;

import static com.aldafen.ui.DevcontrolTest.post;

/** The guide activates a bound smart device for the member, with the Wi-Fi it is given. */
@RunWith(RobolectricTestRunner.class)
public class DeviceGuideActivityTest {

    @Test
    public void guideActivatesTheDeviceForTheMember() throws Exception {
        BackendServer server = BackendServer.start();
        // The device cloud runs alongside the backend because DeviceCloud.ssid later reads the
        // Wi-Fi name the guide configured.
        DeviceCloud.start();
        // A member of its own, bound to a 503A that no one has activated for them yet.
        server.members.put("13900000017", new JSONObject().put("ID", "17").put("BindMobile", "13900000017").put("PassWord", "pw17"));
        server.bindings.put("13900000017", new ArrayList<>(Arrays.asList("6900000000503")));
        String token = post("/member/SyncMainAppUser", "bindMobile", "13900000017", "password", "pw17")
                .getJSONObject("member").getString("userToken");
        // Precondition: the member has no device yet for this barcode, so the count of one at the
        // end shows that the guide created it.
        assertEquals(0, post("/device/GetMemberDevices", "bindMobile", "13900000017", "sn", "6900000000503")
                .getJSONArray("memberDevices").length());

        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("HomeWifi");
        // The connection must be set before the activity is built, since the SSID field is read
        // back as HomeWifi right after setup.
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        DeviceGuideActivity guide = Robolectric.buildActivity(DeviceGuideActivity.class,
                new Intent().putExtra("userToken", token).putExtra("sn", "6900000000503")).setup().get();
        EditText ssid = guide.findViewById(R.id.config_ssid_input);
        assertEquals("HomeWifi", ssid.getText().toString());

        // Clearing the prefilled name makes the activate click stop at the empty-name check
        // without finishing the guide.
        ssid.setText("");
        guide.findViewById(R.id.goactivatedev).performClick();
        assertEquals("请输入Wi-Fi名称！", ShadowToast.getTextOfLatestToast());
        assertFalse(guide.isFinishing());

        ssid.setText("Kitchen");
        ((EditText) guide.findViewById(R.id.config_passwd_input)).setText("secret");
        guide.findViewById(R.id.goactivatedev).performClick();
        // Activation runs off the main thread, so the test polls until the guide finishes itself
        // before it reads the toast.
        Await.until(guide::isFinishing);
        assertEquals("设备激活成功", ShadowToast.getTextOfLatestToast());
        assertFalse(server.plain.contains("/device/activate"));

        JSONArray found = post("/device/GetMemberDevices", "bindMobile", "13900000017", "sn", "6900000000503")
                .getJSONArray("memberDevices");
        assertEquals(1, found.length());
        assertEquals("8ef9a7d9", found.getJSONObject(0).getString("productID"));
        // The deviceID comes from the backend's list, and the cloud and FindDevice lookups below
        // use it.
        String deviceID = found.getJSONObject(0).getString("deviceID");
        assertEquals("Kitchen", DeviceCloud.ssid(deviceID));
        assertEquals(1, post("/device/FindDevice", "bindMobile", "13900000017", "deviceID", deviceID)
                .getJSONObject("device").getInt("online"));
    }
}
