package com.garvilin.aldafen.great.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.garvilin.aldafen.great.Await;
import com.garvilin.aldafen.great.R;
import com.garvilin.aldafen.great.val.UProfile;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** What the service screens' tests share: the extras DevCenFragment starts them with, and user steps. */
class ServiceScreens {

    /** The seeded member as LoginActivity leaves UProfile. */
    static void loggedIn() {
        UProfile.uBindMobile = "13800000000";
        UProfile.uTrueName = "张三";
        UProfile.uEmail = "zhangsan@example.com";
        UProfile.uCommunityName = "新街口小区";
        UProfile.uProvinceName = "江苏省";
        UProfile.uCityName = "南京市";
        UProfile.uDistrictName = "玄武区";
    }

    /** The intent DevCenFragment.hasWorkOrder builds for a device without an open work order. */
    static Intent fromDeviceCentre(Class<?> screen, String barcode, String spec, String saleMarket) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("devid", spec)
                .putExtra("devsn", barcode).putExtra("purch_Date", "2026-05-20").putExtra("sale_Market", saleMarket);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Clicks a view and waits for the toast it shows. */
    static void clickForToast(Activity a, int id, String toast) {
        // Cleared first, so an equal toast left by an earlier step cannot end the wait at once.
        ShadowToast.reset();
        a.findViewById(id).performClick();
        Await.until(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Clicks a view, waits for the list dialog it opens and picks the item with this text. */
    static void pick(Activity a, int id, String item) {
        // Taken before the click, so the wait is for the dialog this click opens.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        a.findViewById(id).performClick();
        Await.until(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        CharSequence[] items = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems();
        for (int i = 0; i < items.length; i++) {
            if (items[i].toString().equals(item)) {
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
                return;
            }
        }
        // Lists the offered items, so a renamed or reordered region is easy to see.
        throw new AssertionError(item + " not in " + java.util.Arrays.toString(items));
    }

    /** Sets the date in the screen's date picker and confirms it. */
    static void pickDate(Activity a, int year, int month, int day) {
        a.findViewById(R.id.tv_serverdate).performClick();
        DatePickerDialog dialog = (DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // month is zero-based, as in DatePicker, and the date must be set before the positive
        // button is pressed.
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs whatever the confirm posted to the main looper before the caller checks the screen.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Has the backend answer a path with this body while the step runs, then gives the path its own answer back. */
    static void answering(String path, String body, Runnable step) throws Exception {
        backend.BackendServer server = backend.BackendServer.start();
        // on gives back the endpoint it replaces. The finally puts it back even when the step
        // fails, so later tests see the normal answer.
        backend.BackendServer.Endpoint own = server.on(path, (params, request) -> body);
        try {
            step.run();
        } finally {
            server.on(path, own);
        }
    }

    /** The history entry of a screen: the WorkOrderActivity intent it starts. */
    static Intent history(Activity a) {
        a.findViewById(R.id.ll_record).performClick();
        // Peek waits without taking the intent. getNextStartedActivity then takes it, so a second
        // call sees the next one.
        Await.until(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }
}
