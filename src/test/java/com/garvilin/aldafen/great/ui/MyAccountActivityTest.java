/*
 * Tests the account screen for the seeded member. Edits made through input dialogs and pickers are
 * saved to the backend and to shared preferences only when the screen is left. A malformed e-mail
 * blocks leaving, and an unchanged form leaves cancelled. An avatar picked from the album passes
 * through the preview screen and is uploaded. logIn snapshots the member record before each test
 * and restoreMember writes it back afterwards, so edits and uploads do not leak into other tests.
 */
package com.garvilin.aldafen.great.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.garvilin.aldafen.great.Await;
import com.garvilin.aldafen.great.R;
import com.garvilin.aldafen.great.val.UProfile;
import com.garvilin.aldafen.great.val.VProfile;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MyAccountActivityTest {

    private BackendServer server;
    /**
     * The member's JSON text from before the test, parsed again in restoreMember.
     */
    private String saved;
    private MyAccountActivity account;

    @Before
    public void logIn() throws Exception {
        server = CenterLogin.seeded();
        saved = server.member("1").toString();
        account = Robolectric.setupActivity(MyAccountActivity.class);
    }

    @After
    public void restoreMember() throws Exception {
        // The members map is keyed by bind mobile; 13800000000 is the same member that
        // server.member("1") returns.
        server.members.put("13800000000", new JSONObject(saved));
    }

    @Test
    public void changedFieldsAreSavedWhenLeavingAndABadEmailIsRefused() throws Exception {
        type(R.id.et_username, "李四");
        account.findViewById(R.id.tv_sex).performClick();
        // Item 1 of the sex dialog is 女, the value checked at the end.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // The province list loads asynchronously, so the test waits until a dialog newer than the
        // sex dialog appears.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        account.findViewById(R.id.tv_provincename).performClick();
        Await.until(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // Picking 浙江省 fills in its first city and district, 杭州市 and 上城区.
        Await.until(() -> text(R.id.tv_cityname).equals("杭州市") && text(R.id.tv_districtname).equals("上城区"));
        assertEquals("浙江省", text(R.id.tv_provincename));

        type(R.id.et_email, "lisi@");
        // Leaving is what triggers the save. An e-mail without a domain is refused, and the screen
        // stays open.
        account.findViewById(R.id.ll_back).performClick();
        assertEquals("请输入正确的电子邮箱！", ShadowToast.getTextOfLatestToast());
        assertFalse(account.isFinishing());

        type(R.id.et_email, "lisi@example.com");
        account.findViewById(R.id.ll_back).performClick();
        Await.until(account::isFinishing);
        assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());
        // Result code 100 marks a saved change; the unchanged test expects RESULT_CANCELED
        // instead.
        assertEquals(100, shadowOf(account).getResultCode());
        JSONObject member = server.member("1");
        SharedPreferences prefs = account.getSharedPreferences("qinyuangreat", Context.MODE_PRIVATE);
        String[][] expected = {{"TrueName", "李四"}, {"Sex", "女"}, {"Email", "lisi@example.com"},
                {"ProvinceName", "浙江省"}, {"CityName", "杭州市"}, {"DistrictName", "上城区"}};
        for (String[] field : expected) {
            assertEquals(field[1], member.getString(field[0]));
            // Preferences store each field under the backend key prefixed with u, for example
            // TrueName as uTrueName in the file qinyuangreat.
            assertEquals(field[1], prefs.getString("u" + field[0], null));
        }
    }

    @Test
    public void aCityWithDistrictsAfterOneWithoutLoadsThem() {
        account.findViewById(R.id.tv_provincename).performClick();
        Await.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Await.until(() -> text(R.id.tv_districtname).equals("上城区"));
        // City 1 has no districts and shows 无, while city 0 does have districts. Switching back
        // checks that districts are loaded again.
        for (int city : new int[] {1, 0}) {
            AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
            account.findViewById(R.id.tv_cityname).performClick();
            Await.until(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(city);
            Await.until(() -> text(R.id.tv_districtname).equals(city == 1 ? "无" : "上城区"));
        }
    }

    @Test
    public void unchangedFieldsLeaveWithoutSaving() {
        // a member registered a moment ago: no contact phone, no e-mail
        UProfile.uTel = "";
        UProfile.uEmail = "";
        // A new activity is built so that it reads the emptied profile fields. Empty optional
        // fields must not count as a change or fail the e-mail check.
        account = Robolectric.setupActivity(MyAccountActivity.class);
        account.findViewById(R.id.ll_back).performClick();
        assertTrue(account.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(account).getResultCode());
    }

    @Test
    public void avatarFromTheAlbumGoesThroughThePreviewAndIsUploaded() throws Exception {
        File picked = File.createTempFile("album", ".jpg");
        // A real 320x240 JPEG is written so that the preview has a picture it can decode.
        ImageIO.write(new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB), "jpg", picked);

        account.findViewById(R.id.iv_header).performClick();
        // Item 0 of the header dialog chooses the album, which starts an ACTION_PICK for a result.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult album = shadowOf(account).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        // Returning the temp file's URI makes the screen start the preview for a result.
        shadowOf(account).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        ShadowActivity.IntentForResult preview = shadowOf(account).getNextStartedActivityForResult();
        assertEquals(PhotoPreviewActivity.class.getName(), preview.intent.getComponent().getClassName());
        PhotoPreviewActivity photo = Robolectric.buildActivity(PhotoPreviewActivity.class, preview.intent).setup().get();
        photo.findViewById(R.id.pre_confirm).performClick();
        Await.until(photo::isFinishing);
        Intent confirmed = shadowOf(photo).getResultIntent();
        // The preview reports its confirmation, and the path of the image it produced, through the
        // com.sportq extras.
        assertTrue(confirmed.getBooleanExtra("com.sportq.affirm", false));
        shadowOf(account).receiveResult(preview.intent, Activity.RESULT_OK, confirmed);

        // The upload is asynchronous, so the test waits until the backend stores a photo URL for
        // the member.
        Await.until(() -> !server.members.get("13800000000").optString("Photo").isEmpty());
        String url = server.member("1").getString("Photo");
        assertTrue(url, url.startsWith(VProfile.URL_Member_HeadLogo));
        byte[] sent = Files.readAllBytes(new File(confirmed.getStringExtra("com.sportq.issuebitmapurl")).toPath());
        // The bytes served at the stored URL must equal the file the preview produced, which shows
        // that the upload sent that file unchanged.
        assertArrayEquals(sent, new URL(url).openStream().readAllBytes());
        // The profile field may update after the backend does, so it is awaited separately.
        Await.until(() -> UProfile.uPhoto.equals(url));
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aPictureThatDoesNotDecodeLeavesThePreviewOpen() throws Exception {
        // An empty temp file stands in for an album file that does not decode as an image.
        File notAPicture = File.createTempFile("album", ".jpg");
        PhotoPreviewActivity photo = Robolectric.buildActivity(PhotoPreviewActivity.class, new Intent(account, PhotoPreviewActivity.class)
                .putExtra("com.sportq.photopath", notAPicture.getPath())).setup().get();
        photo.findViewById(R.id.pre_return).performClick();
        // The default of true makes this fail if the affirm extra is missing, not only if it is
        // true.
        assertFalse(shadowOf(photo).getResultIntent().getBooleanExtra("com.sportq.affirm", true));
    }

    /**
     * Each field opens a dialog holding an EditText. Confirming the dialog and idling the main
     * looper writes the value back to the field, which is then asserted.
     */
    private void type(int field, String value) {
        account.findViewById(field).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(value);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(value, text(field));
    }

    private String text(int id) {
        return ((TextView) account.findViewById(id)).getText().toString();
    }
}
