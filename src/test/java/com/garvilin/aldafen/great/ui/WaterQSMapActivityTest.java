/*
 * Exercises WaterQSMapActivity with the Baidu map classes and the test backend. setUp fixes the
 * location in Nanjing, starts the screen for 新街口小区, and keeps its controller, activity and
 * BaiduMap. tappable() and markerAt() read the map's overlays and count only titled markers. The
 * tests check the first markers and the centring, that a map tap adds nearby places, that a marker
 * tap returns its region, that later fixes leave a panned map alone and stop with the screen, and
 * that back returns code 1 with an empty community.
 */
package com.garvilin.aldafen.great.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ZoomControls;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.garvilin.aldafen.great.Await;
import com.garvilin.aldafen.great.Located;
import com.garvilin.aldafen.great.R;

import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WaterQSMapActivityTest {
    /**
     * The controller is kept so that a test can drive pause, stop and destroy itself.
     */
    private org.robolectric.android.controller.ActivityController<WaterQSMapActivity> screen;
    private WaterQSMapActivity map;
    private BaiduMap baiduMap;

    @Before
    public void setUp() throws Exception {
        backend.BackendServer.start();
        Located.at(32.05, 118.79, "江苏省", "南京市", "玄武区");
        Intent start = new Intent().putExtra("ProvinceName", "江苏省").putExtra("CityName", "南京市")
                .putExtra("DistrictName", "玄武区").putExtra("CommunityName", "新街口小区");
        screen = Robolectric.buildActivity(WaterQSMapActivity.class, start.setClass(
                org.robolectric.RuntimeEnvironment.getApplication(), WaterQSMapActivity.class)).setup();
        map = screen.get();
        MapView view = (MapView) map.findViewById(R.id.bmapView);
        // The tests read overlays, status, the click listeners and locationData of this BaiduMap
        // directly as fields.
        baiduMap = view.getMap();
    }

    /** The points of the markers a user can tap (titled), as "lat,lng". */
    private Set<String> tappable() {
        Set<String> points = new HashSet<>();
        for (Marker m : baiduMap.overlays) {
            // Markers without a title are not counted, so only tappable points appear in the set.
            if (m.getTitle() != null) {
                // Points are joined with Java's double-to-string, e.g. "32.046,118.8", so the
                // expected strings must be written the same way.
                points.add(m.getPosition().latitude + "," + m.getPosition().longitude);
            }
        }
        return points;
    }

    private Marker markerAt(double lat, double lng) {
        for (Marker m : baiduMap.overlays) {
            // The coordinates must match the literal doubles exactly; there is no tolerance.
            if (m.getTitle() != null && m.getPosition().latitude == lat && m.getPosition().longitude == lng) {
                return m;
            }
        }
        throw new AssertionError("no marker at " + lat + "," + lng);
    }

    @Test
    public void fixShowsTheCommunitiesAroundTheAddressAndATapReturnsOne() {
        MapView view = (MapView) map.findViewById(R.id.bmapView);
        View zoom = null;
        for (int i = 0; i < view.getChildCount(); i++) {
            if (view.getChildAt(i) instanceof ZoomControls) {
                zoom = view.getChildAt(i);
            }
        }
        // The MapView's zoom controls must be hidden; if it has no ZoomControls child, zoom stays
        // null and the test fails here.
        assertEquals(View.GONE, zoom.getVisibility());

        // the fix geocodes the given community and centres the map on it
        Await.until(() -> tappable().size() >= 4);
        // The centre is 32.0415, the point of the first of the four markers, not the fix at 32.05.
        assertEquals(32.0415, baiduMap.status.target.latitude, 1e-9);
        assertEquals(new HashSet<>(java.util.Arrays.asList("32.0415,118.7845", "32.046,118.8", "32.07,118.795", "32.02,118.788")),
                tappable());

        // a tap on the map adds the places around it
        baiduMap.mapClickListener.onMapClick(new LatLng(32.05, 118.79));
        // The tap at 32.05, 118.79 brings in 32.064, 118.793 and 32.043, 118.786 but not the
        // distant 30.276, 120.166.
        Await.until(() -> tappable().contains("32.064,118.793"));
        assertTrue(tappable().contains("32.043,118.786"));
        assertFalse(tappable().contains("30.276,120.166"));

        // Tapping the marker at 32.046, 118.8 returns code 1 with its region and the community
        // 梅园新村.
        baiduMap.markerClickListener.onMarkerClick(markerAt(32.046, 118.8));
        Await.until(() -> map.isFinishing());
        Intent result = shadowOf(map).getResultIntent();
        assertEquals(1, shadowOf(map).getResultCode());
        assertEquals("江苏省|南京市|玄武区|梅园新村", result.getStringExtra("ProvinceName") + "|" + result.getStringExtra("CityName")
                + "|" + result.getStringExtra("DistrictName") + "|" + result.getStringExtra("CommunityName"));
    }

    @Test
    public void laterFixesLeaveAPannedMapAndStopWithTheScreen() throws Exception {
        Await.until(() -> tappable().size() >= 4);
        // After a pan to 30.27, 120.16, 1.1 s of looper time plus 0.5 s of real time let a later
        // fix and its background work arrive; the centre must stay where it was panned.
        baiduMap.setMapStatus(com.baidu.mapapi.map.MapStatusUpdateFactory.newLatLng(new LatLng(30.27, 120.16)));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));
        Thread.sleep(500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(30.27, baiduMap.status.target.latitude, 1e-9);

        // After the location button is clicked and the screen destroyed, 2.1 s of looper time must
        // leave locationData as the same object, so the updates stopped.
        map.findViewById(R.id.ll_location).performClick();
        screen.pause().stop().destroy();
        Object dot = baiduMap.locationData;
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2100));
        org.junit.Assert.assertSame(dot, baiduMap.locationData);
    }

    @Test
    public void backReturnsCodeOneWithoutACommunity() {
        map.findViewById(R.id.ll_back).performClick();
        assertTrue(map.isFinishing());
        assertEquals(1, shadowOf(map).getResultCode());
        assertEquals("", shadowOf(map).getResultIntent().getStringExtra("CommunityName"));

        // A second screen started without extras, closed by the hardware back key, gives the same
        // result.
        WaterQSMapActivity other = Robolectric.setupActivity(WaterQSMapActivity.class);
        other.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(other.isFinishing());
        assertEquals(1, shadowOf(other).getResultCode());
        assertEquals("", shadowOf(other).getResultIntent().getStringExtra("CommunityName"));
    }
}
