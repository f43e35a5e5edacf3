/*
 * Shows the status of one networked water purifier and sends it commands. The view sizes are
 * derived from Globalvalue.sw and Globalvalue.sh, button taps send JSON through Sendmessagethread,
 * and status JSON taken from a shared MQTT string redraws every indicator. onCreate starts
 * background threads that poll that string every 200 ms, step through the five filter indicators,
 * check an HTTP online endpoint every 10 s and alternate a hotline banner; three of them post to
 * Handlers that change the views. Fields such as onoffnote, washonoffnote, watermadestatu,
 * isonline and filter_life carry device state from the status handler and the online check to the
 * button listeners. Every loop runs while mqttgetshow is true, and onDestroy clears it and
 * disconnects Globalvalue.androidclient.
 */
package com.aldafen.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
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

public class Devcontrol405new extends BaseActivity2 {
	
	@Override

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, which Android enforces by
		// throwing if content was already set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.dev_control405a);

		warnpart=(RelativeLayout)findViewById(R.id.warnpart);
		part1=(RelativeLayout)findViewById(R.id.part1);
		head1=(RelativeLayout)findViewById(R.id.head4051);
		head2=(RelativeLayout)findViewById(R.id.head4052);
		n3111=(ImageView)findViewById(R.id.n3111);
		n3120=(ImageView)findViewById(R.id.n3120);
		n3130=(ImageView)findViewById(R.id.n3130);
		n3112=(ImageView)findViewById(R.id.n3112);
		n3113=(ImageView)findViewById(R.id.n3113);
		n3114=(ImageView)findViewById(R.id.n3114);
		n3121=(ImageView)findViewById(R.id.n3121);
		n3122=(ImageView)findViewById(R.id.n3122);
		n3123=(ImageView)findViewById(R.id.n3123);
		n3131=(ImageView)findViewById(R.id.n3131);
		n3132=(ImageView)findViewById(R.id.n3132);
		n3133=(ImageView)findViewById(R.id.n3133);
		progressbargray=(RelativeLayout)findViewById(R.id.progressbargray405);
		progressbarred=(RelativeLayout)findViewById(R.id.progressbarlight405);
		scaleline=(RelativeLayout)findViewById(R.id.Scaleline);
		onoff=(TextView)findViewById(R.id.onoff);
		washbutton=(TextView)findViewById(R.id.washbutton);
		hotline=(TextView)findViewById(R.id.hotline);
		mode=(RelativeLayout)findViewById(R.id.mode);
		un=(RelativeLayout)findViewById(R.id.un);
		part2=(RelativeLayout)findViewById(R.id.part2);
		// The warning strip starts hidden and only a status message reporting full water or an
		// exception code shows it again.
		warnpart.setVisibility(View.GONE);
		part3=(RelativeLayout)findViewById(R.id.part3);
		part311=(RelativeLayout)findViewById(R.id.part311);
		part312=(RelativeLayout)findViewById(R.id.part312);
		part313=(RelativeLayout)findViewById(R.id.part313);
		part32=(RelativeLayout)findViewById(R.id.part32);
		part4=(RelativeLayout)findViewById(R.id.part4);
		part5=(RelativeLayout)findViewById(R.id.part5);
		
		watermade=(RelativeLayout)findViewById(R.id.watermade);
		wash=(RelativeLayout)findViewById(R.id.wash);
		warn=(TextView)findViewById(R.id.warn);
		watermadetype=(ImageView)findViewById(R.id.watermadetype);
		washtype=(ImageView)findViewById(R.id.washtype);
		modetypeother=(ImageView)findViewById(R.id.modetypeother);
		modetype=(ImageView)findViewById(R.id.modetype);
		untype=(ImageView)findViewById(R.id.untype);
		filterlife=(ImageView)findViewById(R.id.filterlife);
		//定位各控件大小
		LayoutParams onoffp=onoff.getLayoutParams();
		// Each size is a fraction of Globalvalue.sh or Globalvalue.sw, truncated to int; with sh =
		// 1000 the power button becomes 1000*20.39/75.36 = 270.56, so 270 px square.
		onoffp.width=(int)(Globalvalue.sh*20.39/75.36);
		onoffp.height=(int)(Globalvalue.sh*20.39/75.36);
		onoff.setLayoutParams(onoffp);
		
		LayoutParams washbuttonl=washbutton.getLayoutParams();
		washbuttonl.width=(int)(Globalvalue.sh*10.39/75.36);
		washbuttonl.height=(int)(Globalvalue.sh*10.39/75.36);
		washbutton.setLayoutParams(washbuttonl);
	
		LayoutParams partl1=part1.getLayoutParams();
		partl1.height=(int)(Globalvalue.sh*5.93/75.36);
		part1.setLayoutParams(partl1);
		
