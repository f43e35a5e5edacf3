/*
 * Feeds CaptureActivity camera frames and checks what a decoded barcode does. showFrame reads the
 * activity's private camera, builds a white NV21 frame of the preview size and paints a Code 128
 * barcode into its luminance bytes. It then hands the frame to the preview callback; other tests,
 * such as DevCenFragmentTest, reuse it to finish a scan. A known barcode is bound to member
 * 13800000000 and answered with 999, and an unknown one shows the server's message and cancels.
 */
package com.garvilin.aldafen.great.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;

import com.garvilin.aldafen.great.Await;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;

import backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        ServiceScreens.loggedIn();
    }

    /** Shows the camera a frame (NV21: luminance first) holding the barcode, or a blank one. */
    public static void showFrame(CaptureActivity screen, String barcode) {
        // The activity keeps its camera in a private field, so it is read by reflection to reach
        // its preview size and callback.
        Camera camera = ReflectionHelpers.getField(screen, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // NV21 holds width×height luminance bytes and then half as many chroma bytes; a 640×480
        // preview gives 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // Every byte starts at 255, a white image, so only the painted bars are dark.
        java.util.Arrays.fill(frame, (byte) 255);
        if (barcode != null) {
            // The barcode is 40 pixels narrower than the frame and half its height, leaving a 20
            // pixel margin on each side.
            BitMatrix bars = new Code128Writer().encode(barcode, BarcodeFormat.CODE_128, size.width - 40, size.height / 2);
            for (int y = 0; y < bars.getHeight(); y++) {
                for (int x = 0; x < bars.getWidth(); x++) {
                    if (bars.get(x, y)) {
                        // Row y is shifted down by a quarter of the height, which centres the bars
                        // vertically; on 640×480 they cover rows 120 to 359 and columns 20 to 619.
                        frame[(y + size.height / 4) * size.width + x + 20] = 0;
                    }
                }
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
    }

    @Test
    public void scannedBarcodeIsBoundAndAnswers999() {
        CaptureActivity screen = Robolectric.setupActivity(CaptureActivity.class);
        // A blank frame decodes to nothing, so the screen stays open.
        showFrame(screen, null);
        assertFalse(screen.isFinishing());

        showFrame(screen, "6900000000102");
        Await.until(screen::isFinishing);
        try {
            assertEquals("设备绑定成功！", ShadowToast.getTextOfLatestToast());
            assertEquals(999, shadowOf(screen).getResultCode());
            assertEquals("0", shadowOf(screen).getResultIntent().getStringExtra("exit"));
            assertTrue(server.bindings.get("13800000000").contains("6900000000102"));
        } finally {
            // The new binding is removed even when an assertion fails, so member 13800000000's
            // list is unchanged for later tests.
            server.bindings.get("13800000000").remove("6900000000102");
        }
    }

    @Test
    public void unknownBarcodeShowsTheServersMessage() {
        CaptureActivity screen = Robolectric.setupActivity(CaptureActivity.class);
        // The backend does not know this barcode, so the screen shows its message and finishes
        // without a result, leaving RESULT_CANCELED.
        showFrame(screen, "1234567");
        Await.until(screen::isFinishing);
        assertEquals("条码不存在，请核对后重新输入", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }
}
