/*
 * Drives a device control screen: it shows five filter-life bars, a four-digit water quantity, raw
 * and output TDS indicators and warning text, and it sends power and rinse commands. onCreate
 * looks up and sizes the views in initViews, resets them to the powered-off look in initX1, wires
 * the two buttons and starts background threads. One thread polls Globalvalue.mqttsimplecallback
 * every 200 ms, stores the JSON in mqttget and posts to reflashdevice, which redraws on the UI
 * thread. Another thread polls an HTTP endpoint every 10 s to set isonline, which the buttons
 * check. A third thread alternates the hotline text. Every loop ends once onDestroy clears the
 * volatile mqttgetshow.
 */
package com.aldafen.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ibm.micro.client.mqttv3.MqttException;
import com.garvilin.aldafen.great.R;
import com.garvilin.aldafen.great.val.UProfile;
import com.network.AjaxCallBack;
import com.network.AjaxParams;
import com.network.FinalHttp;
import com.aldafen.Constant;
import com.aldafen.CustomToast;
import com.aldafen.Globalvalue;

import net.sf.json.JSONObject;

public class Devcontrol504a extends BaseActivity2 {
	RelativeLayout part1, part2, part3, part4, part5, part6, warnpart, part311,
			part312, part32;
	RelativeLayout part221head1, part221head2, part221progressbar,
			part221progressbar2;
	RelativeLayout part222head1, part222head2, part222progressbar,
			part222progressbar2;
	RelativeLayout part223head1, part223head2, part223progressbar,
			part223progressbar2;
	RelativeLayout part224head1, part224head2, part224progressbar,
			part224progressbar2;
	RelativeLayout part225head1, part225head2, part225progressbar,
			part225progressbar2;
	/**
	 * head1 and head2 are sized as the two end pieces of the TDS bar; scaleline spans both of them
	 * plus the bar.
	 */
	RelativeLayout head1, head2, progressbargray, progressbarred, scaleline;
	RelativeLayout watermade, wash, waterfull;
	TextView onoff, hotline;
	TextView part221text2, part222text2, part223text2, part224text2,
			part225text2, warn;
	TextView washbutton;

	ImageView watermadetype, washtype, waterfulltype, numb1, numb2, numb3,
			numb4, waterqualitygood, waterqualitynormal, waterqualitywore;
	/**
	 * Written by the HTTP callback in CheckonlineThread and read by both click listeners. It
	 * starts true, so clicks can send commands before the first online poll has answered.
	 */
	Boolean isonline = true;
	// mqtt变量
	String mqttget;
	/**
	 * Shared loop condition for every background thread and guard for reflashdevice. It is
	 * volatile so the worker threads see onDestroy's write without extra locking.
	 */
	volatile Boolean mqttgetshow = true;

	/**
	 * Local copy of the power state. A click flips it, and each status message sets it back to
	 * the reported power.
	 */
	int onoffnote = 0;
	/**
	 * Local copy of the rinse state. Each click flips it, and every status message that carries
	 * power on resets it from the reported Rinse value, so the next click sends the opposite of
	 * what the device last reported.
	 */
	int washonoffnote = 0;
	/**
	 * Read only by filter_lifechangethread. It holds one slot per filter, indexes 0 to 4.
	 */
	int[] filter_life = { 0, 0, 0, 0, 0 };
	/**
	 * Cycles 0..4 in filter_lifechangethread and wraps back to 0 on reaching 5, so it never
	 * indexes past filter_life.
	 */
	int filter_lifeposition = 0;

	// 动画
	private Animation myAnimation_Scale;
	/**
	 * Toggled between 0 and 1 by showhotlineThread. Both hotline handlers switch on it to pick
	 * which string resource to show.
	 */
	int hotlinetap = 1;