		LayoutParams partl5=part5.getLayoutParams();
		partl5.height=(int)(Globalvalue.sh*4.09/75.36);
		part5.setLayoutParams(partl5);
		
		LayoutParams partl2=part2.getLayoutParams();
		partl2.width=(int)(Globalvalue.sw*40.36/43.96);
		partl2.height=(int)(Globalvalue.sh*17.07/75.36);
		part2.setLayoutParams(partl2);
		
		LayoutParams partl3=part3.getLayoutParams();
		partl3.width=(int)(Globalvalue.sw*40.36/43.96);
		partl3.height=(int)(Globalvalue.sh*14.68/75.36);
		part3.setLayoutParams(partl3);
		
		LayoutParams partl311=part311.getLayoutParams();
		// The four sub-panels take half of the width given to part2 and part3; with sw = 1000 that
		// is 918.1/2 = 459 px.
		partl311.width=(int)(Globalvalue.sw*40.36/43.96/2);
		partl311.height=(int)(Globalvalue.sh*6.58/75.36);
		part311.setLayoutParams(partl311);
		
		LayoutParams partl312=part312.getLayoutParams();
		partl312.width=(int)(Globalvalue.sw*40.36/43.96/2);
		partl312.height=(int)(Globalvalue.sh*4.05/75.36);
		part312.setLayoutParams(partl312);
		
		LayoutParams partl313=part313.getLayoutParams();
		partl313.width=(int)(Globalvalue.sw*40.36/43.96/2);
		partl313.height=(int)(Globalvalue.sh*4.05/75.36);
		part313.setLayoutParams(partl313);
		
		LayoutParams partl32=part32.getLayoutParams();
		partl32.width=(int)(Globalvalue.sw*40.36/43.96/2);
		partl32.height=(int)(Globalvalue.sh*14.68/75.36);
		part32.setLayoutParams(partl32);
		
		LayoutParams head1l=head1.getLayoutParams();
		// The base sw/43.96*14.7 is the full progress-bar width; the /154*154 cancels, so width is
		// base*32/418 and height base*154/418. With sw = 1000, base is 334.39, width 25 and height
		// 123.
		head1l.width=(int)(Globalvalue.sw/43.96*14.7/418*154/154*32);
		head1l.height=(int)(Globalvalue.sw/43.96*14.7/418*154);
		head1.setLayoutParams(head1l);
		
		LayoutParams head2l=head2.getLayoutParams();
		head2l.width=(int)(Globalvalue.sw/43.96*14.7/418*154/154*32);
		head2l.height=(int)(Globalvalue.sw/43.96*14.7/418*154);
		head2.setLayoutParams(head2l);
		
		LayoutParams progressbargrayl=progressbargray.getLayoutParams();
		// This fifth-width value does not last: intoff at the end of onCreate resets the gray bar
		// to the full base width before any status is drawn.
		progressbargrayl.width=(int)(Globalvalue.sw/43.96*14.7*0.2);
		progressbargrayl.height=(int)(Globalvalue.sw/43.96*14.7/418*154);
		progressbargray.setLayoutParams(progressbargrayl);
		
		LayoutParams progressbarredl=progressbarred.getLayoutParams();
		progressbarredl.width=(int)(Globalvalue.sw/43.96*14.7);
		progressbarredl.height=(int)(Globalvalue.sw/43.96*14.7/418*154);
		progressbarred.setLayoutParams(progressbarredl);
		
		LayoutParams scalelinel=scaleline.getLayoutParams();
		// The scale line spans both heads plus the bar and keeps a 482:57 ratio; with sw = 1000
		// that is 25.6*2 + 334.39 = 385.6, so 385 wide and 385.6/482*57 = 45.6, so 45 high.
		scalelinel.width=(int)(Globalvalue.sw/43.96*14.7/418*154/154*32*2+Globalvalue.sw/43.96*14.7);
		scalelinel.height=(int)((Globalvalue.sw/43.96*14.7/418*154/154*32*2+Globalvalue.sw/43.96*14.7)/482*57);
		scaleline.setLayoutParams(scalelinel);
		
		LayoutParams p1=watermade.getLayoutParams();
		// Each function tile gets half of the height given to part2, so two rows of tiles fit into
		// that height.
		p1.width=(int)(Globalvalue.sw*12.21/43.96);
		p1.height=(int)(Globalvalue.sh*17.07/75.36/2);
		watermade.setLayoutParams(p1);
		
		LayoutParams p2=wash.getLayoutParams();
		p2.width=(int)(Globalvalue.sw*12.21/43.96);
		p2.height=(int)(Globalvalue.sh*17.07/75.36/2);
		wash.setLayoutParams(p2);
		
