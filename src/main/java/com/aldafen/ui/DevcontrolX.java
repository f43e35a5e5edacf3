/*
 * Shows one device's water readings and drives its rinse switch. Readings arrive as JSON text in
 * Globalvalue.mqttsimplecallback, which a 200 ms polling thread takes and posts to a UI-thread
 * handler that redraws the chlorine, turbidity, TDS, rinse and filter-life views. Turning the
 * rinse toggle publishes {"Rinse":...} through Sendmessagethread, but only while checkNetwork()
 * passes and isonline is true. Other background work sends one {"check":255} request, polls the
 * online URL every 10 s into isonline, and alternates the hotline text. The three loops all test
 * mqttgetshow, which onDestroy clears, so each ends after its current sleep.
 */
package com.aldafen.ui;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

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

public class DevcontrolX extends BaseActivity2{

	private TextView hotline;
	private TextView tv_dev_name;
	// 氯
	private TextView tv_yl_num_ge;
	private TextView tv_yl_num_sfw;
	// 浊度
	private TextView tv_zd_num_ge;
	private TextView tv_zd_num_sfw;
	
	private ToggleButton iv_wash_control;
	private ImageView iv_chongxi;
	private ImageView iv_life;
	private TextView tv_qs_good;
	private TextView tv_qs_normal;
	private TextView tv_qs_bad;
	private ImageView iv_pb_x;
	private ImageView iv_pb_x_back;
	ImageView iv_open_close;
	ImageView iv_open_close_2;
	ImageView iv_open_close_back;

	/**
	 * Volatile because three background loops read it while onDestroy writes it on the UI thread;
	 * the handler also checks it to drop messages still queued after destroy.
	 */
	volatile Boolean mqttgetshow = true;
	Boolean openFlag = false;
	/**
	 * Written by the HTTP callback and read by the toggle listener; it starts true, so the toggle
	 * can send before the first online poll answers.
	 */
	Boolean isonline = true;
	/**
	 * True while initRinse sets the toggle, so the listener sends nothing for that change.
	 */
	Boolean initRinsing = false;
	/**
	 * Flips between 0 and 1 on each hotline cycle; starting at 1 makes the first text shown
	 * hotline0.
	 */
	int hotlinetap = 1;

	/**
	 * Filter-life codes read by initAnmi: 0 adds no frame for that filter, 1 a steady normal
	 * frame, 3 a blinking pair, and any other value a steady red frame.
	 */
	private int filterLife1 = 0;
	private int filterLife2 = 0;
	private int filterLife3 = 0;
	private int filterLife4 = 0;

	private String mqttget;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires this call before setContentView and throws if it comes later.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去标题栏
		setContentView(R.layout.dev_controlx);