	/**
	 * The window feature is requested before setContentView because Android rejects it once
	 * content is set. initViews must run before initX1 and before the listeners because both use
	 * the fields it fills.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dev_control504a);
		this.initViews();
		this.initX1();

		// Rinse toggle: it runs only when the network check and the last online poll both pass,
		// and otherwise it shows the matching toast. It flips washonoffnote and sends {"Rinse":1}
		// or {"Rinse":0}. The button drawable stays the same here and changes only when a status
		// message reports the new Rinse value.
		washbutton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkNetwork()) {
					if (isonline) {
						if (washonoffnote == 0) {
							washonoffnote = 1;
							// Each command starts from an empty JSON object and carries a single
							// key, so the device receives only the field being changed.
							String data = "{}";
							JSONObject jsonObj = JSONObject.fromObject(data);
							jsonObj.put("Rinse", 1);
							Sendmessagethread sendmessagethread = new Sendmessagethread(
									"send", jsonObj.toString());
							sendmessagethread.start();
						} else {
							washonoffnote = 0;
							String data = "{}";
							JSONObject jsonObj = JSONObject.fromObject(data);
							jsonObj.put("Rinse", 0);
							Sendmessagethread sendmessagethread = new Sendmessagethread(
									"send", jsonObj.toString());
							sendmessagethread.start();
						}
					} else {
						CustomToast.makeToast(mContext, "设备不在线");
					}
				} else {
					CustomToast.makeToast(mContext, "网络异常");
				}
			}
		});
		// Power toggle: unlike the rinse button, it swaps the on/off drawable at once instead of
		// waiting for the device to confirm. Sending {"power":0} also calls initX1 so the whole
		// panel turns gray immediately.
		onoff.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkNetwork()) {
					if (isonline) {
						if (onoffnote == 0) {
							onoffnote = 1;
							onoff.setBackgroundResource(R.drawable.on);
							String data = "{}";
							JSONObject jsonObj = JSONObject.fromObject(data);
							jsonObj.put("power", 1);
							Sendmessagethread sendmessagethread = new Sendmessagethread(
									"send", jsonObj.toString());
							sendmessagethread.start();
						} else {
							onoffnote = 0;
							onoff.setBackgroundResource(R.drawable.off);
							String data = "{}";
							JSONObject jsonObj = JSONObject.fromObject(data);
							jsonObj.put("power", 0);
							Sendmessagethread sendmessagethread = new Sendmessagethread(
									"send", jsonObj.toString());
							sendmessagethread.start();
							// initX1 leaves onoffnote alone, so the 0 set just above stays in
							// force until the next status message.
							initX1();
						}
					} else {
						CustomToast.makeToast(mContext, "设备不在线");
					}
				} else {
					CustomToast.makeToast(mContext, "网络异常");
				}
			}
		});

		// 刷新设备信息
		Thread Mqttgetthread = new Thread(mqttgetthread);
		// Each of these field threads is handed to a fresh Thread as a Runnable. The outer
		// thread's run() calls the field thread's run(), which runs the wrapped Runnable, so the
		// work happens on the new thread.
		Mqttgetthread.start();
		// 发255信息
		Thread check255thread = new Thread(check255);
		check255thread.start();
		// 查看是否在线
		Thread CheckisonlineThread = new Thread(CheckonlineThread);
		CheckisonlineThread.start();
		Thread ShowhotlineThread = new Thread(showhotlineThread);
		ShowhotlineThread.start();
	}

	// 初始化界面
	public void initViews() {
		// The views are looked up first, then resized from Globalvalue.sw and sh as ratios against
		// a 1242 x 2130 design. Integer ratios multiply before dividing to keep precision: sh =
		// 1920 gives 1920 * 576 / 2130 = 519 px for the power button, whereas 576 / 2130 alone
		// would be 0 in int arithmetic.
		hotline = (TextView) findViewById(R.id.hotline);
		// -------------------------------------------确定变量-------------
		warnpart = (RelativeLayout) findViewById(R.id.warnpart);
		part1 = (RelativeLayout) findViewById(R.id.part1);
		head1 = (RelativeLayout) findViewById(R.id.head4051);
		head2 = (RelativeLayout) findViewById(R.id.head4052);
		part311 = (RelativeLayout) findViewById(R.id.part311);
		part312 = (RelativeLayout) findViewById(R.id.part312);
		// 份额
		part221head1 = (RelativeLayout) findViewById(R.id.part221head1);
		part221head2 = (RelativeLayout) findViewById(R.id.part221head2);
		part221progressbar = (RelativeLayout) findViewById(R.id.part221progressbar);
		part221progressbar2 = (RelativeLayout) findViewById(R.id.part221progressbar2);

		part222head1 = (RelativeLayout) findViewById(R.id.part222head1);
		part222head2 = (RelativeLayout) findViewById(R.id.part222head2);
		part222progressbar = (RelativeLayout) findViewById(R.id.part222progressbar);
		part222progressbar2 = (RelativeLayout) findViewById(R.id.part222progressbar2);

		part223head1 = (RelativeLayout) findViewById(R.id.part223head1);
		part223head2 = (RelativeLayout) findViewById(R.id.part223head2);
		part223progressbar = (RelativeLayout) findViewById(R.id.part223progressbar);
		part223progressbar2 = (RelativeLayout) findViewById(R.id.part223progressbar2);

		part224head1 = (RelativeLayout) findViewById(R.id.part224head1);
		part224head2 = (RelativeLayout) findViewById(R.id.part224head2);
		part224progressbar = (RelativeLayout) findViewById(R.id.part224progressbar);
		part224progressbar2 = (RelativeLayout) findViewById(R.id.part224progressbar2);

		part225head1 = (RelativeLayout) findViewById(R.id.part225head1);
		part225head2 = (RelativeLayout) findViewById(R.id.part225head2);
		part225progressbar = (RelativeLayout) findViewById(R.id.part225progressbar);
		part225progressbar2 = (RelativeLayout) findViewById(R.id.part225progressbar2);

		progressbargray = (RelativeLayout) findViewById(R.id.progressbargray405);
		progressbarred = (RelativeLayout) findViewById(R.id.progressbarlight405);

		scaleline = (RelativeLayout) findViewById(R.id.Scaleline);
		// kaiguan
		onoff = (TextView) findViewById(R.id.onoff);
		washbutton = (TextView) findViewById(R.id.washbutton);
		// 滤芯状态文本
		part221text2 = (TextView) findViewById(R.id.part221text2);
		part222text2 = (TextView) findViewById(R.id.part222text2);
		part223text2 = (TextView) findViewById(R.id.part223text2);
		part224text2 = (TextView) findViewById(R.id.part224text2);
		part225text2 = (TextView) findViewById(R.id.part225text2);
		// 热线文本
		hotline = (TextView) findViewById(R.id.hotline);
		// 框
		part2 = (RelativeLayout) findViewById(R.id.part2);
		// The warning strip starts hidden and is shown again only when reflashdevice gets a
		// full_tip or an error code.
		warnpart.setVisibility(View.GONE);
		part3 = (RelativeLayout) findViewById(R.id.part3);
		part32 = (RelativeLayout) findViewById(R.id.part32);
		part4 = (RelativeLayout) findViewById(R.id.part4);
		part5 = (RelativeLayout) findViewById(R.id.part5);
		watermade = (RelativeLayout) findViewById(R.id.watermade);
		wash = (RelativeLayout) findViewById(R.id.wash);
		waterfull = (RelativeLayout) findViewById(R.id.waterfull);
		// 额外文本
		warn = (TextView) findViewById(R.id.warn);
		watermadetype = (ImageView) findViewById(R.id.watermadetype);
		waterfulltype = (ImageView) findViewById(R.id.waterfulltype);
		numb1 = (ImageView) findViewById(R.id.numb1);
		numb2 = (ImageView) findViewById(R.id.numb2);
		numb3 = (ImageView) findViewById(R.id.numb3);
		numb4 = (ImageView) findViewById(R.id.numb4);
		waterqualitygood = (ImageView) findViewById(R.id.waterqualitygood);
		waterqualitynormal = (ImageView) findViewById(R.id.waterqualitynormal);
		waterqualitywore = (ImageView) findViewById(R.id.waterqualitywore);
		washtype = (ImageView) findViewById(R.id.washtype);

		ViewGroup.LayoutParams onoffp = onoff.getLayoutParams();
		// Width and height both come from sh, so the power button stays square whatever the screen
		// width.
		onoffp.width = Globalvalue.sh * 576 / 2130;
		onoffp.height = Globalvalue.sh * 576 / 2130;
		onoff.setLayoutParams(onoffp);

		ViewGroup.LayoutParams washbuttonl = washbutton.getLayoutParams();
		washbuttonl.width = Globalvalue.sh * 284 / 2130;
		washbuttonl.height = Globalvalue.sh * 284 / 2130;
		washbutton.setLayoutParams(washbuttonl);

		ViewGroup.LayoutParams partl1 = part1.getLayoutParams();
		// Double arithmetic truncated by the cast. For sh = 1920, 1920 * 5.93 / 75.36 = 151.08,
		// which gives 151 px.
		partl1.height = (int) (Globalvalue.sh * 5.93 / 75.36);
		part1.setLayoutParams(partl1);

		ViewGroup.LayoutParams partl6 = part5.getLayoutParams();
		partl6.height = (int) (Globalvalue.sh * 4.09 / 75.36);
		part5.setLayoutParams(partl6);

		// 2
		ViewGroup.LayoutParams partl2 = part2.getLayoutParams();
		// Panels 2 and 3 take 40.36 / 43.96, about 91.8 percent, of the screen width.
		partl2.width = (int) (Globalvalue.sw * 40.36 / 43.96);
		partl2.height = Globalvalue.sh * 740 / 2130;
		part2.setLayoutParams(partl2);

		// 3
		ViewGroup.LayoutParams partl3 = part3.getLayoutParams();
		partl3.width = (int) (Globalvalue.sw * 40.36 / 43.96);
		partl3.height = Globalvalue.sh * 368 / 2130;
		part3.setLayoutParams(partl3);

		// 3 11
		ViewGroup.LayoutParams partl311 = part311.getLayoutParams();
		// part311 and part312 each take half of part3's width and half of its height. The height
		// is halved after the int division, so sh = 1920 gives 331 / 2 = 165.
		partl311.width = (int) (Globalvalue.sw * 40.36 / 43.96 / 2.0);
		partl311.height = (Globalvalue.sh * 368 / 2130) / 2;
		part311.setLayoutParams(partl311);

		// 3 12
		ViewGroup.LayoutParams partl312 = part312.getLayoutParams();
		partl312.width = (int) (Globalvalue.sw * 40.36 / 43.96 / 2.0);
		partl312.height = (Globalvalue.sh * 368 / 2130) / 2;
		part312.setLayoutParams(partl312);

		// 22 1
		ViewGroup.LayoutParams part221head1l = part221head1.getLayoutParams();
		// Each filter row has two 20 x 84 end caps around a 584 x 84 track. All four sizes scale
		// by sw, so the row keeps its proportions.
		part221head1l.width = Globalvalue.sw * 20 / 1242;
		part221head1l.height = Globalvalue.sw * 84 / 1242;
		part221head1.setLayoutParams(part221head1l);
		// 22 2
		ViewGroup.LayoutParams part221head2l = part221head2.getLayoutParams();
		part221head2l.width = Globalvalue.sw * 20 / 1242;
		part221head2l.height = Globalvalue.sw * 84 / 1242;
		part221head2.setLayoutParams(part221head2l);
		// 22 progressbar
		ViewGroup.LayoutParams part221progressbarl = part221progressbar
				.getLayoutParams();
		part221progressbarl.width = Globalvalue.sw * 584 / 1242;
		part221progressbarl.height = Globalvalue.sw * 84 / 1242;
		part221progressbar.setLayoutParams(part221progressbarl);
		// 22 progressbar2
		ViewGroup.LayoutParams part221progressbar2l = part221progressbar2
				.getLayoutParams();
		// The int part is computed first, then scaled by the double: sw = 1080 gives 1080 * 584 /
		// 1242 = 507, and 507 * 0.8 = 405.6, which gives 405. These starting fills are set back to
		// 0 by initX1, which onCreate calls straight after initViews.
		part221progressbar2l.width = (int) (Globalvalue.sw * 584
				/ 1242 * 0.8);
		part221progressbar2l.height = Globalvalue.sw * 84 / 1242;
		part221progressbar2.setLayoutParams(part221progressbar2l);

		// 22 2 1
		ViewGroup.LayoutParams part222head1l = part222head1.getLayoutParams();
		part222head1l.width = Globalvalue.sw * 20 / 1242;
		part222head1l.height = Globalvalue.sw * 84 / 1242;
		part222head1.setLayoutParams(part222head1l);
		// 22 2 2
		ViewGroup.LayoutParams part222head2l = part222head2.getLayoutParams();
		part222head2l.width = Globalvalue.sw * 20 / 1242;
		part222head2l.height = Globalvalue.sw * 84 / 1242;
		part222head2.setLayoutParams(part222head2l);
		// 22 2 progressbar
		ViewGroup.LayoutParams part222progressbarl = part222progressbar
				.getLayoutParams();
		part222progressbarl.width = Globalvalue.sw * 584 / 1242;
		part222progressbarl.height = Globalvalue.sw * 84 / 1242;
		part222progressbar.setLayoutParams(part222progressbarl);
		// 22 2 progressbar2
		ViewGroup.LayoutParams part222progressbar2l = part222progressbar2
				.getLayoutParams();
		part222progressbar2l.width = (int) (Globalvalue.sw * 584
				/ 1242 * 0.7);
		part222progressbar2l.height = Globalvalue.sw * 84 / 1242;
		part222progressbar2.setLayoutParams(part222progressbar2l);

		// 22 3 1
		ViewGroup.LayoutParams part223head1l = part223head1.getLayoutParams();
		part223head1l.width = Globalvalue.sw * 20 / 1242;
		part223head1l.height = Globalvalue.sw * 84 / 1242;
		part223head1.setLayoutParams(part223head1l);
		// 22 3 2
		ViewGroup.LayoutParams part223head2l = part223head2.getLayoutParams();
		part223head2l.width = Globalvalue.sw * 20 / 1242;
		part223head2l.height = Globalvalue.sw * 84 / 1242;
		part223head2.setLayoutParams(part223head2l);
		// 22 3progressbar
		ViewGroup.LayoutParams part223progressbarl = part223progressbar
				.getLayoutParams();
		part223progressbarl.width = Globalvalue.sw * 584 / 1242;
		part223progressbarl.height = Globalvalue.sw * 84 / 1242;
		part223progressbar.setLayoutParams(part223progressbarl);
		// 22 3 progressbar2
		ViewGroup.LayoutParams part223progressbar2l = part223progressbar2
				.getLayoutParams();
		part223progressbar2l.width = (int) (Globalvalue.sw * 584
				/ 1242 * 0.6);
		part223progressbar2l.height = Globalvalue.sw * 84 / 1242;
		part223progressbar2.setLayoutParams(part223progressbar2l);

		// 22 4 1
		ViewGroup.LayoutParams part224head1l = part224head1.getLayoutParams();
		part224head1l.width = Globalvalue.sw * 20 / 1242;
		part224head1l.height = Globalvalue.sw * 84 / 1242;
		part224head1.setLayoutParams(part224head1l);
		// 22 4 2
		ViewGroup.LayoutParams part224head2l = part224head2.getLayoutParams();
		part224head2l.width = Globalvalue.sw * 20 / 1242;
		part224head2l.height = Globalvalue.sw * 84 / 1242;
		part224head2.setLayoutParams(part224head2l);
		// 22 4 progressbar
		ViewGroup.LayoutParams part224progressbarl = part224progressbar
				.getLayoutParams();
		part224progressbarl.width = Globalvalue.sw * 584 / 1242;
		part224progressbarl.height = Globalvalue.sw * 84 / 1242;
		part224progressbar.setLayoutParams(part224progressbarl);
		// 22 4 progressbar2
		ViewGroup.LayoutParams part224progressbar2l = part224progressbar2
				.getLayoutParams();
		part224progressbar2l.width = (int) (Globalvalue.sw * 584
				/ 1242 * 0.5);
		part224progressbar2l.height = Globalvalue.sw * 84 / 1242;
		part224progressbar2.setLayoutParams(part224progressbar2l);

		// 22 5 1
		ViewGroup.LayoutParams part225head1l = part225head1.getLayoutParams();
		part225head1l.width = Globalvalue.sw * 20 / 1242;
		part225head1l.height = Globalvalue.sw * 84 / 1242;
		part225head1.setLayoutParams(part225head1l);
		// 22 5 2
		ViewGroup.LayoutParams part225head2l = part225head2.getLayoutParams();
		part225head2l.width = Globalvalue.sw * 20 / 1242;
		part225head2l.height = Globalvalue.sw * 84 / 1242;
		part225head2.setLayoutParams(part225head2l);
		// 22 5 progressbar
		ViewGroup.LayoutParams part225progressbarl = part225progressbar
				.getLayoutParams();
		part225progressbarl.width = Globalvalue.sw * 584 / 1242;
		part225progressbarl.height = Globalvalue.sw * 84 / 1242;
		part225progressbar.setLayoutParams(part225progressbarl);
		// 22 5 progressbar2
		ViewGroup.LayoutParams part225progressbar2l = part225progressbar2
				.getLayoutParams();
		part225progressbar2l.width = (int) (Globalvalue.sw * 584
				/ 1242 * 0.4);
		part225progressbar2l.height = Globalvalue.sw * 84 / 1242;
		part225progressbar2.setLayoutParams(part225progressbar2l);

		// 3 2
		ViewGroup.LayoutParams partl32 = part32.getLayoutParams();
		partl32.width = (int) (Globalvalue.sw * 40.36 / 43.96 / 2.0);
		partl32.height = (int) (Globalvalue.sh * 14.68 / 75.36);
		part32.setLayoutParams(partl32);

		// head
		ViewGroup.LayoutParams head1l = head1.getLayoutParams();
		// The * 154.0 / 154.0 cancels out, so width = sw / 43.96 * 14.7 / 418 * 32. For example,
		// sw = 1080 gives a bar of about 361 px, a head width of about 27 px, and a height
		// of about 133 px.
		head1l.width = (int) (Globalvalue.sw / 43.96 * 14.7 / 418.0
				* 154.0 / 154.0 * 32.0);
		head1l.height = (int) (Globalvalue.sw / 43.96 * 14.7 / 418.0 * 154.0);
		head1.setLayoutParams(head1l);
		// head2
		ViewGroup.LayoutParams head2l = head2.getLayoutParams();
		head2l.width = (int) (Globalvalue.sw / 43.96 * 14.7 / 418.0
				* 154.0 / 154.0 * 32.0);
		head2l.height = (int) (Globalvalue.sw / 43.96 * 14.7 / 418.0 * 154.0);
		head2.setLayoutParams(head2l);
		// progressbargray
		ViewGroup.LayoutParams progressbargrayl = progressbargray
				.getLayoutParams();
		// Full TDS bar width. For sw = 1080 it is 1080 / 43.96 * 14.7 = 361.1, which gives 361,
		// and its height is 361.1 / 418 * 154 = 133.
		progressbargrayl.width = (int) (Globalvalue.sw / 43.96 * 14.7);
		progressbargrayl.height = (int) (Globalvalue.sw / 43.96 * 14.7 / 418.0 * 154.0);
		progressbargray.setLayoutParams(progressbargrayl);
		// progressbarred
		ViewGroup.LayoutParams progressbarredl = progressbarred
				.getLayoutParams();
		progressbarredl.width = (int) (Globalvalue.sw / 43.96 * 14.7);
		progressbarredl.height = (int) (Globalvalue.sw / 43.96 * 14.7 / 418.0 * 154.0);
		progressbarred.setLayoutParams(progressbarredl);

		// scaleline
		ViewGroup.LayoutParams scalelinel = scaleline.getLayoutParams();
		// The scale line spans both head pieces plus the bar. For sw = 1080 that is 2 * 27.65 +
		// 361.14 = 416.43, so 416 px wide, and its height keeps a 482:57 ratio, 416.43 / 482 * 57
		// = 49.
		scalelinel.width = (int) (Globalvalue.sw / 43.96 * 14.7 / 418.0
				* 154.0 / 154.0 * 32.0 * 2.0 + Globalvalue.sw / 43.96 * 14.7);
		scalelinel.height = (int) ((Globalvalue.sw / 43.96 * 14.7 / 418.0
				* 154.0 / 154.0 * 32.0 * 2.0 + Globalvalue.sw / 43.96 * 14.7)
				/ 482.0 * 57.0);
		scaleline.setLayoutParams(scalelinel);

		// -------------------------------------------------------
		// --------------------------------3-3
		ViewGroup.LayoutParams p1 = watermade.getLayoutParams();
		// The three status tiles share one size, 352 x 247 design units, with the width scaled by
		// sw and the height by sh.
		p1.width = Globalvalue.sw * 352 / 1242;
		p1.height = Globalvalue.sh * 247 / 2130;
		watermade.setLayoutParams(p1);
		ViewGroup.LayoutParams p2 = wash.getLayoutParams();
		p2.width = Globalvalue.sw * 352 / 1242;
		p2.height = Globalvalue.sh * 247 / 2130;
		wash.setLayoutParams(p2);
		ViewGroup.LayoutParams p3 = waterfull.getLayoutParams();
		p3.width = Globalvalue.sw * 352 / 1242;
		p3.height = Globalvalue.sh * 247 / 2130;
		waterfull.setLayoutParams(p3);
	}

	// 关机初始化设备
	public void initX1() {
		// Restores the powered-off look. It hides the warning, blanks the filter labels, empties
		// every filter fill, grays the icons and digits, and draws the gray TDS bar at full width.
		// It runs at startup, when the user turns power off, and whenever a status message reports
		// power 0.
		warnpart.setVisibility(View.GONE);
		// 文字初始化
		part221text2.setText(getstate(0));
		part222text2.setText(getstate(0));
		part223text2.setText(getstate(0));
		part224text2.setText(getstate(0));
		part225text2.setText(getstate(0));
		// 进度条背景初始化
		part221progressbar2.setBackgroundResource(getPercentagebackground(0));
		part222progressbar2.setBackgroundResource(getPercentagebackground(0));
		part223progressbar2.setBackgroundResource(getPercentagebackground(0));
		part224progressbar2.setBackgroundResource(getPercentagebackground(0));
		part225progressbar2.setBackgroundResource(getPercentagebackground(0));
		// 滤芯欲长度
		ViewGroup.LayoutParams part221progressbar2l = part221progressbar2
				.getLayoutParams();
		// Any value times 0 is 0, so each filter fill collapses to zero width.
		part221progressbar2l.width = Globalvalue.sw * 584 / 1242 * 0
				/ 100;
		part221progressbar2.setLayoutParams(part221progressbar2l);
		ViewGroup.LayoutParams part222progressbar2l = part222progressbar2
				.getLayoutParams();
		part222progressbar2l.width = Globalvalue.sw * 584 / 1242 * 0
				/ 100;
		part222progressbar2.setLayoutParams(part222progressbar2l);
		ViewGroup.LayoutParams part223progressbar2l = part223progressbar2
				.getLayoutParams();
		part223progressbar2l.width = Globalvalue.sw * 584 / 1242 * 0
				/ 100;
		part223progressbar2.setLayoutParams(part223progressbar2l);
		ViewGroup.LayoutParams part224progressbar2l = part224progressbar2
				.getLayoutParams();
		part224progressbar2l.width = Globalvalue.sw * 584 / 1242 * 0
				/ 100;
		part224progressbar2.setLayoutParams(part224progressbar2l);
		ViewGroup.LayoutParams part225progressbar2l = part225progressbar2
				.getLayoutParams();
		part225progressbar2l.width = Globalvalue.sw * 584 / 1242 * 0
				/ 100;
		part225progressbar2.setLayoutParams(part225progressbar2l);

		// 初始化按键状态效果
		watermadetype.setImageResource(R.drawable.watermadegray);
		washtype.setImageResource(R.drawable.washgray);
		washbutton.setBackgroundResource(R.drawable.washoff);
		waterfulltype.setImageResource(R.drawable.waterfullgray);

		// 水质
		waterqualitygood.setImageResource(R.drawable.waterqualitygoodgray);
		waterqualitynormal.setImageResource(R.drawable.waterqualitynormalgray);
		waterqualitywore.setImageResource(R.drawable.waterqualityworegray);
		// 净水量数字
		numb1.setImageResource(R.drawable.number0gay);
		numb2.setImageResource(R.drawable.number0gay);
		numb3.setImageResource(R.drawable.number0gay);
		numb4.setImageResource(R.drawable.number0gay);
		// TDS长度
		ViewGroup.LayoutParams progressbargrayl = progressbargray
				.getLayoutParams();
		// A factor of 1.0 matches reflashdevice's width formula with Output_TDS = 0.
		progressbargrayl.width = (int) (Globalvalue.sw / 43.96 * 14.7 * 1.0);
		progressbargray.setLayoutParams(progressbargrayl);

		onoff.setBackgroundResource(R.drawable.off);
	}

	// 重置状态图标
	public void initX2() {
		// Resets the same icons, digits, TDS bar and power drawable as initX1, but leaves the
		// warning strip, the filter labels and the filter bars as they are.
		watermadetype.setImageResource(R.drawable.watermadegray);
		washtype.setImageResource(R.drawable.washgray);
		washbutton.setBackgroundResource(R.drawable.washoff);
		waterfulltype.setImageResource(R.drawable.waterfullgray);
		// 水质
		waterqualitygood.setImageResource(R.drawable.waterqualitygoodgray);
		waterqualitynormal.setImageResource(R.drawable.waterqualitynormalgray);
		waterqualitywore.setImageResource(R.drawable.waterqualityworegray);
		// 净水量数字
		numb1.setImageResource(R.drawable.number0gay);
		numb2.setImageResource(R.drawable.number0gay);
		numb3.setImageResource(R.drawable.number0gay);
		numb4.setImageResource(R.drawable.number0gay);

		// TDS范围
		ViewGroup.LayoutParams progressbargrayl = progressbargray
				.getLayoutParams();
		progressbargrayl.width = (int) (Globalvalue.sw / 43.96 * 14.7 * 1.0);
		progressbargray.setLayoutParams(progressbargrayl);

		onoff.setBackgroundResource(R.drawable.off);
	}

	// 滤芯状态到进度条背景
	int getPercentagebackground(int i) {
		// Maps a filter life state to a track drawable: 0 and 1 give blue, 2 and 3 give red. Any
		// other value returns 0, and setBackgroundResource(0) removes the background.
		int bk = 0;
		if (i == 1) {
			bk = R.drawable.fl504progressbarblue;
		} else if (i == 2) {
			bk = R.drawable.fl504progressbarred;
		} else if (i == 3) {
			bk = R.drawable.fl504progressbarred;
		} else if (i == 0) {
			bk = R.drawable.fl504progressbarblue;
		}
		return bk;
	}

	/**
	 * Picks the red digit drawable for the digit at position, counted from the right, with 1 being
	 * the ones digit. For number "37", position 1 gives "7" and so number7red; position 3 exceeds
	 * the length of 2 and gives the gray zero.
	 */
	int getnumberpicturered(int position, String number) {
		// Both branches overwrite this starting value.
		int picture = 1;
		if (position > number.length()) {
			picture = R.drawable.number0gay;
		} else {
			String digit = number.substring(number.length() - position,
					number.length() - position + 1);
			picture = digit.equals("0") ? R.drawable.number0red
					: digit.equals("1") ? R.drawable.number1red
							: digit.equals("2") ? R.drawable.number2red
									: digit.equals("3") ? R.drawable.number3red
											: digit.equals("4") ? R.drawable.number4red
													: digit.equals("5") ? R.drawable.number5red
															: digit.equals("6") ? R.drawable.number6red
																	: digit.equals("7") ? R.drawable.number7red
																			: digit.equals("8") ? R.drawable.number8red
																					: R.drawable.number9red;
		}
		return picture;
	}

