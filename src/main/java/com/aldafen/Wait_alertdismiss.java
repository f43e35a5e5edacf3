/*
 * Dismisses the shared Globalvalue.dialog by starting a thread that posts a message to a Handler,
 * which then does the dismissal.
 */
package com.aldafen;

import android.os.Handler;
import android.os.Message;

public class Wait_alertdismiss {
	static Thread wait_alertdismiss = new Thread(new Runnable() {
		// Bound to the looper of the thread that initialises the class; handleMessage runs there.
		public Handler handler = new Handler() {

			public void handleMessage(Message msg) {
				wait_alertdismiss();
			}
		};

		public void run() {
			Message msg = new Message();
			handler.sendMessage(msg);
		}
	});

	public static void alertdismiss() {
		Thread thread = new Thread(wait_alertdismiss);
		thread.start();
	}

	public static void wait_alertdismiss() {
		if (Globalvalue.dialog != null) Globalvalue.dialog.dismiss();
	}
}