		// Views must exist before getWaterInfo, because its handler writes to them as soon as data
		// arrives.
		initViews();
		getWaterInfo();
		// check255 is itself a Thread but is used here only as a Runnable, so its body runs on
		// checkthread.
		Thread checkthread = new Thread(check255);
		checkthread.start();
		// Polls the server for the device's online state into isonline.
		final Thread oncheckthread = new Thread(CheckonlineThread);
		oncheckthread.start();
		Thread ShowhotlineThread = new Thread(showhotlineThread);
		ShowhotlineThread.start();
	}

	private void initViews() {
		hotline = (TextView)this.findViewById(R.id.hotline);
		tv_dev_name = (TextView) this.findViewById(R.id.tv_dev_name);
		tv_dev_name.setText("滤芯管理系统");
		tv_yl_num_ge = (TextView) this.findViewById(R.id.tv_yl_num_ge);
		tv_yl_num_sfw = (TextView) this.findViewById(R.id.tv_yl_num_sfw);
		tv_zd_num_ge = (TextView) this.findViewById(R.id.tv_zd_num_ge);
		tv_zd_num_sfw = (TextView) this.findViewById(R.id.tv_zd_num_sfw);

		iv_wash_control = (ToggleButton) findViewById(R.id.iv_wash_control);

		// The toggle has already changed state when this fires; when offline or without network
		// only a toast is shown and the toggle goes back to its previous state.
		iv_wash_control.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (initRinsing) {
					return;
				}
				// Both checks run after the toggle has already flipped, so each failure branch
				// must undo it.
				if (checkNetwork()) {
					if (isonline) {
						iv_wash_control.setChecked(isChecked);
						// The backgrounds follow the new state so the switch and the wash icon
						// stay in step.
						iv_wash_control.setBackgroundResource(isChecked ? R.drawable.shoudongchongxion
								: R.drawable.shoudongchongxioff);
						iv_chongxi.setBackgroundResource(isChecked ? R.drawable.wash
								: R.drawable.washgray);
						// 开关指令
						String data = "{}";
						JSONObject jsonObj = JSONObject.fromObject(data);
						// The value is sent as the string "1" or "0", while the incoming Rinse key
						// is read with getInt.
						jsonObj.put("Rinse", isChecked ? "1" : "0");
						Sendmessagethread sendmessagethread = new Sendmessagethread(
								"send", jsonObj.toString());
						sendmessagethread.start();
					} else {
						CustomToast.makeToast(mContext, "设备不在线");
						// Restores the old state: switching on while offline gives isChecked true,
						// so initRinse(0) clears the toggle and greys the icons, and initRinsing
						// keeps this from re-entering the listener.
						initRinse(isChecked ? 0 : 1);
					}

				} else {
					CustomToast.makeToast(mContext, "网络异常");
					initRinse(isChecked ? 0 : 1);
				}
			}
		});

		iv_chongxi = (ImageView) findViewById(R.id.iv_chongxi);
		// Runs after the listener is attached, which ignores the setChecked(false) inside.
		initRinse(0);

		iv_life = (ImageView) findViewById(R.id.iv_life);
		// All four filter lives are still 0 here, so the first animation is the single green
		// frame.
		initAnmi();

		tv_qs_good = (TextView) findViewById(R.id.tv_qs_good);
		tv_qs_normal = (TextView) findViewById(R.id.tv_qs_normal);
		tv_qs_bad = (TextView) findViewById(R.id.tv_qs_bad);
		// -1 greys all three raw-water labels until a Raw_TDS value arrives.
		initRTDS(-1);

		iv_pb_x = (ImageView) findViewById(R.id.iv_pb_x);
		iv_pb_x_back = (ImageView) findViewById(R.id.iv_pb_x_back);
		// 0 leaves the front bar as wide as the back bar.
		initOTDS(0);
	}

	/**
	 * Rebuilds the looping filter animation from the four life codes, adding frames in filter
	 * order 1 to 4. For example, filterLife1=3 and filterLife3=1 give the frames one (500 ms),
	 * onered (500 ms) and three (1000 ms), so one cycle lasts 2 s.
	 */
	private void initAnmi() {
		AnimationDrawable ad = new AnimationDrawable();
		if (filterLife1 == 0 && filterLife2 == 0 && filterLife3 == 0
				&& filterLife4 == 0) {
			ad.addFrame(getResources().getDrawable(R.drawable.eightgreen),
					1000);
		} else {
			if (filterLife1 != 0) {
				switch (filterLife1) {
				case 3:
					ad.addFrame(getResources().getDrawable(R.drawable.one), 500);
					ad.addFrame(getResources().getDrawable(R.drawable.onered),
							500);
					break;
				case 1:
					ad.addFrame(getResources().getDrawable(R.drawable.one), 1000);
					break;

				default:
					ad.addFrame(getResources().getDrawable(R.drawable.onered),
							1000);
					break;
				}
			}
			if (filterLife2 != 0) {
				switch (filterLife2) {
				case 3:
					ad.addFrame(getResources().getDrawable(R.drawable.two), 500);
					ad.addFrame(getResources().getDrawable(R.drawable.twored),
							500);
					break;
				case 1:
					ad.addFrame(getResources().getDrawable(R.drawable.two), 1000);
					break;
				default:
					ad.addFrame(getResources().getDrawable(R.drawable.twored),
							1000);
					break;
				}
			}
			if (filterLife3 != 0) {
				switch (filterLife3) {
				case 3:
					ad.addFrame(getResources().getDrawable(R.drawable.three),
							500);
					ad.addFrame(getResources().getDrawable(R.drawable.threered),
							500);
					break;
				case 1:
					ad.addFrame(getResources().getDrawable(R.drawable.three),
							1000);
					break;
				default:
					ad.addFrame(getResources().getDrawable(R.drawable.threered),
							1000);
					break;
				}
			}
			if (filterLife4 != 0) {
				switch (filterLife4) {
				case 3:
					ad.addFrame(getResources().getDrawable(R.drawable.four),
							500);
					ad.addFrame(getResources().getDrawable(R.drawable.fourred),
							500);
					break;
				case 1:
					ad.addFrame(getResources().getDrawable(R.drawable.four),
							1000);
					break;
				default:
					ad.addFrame(getResources().getDrawable(R.drawable.fourred),
							1000);
					break;
				}
			}
		}
		// Without this the animation would stop after one pass instead of cycling.
		ad.setOneShot(false);
		// Every call replaces the old background drawable with a new one, so no frames carry over
		// between updates.
		iv_life.setBackgroundDrawable(ad);
		ad.start();
	}

	// 初始化冲洗状态
	private void initRinse(int i) {
		initRinsing = true;
		if (i == 1) {
			iv_chongxi.setBackgroundResource(R.drawable.wash);
			iv_wash_control.setBackgroundResource(R.drawable.shoudongchongxion);
			iv_wash_control.setChecked(true);
		} else {
			iv_chongxi.setBackgroundResource(R.drawable.washgray);
			iv_wash_control.setBackgroundResource(R.drawable.shoudongchongxioff);
			iv_wash_control.setChecked(false);
		}
		initRinsing = false;
	}

	/**
	 * Shows a value as two parts, num/10 and num%10. For example, 37 shows "3" and "7", and 125
	 * shows "12" and "5". Values above 999 are only printed and leave both views unchanged.
	 */
	private void initReTu(int num, TextView g, TextView sfw) {
		if (num > 999) {
			System.out.println("余氯或浊度" + num);
		} else {
			int color_blue =  getResources().getColor(R.color.i_txt_blue);

			int tmp = num / 10;
			g.setText(tmp + "");
			g.setTextColor(color_blue);
			g.setBackgroundResource(R.drawable.shape_blue);

			tmp = num % 10;
			sfw.setText(tmp + "");
			sfw.setTextColor(color_blue);
			sfw.setBackgroundResource(R.drawable.shape_blue);
		}
	}

	/**
	 * Splits num into thousands, hundreds, tens and units. A digit is blue if it is nonzero or if
	 * a higher place is in use, and grey otherwise. For example, 1005 shows 1,0,0,5 all in blue,
	 * and 42 shows 0,0 in grey and 4,2 in blue.
	 */
	private void initTDS(int num, TextView q, TextView b, TextView s,
			TextView g) {
		int color_blue =  getResources().getColor(R.color.i_txt_blue);
		// The grey text state uses the color_white resource.
		int color_grey =  getResources().getColor(R.color.color_white);

		int tmp = num / 1000;
		q.setText(tmp + "");
		if (tmp > 0) {

			q.setTextColor(color_blue);
			q.setBackgroundResource(R.drawable.shape_blue);
		} else {
			q.setTextColor(color_grey);
			q.setBackgroundResource(R.drawable.shape_grey_back);
		}

		tmp = (num % 1000) / 100;
		b.setText(tmp + "");
		if (tmp > 0) {
			b.setTextColor(color_blue);
			b.setBackgroundResource(R.drawable.shape_blue);
		} else if (num > 999) {
			b.setTextColor(color_blue);
			b.setBackgroundResource(R.drawable.shape_blue);
		} else {
			b.setTextColor(color_grey);
			b.setBackgroundResource(R.drawable.shape_grey_back);
		}

		tmp = (num % 1000 % 100) / 10;
		s.setText(tmp + "");
		if (tmp > 0) {
			s.setTextColor(color_blue);
			s.setBackgroundResource(R.drawable.shape_blue);
		} else if (num > 99) {
			s.setTextColor(color_blue);
			s.setBackgroundResource(R.drawable.shape_blue);
		} else {
			s.setTextColor(color_grey);
			s.setBackgroundResource(R.drawable.shape_grey_back);
		}

		tmp = ((num % 1000) % 100) % 10;
		g.setText(tmp + "");
		if (tmp > 0) {
			g.setTextColor(color_blue);
			g.setBackgroundResource(R.drawable.shape_blue);
		} else if (num > 9) {
			g.setTextColor(color_blue);
			g.setBackgroundResource(R.drawable.shape_blue);
		} else {
			g.setTextColor(color_grey);
			g.setBackgroundResource(R.drawable.shape_grey_back);
		}
	}

	// 原水
	private void initRTDS(int qs) {
		int color_blue =  getResources().getColor(R.color.i_txt_blue);
		int color_grey =  getResources().getColor(R.color.color_white);

		if (qs == -1) {
			tv_qs_good.setBackgroundResource(R.drawable.shape_grey_back);
			tv_qs_normal.setBackgroundResource(R.drawable.shape_grey_back);
			tv_qs_bad.setBackgroundResource(R.drawable.shape_grey_back);
			
			tv_qs_good.setTextColor(color_grey);
			tv_qs_normal.setTextColor(color_grey);
			tv_qs_bad.setTextColor(color_grey);
		} else if (qs <= 300) {
			tv_qs_good.setBackgroundResource(R.drawable.shape_blue);
			tv_qs_normal.setBackgroundResource(R.drawable.shape_grey_back);

			tv_qs_bad.setBackgroundResource(R.drawable.shape_grey_back);
			
			
			tv_qs_good.setTextColor(color_blue);
			tv_qs_normal.setTextColor(color_grey);

			tv_qs_bad.setTextColor(color_grey);
		} else if (qs >= 300 && qs <= 500) {
			tv_qs_good.setBackgroundResource(R.drawable.shape_grey_back);
			tv_qs_normal.setBackgroundResource(R.drawable.shape_blue);
			tv_qs_bad.setBackgroundResource(R.drawable.shape_grey_back);
			
			tv_qs_good.setTextColor(color_grey);
			tv_qs_normal.setTextColor(color_blue);
			tv_qs_bad.setTextColor(color_grey);
		} else {
			tv_qs_good.setBackgroundResource(R.drawable.shape_grey_back);
			tv_qs_normal.setBackgroundResource(R.drawable.shape_grey_back);
			tv_qs_bad.setBackgroundResource(R.drawable.shape_blue);
			
			tv_qs_good.setTextColor(color_grey);
			tv_qs_normal.setTextColor(color_grey);
			tv_qs_bad.setTextColor(color_blue);
		}
	}

	// 出水
	private void initOTDS(int i) {
		// Clamps at 100, so a reading of 100 or more shrinks the front bar to zero width.
		i = i > 100 ? 100 : i;

		ViewGroup.LayoutParams para = iv_pb_x.getLayoutParams();
		ViewGroup.LayoutParams para2 = iv_pb_x_back.getLayoutParams();
		// The front bar takes (100 - i) percent of the back bar's width; with a back width of 400
		// px and i=25, it gets 300 px. This relies on the back bar's width being a fixed pixel
		// value, since MATCH_PARENT and WRAP_CONTENT are negative constants.
		para.width = (int) ((100 - i) / (double) 100 * para2.width);
		iv_pb_x.setLayoutParams(para);
		iv_pb_x.setBackgroundResource(R.drawable.progressbargray405);
	}

	public void getWaterInfo() {
		// Created on the UI thread, so handleMessage runs there and may touch views. It reads the
		// payload the message carries, as the polling thread took it.
		final Handler myMessageHandler = new Handler() {
			public void handleMessage(Message msg) {
				if (mqttgetshow) {
					JSONObject dataJson = JSONObject.fromObject(msg.obj);
					if (dataJson.containsKey("Residual_chlorine")) {
						initReTu(dataJson.getInt("Residual_chlorine"),
								tv_yl_num_ge, tv_yl_num_sfw);
					}
					if (dataJson.containsKey("Turbidity")) {
						initReTu(dataJson.getInt("Turbidity"), tv_zd_num_ge,
								tv_zd_num_sfw);
					}
					if (dataJson.containsKey("Raw_TDS")) {
						initRTDS(dataJson.getInt("Raw_TDS"));
					}
					if (dataJson.containsKey("Output_TDS")) {
						initOTDS(dataJson.getInt("Output_TDS"));
					}
					if (dataJson.containsKey("Rinse")) {
						// Going through initRinse sets the toggle without sending a Rinse command
						// back.
						initRinse(dataJson.getInt("Rinse"));
					}
					if (dataJson.containsKey("Filter1_life")) {
						filterLife1 = dataJson.getInt("Filter1_life");
					}
					if (dataJson.containsKey("Filter2_life")) {
						filterLife2 = dataJson.getInt("Filter2_life");
					}
					if (dataJson.containsKey("Filter3_life")) {
						filterLife3 = dataJson.getInt("Filter3_life");
					}
					if (dataJson.containsKey("Filter4_life")) {
						filterLife4 = dataJson.getInt("Filter4_life");
					}
					// Rebuilt after every message, even one that carries no filter keys.
					initAnmi();

				}
			}
		};

		// Every 200 ms, takes any non-empty shared payload and clears the global so the same text
		// is not handled twice.
		new Thread() {
			public void run() {
				while (mqttgetshow) {
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if (!Globalvalue.mqttsimplecallback.equals("")) {
						mqttget = Globalvalue.mqttsimplecallback;
						Globalvalue.mqttsimplecallback = "";
						System.out.println("mqttget.length::" + mqttget.length());
						// Payloads of 10 characters or fewer are dropped; "{}", for example, is
						// only 2.
						if (mqttget.length() > 10) {
							Message msg = new Message();
							msg.obj = mqttget;
							myMessageHandler.sendMessage(msg);
						}
					}
				}
			};
		}.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the loops after their current sleep and makes the handler ignore messages still
		// queued.
		mqttgetshow = false;
		// A disconnect failure is only printed, and destruction goes on.
		if (Globalvalue.androidclient != null) {
			try {
				Globalvalue.androidclient.disconnect();
			} catch (MqttException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sends {"check":255} once at startup through Sendmessagethread.
	 */
	Thread check255 = new Thread(new Runnable() {
		public void run() {
			String data = "{}";
			JSONObject jsonObj = JSONObject.fromObject(data);
			jsonObj.put("check", 255);
			Sendmessagethread sendmessagethread = new Sendmessagethread(
					"send", jsonObj.toString());
			sendmessagethread.start();
		}
	});

	/**
	 * Every 10 s, sends a GET with bindMobile and deviceID. It reads result.success and
	 * device.online: online 0 sets isonline false, and any other value sets it true. An empty
	 * body, success=false or a failed request leaves isonline unchanged. The loop sleeps after
	 * starting each request, whatever the response.
	 */
	Thread CheckonlineThread = new Thread(new Runnable() {
		public void run() {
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
										int online = dataJson
												.getJSONObject("device").getInt(
														"online");
										System.out.println(online + "");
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

	/**
	 * Each cycle waits Globalvalue.hotlinetime ms, flips hotlinetap, hides the hotline text, waits
	 * 1 s and then shows the text for the new tap. The text therefore alternates between hotline0
	 * and hotline1.
	 */
	Thread showhotlineThread = new Thread(new Runnable() {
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
				
				Message message = new Message();
				message.what = hotlinetap;
				hideHandler.sendMessage(message);
				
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
	
	
	 /**
	  * Built as a field initializer while the activity is constructed on the main thread, so the
	  * handler runs there and may touch views. Only what values 0 and 1 choose a text; any other
	  * value is ignored.
	  */
	 public Handler showHandler = new Handler() {

			          @Override
			          public void handleMessage(Message msg) {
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
			              }
			              super.handleMessage(msg);
			          }
			 };
			   
			 
			 /**
			  * Both cases do the same thing, so any what value 0 or 1 hides the text.
			  */
			 public Handler hideHandler = new Handler() {

			          @Override
			          public void handleMessage(Message msg) {
			              switch (msg.what) {
			              case 0:
			        	        hotline.startAnimation(mHiddenAction);
					        hotline.setVisibility(View.INVISIBLE);
			                  break;
			              case 1:
			        	        hotline.startAnimation(mHiddenAction);
					        hotline.setVisibility(View.INVISIBLE);
			                  break;
			              }
			              super.handleMessage(msg);
			          }
			 };
	
}
