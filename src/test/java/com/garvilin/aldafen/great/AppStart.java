package com.garvilin.aldafen.great;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldafen.Globalvalue;
import com.garvilin.aldafen.great.ui.MainActivity;

import backend.BackendServer;
import device.DeviceCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start, not a test (surefire's default includes leave it out): Robolectric plays the Android
 * host, the backend replacement and the device cloud (broker) come up on loopback, the phone has a
 * GPS fix in Nanjing, and the launcher activity opens as a user taps the icon. Prints the texts the
 * first screen shows. Run: mvn -q -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        BackendServer.start();
        Globalvalue.urlmqtt = DeviceCloud.start();
        // A fixed location keeps location-dependent content on the first screen the same on every
        // run.
        Located.at(32.0415, 118.7845, "江苏省", "南京市", "玄武区");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView quality = (TextView) main.findViewById(R.id.tv_waterstatus);
        // Waits until the water status text has been filled in before printing.
        Await.until(() -> quality.getText().length() > 0);
        System.out.println("== The first screen shows:");
        print(main.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A view that isn't VISIBLE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
    }
}