		LayoutParams p3=mode.getLayoutParams();
		p3.width=(int)(Globalvalue.sw*12.21/43.96);
		p3.height=(int)(Globalvalue.sh*17.07/75.36/2);
		mode.setLayoutParams(p3);

		LayoutParams p4=un.getLayoutParams();
		p4.width=(int)(Globalvalue.sw*12.21/43.96);
		p4.height=(int)(Globalvalue.sh*17.07/75.36/2);
		un.setLayoutParams(p4);
		
		LayoutParams p6=filterlife.getLayoutParams();
		p6.width=(int)(Globalvalue.sw*10.7/43.96);
		// Both sides come from sw, so the filter image stays square whatever the height.
		p6.height=(int)(Globalvalue.sw*10.7/43.96);
		filterlife.setLayoutParams(p6);
		
		//点击冲洗按钮
		washbutton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(!checkNetwork())
				{
					CustomToast.makeToast(mContext, "网络异常");
				}
				else if(!isonline)
				{
					CustomToast.makeToast(mContext, "设备不在线");
				}
				else if(onoffnote==0)
				{
					CustomToast.makeToast(mContext, "请先开机");
				}
				else if(watermadestatu!=0)
				{
					CustomToast.makeToast(mContext, "正在制水");
				}
				else if(washonoffnote==0)
				{
					JSONObject jsonObj = JSONObject.fromObject("{}");
					jsonObj.put("Rinse", 1);
					Sendmessagethread sendmessagethread=new Sendmessagethread("send",jsonObj.toString());
					sendmessagethread.start();
				}
				else
				{
					JSONObject jsonObj = JSONObject.fromObject("{}");
					jsonObj.put("Rinse", 0);
					Sendmessagethread sendmessagethread=new Sendmessagethread("send",jsonObj.toString());
					sendmessagethread.start();
				}
			}
		});
		//点击开机按钮
		onoff.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(!checkNetwork())
				{
					CustomToast.makeToast(mContext, "网络异常");
				}
				else if(!isonline)
				{
					CustomToast.makeToast(mContext, "设备不在线");
				}
				else if(onoffnote==0)
				{
					onoffnote=1;
					onoff.setBackgroundResource(R.drawable.on);
					//初始化,下发命令
					
					JSONObject jsonObj = JSONObject.fromObject("{}");
					jsonObj.put("power", 1);
					Sendmessagethread sendmessagethread=new Sendmessagethread("send",jsonObj.toString());
					sendmessagethread.start();
				}
				else
				{
					onoffnote=0;
					onoff.setBackgroundResource(R.drawable.off);
					
					JSONObject jsonObj = JSONObject.fromObject("{}");
					jsonObj.put("power", 0);
					Sendmessagethread sendmessagethread=new Sendmessagethread("send",jsonObj.toString());
					sendmessagethread.start();
					
					//关机初始化
					intoff();
				}
			}
		});
		// Each field is already a Thread; passing it as a Runnable to a new Thread means the outer
		// thread starts and runs the field's run body.
		new Thread(mqttgetthread).start();
		new Thread(check255).start();
		new Thread(filter_lifechangethread).start();
		new Thread(CheckonlineThread).start();
		new Thread(showhotlineThread).start();
		// Draws the powered-off look until the first status message arrives, and sets the gray bar
		// to its full width.
		intoff();
	}
	/**
	 * Every digit slot calls getnumberpicture with an empty string, which always yields the gray
	 * zero because any position exceeds length 0. Zeroing filter_life makes the filter cycle show
	 * the eight image, gray only if onoffnote is 0. onoffnote and washonoffnote are left as they
	 * are.
	 */
	private void intoff() 
	{
		//关机初始化
		warnpart.setVisibility(View.GONE);
		n3111.setImageResource(getnumberpicture(4,""));
		n3112.setImageResource(getnumberpicture(3,""));
		n3113.setImageResource(getnumberpicture(2,""));
		n3114.setImageResource(getnumberpicture(1,""));
		n3120.setImageResource(R.drawable.pointgay);
		n3121.setImageResource(getnumberpicture(3,""));
		n3122.setImageResource(getnumberpicture(2,""));
		n3123.setImageResource(getnumberpicture(1,""));
		n3130.setImageResource(R.drawable.pointgay);
		n3131.setImageResource(getnumberpicture(3,""));
		n3132.setImageResource(getnumberpicture(2,""));
		n3133.setImageResource(getnumberpicture(1,""));
		filter_life[0]=0;
		filter_life[1]=0;
		filter_life[2]=0;
		filter_life[3]=0;
		filter_life[4]=0;
		filterlife.setImageResource(R.drawable.eightgray);
		washtype.setImageResource(R.drawable.washgray);
		washbutton.setBackgroundResource(R.drawable.washoff);
		watermadetype.setImageResource(R.drawable.watermadegray);
		untype.setImageResource(R.drawable.ungray);
		modetypeother.setImageResource(R.drawable.mode2cornergray);
		modetype.setImageResource(R.drawable.mode1gray);
		LayoutParams progressbargrayl=progressbargray.getLayoutParams();
		progressbargrayl.width=(int)(Globalvalue.sw/43.96*14.7);
		progressbargrayl.height=(int)(Globalvalue.sw/43.96*14.7/418*154);
		progressbargray.setLayoutParams(progressbargrayl);
	}
	/**
	 * View references filled in onCreate; the listeners and handlers use them without null checks
	 * and rely on onCreate having assigned them before the threads start.
	 */
	RelativeLayout part1,head1,head2,progressbargray,progressbarred,scaleline,mode,un
	,part2,part3,part311,part312,part313,part32,part4,part5,part6,watermade,wash,warnpart;
	ImageView n3111,n3120,n3130,n3112,n3113,n3114,n3121,n3122,n3123,n3131,n3132,n3133,watermadetype,washtype,modetypeother
	,modetype,untype,filterlife;
	TextView onoff,warn,washbutton,hotline;
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mqttgetshow=false;
		if(Globalvalue.androidclient!=null)
		{
			try {
				Globalvalue.androidclient.disconnect();
			} catch (MqttException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Last Water_preparation_s from the device; any nonzero value makes the rinse button refuse
	 * with a toast.
	 */
	int watermadestatu=0;
	/**
	 * Run flag for every background loop and for the reflashdevice redraw; volatile so the false
	 * written by onDestroy on the UI thread is seen by the loop threads.
	 */
	volatile Boolean mqttgetshow=true;
	/**
	 * Starts true so the buttons act before the first online check answers; only the
	 * CheckonlineThread callback changes it.
	 */
	Boolean isonline=true;
	/**
	 * Latest status string taken from Globalvalue.mqttsimplecallback. reflashdevice parses this
	 * field when it runs, as the message carries no data, so if a newer string was taken in
	 * between, the newer one is drawn.
	 */
	String mqttget;
	/**
	 * 1 while powered: set at once by the power button and by each powered status message;
	 * filter_lifeset uses it to choose the green or gray eight.
	 */
	int onoffnote=0;
	/**
	 * 1 while rinsing, set only from the status Rinse field; decides whether the rinse button
	 * sends 1 or 0.
	 */
	int washonoffnote=0;
	int[] filter_life={0,0,0,0,0};//第一位滤芯值,第二位滤芯值,第三位滤芯值,第四位滤芯值,第五位滤芯值
	int[] exceptionFlags={0,0,0,0,0};//异常情况,第一位:满水
	/**
	 * Starts at 1 and is flipped before each hide and show pair, so the banner shows hotline0
	 * first and then alternates with hotline1.
	 */
	int hotlinetap=1;
	/**
	 * Index 0 to 4 of the filter currently shown; only filter_lifechangethread advances it.
	 */
	int filter_lifeposition=0;
	//MQTT接收消息线程
	Thread mqttgetthread=new Thread(new Runnable(){
		@Override
		public void run() {
			while(mqttgetshow)
			{
				try {   
					Thread.sleep(200);  
				} catch (InterruptedException e) {   
					e.printStackTrace();  
				}
				if(!Globalvalue.mqttsimplecallback.equals(""))
				{
					mqttget=Globalvalue.mqttsimplecallback;
					Globalvalue.mqttsimplecallback="";
					if(mqttget.length()>10)
					{
						Message msg = new Message();
						reflashdevice.sendMessage(msg);
					}
				}
			}
		}
	});
	/**
	 * Created while the activity is built and given no Looper, so it binds to that thread and the
	 * redraw runs there, not on the polling thread.
	 */
	public Handler reflashdevice = new Handler() 
	{
		public void handleMessage(Message msg)
		{
			reflash();
		}
		private void reflash() 
		{
			if(mqttgetshow)
			{
				// getInt in json-lib throws when a key is absent, so every key read below must be
				// present in each status message.
				net.sf.json.JSONObject dataJson =  net.sf.json.JSONObject.fromObject(mqttget);
				if(dataJson.getInt("power")!=0)
				{
					// Raw_TDS fills four slots with position 4 as the leftmost; 57 shows gray,
					// gray, 5, 7, and a value above 9999 shows only its last four digits.
					n3111.setImageResource(getnumberpicture(4,String.valueOf(dataJson.getInt("Raw_TDS"))));
					n3112.setImageResource(getnumberpicture(3,String.valueOf(dataJson.getInt("Raw_TDS"))));
					n3113.setImageResource(getnumberpicture(2,String.valueOf(dataJson.getInt("Raw_TDS"))));
					n3114.setImageResource(getnumberpicture(1,String.valueOf(dataJson.getInt("Raw_TDS"))));
					//下一图 0-99
					if(dataJson.getInt("Chlorine")<100)
					{
						// Values of 100 and above switch the point and all three digits to the red
						// images.
						n3120.setImageResource(R.drawable.point);
						n3121.setImageResource(getnumberpicture(3,String.valueOf(dataJson.getInt("Chlorine"))));
						n3122.setImageResource(getnumberpicture(2,String.valueOf(dataJson.getInt("Chlorine"))));
						n3123.setImageResource(getnumberpicture(1,String.valueOf(dataJson.getInt("Chlorine"))));
					}
					else
					{
						n3120.setImageResource(R.drawable.pointred);
						n3121.setImageResource(getnumberpicturered(3,String.valueOf(dataJson.getInt("Chlorine"))));
						n3122.setImageResource(getnumberpicturered(2,String.valueOf(dataJson.getInt("Chlorine"))));
						n3123.setImageResource(getnumberpicturered(1,String.valueOf(dataJson.getInt("Chlorine"))));
					}
					//下一图
					if(dataJson.getInt("Turbidity")<100)
					{
						n3130.setImageResource(R.drawable.point);
						n3131.setImageResource(getnumberpicture(3,String.valueOf(dataJson.getInt("Turbidity"))));
						n3132.setImageResource(getnumberpicture(2,String.valueOf(dataJson.getInt("Turbidity"))));
						n3133.setImageResource(getnumberpicture(1,String.valueOf(dataJson.getInt("Turbidity"))));
					}
					else
					{
						n3130.setImageResource(R.drawable.pointred);
						n3131.setImageResource(getnumberpicturered(3,String.valueOf(dataJson.getInt("Turbidity"))));
						n3132.setImageResource(getnumberpicturered(2,String.valueOf(dataJson.getInt("Turbidity"))));
						n3133.setImageResource(getnumberpicturered(1,String.valueOf(dataJson.getInt("Turbidity"))));
					}
					//TDS值
					LayoutParams progressbargrayl=progressbargray.getLayoutParams();
					// Gray covers the part of the bar not reached: with base 334.39 and Output_TDS
					// 25, width is 334.39*(1-0.25) = 250.8, so 250; above 100 the gray width drops
					// to 0.
					if(dataJson.getInt("Output_TDS")<=100)
					progressbargrayl.width=(int)((Globalvalue.sw/43.96*14.7*(1-dataJson.getInt("Output_TDS")/100.0)));
					else
					progressbargrayl.width=0;
					progressbargrayl.height=(int)(Globalvalue.sw/43.96*14.7/418*154);
					progressbargray.setLayoutParams(progressbargrayl);
					//满水
					if(dataJson.getInt("full_tip")==1)
					{
						// exceptionFlags[0] records the full-water state separately from the device
						// Exception code.
						exceptionFlags[0]=1;
						// The full-water warning is written before the Exception checks so that
						// codes 1, 2 and 3 replace its text and color.
						warnpart.setVisibility(View.VISIBLE);
						//水已满
						warn.setText("水已满");
						warn.setTextColor(Color.BLUE);
					}
					else
					{
						exceptionFlags[0]=0;
					}
					// Codes other than 1, 2 and 3 write no warning, and the strip is hidden only
					// when full_tip and Exception are both 0, so other codes leave it as the
					// previous message set it.
					if(dataJson.getInt("Exception")==1)
					{
						warnpart.setVisibility(View.VISIBLE);
						//滤芯耗尽报警
						warn.setText("滤芯寿命到期，设备停止工作");
						warn.setTextColor(Color.RED);
					}
					else if(dataJson.getInt("Exception")==2)
					{
						//灯损坏报警
						untype.setImageResource(R.drawable.unred);
						// This red UV image is kept because the UV branch further down is skipped
						// whenever Exception is 2.
						warnpart.setVisibility(View.VISIBLE);
						warn.setText("UV灯损坏");
						warn.setTextColor(Color.RED);
					}
					else if(dataJson.getInt("Exception")==3)
					{
						//连续制水报警
						warnpart.setVisibility(View.VISIBLE);
						warn.setText("连续制水报警");
						warn.setTextColor(Color.RED);
					}
					if(dataJson.getInt("full_tip")==0&&dataJson.getInt("Exception")==0)
					{
						//水未满正常显示
						warnpart.setVisibility(View.GONE);
					}
					//全关闭，未开机
					if(dataJson.getInt("power")==0)
					{
						washbutton.setBackgroundResource(R.drawable.washoff);
						onoffnote=0;
						onoff.setBackgroundResource(R.drawable.off);
						washtype.setImageResource(R.drawable.washgray);
						watermadetype.setImageResource(R.drawable.watermadegray);
						untype.setImageResource(R.drawable.ungray);
						modetypeother.setImageResource(R.drawable.mode2cornergray);
						modetype.setImageResource(R.drawable.mode1gray);
					}
					else
					{
						onoffnote=1;
						onoff.setBackgroundResource(R.drawable.on);
						//冲洗
						if(dataJson.getInt("Rinse")==0)
						{
							// Rinse 0 clears the flag, any other value sets it, and the button
							// image follows so the next tap sends the opposite command.
							washonoffnote=0;
							washtype.setImageResource(R.drawable.washgray);
							washbutton.setBackgroundResource(R.drawable.washoff);
						}
						else
						{
							washonoffnote=1;
							washtype.setImageResource(R.drawable.wash);
							washbutton.setBackgroundResource(R.drawable.washon);
						}
						//制水
						watermadestatu=dataJson.getInt("Water_preparation_s");
						if(dataJson.getInt("Water_preparation_s")==0)
						{
							watermadetype.setImageResource(R.drawable.watermadegray);
						}
						else
						{
							watermadetype.setImageResource(R.drawable.watermade);
						}
						//uv灯,非故障显示
						if(dataJson.getInt("Exception")!=2)
						{
							if(dataJson.getInt("UV")==0)
							untype.setImageResource(R.drawable.ungray);
							else
							untype.setImageResource(R.drawable.un);
						}
						//制水模式 
						if(dataJson.getInt("Water_preparation_m")==0)
						{
							// A Water_preparation_m value outside 0, 1 and 2 leaves both mode
							// images as they were.
							modetypeother.setImageResource(R.drawable.mode2cornergray);
							modetype.setImageResource(R.drawable.mode1gray);
						}
						else if(dataJson.getInt("Water_preparation_m")==1)
						{
							modetypeother.setImageResource(R.drawable.mode2cornergray);
							modetype.setImageResource(R.drawable.mode1);
						}
						else if(dataJson.getInt("Water_preparation_m")==2)
						{
							modetypeother.setImageResource(R.drawable.mode1cornergray);
							modetype.setImageResource(R.drawable.mode2);
						}
					}
					// Stored for filter_lifeset, which draws them on its next tick rather than
					// here.
					filter_life[0]=dataJson.getInt("Filter1_life");
					filter_life[1]=dataJson.getInt("Filter2_life");
					filter_life[2]=dataJson.getInt("Filter3_life");
					filter_life[3]=dataJson.getInt("Filter4_life");
					filter_life[4]=dataJson.getInt("Filter5_life");
				}
				else
				{
					// A status with power 0 returns the screen to the off look, including zeroing
					// filter_life.
					intoff();
				}
			}
		}
	};
	/**
	 * Ticks once a second; a nonzero filter is held 2 s longer, so with only filter 2 nonzero one
	 * full cycle takes 1+3+1+1+1 = 7 s.
	 */
	Thread filter_lifechangethread=new Thread(new Runnable(){
		@Override
		public void run() {
			while(mqttgetshow)
			{
				try {   
					Thread.sleep(1000);  
				} catch (InterruptedException e) {   
					e.printStackTrace();  
				}
    			// The message carries the position, so the handler shows this filter even when it
    			// runs after the increment below.
    			Message msg = new Message();
    			// The position travels in the message, so the handler draws this filter even
    			// though the field is advanced right after sending.
    			msg.arg1 = filter_lifeposition;
				filter_lifeset.sendMessage(msg);
				if(filter_life[filter_lifeposition]!=0)
    			{
    				try {   
    					Thread.sleep(2000);  
    				} catch (InterruptedException e) {   
    					e.printStackTrace();  
    				}
    			}
    			filter_lifeposition++;
    			// Wraps after index 4, matching the five entries of filter_life.
    			if(filter_lifeposition==5)
    				filter_lifeposition=0;
			}
		}
	});
	//滤芯寿命显示
	public Handler filter_lifeset = new Handler() 
	{
		public void handleMessage(Message msg)
		{
			reflash(msg.arg1);
		}
		// When all five values are 0 the eight image shows, green if onoffnote is 1. Otherwise
		// only the given position is drawn: 1 gives its plain image, 2 and 3 its red image, and 0
		// or any other value leaves the previous image. With {0,2,0,0,0}, twored stays up while
		// positions 0, 2, 3 and 4 pass.
		private void reflash(int filter_lifeposition) 
		{
			int number=0;
			for(int i=0;i<filter_life.length;i++)
			{
				if(filter_life[i]==0)
				{
					number++;
				}
			}
			if(number<filter_life.length)
			{
				if(filter_lifeposition==0)
				{
					if(filter_life[filter_lifeposition]==1)
					{
						filterlife.setImageResource(R.drawable.one);
					}
					else if(filter_life[filter_lifeposition]==2)
					{
						filterlife.setImageResource(R.drawable.onered);
					}
					else if(filter_life[filter_lifeposition]==3)
					{
						filterlife.setImageResource(R.drawable.onered);
					}
				}
				else if(filter_lifeposition==1)
				{
					if(filter_life[filter_lifeposition]==1)
					{
						filterlife.setImageResource(R.drawable.two);
					}
					else if(filter_life[filter_lifeposition]==2)
					{
						filterlife.setImageResource(R.drawable.twored);
					}
					else if(filter_life[filter_lifeposition]==3)
					{
						filterlife.setImageResource(R.drawable.twored);
					}
				}
				else if(filter_lifeposition==2)
				{
					if(filter_life[filter_lifeposition]==1)
					{
						filterlife.setImageResource(R.drawable.three);
					}
					else if(filter_life[filter_lifeposition]==2)
					{
						filterlife.setImageResource(R.drawable.threered);
					}
					else if(filter_life[filter_lifeposition]==3)
					{
						filterlife.setImageResource(R.drawable.threered);
					}
				}
				else if(filter_lifeposition==3)
				{
					if(filter_life[filter_lifeposition]==1)
					{
						filterlife.setImageResource(R.drawable.four);
					}
					else if(filter_life[filter_lifeposition]==2)
					{
						filterlife.setImageResource(R.drawable.fourred);
					}
					else if(filter_life[filter_lifeposition]==3)
					{
						filterlife.setImageResource(R.drawable.fourred);
					}
				}
				else if(filter_lifeposition==4)
				{
					if(filter_life[filter_lifeposition]==1)
					{
						filterlife.setImageResource(R.drawable.five);
					}
					else if(filter_life[filter_lifeposition]==2)
					{
						filterlife.setImageResource(R.drawable.fivered);
					}
					else if(filter_life[filter_lifeposition]==3)
					{
						filterlife.setImageResource(R.drawable.fivered);
					}
				}
			}
			else
			{
				if(onoffnote==1)
				{
					filterlife.setImageResource(R.drawable.eightgreen);
				}
				else
				{
					filterlife.setImageResource(R.drawable.eightgray);
				}
			}
		}
	};
	//MQTT是否连接线程
	Thread Mqttconnectcheckthread=new Thread(new Runnable(){
		@Override
		public void run() {
			while(mqttgetshow)
			{
				try {
					Thread.sleep(8000);
				} catch (InterruptedException e) {   
					e.printStackTrace();  
					}   
				// The flag is checked again after the 8 s sleep, so a loop that wakes after
				// onDestroy does not post a connection-failure toast.
				if((Globalvalue.androidclient==null||!Globalvalue.androidclient.isConnected())&&mqttgetshow)
				{
					Message msg = new Message();
					onConnectFailed.sendMessage(msg);
				}
			}
		}
	});
	public Handler onConnectFailed = new Handler() 
	{
	     public void handleMessage(Message msg)
	      {
	           // Runs on the Handler's thread, where the toast can be shown.
	           reflash();
	      }
	      private void reflash() 
	      {
	  			CustomToast.makeToast(mContext, "连接服务器失败");
	      }
    };
    //唤醒线程
    Thread check255 = new Thread(new Runnable()
	{
		public void run() 
		{
			{
				// Runs once without a loop, sending a single check 255 command right after start.
				String data = "{}";
				net.sf.json.JSONObject jsonObj = net.sf.json.JSONObject.fromObject(data);
				jsonObj.put("check", 255);
				Sendmessagethread sendmessagethread=new Sendmessagethread("send",jsonObj.toString());
				sendmessagethread.start();
			}
		}
	});
    //检查在线线程
    Thread CheckonlineThread=new Thread(new Runnable(){
		@Override
		public void run() {
			while(mqttgetshow)
			{
				// A new FinalHttp and parameter set are built on every pass; UProfile.uBindMobile
				// and Globalvalue.dev_id are sent as bindMobile and deviceID.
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
		            protected void onSuccess(String t) {
		                System.out.println(t);
		                // Only a non-empty body whose result.success is true changes isonline:
		                // device.online 0 means offline and any other number online. Failures and
		                // unsuccessful results keep the last value.
		                if (!TextUtils.isEmpty(t)) {
		                    net.sf.json.JSONObject dataJson = net.sf.json.JSONObject.fromObject(t);
		                    if (dataJson.getJSONObject("result").getBoolean("success")) {
		                    	int online=dataJson.getJSONObject("device").getInt("online");
		                    	System.out.println(""+online);
		                        if(online==0)
		                        {
		                        	isonline=false;
		                        }
		                        else
		                        {
		                        	isonline=true;
		                        }
		                    }
		                }
		            }
		            @Override
		            protected void onFailure(Throwable t, int errorNo, final String strMsg) {
		                t.printStackTrace();
		            }
		        });
		  
		        try {   
					// The sleep comes after the request, so the first check goes out as soon as
					// the thread starts.
					Thread.sleep(10000);  
				} catch (InterruptedException e) {   
					e.printStackTrace();  
				}
			}
		}
	});
    //显示热线线程
    Thread showhotlineThread=new Thread(new Runnable(){
		@Override
		public void run() {
			while(mqttgetshow)
			{
				try {
					Thread.sleep(Globalvalue.hotlinetime);
				} catch (InterruptedException e) {   
					e.printStackTrace();  
				}
				// Flipping first means the hide and show messages both carry the new value, so the
				// text shown after the 1 s gap is the other string.
				if(hotlinetap==0)
				hotlinetap=1;
				else
				hotlinetap=0;
				//先隐藏
				Message message=new Message();
				message.what=hotlinetap;	
				hideHandler.sendMessage(message);
				//等待1s
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {   
					e.printStackTrace();  
				}
				//关闭后再显示
				message=new Message();
				message.what=hotlinetap;
				showHandler.sendMessage(message);
			}
		}
	});
	/**
	 * what 0 shows hotline0 and 1 shows hotline1, starting mShowAction before making the view
	 * visible; other values change nothing.
	 */
	public Handler showHandler = new Handler() 
	{
	     public void handleMessage(Message msg)
	      {
	    	  switch(msg.what)
	    	  {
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
   public Handler hideHandler = new Handler() 
	{
	     public void handleMessage(Message msg)
	      {
	    	  // Both cases run the same hide animation; what only matters to showHandler.
	    	  switch(msg.what)
	    	  {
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
   /**
    * Position counts characters from the right, 1 being the last. For "507", position 3 takes
    * substring(0,1) = "5" and position 4 exceeds the length, giving the gray zero. A character
    * other than 0 to 8, such as a minus sign, falls through to the nine image.
    */
   int getnumberpicture(int position,String number)
   {
	   int picture=0;
	   if(position>number.length())
		{
		   picture = R.drawable.number0gay;
		}
	   else
	   {
		   number=number.substring(number.length()-position,number.length()-position+1);
		   if(number.equals("0"))
		   picture = R.drawable.number0;
		   else if(number.equals("1"))
		   picture = R.drawable.number1;
		   else if(number.equals("2"))
		   picture = R.drawable.number2;
		   else if(number.equals("3"))
		   picture = R.drawable.number3;
		   else if(number.equals("4"))
		   picture = R.drawable.number4;
		   else if(number.equals("5"))
		   picture = R.drawable.number5;
		   else if(number.equals("6"))
		   picture = R.drawable.number6;
		   else if(number.equals("7"))
		   picture = R.drawable.number7;
		   else if(number.equals("8"))
		   picture = R.drawable.number8;
		   else 
		   picture = R.drawable.number9;
	   }
	   return picture;
   }
   /**
    * Same selection as getnumberpicture but with red digits; slots beyond the string's length
    * still get the gray zero.
    */
   int getnumberpicturered(int position,String number)
   {
	   int picture=0;
	   if(position>number.length())
		{
		   picture = R.drawable.number0gay;
		}
	   else
	   {
		   number=number.substring(number.length()-position,number.length()-position+1);
		   if(number.equals("0"))
		   picture = R.drawable.number0red;
		   else if(number.equals("1"))
		   picture = R.drawable.number1red;
		   else if(number.equals("2"))
		   picture = R.drawable.number2red;
		   else if(number.equals("3"))
		   picture = R.drawable.number3red;
		   else if(number.equals("4"))
		   picture = R.drawable.number4red;
		   else if(number.equals("5"))
		   picture = R.drawable.number5red;
		   else if(number.equals("6"))
		   picture = R.drawable.number6red;
		   else if(number.equals("7"))
		   picture = R.drawable.number7red;
		   else if(number.equals("8"))
		   picture = R.drawable.number8red;
		   else 
		   picture = R.drawable.number9red;
	   }
	   return picture;
   }
	private Animation myAnimation_Scale ;
}
