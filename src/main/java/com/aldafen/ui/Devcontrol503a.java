/*
 * Shows and controls one water purifier. onCreate binds and sizes the views, paints a default
 * "off" screen, and starts a loop that reads status text from Globalvalue.mqttsimplecallback every
 * 200 ms. Each status text goes to a main-thread handler that redraws the filter bars, TDS gauges,
 * status icons, total-volume digits and error tip. The rinse and power buttons update the screen
 * at once and send a JSON command through Sendmessagethread, but only when checkNetwork() passes
 * and isonline is true. Further threads send a one-time check request, refresh isonline over HTTP
 * every 10 seconds and cycle the hotline banner, all while mqttgetshow stays true.
 */
package com.aldafen.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ibm.micro.client.mqttv3.MqttException;
import com.garvilin.aldafen.great.R;
import com.garvilin.aldafen.great.lib.ProgressView;
import com.garvilin.aldafen.great.val.UProfile;
import com.network.AjaxCallBack;
import com.network.AjaxParams;
import com.network.FinalHttp;
import com.aldafen.Constant;
import com.aldafen.CustomToast;
import com.aldafen.Globalvalue;

import net.sf.json.JSONObject;

public class Devcontrol503a extends BaseActivity2{
	private TextView tv_exception_tip,tv_name_1,tv_name_2,tv_name_3,tv_name_4,tv_name_5;
	private TextView tv_over_1,tv_over_2,tv_over_3,tv_over_4,tv_over_5;
	private TextView tv_num_qian,tv_num_wan,tv_num_shi,tv_num_ban,tv_num_ge,tv_num_l;
	private  ImageView iv_open_close_back,iv_open_close,iv_open_close_2;
	private ImageView iv_pb_1,iv_pb_2,iv_pb_3,iv_pb_4,iv_pb_5,iv_pb_x;
	private ImageView iv_pb_1_back,iv_pb_2_back,iv_pb_3_back,iv_pb_4_back,iv_pb_5_back,iv_pb_x_back;
	private ImageView iv_wash_control;
	private ProgressView arc_progress,arc_progress_n;
	private LinearLayout layout1,layout2,layout3,layout4,layout5,layoutx,layoutopen;
	private ImageView iv_zhishui,iv_chongxi,iv_manshui;
	private TextView hotline;
	private LinearLayout part11,part2;
	private ImageView scaleline;
	/**
	 * Full pixel width of one filter bar, set in getSize from iv_pb_1_back. initPB scales against
	 * it, so getSize must run before any initPB call or every bar gets width 0.
	 */
	int progressBarWidth;
	/**
	 * Full pixel width of the output bar, set in getSize from iv_pb_x_back and used as the 100%
	 * width by initOTDS.
	 */
	int overallBarWidth;
	/**
	 * Last status text taken from Globalvalue.mqttsimplecallback by the polling thread in
	 * getWaterInfo.
	 */
	private String mqttget;
	/**
	 * Loop flag for all three background loops and guard in the status handler. It is volatile so
	 * onDestroy's false is seen by those threads.
	 */
	volatile Boolean mqttgetshow = true;
	/**
	 * Mirrors the last power state, written by initPower and by both power buttons.
	 */
	Boolean openFlag=false;
	/**
	 * Overwritten by every initStatus call, so it holds the state of whichever icon was updated
	 * last.
	 */
	Boolean doWater=true;
	/**
	 * Flipped by the rinse button and reset by initRinse whenever a status message carries Rinse.
	 */
	Boolean doWash=false;
	/**
	 * Starts true so the buttons work before the first online poll answers. Only an HTTP reply
	 * with online 0 sets it false.
	 */
	Boolean isonline=true;
	/**
	 * Flips between 0 and 1 on each banner cycle. Starting at 1 makes the first cycle use 0.
	 */
	int hotlinetap=1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView; Android rejects it once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);	
		setContentView(R.layout.dev_control503a);
				
		//加载
		initViews();
		getWaterInfo();
		//添加事件
		iv_wash_control.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkNetwork()) {
					if (isonline) {
						// The local flag flips first and drives both icons and the command. For
						// example, if doWash was false it becomes true and {"Rinse":"1"} is sent.
						// Rinse goes as a string, while power below goes as a number.
						doWash = !doWash;
						iv_wash_control.setBackgroundResource(doWash?R.drawable.button_shoudongchongxion:R.drawable.button_shoudongchongxioff);
						iv_chongxi.setBackgroundResource(doWash?R.drawable.wash:R.drawable.washgray);
						String data = "{}";
						// Parsing "{}" gives an empty JSONObject to fill with the command key.
						JSONObject jsonObj = JSONObject.fromObject(data);
						jsonObj.put("Rinse", doWash?"1":"0");
						Sendmessagethread sendmessagethread = new Sendmessagethread("send", jsonObj.toString());
						sendmessagethread.start();
					}else {
						CustomToast.makeToast(mContext, "设备不在线");
					}
				}else {
					CustomToast.makeToast(mContext, "网络异常");
				}
			}
		});
		
		iv_open_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkNetwork()) {
					if (isonline) {
						// initPower(1) shows this button only in the on state, so tapping it turns
						// the device off: the screen switches first, then {"power":0} is sent.
						openFlag=false;
						initPower(0);
						System.out.println("-----------关闭状态");
						String data = "{}";
						JSONObject jsonObj = JSONObject.fromObject(data);
						jsonObj.put("power", 0);
						Sendmessagethread sendmessagethread = new Sendmessagethread("send", jsonObj.toString());
						sendmessagethread.start();
						// Also clears the status icons, rinse, both TDS gauges and the volume
						// counter. Filter bars and the error tip stay as they were.
						initX2();						
					}else {
						CustomToast.makeToast(mContext, "设备不在线");
					}
				}else {
					CustomToast.makeToast(mContext, "网络异常");
				}				
			}
		});
		
		iv_open_close_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkNetwork()) {
					if (isonline) {
						// Mirror of the off button: shows the on state and sends {"power":1}. The
						// status display is not reset here and waits for the next device report.
						openFlag=true;
						initPower(1);
						System.out.println("-----------打开状态");
						String data = "{}";
						JSONObject jsonObj = JSONObject.fromObject(data);
						jsonObj.put("power", 1);
						Sendmessagethread sendmessagethread = new Sendmessagethread("send", jsonObj.toString());
						sendmessagethread.start();
					}else {
						CustomToast.makeToast(mContext, "设备不在线");
					}
				}else {
					CustomToast.makeToast(mContext, "网络异常");
				}	
			}
		});
		// check255 is a Thread object used here only as a Runnable, so its run() executes on this
		// new thread and sends {"check":255} once.
		Thread checkthread=new Thread(check255);
		checkthread.start();
		new Thread(CheckonlineThread).start();
		Thread ShowhotlineThread=new Thread(showhotlineThread);
		ShowhotlineThread.start();
		// Runs on the main thread before onCreate returns. Any status message posted to the
		// main-thread handler in the meantime is handled only afterwards, so it is never
		// overwritten by these defaults.
		initX();
	}
	
	/**
	 * Built with the activity. Its run() executes only when wrapped and started in onCreate.
	 */
	Thread check255 = new Thread(new Runnable() {
		@Override
		public void run() {
			String data = "{}";
			JSONObject jsonObj = JSONObject.fromObject(data);
			jsonObj.put("check", 255);
			Sendmessagethread sendmessagethread = new Sendmessagethread("send", jsonObj.toString());
			sendmessagethread.start();
		}
	});
	
	Thread CheckonlineThread=new Thread(new Runnable(){
		@Override
		public void run() {		
			// Each pass fires an asynchronous GET and then sleeps 10 seconds. A new request does
			// not wait for the previous reply.
			while (mqttgetshow) {
				FinalHttp http = new FinalHttp(); 
				AjaxParams params = new AjaxParams();
				params.put("bindMobile", UProfile.uBindMobile);
				params.put("deviceID", Globalvalue.dev_id);
				System.out.println(params);
				http.get(Constant.ISONLINE_URL, params, new AjaxCallBack<String>() {		
					@Override
					protected void onStart() {
					}
					
					@Override
					protected void onSuccess(final String t) {
						System.out.println(t);
						// A reply must hold result.success and device.online. online 0 marks the
						// device offline and any other value marks it online. If success is false
						// or the body is empty, isonline keeps its previous value.
						if (!TextUtils.isEmpty(t)) {									
							JSONObject dataJson =  JSONObject.fromObject(t);
							if (dataJson.getJSONObject("result").getBoolean("success")) {
								int online=dataJson.getJSONObject("device").getInt("online");
								System.out.println(""+online);
								if (online==0) {
								    isonline=false;
								}else {
									isonline=true;
								}	   
							}									
						}
					}
				
					@Override	
					protected void onFailure(Throwable t, int errorNo,
							String strMsg) {
						// A failed request leaves isonline unchanged.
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
	
	private void initViews() {
		tv_exception_tip = (TextView) findViewById(R.id.tv_exception_tip);
		// Kept local because the name is written once here and never changed.
		TextView tv_dev_name = (TextView) findViewById(R.id.tv_dev_name);
		// Hidden until initExp finds an error to show.
		tv_exception_tip.setVisibility(View.GONE);
		arc_progress_n = (ProgressView) findViewById(R.id.rawtds_progress_n);
		hotline = (TextView) findViewById(R.id.hotline);
		scaleline= (ImageView) findViewById(R.id.scaleline);
		tv_dev_name.setText("反渗透净水器QR-RU-503A");
		iv_pb_1=(ImageView) findViewById(R.id.iv_pb_1);
		iv_pb_2=(ImageView) findViewById(R.id.iv_pb_2);
		iv_pb_3=(ImageView) findViewById(R.id.iv_pb_3);
		iv_pb_4=(ImageView) findViewById(R.id.iv_pb_4);
		iv_pb_5=(ImageView) findViewById(R.id.iv_pb_5);
		iv_pb_x=(ImageView) findViewById(R.id.iv_pb_x);
		iv_pb_1_back=(ImageView) findViewById(R.id.iv_pb_1_back);
		iv_pb_2_back=(ImageView) findViewById(R.id.iv_pb_2_back);
		iv_pb_3_back=(ImageView) findViewById(R.id.iv_pb_3_back);
		iv_pb_4_back=(ImageView) findViewById(R.id.iv_pb_4_back);
		iv_pb_5_back=(ImageView) findViewById(R.id.iv_pb_5_back);
		iv_pb_x_back=(ImageView) findViewById(R.id.iv_pb_x_back);
		tv_over_1 = (TextView) findViewById(R.id.tv_over_1);
		tv_over_2 = (TextView) findViewById(R.id.tv_over_2);
		tv_over_3 = (TextView) findViewById(R.id.tv_over_3);
		tv_over_4 = (TextView) findViewById(R.id.tv_over_4);
		tv_over_5 = (TextView) findViewById(R.id.tv_over_5);
		tv_name_1 = (TextView) findViewById(R.id.tv_name_1);
		tv_name_2 = (TextView) findViewById(R.id.tv_name_2);
		tv_name_3 = (TextView) findViewById(R.id.tv_name_3);
		tv_name_4 = (TextView) findViewById(R.id.tv_name_4);
		tv_name_5 = (TextView) findViewById(R.id.tv_name_5);
		tv_num_qian = (TextView) findViewById(R.id.tv_num_qian);
		tv_num_wan = (TextView) findViewById(R.id.tv_num_wan);
		tv_num_shi = (TextView) findViewById(R.id.tv_num_shi);
		tv_num_ban = (TextView) findViewById(R.id.tv_num_ban);
		tv_num_ge = (TextView) findViewById(R.id.tv_num_ge);
		tv_num_l= (TextView) findViewById(R.id.tv_num_l);
		iv_zhishui=(ImageView) findViewById(R.id.iv_zhishui);
		iv_chongxi=(ImageView) findViewById(R.id.iv_chongxi);
		iv_manshui=(ImageView) findViewById(R.id.iv_manshui);
		iv_wash_control = (ImageView) findViewById(R.id.iv_wash_control);
		iv_open_close_back=(ImageView) findViewById(R.id.iv_open_close_back);
		iv_open_close = (ImageView) findViewById(R.id.iv_open_close);
		iv_open_close_2 = (ImageView) findViewById(R.id.iv_open_close_2);
		layout1 = (LinearLayout) findViewById(R.id.layout1);
		layout2 = (LinearLayout) findViewById(R.id.layout2);
		layout3 = (LinearLayout) findViewById(R.id.layout3);
		layout4 = (LinearLayout) findViewById(R.id.layout4);
		layout5 = (LinearLayout) findViewById(R.id.layout5);
		layoutx = (LinearLayout) findViewById(R.id.layoutx);
		layoutopen = (LinearLayout) findViewById(R.id.layoutopen);
		part11 = (LinearLayout) findViewById(R.id.part11);
		part2 = (LinearLayout) findViewById(R.id.part2);
		
		// Must follow the lookups above, since getSize reads those fields and records the bar
		// widths.
		getSize();
	}

	/**
	 * Every size is a fixed fraction of Globalvalue.sh or Globalvalue.sw, truncated to int. For
	 * example, Globalvalue.sh of 1000 gives layout1 a height of (int) 38.16 = 38.
	 */
	private void getSize() {		//设置控件合适尺寸	
		ViewGroup.LayoutParams paralayout1=layout1.getLayoutParams();
		paralayout1.height=(int) (Globalvalue.sh*0.03816489361702128);
		layout1.setLayoutParams(paralayout1);
		ViewGroup.LayoutParams paralayout2=layout2.getLayoutParams();
		paralayout2.height=(int) (Globalvalue.sh*0.03816489361702128);
		layout2.setLayoutParams(paralayout2);
		ViewGroup.LayoutParams paralayout3=layout3.getLayoutParams();
		paralayout3.height=(int) (Globalvalue.sh*0.03816489361702128);
		layout3.setLayoutParams(paralayout3);
		ViewGroup.LayoutParams paralayout4=layout4.getLayoutParams();
		paralayout4.height=(int) (Globalvalue.sh*0.03816489361702128);
		layout4.setLayoutParams(paralayout4);
		ViewGroup.LayoutParams paralayout5=layout5.getLayoutParams();
		paralayout5.height=(int) (Globalvalue.sh*0.03816489361702128);
		layout5.setLayoutParams(paralayout5);
		ViewGroup.LayoutParams paralayoutx=layoutx.getLayoutParams();
		paralayoutx.height=(int) (Globalvalue.sh*0.056781914893617016);
		layoutx.setLayoutParams(paralayoutx);
		
		
		
		
		ViewGroup.LayoutParams para=iv_pb_1_back.getLayoutParams();
		para.width=(int) (Globalvalue.sw*0.3461274845784784);	
		iv_pb_1_back.setLayoutParams(para);	
		// Only the first back bar is measured. Bars 2 to 5 use the same factor, so they share this
		// width.
		progressBarWidth=para.width;
		ViewGroup.LayoutParams para2=iv_pb_2_back.getLayoutParams();
		para2.width=(int) (Globalvalue.sw*0.3461274845784784);	
		iv_pb_2_back.setLayoutParams(para2);		
		ViewGroup.LayoutParams para3=iv_pb_3_back.getLayoutParams();
		para3.width=(int) (Globalvalue.sw*0.3461274845784784);	
		iv_pb_3_back.setLayoutParams(para3);	
		ViewGroup.LayoutParams para4=iv_pb_4_back.getLayoutParams();
		para4.width=(int) (Globalvalue.sw*0.3461274845784784);	
		iv_pb_4_back.setLayoutParams(para4);	
		ViewGroup.LayoutParams para5=iv_pb_5_back.getLayoutParams();
		para5.width=(int) (Globalvalue.sw*0.3461274845784784);	
		iv_pb_5_back.setLayoutParams(para5);
		ViewGroup.LayoutParams paraback=iv_pb_x_back.getLayoutParams();
		paraback.width=(int) (Globalvalue.sw*0.3358464701850582);	
		iv_pb_x_back.setLayoutParams(paraback);
		// Becomes the 100% width for initOTDS.
		overallBarWidth=paraback.width;

		ViewGroup.LayoutParams parascaleline=scaleline.getLayoutParams();
		parascaleline.width=(int) (Globalvalue.sw*0.3883938770847612);
		parascaleline.height=(int) (Globalvalue.sh*0.026595744680851064);
		scaleline.setLayoutParams(parascaleline);
		ViewGroup.LayoutParams paraiv_chongxi=iv_chongxi.getLayoutParams();
		paraiv_chongxi.width=(int) (Globalvalue.sw*0.09618460132510852);
		paraiv_chongxi.height=(int) (Globalvalue.sh*0.061303191489361704);
		iv_chongxi.setLayoutParams(paraiv_chongxi);
		ViewGroup.LayoutParams paraiv_zhishui=iv_zhishui.getLayoutParams();
		paraiv_zhishui.width=(int) (Globalvalue.sw*0.09618460132510852);
		paraiv_zhishui.height=(int) (Globalvalue.sh*0.061303191489361704);
		iv_zhishui.setLayoutParams(paraiv_zhishui);
		ViewGroup.LayoutParams paraiv_manshui=iv_manshui.getLayoutParams();
		paraiv_manshui.width=(int) (Globalvalue.sw*0.09618460132510852);
		paraiv_manshui.height=(int) (Globalvalue.sh*0.061303191489361704);
		iv_manshui.setLayoutParams(paraiv_manshui);
		ViewGroup.LayoutParams paraiv_open_close=iv_open_close.getLayoutParams();
		paraiv_open_close.width=(int) (Globalvalue.sw*0.3582362348640621);
		iv_open_close.setLayoutParams(paraiv_open_close);
		ViewGroup.LayoutParams paraiv_open_close_2=iv_open_close_2.getLayoutParams();
		paraiv_open_close_2.width=(int) (Globalvalue.sw*0.3582362348640621);
		iv_open_close_2.setLayoutParams(paraiv_open_close_2);
		ViewGroup.LayoutParams paraiv_open_close_back=iv_open_close_back.getLayoutParams();
		paraiv_open_close_back.width=(int) (Globalvalue.sw*0.5787068768562942);
		iv_open_close_back.setLayoutParams(paraiv_open_close_back);
		ViewGroup.LayoutParams paraiv_wash_control=iv_wash_control.getLayoutParams();
		paraiv_wash_control.width=(int) (Globalvalue.sw*0.25268448709161523);
		iv_wash_control.setLayoutParams(paraiv_wash_control);
		
		ViewGroup.LayoutParams paranum_qian=tv_num_qian.getLayoutParams();
		paranum_qian.width=(int) (Globalvalue.sw*0.045693397304089556);
		paranum_qian.height=(int) (Globalvalue.sh*0.026595744680851064);
		tv_num_qian.setLayoutParams(paranum_qian);
		ViewGroup.LayoutParams paranum_wann=tv_num_wan.getLayoutParams();
		paranum_wann.width=(int) (Globalvalue.sw*0.045693397304089556);
		paranum_wann.height=(int) (Globalvalue.sh*0.026595744680851064);
		tv_num_wan.setLayoutParams(paranum_wann);
		ViewGroup.LayoutParams paranum_ban=tv_num_ban.getLayoutParams();
		paranum_ban.width=(int) (Globalvalue.sw*0.045693397304089556);
		paranum_ban.height=(int) (Globalvalue.sh*0.026595744680851064);
		tv_num_ban.setLayoutParams(paranum_ban);
		ViewGroup.LayoutParams paranum_shi=tv_num_shi.getLayoutParams();
		paranum_shi.width=(int) (Globalvalue.sw*0.045693397304089556);
		paranum_shi.height=(int) (Globalvalue.sh*0.026595744680851064);
		tv_num_shi.setLayoutParams(paranum_shi);
		ViewGroup.LayoutParams paranum_ge=tv_num_ge.getLayoutParams();
		paranum_ge.width=(int) (Globalvalue.sw*0.045693397304089556);
		paranum_ge.height=(int) (Globalvalue.sh*0.026595744680851064);
		tv_num_ge.setLayoutParams(paranum_ge);
		ViewGroup.LayoutParams paranum_l=tv_num_l.getLayoutParams();
		paranum_l.width=(int) (Globalvalue.sw*0.045693397304089556);
		paranum_l.height=(int) (Globalvalue.sh*0.026595744680851064);
		tv_num_l.setLayoutParams(paranum_l);
		
		ViewGroup.LayoutParams parapart11=part11.getLayoutParams();
		parapart11.height=(int) (Globalvalue.sh*0.4654255319148936);
		part11.setLayoutParams(parapart11);
		ViewGroup.LayoutParams parapart2=part2.getLayoutParams();
		parapart2.height=(int) (Globalvalue.sh*0.10638297872340426);
		part2.setLayoutParams(parapart2);
		ViewGroup.LayoutParams paraopen=layoutopen.getLayoutParams();
		paraopen.height=(int) (Globalvalue.sh*0.13377659574468084);
		layoutopen.setLayoutParams(paraopen);
	}
	
	/**
	 * Paints the default screen: empty filter bars with no suffix, grey icons, rinse off, an empty
	 * output bar and a zero counter. initExp(0, 1) hides the tip because the code is not 1 and the
	 * raw value is not 0.
	 */
	private void initX() {			//初始化界面
			initPB(0, 0, iv_pb_1, tv_over_1);
			initPB(0, 0, iv_pb_2, tv_over_2);
			initPB(0, 0, iv_pb_3, tv_over_3);
			initPB(0, 0, iv_pb_4, tv_over_4);
			initPB(0, 0, iv_pb_5, tv_over_5);
			initStatus(0,iv_zhishui,R.drawable.watermade,R.drawable.watermadegray);
			initStatus(0,iv_manshui,R.drawable.waterfulllight,R.drawable.waterfullgray);
			initRinse(0);
			// -1 is at most 500, so the gauge turns blue, and (int)(-1*100.0/1000) = (int)-0.1 = 0
			// leaves it empty.
			initRTDS(-1);
			initOTDS(0);
			initTT(0);
			initExp(0, 1);
	}

	/**
	 * Leaves the filter bars and error tip as they are, so the power-off branch of the status
	 * handler can update filters alone.
	 */
	private void initX2() {			//关机时重置状态显示
		initStatus(0,iv_zhishui,R.drawable.watermade,R.drawable.watermadegray);
		initStatus(0,iv_manshui,R.drawable.waterfulllight,R.drawable.waterfullgray);
		initRinse(0);
		initRTDS(-1);
		initTT(0);
		initOTDS(0);
		initPower(0);	
}

	/**
	 * Values other than 0 and 1 change nothing, not even openFlag.
	 */
	private void initPower(int power) {
		if(power==0){
			openFlag=false;
			iv_open_close_back.setBackgroundResource(R.drawable.dev_open);
			iv_open_close.setVisibility(View.GONE);
			// In the off state only the power-on button is visible; in the on state only the
			// power-off button is.
			iv_open_close_2.setVisibility(View.VISIBLE);
		}else if (power==1) {
			openFlag=true;
			iv_open_close_back.setBackgroundResource(R.drawable.dev_close);
			iv_open_close.setVisibility(View.VISIBLE);
			iv_open_close_2.setVisibility(View.GONE);
		}
		
	}
	/**
	 * Any value other than 1 counts as rinse off.
	 */
	private void initRinse(int rinse){				//初始化当前冲洗状态
		if(rinse==1){
			iv_chongxi.setBackgroundResource(R.drawable.wash);
			iv_wash_control.setBackgroundResource(R.drawable.button_shoudongchongxion);
			doWash=true;
		}else {
			iv_chongxi.setBackgroundResource(R.drawable.washgray);
			iv_wash_control.setBackgroundResource(R.drawable.button_shoudongchongxioff);
			doWash=false;
		}
	}
	/**
	 * Shared by the water-making and full-tank icons. Only status 1 chooses the "on" drawable.
	 */
	private void initStatus(int status,ImageView icon,int onDrawable,int offDrawable){				//按状态切换图标
		if(status==1){
			doWater=true;
			icon.setBackgroundResource(onDrawable);			
		}else {	
			doWater=false;
			icon.setBackgroundResource(offDrawable);
		}
	}
	
	/**
	 * 初始化进度条
	 * @param percent
	 */
	private void initPB(int percent, int erroe, ImageView pb, TextView TV){				
		// Width is clamped: above 100 gives the full bar and below 0 gives none. Otherwise it is
		// proportional; with progressBarWidth 300 and percent 37, the width is (int)(3.0*37) =
		// 111.
		ViewGroup.LayoutParams para=pb.getLayoutParams();
		if (percent>100) {
			para.width = progressBarWidth;
		}else if (percent<0) {
			para.width = 0;
		}else {
			para.width= (int) ((progressBarWidth/100.0)*percent);
		}	
		pb.setLayoutParams(para);
		// States 2 and 3 draw a red bar and any other state a blue one. Either way, getstate
		// supplies the suffix text.
		if (erroe == 2 || erroe == 3) {
			pb.setBackgroundResource(R.drawable.fl504progressbarred);
			TV.setText(getstate(erroe));
		}else{
			pb.setBackgroundResource(R.drawable.fl504progressbarblue);		
			TV.setText(getstate(erroe));
		}
			
	}
	/**
	 * Only 1, 2 and 3 produce a suffix. Every other value returns an empty string, which clears
	 * the label.
	 */
	String getstate(int erroe) {
		String state="";
		if (erroe == 1) {
			state = "（快到期）";
		}
		if (erroe == 2) {
			state = "（已到期）";
		}
		if (erroe == 3) {
			state = "（已停机）";
		}
		return state;
	}
	
	
	/**
	 * 初始化RO进水TDS控件
	 * @param qs
	 */
	private void initRTDS(int qs){			
			// Values below 1000 scale to a percentage, blue up to 500 and red from 501 to 999. A
			// value of 1000 or more shows a full red arc. For example, 750 gives a red arc at 75.
			if (qs<1000) {
				if (qs <= 500) {
					arc_progress_n.setforcolour(Color.rgb(0, 210, 255));
				}else {
					arc_progress_n.setforcolour(Color.RED);
				}							
				arc_progress_n.setProgress((int) (qs*100.0/1000), true);
			}else {
				arc_progress_n.setforcolour(Color.RED);
				arc_progress_n.setProgress(100, true);
			}		
	
	}
	
	/**
	 * 初始化净水总量
	 * @param num
	 */
	private void initTT(int num){
		int tmp=0;
		int color_blue = getResources().getColor(R.color.i_txt_blue);
		int color_grey = getResources().getColor(R.color.color_white);
		// Capped so the value fits the five digit boxes. 123456 shows as 99999.
		if(num>99999){
			num=99999;
		}
		// Digits are taken by division and modulo. For 10234 this gives 1, 0, 2, 3 and 4 for the
		// ten-thousands to ones boxes.
		tmp=num/10000;
		System.out.println("----------------"+tmp);
		tv_num_wan.setText(""+tmp);
		if (tmp>0) {
			tv_num_wan.setTextColor(color_blue);
			tv_num_wan.setBackgroundResource(R.drawable.shape_blue);
		}else {
			tv_num_wan.setTextColor(color_grey);
			tv_num_wan.setBackgroundResource(R.drawable.shape_grey_back);
		}
		// A 0 in the thousands place is blue when the ten-thousands digit is set, as in 10234.
		tmp=num%10000/1000;
		System.out.println("----------------"+tmp);
		tv_num_qian.setText(""+tmp);
		if (tmp>0 || num>9999) {
			tv_num_qian.setTextColor(color_blue);
			tv_num_qian.setBackgroundResource(R.drawable.shape_blue);
		}else {
			tv_num_qian.setTextColor(color_grey);
			tv_num_qian.setBackgroundResource(R.drawable.shape_grey_back);
		}
		// A nonzero hundreds digit is blue. A zero is blue only when num exceeds 999, so leading
		// zeros stay grey while inner zeros, as in 1034, are blue.
		tmp=num%1000/100;
		System.out.println("----------------"+tmp);
		tv_num_ban.setText(""+tmp);
		if (tmp>0) {
			tv_num_ban.setTextColor(color_blue);
			tv_num_ban.setBackgroundResource(R.drawable.shape_blue);
		}else {
			if (num>999) {
				tv_num_ban.setTextColor(color_blue);
				tv_num_ban.setBackgroundResource(R.drawable.shape_blue);
			}else {
				tv_num_ban.setTextColor(color_grey);
				tv_num_ban.setBackgroundResource(R.drawable.shape_grey_back);
			}
		}
		// num%1000%100 keeps the last two digits, so dividing by 10 gives the tens digit. It is
		// blue when nonzero or when num exceeds 99.
		tmp=num%1000%100/10;
		tv_num_shi.setText(""+tmp);
		System.out.println("----------------"+tmp);
		if (tmp>0) {
			tv_num_shi.setTextColor(color_blue);
			tv_num_shi.setBackgroundResource(R.drawable.shape_blue);
		}else {
			if (num>99) {
				tv_num_shi.setTextColor(color_blue);
				tv_num_shi.setBackgroundResource(R.drawable.shape_blue);
			}else {
				tv_num_shi.setTextColor(color_grey);
				tv_num_shi.setBackgroundResource(R.drawable.shape_grey_back);
			}
			
		}
		// The last digit, blue when nonzero or when num exceeds 9. For 0, every box shows a grey
		// 0.
		tmp=num%1000%100%10/1;
		tv_num_ge.setText(""+tmp);
		System.out.println("----------------"+tmp);
		if (tmp>0) {
			tv_num_ge.setTextColor(color_blue);
			tv_num_ge.setBackgroundResource(R.drawable.shape_blue);
		}else {
			if (num>9) {
				tv_num_ge.setTextColor(color_blue);
				tv_num_ge.setBackgroundResource(R.drawable.shape_blue);
			}else {
				tv_num_ge.setTextColor(color_grey);
				tv_num_ge.setBackgroundResource(R.drawable.shape_grey_back);
			}
		}
	}
	
	/**
	 * 初始化OutPUt TDS
	 */
	private void initOTDS(int percent){
		// The Output_TDS value is used directly as a percentage of overallBarWidth, with the same
		// clamping as initPB.
		ViewGroup.LayoutParams para=iv_pb_x.getLayoutParams();
		if (percent>100) {
			para.width = overallBarWidth;
		}else if (percent<0) {
			para.width = 0;
		}else {
			para.width= (int) ((overallBarWidth/100.0)*percent);
		}
		Log.d("sqt","pl2:"+overallBarWidth);
		Log.d("sqt","para.width:"+para.width);
		iv_pb_x.setLayoutParams(para);
		iv_pb_x.setBackgroundResource(R.drawable.progressbarlight405);
	}
	Thread showhotlineThread=new Thread(new Runnable(){
		@Override
		public void run() {
			// Each cycle waits Globalvalue.hotlinetime, flips hotlinetap, hides the banner, waits
			// one second and shows it again with the other text. The banner therefore alternates
			// between its two strings.
			while (mqttgetshow) {
				try {
					Thread.sleep(Globalvalue.hotlinetime);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (hotlinetap==0) {
					hotlinetap=1;
				}else {
					hotlinetap=0;
				}			
				Message message = new Message();   
				message.what = hotlinetap;
				// Both handlers were created with the activity on the main thread, so the view
				// changes run there and not on this thread.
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
	    * A value of 0 shows the hotline0 string and 1 shows the hotline1 string, each animated in.
	    */
	   public Handler showHandler = new Handler() {							//显示热线提示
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
	     * Both values hide the banner the same way; only the show step depends on hotlinetap.
	     */
	    public Handler hideHandler = new Handler() {							//隐藏热线提示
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
	
	     
	 	public void getWaterInfo() {			//接收上传信息
			// Created inside onCreate on the main thread, so handleMessage can update views
			// directly.
			final Handler myMessageHandler = new Handler() {
				public void handleMessage(Message msg) {
					// Drops messages still queued after onDestroy has cleared the flag.
					if (mqttgetshow) {
						// The handler reads the text carried by the message, as it was when the
						// message was posted.
						JSONObject dataJson = JSONObject.fromObject(msg.obj);
						// power is read unconditionally, so every status message is expected to
						// carry it.
						int power =dataJson.getInt("power");
						// When the device is off, only the filter bars are updated from the
						// message. initX2 then resets the other readings to the off display and
						// ignores their keys.
						if (power == 0) {
							if (dataJson.containsKey("Filter1_Percentage")&&dataJson.containsKey("Filter1_life")){
								initPB(dataJson.getInt("Filter1_Percentage"), dataJson.getInt("Filter1_life"),
										iv_pb_1, tv_over_1);
							}
							if (dataJson.containsKey("Filter2_Percentage")&&dataJson.containsKey("Filter2_life")){
								initPB(dataJson.getInt("Filter2_Percentage"), dataJson.getInt("Filter2_life"),
										iv_pb_2, tv_over_2);
							}
							if (dataJson.containsKey("Filter3_Percentage")&&dataJson.containsKey("Filter3_life")){
								initPB(dataJson.getInt("Filter3_Percentage"), dataJson.getInt("Filter3_life"),
										iv_pb_3, tv_over_3);
							}
							if (dataJson.containsKey("Filter4_Percentage")&&dataJson.containsKey("Filter4_life")){
								initPB(dataJson.getInt("Filter4_Percentage"), dataJson.getInt("Filter4_life"), 
										iv_pb_4, tv_over_4);
							}
							if (dataJson.containsKey("Filter5_Percentage")&&dataJson.containsKey("Filter5_life")){
								initPB(dataJson.getInt("Filter5_Percentage"), dataJson.getInt("Filter5_life"), 
										iv_pb_5, tv_over_5);
							}
							initX2();
						}else{
							if (dataJson.containsKey("Filter1_Percentage")&&dataJson.containsKey("Filter1_life")){
								initPB(dataJson.getInt("Filter1_Percentage"), dataJson.getInt("Filter1_life"),
										iv_pb_1, tv_over_1);
							}
							if (dataJson.containsKey("Filter2_Percentage")&&dataJson.containsKey("Filter2_life")){
								initPB(dataJson.getInt("Filter2_Percentage"), dataJson.getInt("Filter2_life"),
										iv_pb_2, tv_over_2);
							}
							if (dataJson.containsKey("Filter3_Percentage")&&dataJson.containsKey("Filter3_life")){
								initPB(dataJson.getInt("Filter3_Percentage"), dataJson.getInt("Filter3_life"),
										iv_pb_3, tv_over_3);
							}
							if (dataJson.containsKey("Filter4_Percentage")&&dataJson.containsKey("Filter4_life")){
								initPB(dataJson.getInt("Filter4_Percentage"), dataJson.getInt("Filter4_life"), 
										iv_pb_4, tv_over_4);
							}
							if (dataJson.containsKey("Filter5_Percentage")&&dataJson.containsKey("Filter5_life")){
								initPB(dataJson.getInt("Filter5_Percentage"), dataJson.getInt("Filter5_life"), 
										iv_pb_5, tv_over_5);
							}								
							if (dataJson.containsKey("Water_preparation_s")){
								initStatus(dataJson.getInt("Water_preparation_s"),iv_zhishui,R.drawable.watermade,R.drawable.watermadegray);
							}
							if (dataJson.containsKey("full_tip")){
								initStatus(dataJson.getInt("full_tip"),iv_manshui,R.drawable.waterfulllight,R.drawable.waterfullgray);
							}
							if (dataJson.containsKey("Rinse")){
								initRinse(dataJson.getInt("Rinse"));
							}
							if (dataJson.containsKey("Raw_TDS")){
								initRTDS(dataJson.getInt("Raw_TDS"));
							}
							if (dataJson.containsKey("Output_TDS")){
								initOTDS(dataJson.getInt("Output_TDS"));
							}
							// The key is known to be present from the read above, so this always
							// repaints the power switch.
							if (dataJson.containsKey("power")){
								initPower(dataJson.getInt("power"));
							}						
							if (dataJson.containsKey("Net_water_quantity")){
								initTT(dataJson.getInt("Net_water_quantity"));
							}
							if (dataJson.containsKey("Errorcode")){
								// Raw_TDS is read together with Errorcode, so a message carrying
								// Errorcode is expected to carry Raw_TDS too.
								initExp(dataJson.getInt("Errorcode"), dataJson.getInt("Raw_TDS"));
							}
						}
					}
				}
			};

			// Every 200 ms this reads the shared text, clears it and forwards it when it is longer
			// than 10 characters. Shorter texts are discarded, and only the value present at each
			// poll is seen.
			new Thread() {
				public void run() {
					while (mqttgetshow) {
						try {
							Thread.sleep(200);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						if (!Globalvalue.mqttsimplecallback.equals("")) {
							mqttget=Globalvalue.mqttsimplecallback;
							// Clearing marks the text as consumed, so the same status is not
							// handled twice.
							Globalvalue.mqttsimplecallback = "";
							System.out.println("mqttget.length::" + mqttget.length());
							if (mqttget.length() > 10) {				
								Message msg = new Message();
								msg.obj = mqttget;
								myMessageHandler.sendMessage(msg);
								
							}
							
						}
					}
				}
			}.start();
		}
		private void initExp(final int errorcode, final int raw_tds) {
			// errorcode 1 takes precedence. Otherwise raw_tds 0 shows the TDS fault message, and
			// any other case hides the tip. For example, errorcode 0 with raw_tds 0 shows the TDS
			// fault.
			if (errorcode == 1) {
				// 连续制水报警
				tv_exception_tip.setVisibility(View.VISIBLE);
				tv_exception_tip.setText("连续制水报警");
			} else if (raw_tds == 0) {
				//TDS检测故障
				tv_exception_tip.setVisibility(View.VISIBLE);
				tv_exception_tip.setText("TDS检测故障");
			} else {
				tv_exception_tip.setVisibility(View.GONE);
			}
		}
	    @Override
	    protected void onDestroy() {				//停止轮询并断开MQTT连接
	    	super.onDestroy();
	    	// Ends the loops after their current sleep, up to 10 seconds for the online poll.
	    	// Until then, the status handler ignores any messages still queued.
	    	mqttgetshow=false;
	    	if (Globalvalue.androidclient != null) {
				try {
					Globalvalue.androidclient.disconnect();
				} catch (MqttException e) {
					e.printStackTrace();
				}
			}
	    }
}
