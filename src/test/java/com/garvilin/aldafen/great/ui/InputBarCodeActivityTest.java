/*
 * Checks barcode entry, which binds a device to the logged-in member (mobile 13800000000). A known
 * barcode is bound, and the screen returns result 999 with exit "0". An empty field is refused in
 * place. An unknown barcode closes the screen cancelled, without binding it.
 */
package com.garvilin.aldafen.great.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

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
public class InputBarCodeActivityTest {

    /**
     * Kept so that tests can read the member's bindings list and undo their changes to it.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        ServiceScreens.loggedIn();
    }

    @Test
    public void knownBarcodeIsBoundAndAnswers999() {
        InputBarCodeActivity screen = Robolectric.setupActivity(InputBarCodeActivity.class);
        ServiceScreens.type(screen, R.id.et_barcode, "6900000000405");
        screen.findViewById(R.id.tv_submit).performClick();
        Await.until(screen::isFinishing);
        // The binding is removed in finally, so a failed assertion still leaves the member's list
        // as seeded.
        try {
            assertEquals("设备绑定成功！", ShadowToast.getTextOfLatestToast());
            assertEquals(999, shadowOf(screen).getResultCode());
            assertEquals("0", shadowOf(screen).getResultIntent().getStringExtra("exit"));
            assertTrue(server.bindings.get("13800000000").contains("6900000000405"));
        } finally {
            server.bindings.get("13800000000").remove("6900000000405");
        }
    }

    @Test
    public void emptyAndUnknownBarcodesAreRefused() {
        InputBarCodeActivity screen = Robolectric.setupActivity(InputBarCodeActivity.class);
        screen.findViewById(R.id.tv_submit).performClick();
        assertEquals("请输入条码！", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        // Only non-empty input reaches the backend; the empty click above never closed the screen.
        ServiceScreens.type(screen, R.id.et_barcode, "1234567");
        screen.findViewById(R.id.tv_submit).performClick();
        // An unknown barcode still finishes the screen, but with RESULT_CANCELED and no new
        // binding.
        Await.until(screen::isFinishing);
        assertEquals("条码不存在，请核对后重新输入", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertFalse(server.bindings.get("13800000000").contains("1234567"));
    }
}