	/**
	 * Same digit lookup with the normal drawables. reflashdevice uses it for Net_water_quantity:
	 * for 125, numb1 (position 4) shows gray 0 and numb2 to numb4 show 1, 2 and 5. Values above
	 * 9999 show only their last four digits.
	 */
	int getnumberpicture(int position, String number) {
		int picture = R.drawable.number0gay;
		if (position > number.length()) {
			picture = R.drawable.number0gay;
		} else {
			String digit = number.substring(number.length() - position,
					number.length() - position + 1);
			picture = digit.equals("0") ? R.drawable.number0
					: digit.equals("1") ? R.drawable.number1
							: digit.equals("2") ? R.drawable.number2
									: digit.equals("3") ? R.drawable.number3
											: digit.equals("4") ? R.drawable.number4
													: digit.equals("5") ? R.drawable.number5
															: digit.equals("6") ? R.drawable.number6
																	: digit.equals("7") ? R.drawable.number7
																			: digit.equals("8") ? R.drawable.number8
																					: R.drawable.number9;
		}
		return picture;
	}

	// 滤芯状态获取
	String getstate(int i) {
		// States 1, 2 and 3 give the labels for nearly expired, expired and stopped. State 0 and
		// any other value give an empty label.
		String state = "";
		if (i == 1) {
			state = "（快到期）";
		} else if (i == 2) {
			state = "（已到期）";
		} else if (i == 3) {
			state = "（已停机）";
		}
		return state;
	}

