package com.aldafen;

import android.os.Handler;
import android.os.Message;

public class Wait_alertdismiss {
	static Thread wait_alertdismiss = new Thread(new Runnable() {
		public Handler wait_alertdismiss = new Handler() {

			public void handleMessage(Message msg) {
				wait_alertdismiss();
			}
		};

		public void run() {
			Message msg = new Message();
			wait_alertdismiss.sendMessage(msg);
		}
	});

	public static void alertdismiss() {
		Thread Wait_alertdismiss = new Thread(wait_alertdismiss);
		Wait_alertdismiss.start();
	}

	public static void wait_alertdismiss() {
		if (Globalvalue.dialog != null) Globalvalue.dialog.dismiss();
	}
}
