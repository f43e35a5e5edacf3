/*
 * Shows a non-cancelable progress dialog in Globalvalue.dialog, replacing any existing one. It
 * stores the context and message in static fields, then starts a thread that posts to a Handler,
 * which builds the dialog.
 */
package com.aldafen;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

public class Wait_alertshow {
	static Context context;
	static String message;
	static Thread wait = new Thread(new Runnable() {
		public Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				wait_alert();
			}
		};

		public void run() {
			Message msg = new Message();
			handler.sendMessage(msg);
		}
	});

	public static void alertshow(String message2, Context context2) {
		// These are static fields, so a second call made before the message is handled overwrites
		// the first call's context and message.
		context = context2;
		message = message2;

		Thread thread = new Thread(wait);
		thread.start();
	}

	public static void wait_alert() {
		if (Globalvalue.dialog != null) Globalvalue.dialog.dismiss();
		Globalvalue.dialog = ProgressDialog.show(context, "", message, true);
		Globalvalue.dialog.setCancelable(false);
		// 显示
		Globalvalue.dialog.show();
	}
}