	// 刷新主Mqtt信息
	public Handler reflashdevice = new Handler() {
		// The message content is ignored; the payload comes from the mqttget field written by
		// mqttgetthread. The Handler is created during activity construction on the main thread,
		// so this runs on the UI thread, where views may be touched.
		public void handleMessage(Message msg) {
			reflash();
		}

		// The mqttgetshow check stops redraws once onDestroy has run. json-lib's getInt throws
		// when a key is absent, so every status message must carry all the keys read below.
		private void reflash() {
			if (mqttgetshow) {
				JSONObject dataJson = JSONObject.fromObject(mqttget);
				// 分类别进行变化
				if (dataJson.getInt("power") == 0) {
					onoffnote = 0;
					initX1();
				} else {

					// full_tip is applied first and an error code applied after it overwrites the
					// text and color, so an error hides the "water full" notice. The strip is
					// hidden only when both values are 0, so other error codes leave the strip as
					// it was.
					if (dataJson.getInt("full_tip") == 1) {
						warnpart.setVisibility(View.VISIBLE);
						warn.setText("水已满");
						warn.setTextColor(Color.BLUE);
					}
					if (dataJson.getInt("Errorcode") == 1) {
						warnpart.setVisibility(View.VISIBLE);
						warn.setText("滤芯寿命到期，设备停止工作");
						warn.setTextColor(Color.RED);
					} else if (dataJson.getInt("Errorcode") == 2) {
						warnpart.setVisibility(View.VISIBLE);
						warn.setText("UV灯损坏");
						warn.setTextColor(Color.RED);
					} else if (dataJson.getInt("Errorcode") == 3) {
						warnpart.setVisibility(View.VISIBLE);
						warn.setText("连续制水报警");
						warn.setTextColor(Color.RED);
					}
					if (dataJson.getInt("full_tip") == 0
							&& dataJson.getInt("Errorcode") == 0) {
						warnpart.setVisibility(View.GONE);
					}

					// 滤芯状态文本
					part221text2.setText(getstate(dataJson
							.getInt("Filter1_life")));
					part222text2.setText(getstate(dataJson
							.getInt("Filter2_life")));
					part223text2.setText(getstate(dataJson
							.getInt("Filter3_life")));
					part224text2.setText(getstate(dataJson
							.getInt("Filter4_life")));
					part225text2.setText(getstate(dataJson
							.getInt("Filter5_life")));
					// 进度条背景
					part221progressbar2
							.setBackgroundResource(getPercentagebackground(dataJson
									.getInt("Filter1_life")));
					part222progressbar2
							.setBackgroundResource(getPercentagebackground(dataJson
									.getInt("Filter2_life")));
					part223progressbar2
							.setBackgroundResource(getPercentagebackground(dataJson
									.getInt("Filter3_life")));
					part224progressbar2
							.setBackgroundResource(getPercentagebackground(dataJson
									.getInt("Filter4_life")));
					part225progressbar2
							.setBackgroundResource(getPercentagebackground(dataJson
									.getInt("Filter5_life")));

					// 净水量数字
					numb1.setImageResource(getnumberpicture(4,
							String.valueOf(dataJson.getInt("Net_water_quantity"))));
					numb2.setImageResource(getnumberpicture(3,
							String.valueOf(dataJson.getInt("Net_water_quantity"))));
					numb3.setImageResource(getnumberpicture(2,
							String.valueOf(dataJson.getInt("Net_water_quantity"))));
					numb4.setImageResource(getnumberpicture(1,
							String.valueOf(dataJson.getInt("Net_water_quantity"))));

					// Raw TDS picks one of three lit icons: below 300 lights good, 300 to 500
					// inclusive lights normal, and above 500 lights the third. 500 is caught by
					// the middle test first.
					if (dataJson.getInt("Raw_TDS") < 300) {
						waterqualitygood
								.setImageResource(R.drawable.waterqualitygoodlight);
						waterqualitynormal
								.setImageResource(R.drawable.waterqualitynormalgray);
						waterqualitywore
								.setImageResource(R.drawable.waterqualityworegray);
					} else if (dataJson.getInt("Raw_TDS") >= 300
							&& dataJson.getInt("Raw_TDS") <= 500) {
						waterqualitygood
								.setImageResource(R.drawable.waterqualitygoodgray);
						waterqualitynormal
								.setImageResource(R.drawable.waterqualitynormallight);
						waterqualitywore
								.setImageResource(R.drawable.waterqualityworegray);
					} else if (dataJson.getInt("Raw_TDS") >= 500) {
						waterqualitygood
								.setImageResource(R.drawable.waterqualitygoodgray);
						waterqualitynormal
								.setImageResource(R.drawable.waterqualitynormalgray);
						waterqualitywore
								.setImageResource(R.drawable.waterqualityworelight);
					}

					progressbarred.getLayoutParams();

					ViewGroup.LayoutParams progressbargrayl = progressbargray
							.getLayoutParams();

					// The gray width is the full bar times (1 - Output_TDS / 100). For sw = 1080
					// and Output_TDS = 30 that is 361.1 * 0.7 = 252.8, so 252. Values above 100
					// give width 0. The 100.0 keeps the division in double; with int division
					// every value from 0 to 99 would give a full bar.
					if (dataJson.getInt("Output_TDS") <= 100) {
						progressbargrayl.width = (int) (Globalvalue.sw / 43.96
								* 14.7 * (1 - dataJson.getInt("Output_TDS") / 100.0));
					} else {
						progressbargrayl.width = 0;
					}
					progressbargrayl.height = (int) (Globalvalue.sw / 43.96
							* 14.7 / 418.0 * 154.0);
					progressbargray.setLayoutParams(progressbargrayl);

					ViewGroup.LayoutParams part221progressbar2l = part221progressbar2
							.getLayoutParams();
					// The fill is evaluated left to right in int: for sw = 1080 and 65 percent,
					// 1080 * 584 / 1242 = 507, then 507 * 65 = 32955, then / 100 = 329. Values
					// above 100 are clamped to the full 507.
					if (dataJson.getInt("Filter1_Percentage") <= 100) {
						part221progressbar2l.width = Globalvalue.sw * 584
								/ 1242 * dataJson.getInt("Filter1_Percentage")
								/ 100;
					} else {
						part221progressbar2l.width = Globalvalue.sw * 584
								/ 1242;
					}
					part221progressbar2l.height = Globalvalue.sw * 84
							/ 1242;
					part221progressbar2.setLayoutParams(part221progressbar2l);

					ViewGroup.LayoutParams part222progressbar2l = part222progressbar2
							.getLayoutParams();
					if (dataJson.getInt("Filter2_Percentage") <= 100) {
						part222progressbar2l.width = Globalvalue.sw * 584
								/ 1242 * dataJson.getInt("Filter2_Percentage")
								/ 100;
					} else {
						part222progressbar2l.width = Globalvalue.sw * 584
								/ 1242;
					}
					part222progressbar2l.height = Globalvalue.sw * 84
							/ 1242;
					part222progressbar2.setLayoutParams(part222progressbar2l);

					ViewGroup.LayoutParams part223progressbar2l = part223progressbar2
							.getLayoutParams();
					if (dataJson.getInt("Filter3_Percentage") <= 100) {
						part223progressbar2l.width = Globalvalue.sw * 584
								/ 1242 * dataJson.getInt("Filter3_Percentage")
								/ 100;
					} else {
						part223progressbar2l.width = Globalvalue.sw * 584
								/ 1242;
					}
					part223progressbar2l.height = Globalvalue.sw * 84
							/ 1242;
					part223progressbar2.setLayoutParams(part223progressbar2l);

					ViewGroup.LayoutParams part224progressbar2l = part224progressbar2
							.getLayoutParams();
					if (dataJson.getInt("Filter4_Percentage") <= 100) {
						part224progressbar2l.width = Globalvalue.sw * 584
								/ 1242 * dataJson.getInt("Filter4_Percentage")
								/ 100;
					} else {
						part224progressbar2l.width = Globalvalue.sw * 584
								/ 1242;
					}
					part224progressbar2l.height = Globalvalue.sw * 84
							/ 1242;
					part224progressbar2.setLayoutParams(part224progressbar2l);

					ViewGroup.LayoutParams part225progressbar2l = part225progressbar2
							.getLayoutParams();
					if (dataJson.getInt("Filter5_Percentage") <= 100) {
						part225progressbar2l.width = Globalvalue.sw * 584
								/ 1242 * dataJson.getInt("Filter5_Percentage")
								/ 100;
					} else {
						part225progressbar2l.width = Globalvalue.sw * 584
								/ 1242;
					}
					part225progressbar2l.height = Globalvalue.sw * 84
							/ 1242;
					part225progressbar2.setLayoutParams(part225progressbar2l);

					if (dataJson.getInt("power") == 0) {
						washbutton.setBackgroundResource(R.drawable.washoff);
						
						onoffnote=0;
						onoff.setBackgroundResource(R.drawable.off);
					} else {
						onoffnote=1;
						onoff.setBackgroundResource(R.drawable.on);
					}
					// 满水
					if (dataJson.getInt("full_tip") == 1) {
						waterfulltype
								.setImageResource(R.drawable.waterfulllight);
					} else {
						waterfulltype.setImageResource(R.drawable.waterfullgray);
					}
					// 冲洗
					if (dataJson.getInt("Rinse") == 0) {
						washonoffnote = 0;
						washtype.setImageResource(R.drawable.washgray);
						washbutton.setBackgroundResource(R.drawable.washoff);
					} else {
						washonoffnote = 1;
						washtype.setImageResource(R.drawable.wash);
						washbutton.setBackgroundResource(R.drawable.washon);
					}
					// 生成
					if (dataJson.getInt("Water_preparation_s") == 0) {
						watermadetype.setImageResource(R.drawable.watermadegray);
					} else {
						watermadetype.setImageResource(R.drawable.watermade);
					}
				}
			}
		}
	};

	// 滤芯长度更改
	public Handler filter_lifeset = new Handler() {
		// Receives the ticks posted by filter_lifechangethread and passes them to its private
		// reflash.
		public void handleMessage(Message msg) {
			reflash();
		}

		private void reflash() {
		}
	};

	// 网络连接情况
	public Handler onConnectFailed = new Handler() {
		// Turns the connection-check thread's background signal into a toast on the UI thread.
		public void handleMessage(Message msg) {
			reflash();
		}

		private void reflash() {
			CustomToast.makeToast(mContext, "连接服务器失败");
		}
	};

	// 在此刷新mqtt
	Thread mqttgetthread = new Thread(new Runnable() {
		// Polls every 200 ms. The global string is copied, then cleared, so each message is
		// handled once. Strings of 10 characters or fewer are dropped without posting a redraw.
		public void run() {
			while (mqttgetshow) {
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (!Globalvalue.mqttsimplecallback.equals("")) {
					// 变更后界面处理
					mqttget = Globalvalue.mqttsimplecallback;
					Globalvalue.mqttsimplecallback = "";
					if (mqttget.length() > 10) {
						Message msg = new Message();
						reflashdevice.sendMessage(msg);
					}
				}
			}
		}
	});

	// 检查服务器连接
	Thread Mqttconnectcheckthread = new Thread(new Runnable() {
		// Every 8 s, posts a failure toast if the shared MQTT client is null or disconnected.
		// mqttgetshow is checked again after the sleep so no toast appears after onDestroy.
		public void run() {
			while (mqttgetshow) {
				try {
					Thread.sleep(8000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				if ((Globalvalue.androidclient == null
						|| !Globalvalue.androidclient.isConnected())
						&& mqttgetshow) {
					Message msg = new Message();
					onConnectFailed.sendMessage(msg);
				}
			}
		}
	});

	// 刷新滤芯时间
	Thread filter_lifechangethread = new Thread(new Runnable() {
		// Posts one tick per step and walks positions 0 to 4. It waits 2 s only at positions whose
		// filter_life entry is nonzero, then wraps from 4 back to 0.
		public void run() {
			while (mqttgetshow) {
				Message msg = new Message();
				filter_lifeset.sendMessage(msg);
				if (filter_life[filter_lifeposition] != 0) {
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				filter_lifeposition++;
				if (filter_lifeposition == 5)
					filter_lifeposition = 0;
			}
		}
	});

	/********************************************** mqtt内处理信息 **********************************************/
	Thread check255 = new Thread(new Runnable() {
		// Runs once: it sends {"check":255} through a new Sendmessagethread with the "send" action
		// and then ends.
		public void run() {
			String data = "{}";
			JSONObject jsonObj = JSONObject.fromObject(data);
			jsonObj.put("check", 255);
			Sendmessagethread sendmessagethread = new Sendmessagethread(
					"send", jsonObj.toString());
			sendmessagethread.start();
		}
	});

	/********************************************** 服务器交换信息 **********************************************/
	// mqtt之外另一个与机器交互界面
	Thread CheckonlineThread = new Thread(new Runnable() {

		@Override
		public void run() {
			// Every 10 s it issues a GET with the bound phone number and device id. The callback
			// reads device.online only when result.success is true, and sets isonline false for 0
			// and true for anything else. Empty responses and failures leave isonline unchanged.
			while (mqttgetshow) {
				FinalHttp http = new FinalHttp();
				AjaxParams params = new AjaxParams();
				params.put("bindMobile", UProfile.uBindMobile);
				params.put("deviceID", Globalvalue.dev_id);
				System.out.println(params);
				http.get(Constant.ISONLINE_URL, params,
						new AjaxCallBack<String>() {

							@Override
							protected void onStart() {
							}

							@Override
							protected void onSuccess(String t) {
								System.out.println(t);
								if (!TextUtils.isEmpty(t)) {
									JSONObject dataJson = JSONObject
											.fromObject(t);

									if (dataJson.getJSONObject("result")
											.getBoolean("success")) {
										int online = dataJson.getJSONObject("device")
												.getInt("online");
										System.out.println("" + online);
										if (online == 0) {
											isonline = false;
										} else {
											isonline = true;
										}
									}
								}
							}

							@Override
							protected void onFailure(Throwable t, int errorNo,
									String strMsg) {
								t.printStackTrace();
							}
						});
				try {
					Thread.sleep(10000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

	});

	// 轮流显示热线
	Thread showhotlineThread = new Thread(new Runnable() {
		// Each cycle waits Globalvalue.hotlinetime ms, flips hotlinetap, posts a hide, waits 1 s,
		// then posts a show with the same value. Starting from 1, the first cycle shows hotline0
		// and the next shows hotline1.
		public void run() {
			while (mqttgetshow) {
				try {
					Thread.sleep(Globalvalue.hotlinetime);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (hotlinetap == 0) {
					hotlinetap = 1;
				} else {
					hotlinetap = 0;
				}
				Message message1 = new Message();
				message1.what = hotlinetap;
				hideHandler.sendMessage(message1);

				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				Message message2 = new Message();
				message2.what = hotlinetap;
				showHandler.sendMessage(message2);

			}
		}
	});

	// 隐藏热线
	public Handler hideHandler = new Handler() {
		// Both values play the inherited mHiddenAction animation and then make the text invisible;
		// other values do nothing.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				hotline.startAnimation(mHiddenAction);
				hotline.setVisibility(View.INVISIBLE);
				break;
			case 1:
				hotline.startAnimation(mHiddenAction);
				hotline.setVisibility(View.INVISIBLE);
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}

	};
	// 显示热线
	public Handler showHandler = new Handler() {
		// Swaps in the hotline string for the current hotlinetap before playing mShowAction, so
		// the new text appears as the view fades back in.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				hotline.setText(mContext.getString(R.string.hotline0));
				hotline.startAnimation(mShowAction);
				hotline.setVisibility(View.VISIBLE);
				break;
			case 1:
				hotline.setText(mContext.getString(R.string.hotline1));
				hotline.startAnimation(mShowAction);
				hotline.setVisibility(View.VISIBLE);
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

	/********************************************** 回收内容 **********************************************/
	@Override
	protected void onDestroy() {
		// Clearing mqttgetshow ends each background loop the next time it checks the flag, which
		// for the sleeping threads is after their current sleep.
		super.onDestroy();
		mqttgetshow = false;
		// The MQTT client is the shared one in Globalvalue, so leaving this screen disconnects it
		// for the whole app. A disconnect failure is only printed.
		if (Globalvalue.androidclient != null) {
			try {
				Globalvalue.androidclient.disconnect();
			} catch (MqttException e) {
				e.printStackTrace();
			}
		}
	}
}
