/*
 * Screen that mirrors the state of a water-treatment device and sends it power and manual-rinse
 * commands. onCreate finds and sizes the views and resets every indicator through initX. It then
 * starts a polling thread that takes each JSON payload left in Globalvalue.mqttsimplecallback and
 * posts it to a UI-thread Handler, which routes each known key to one init* method. Commands go
 * out as small JSON objects on their own Sendmessagethread, and a single {"check":255} probe is
 * sent at start. The init methods write openFlag, doWater and doWash, and the click handlers read
 * these, together with isonline, to decide whether a command may be sent. onDestroy clears
 * mqttgetshow, which every background loop checks, and disconnects the shared MQTT client.
 */
package com.aldafen.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

/**
 * 饮水机页面
 *
 */
public class Devcontrol401 extends BaseActivity2 {


    /**
     * Alarm banner, the rotating hotline text, the four digit boxes of the total-water counter, a
     * fifth box (tv_num_l) that getSize sizes like the digits but initTT never writes, and the
     * three raw-water quality labels that initRTDS highlights one at a time.
     */
    private TextView tv_exception_tip,hotline, tv_num_qian, tv_num_ban, tv_num_shi, tv_num_ge, tv_num_l, tv_qs_good, tv_qs_normal, tv_qs_bad;

    /**
     * iv_pb_1..4 and iv_pb_x are the filled parts of the filter bars and the output TDS bar;
     * initPB and initOTDS resize them against their *_back tracks, whose widths getSize fixes. The
     * remaining images show mode, rinse and water-making state, plus the manual rinse button.
     */
    private ImageView iv_pb_1, iv_pb_2, iv_pb_3, iv_pb_4, iv_pb_x, iv_pb_1_back, iv_pb_2_back, iv_pb_3_back, iv_pb_4_back, iv_pb_x_back, 
    scaleline, iv_moshi, iv_mode_chk, iv_chongxi, iv_zhishui, iv_wash_control;

    /**
     * Two power buttons for one toggle: initPower keeps exactly one of iv_open_close and
     * iv_open_close_2 visible, so tapping the visible one sends the opposite power state.
     */
    ImageView iv_open_close, iv_open_close_2, iv_open_close_back;

    /**
     * Filter name labels, given a left margin in getSize, and the suffix labels that initPB fills
     * from getstate.
     */
    private TextView tv_name_1, tv_name_2, tv_name_3, tv_name_4, tv_over_1, tv_over_2, tv_over_3, tv_over_4;

    /**
     * Containers whose heights getSize sets once as fractions of the screen height.
     */
    private LinearLayout part1, part2, part3, layout1, layout2, layout3, layout4, layoutx;

    /**
     * Last payload taken off Globalvalue.mqttsimplecallback; written only by the polling thread,
     * just before it is posted to the handler.
     */
    private String mqttget;
    /**
     * pl is the track width shared by all four filter bars and pl2 the output-TDS track width.
     * Both stay 0 until getSize runs, so any bar scaled before that gets zero width.
     */
    private int pl, pl2;// 进度条的总宽度

    /**
     * Shared between the UI thread and background threads, hence volatile. mqttgetshow is the run
     * flag for every loop and also gates the payload handler; openFlag mirrors power, doWater the
     * water-making status and doWash the rinse state, and isonline gates every command send.
     */
    volatile Boolean mqttgetshow = true, isonline = true, openFlag = false, doWater = true, doWash = false;

    /**
     * Index (0 or 1) of the hotline string shown last. The hotline thread flips it before each
     * hide/show cycle, so starting at 1 makes hotline0 the first text shown.
     */
    int hotlinetap = 1;

    /**
     * Order matters: initViews must find, reset and size the views before getWaterInfo starts
     * posting payloads that update them, and the click listeners below read flags that initX
     * inside initViews has already set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to be called before setContentView; Android rejects it once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
        setContentView(R.layout.dev_control401);


        initViews();// 初始化控件

        // Starts the 200 ms polling loop; its Handler is created here, on the UI thread.
        getWaterInfo();

        // 开关机
        iv_open_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A press acts only when the network check passes and the last known online flag
                // is true; otherwise a toast says why and nothing is sent.
                if (checkNetwork()) {
                    if (isonline) {
                        // The UI switches to off at once, before the device confirms; a later
                        // payload that carries power overwrites it through initPower.
                        openFlag = false;
                        initPower(0);
                        System.out.println("-----------关闭状态");
                        // Builds {"power":"0"} and sends it on its own thread, so the click
                        // returns without waiting on the network.
                        String data = "{}";
                        JSONObject jsonObj = JSONObject.fromObject(data);
                        jsonObj.put("power", "0");
                        Sendmessagethread sendmessagethread = new Sendmessagethread("send", jsonObj.toString());
                        sendmessagethread.start();
                        // Turning off also returns every indicator to its idle look through initX,
                        // which clears doWater and doWash as well.
                        initX();
                    } else
                        CustomToast.makeToast(mContext, "设备不在线");
                } else
                    CustomToast.makeToast(mContext, "网络异常");
            }
        });
        iv_open_close_2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (checkNetwork()) {
                    if (isonline) {
                        // Power-on flips the buttons and sends {"power":"1"}; the other indicators
                        // keep whatever they showed until the next payload updates them.
                        openFlag = true;
                        initPower(1);
                        System.out.println("-----------打开状态");
                        String data = "{}";
                        JSONObject jsonObj = JSONObject.fromObject(data);
                        jsonObj.put("power", "1");
                        Sendmessagethread sendmessagethread = new Sendmessagethread("send", jsonObj.toString());
                        sendmessagethread.start();
                    } else
                        CustomToast.makeToast(mContext, "设备不在线");
                } else
                    CustomToast.makeToast(mContext, "网络异常");
            }
        });

        // 接受成功，发送成功
        Thread checkthread = new Thread(check255);
        // check255 is itself a Thread, but here it only serves as the Runnable of a new thread, so
        // its run body executes once and sends one probe.
        checkthread.start();

        // 暂不在线判断
        Thread CheckonlineThread = new Thread(this.CheckonlineThread);

        // Starts the loop that alternately hides and shows the hotline banner until mqttgetshow is
        // cleared.
        Thread ShowhotlineThread = new Thread(this.showhotlineThread);
        ShowhotlineThread.start();
    }


    /**
     * 初始化控件
     */
    private void initViews() {

    	// Every lookup depends on the ids in dev_control401; a missing id leaves the field null,
    	// and the first call on it throws.
    	tv_exception_tip=(TextView) findViewById(R.id.tv_exception_tip);
        hotline = (TextView) findViewById(R.id.hotline);

        tv_num_qian = (TextView) findViewById(R.id.tv_num_qian);
        tv_num_ban = (TextView) findViewById(R.id.tv_num_ban);
        tv_num_shi = (TextView) findViewById(R.id.tv_num_shi);
        tv_num_ge = (TextView) findViewById(R.id.tv_num_ge);
        tv_num_l = (TextView) findViewById(R.id.tv_num_l);

        tv_qs_good = (TextView) findViewById(R.id.tv_qs_good);
        tv_qs_normal = (TextView) findViewById(R.id.tv_qs_normal);
        tv_qs_bad = (TextView) findViewById(R.id.tv_qs_bad);

        iv_pb_1 = (ImageView) findViewById(R.id.iv_pb_1);
        tv_over_1 = (TextView) findViewById(R.id.tv_over_1);

        iv_pb_2 = (ImageView) findViewById(R.id.iv_pb_2);
        tv_over_2 = (TextView) findViewById(R.id.tv_over_2);

        iv_pb_3 = (ImageView) findViewById(R.id.iv_pb_3);
        tv_over_3 = (TextView) findViewById(R.id.tv_over_3);

        iv_pb_4 = (ImageView) findViewById(R.id.iv_pb_4);
        tv_over_4 = (TextView) findViewById(R.id.tv_over_4);

        iv_pb_x = (ImageView) findViewById(R.id.iv_pb_x);

        iv_pb_1_back = (ImageView) findViewById(R.id.iv_pb_1_back);
        iv_pb_2_back = (ImageView) findViewById(R.id.iv_pb_2_back);
        iv_pb_3_back = (ImageView) findViewById(R.id.iv_pb_3_back);
        iv_pb_4_back = (ImageView) findViewById(R.id.iv_pb_4_back);
        iv_pb_x_back = (ImageView) findViewById(R.id.iv_pb_x_back);

        scaleline = (ImageView) findViewById(R.id.scaleline);

        tv_name_1 = (TextView) findViewById(R.id.tv_name_1);
        tv_name_2 = (TextView) findViewById(R.id.tv_name_2);
        tv_name_3 = (TextView) findViewById(R.id.tv_name_3);
        tv_name_4 = (TextView) findViewById(R.id.tv_name_4);

        iv_moshi = (ImageView) findViewById(R.id.iv_moshi);
        iv_mode_chk = (ImageView) findViewById(R.id.iv_mode_chk);
        iv_chongxi = (ImageView) findViewById(R.id.iv_chongxi);
        iv_zhishui = (ImageView) findViewById(R.id.iv_zhishui);
        iv_open_close_back = (ImageView) findViewById(R.id.iv_open_close_back);
        iv_open_close = (ImageView) findViewById(R.id.iv_open_close);
        // The starting state is power off: only iv_open_close_2, the power-on button, is visible,
        // which matches openFlag starting as false.
        iv_open_close.setVisibility(View.GONE);
        iv_open_close_2 = (ImageView) findViewById(R.id.iv_open_close_2);
        iv_open_close_2.setVisibility(View.VISIBLE);


        part1 = (LinearLayout) findViewById(R.id.part1);
        part2 = (LinearLayout) findViewById(R.id.part2);
        part3 = (LinearLayout) findViewById(R.id.part3);

        layout1 = (LinearLayout) findViewById(R.id.layout1);
        layout2 = (LinearLayout) findViewById(R.id.layout2);
        layout3 = (LinearLayout) findViewById(R.id.layout3);
        layout4 = (LinearLayout) findViewById(R.id.layout4);
        layoutx = (LinearLayout) findViewById(R.id.layoutx);

        iv_wash_control = (ImageView) findViewById(R.id.iv_wash_control);

        // Manual rinse toggle. It is allowed only when online, powered on and not making water;
        // the toast explains which of these conditions blocked it.
        iv_wash_control.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 如果不在线,或者电源状态为关机或出水状态，则不可以操作
                if (checkNetwork()) {
                    if (isonline) {
                        //开机并且不在制水状态，排除相关异常
                        if (openFlag && !doWater) {
                            // doWash flips locally and the button and icon change before the
                            // device confirms; a later Rinse key in a payload overwrites both
                            // through initRinse.
                            doWash = !doWash;
                            iv_wash_control.setBackgroundResource(doWash ? R.drawable.button_shoudongchongxion : R.drawable.button_shoudongchongxioff);
                            iv_chongxi.setBackgroundResource(doWash ? R.drawable.wash : R.drawable.washgray);
                            // 手动冲洗，Rinse：冲洗
                            String data = "{}";
                            JSONObject jsonObj = JSONObject.fromObject(data);

                            // Rinse is sent as "1" to start and "0" to stop, matching the new
                            // value of doWash.
                            jsonObj.put("Rinse", doWash ? "1" : "0");
                            Sendmessagethread sendmessagethread = new Sendmessagethread("send", jsonObj.toString());
                            sendmessagethread.start();
                        } else {
                            System.out.println("关机状态与制水模式下，手动冲洗不可操作!");
                            // The power check comes first, so when the device is both off and
                            // making water the user sees only the power message.
                            if (!openFlag)
                                CustomToast.makeToast(mContext, "关机状态下，手动冲洗不可操作!");
                            else if (doWater)
                                CustomToast.makeToast(mContext, "制水模式下，手动冲洗不可操作!");
                        }
                    } else
                        CustomToast.makeToast(mContext, "设备不在线");
                } else
                    CustomToast.makeToast(mContext, "网络异常");
            }
        });

        // initX runs before getSize, while pl and pl2 are still 0. That does no harm only because
        // initX passes 0 percent to every bar.
        initX();

        // Sizes everything from the screen size in Globalvalue, and as a side effect fills pl and
        // pl2, which later progress updates need.
        getSize();
    }

    /**
     * 图标初始化尺寸
     */
    private void getSize() {


        android.view.ViewGroup.LayoutParams para;
        para = iv_pb_1_back.getLayoutParams();
        // Each filter track gets the same fixed fraction of the screen width; for example sw=1080
        // gives (int)(1080*0.4391) = 474 px.
        para.width = (int) (Globalvalue.sw * 0.4390967153284671);
        iv_pb_1_back.setLayoutParams(para);
        // Only the first track's width is kept, and initPB uses it for all four bars, so the four
        // tracks must stay equal in width.
        pl = para.width;

        para = iv_pb_2_back.getLayoutParams();
        para.width = (int) (Globalvalue.sw * 0.4390967153284671);
        iv_pb_2_back.setLayoutParams(para);

        para = iv_pb_3_back.getLayoutParams();
        para.width = (int) (Globalvalue.sw * 0.4390967153284671);
        iv_pb_3_back.setLayoutParams(para);

        para = iv_pb_4_back.getLayoutParams();
        para.width = (int) (Globalvalue.sw * 0.4390967153284671);
        iv_pb_4_back.setLayoutParams(para);

        android.widget.LinearLayout.LayoutParams paratv;
        // These casts assume the name labels sit directly inside a LinearLayout; any other parent
        // makes them throw ClassCastException.
        paratv = (android.widget.LinearLayout.LayoutParams) tv_name_1.getLayoutParams();
        paratv.setMargins((int) (Globalvalue.sw * 0.0769933744573909), 0, 0, 0);
        tv_name_1.setLayoutParams(paratv);

        paratv = (android.widget.LinearLayout.LayoutParams) tv_name_2.getLayoutParams();
        paratv.setMargins((int) (Globalvalue.sw * 0.0769933744573909), 0, 0, 0);
        tv_name_2.setLayoutParams(paratv);

        paratv = (android.widget.LinearLayout.LayoutParams) tv_name_3.getLayoutParams();
        paratv.setMargins((int) (Globalvalue.sw * 0.0769933744573909), 0, 0, 0);
        tv_name_3.setLayoutParams(paratv);

        paratv = (android.widget.LinearLayout.LayoutParams) tv_name_4.getLayoutParams();
        paratv.setMargins((int) (Globalvalue.sw * 0.0769933744573909), 0, 0, 0);
        tv_name_4.setLayoutParams(paratv);

        android.view.ViewGroup.LayoutParams paraback;
        paraback = iv_pb_x_back.getLayoutParams();

        paraback.width = (int) (Globalvalue.sw * 0.33538953621201734);
        iv_pb_x_back.setLayoutParams(paraback);
        // pl2 is the output-TDS track width that initOTDS scales against; with sw=1080 it comes to
        // 362 px.
        pl2 = paraback.width;

        android.view.ViewGroup.LayoutParams paralend;
        paralend = scaleline.getLayoutParams();
        paralend.width = (int) (Globalvalue.sw * 0.3883938770847612);
        paralend.height = (int) (Globalvalue.sh * 0.026595744680851064);
        scaleline.setLayoutParams(paralend);

        android.view.ViewGroup.LayoutParams paraswitch;
        paraswitch = iv_open_close.getLayoutParams();
        // Both power buttons get the same size, so whichever one initPower shows fills the same
        // space.
        paraswitch.width = (int) (Globalvalue.sw * 0.3582362348640621);
        paraswitch.height = (int) (Globalvalue.sh * 0.14707446808510638);
        iv_open_close.setLayoutParams(paraswitch);

        paraswitch = iv_open_close_2.getLayoutParams();
        paraswitch.width = (int) (Globalvalue.sw * 0.3582362348640621);
        paraswitch.height = (int) (Globalvalue.sh * 0.14707446808510638);
        iv_open_close_2.setLayoutParams(paraswitch);

        paraswitch = iv_open_close_back.getLayoutParams();
        paraswitch.width = (int) (Globalvalue.sw * 0.5787068768562942);
        paraswitch.height = (int) (Globalvalue.sh * 0.14707446808510638);
        iv_open_close_back.setLayoutParams(paraswitch);

        paraswitch = iv_wash_control.getLayoutParams();
        paraswitch.width = (int) (Globalvalue.sw * 0.22184144391135482);
        paraswitch.height = (int) (Globalvalue.sh * 0.12859042553191488);
        iv_wash_control.setLayoutParams(paraswitch);

        android.view.ViewGroup.LayoutParams numPer;
        // All five counter boxes, including tv_num_l, share one width and height.
        numPer = tv_num_qian.getLayoutParams();
        numPer.width = (int) (Globalvalue.sw * 0.045693397304089556);
        numPer.height = (int) (Globalvalue.sh * 0.026595744680851064);
        tv_num_qian.setLayoutParams(numPer);

        numPer = tv_num_ban.getLayoutParams();
        numPer.width = (int) (Globalvalue.sw * 0.045693397304089556);
        numPer.height = (int) (Globalvalue.sh * 0.026595744680851064);
        tv_num_ban.setLayoutParams(numPer);

        numPer = tv_num_shi.getLayoutParams();
        numPer.width = (int) (Globalvalue.sw * 0.045693397304089556);
        numPer.height = (int) (Globalvalue.sh * 0.026595744680851064);
        tv_num_shi.setLayoutParams(numPer);

        numPer = tv_num_ge.getLayoutParams();
        numPer.width = (int) (Globalvalue.sw * 0.045693397304089556);
        numPer.height = (int) (Globalvalue.sh * 0.026595744680851064);
        tv_num_ge.setLayoutParams(numPer);

        numPer = tv_num_l.getLayoutParams();
        numPer.width = (int) (Globalvalue.sw * 0.045693397304089556);
        numPer.height = (int) (Globalvalue.sh * 0.026595744680851064);
        tv_num_l.setLayoutParams(numPer);

        android.view.ViewGroup.LayoutParams modeLay;
        modeLay = iv_moshi.getLayoutParams();
        modeLay.width = (int) (Globalvalue.sw * 0.09618460132510852);
        modeLay.height = (int) (Globalvalue.sh * 0.061303191489361704);
        iv_moshi.setLayoutParams(modeLay);

        modeLay = iv_chongxi.getLayoutParams();
        modeLay.width = (int) (Globalvalue.sw * 0.09618460132510852);
        modeLay.height = (int) (Globalvalue.sh * 0.061303191489361704);
        iv_chongxi.setLayoutParams(modeLay);

        modeLay = iv_zhishui.getLayoutParams();
        modeLay.width = (int) (Globalvalue.sw * 0.09618460132510852);
        modeLay.height = (int) (Globalvalue.sh * 0.061303191489361704);
        iv_zhishui.setLayoutParams(modeLay);

        android.view.ViewGroup.LayoutParams partLay;
        partLay = part1.getLayoutParams();
        // The three main sections take fixed fractions of the screen height rather than wrapping
        // their content.
        partLay.height = (int) (Globalvalue.sh * 0.43882978723404253);
        part1.setLayoutParams(partLay);

        partLay = part2.getLayoutParams();
        partLay.height = (int) (Globalvalue.sh * 0.1728723404255319);
        part2.setLayoutParams(partLay);

        partLay = part3.getLayoutParams();
        partLay.height = (int) (Globalvalue.sh * 0.14627659574468085);
        part3.setLayoutParams(partLay);

        android.view.ViewGroup.LayoutParams layoutLay;
        layoutLay = layout1.getLayoutParams();
        layoutLay.height = (int) (Globalvalue.sh * 0.03723404255319149);
        layout1.setLayoutParams(layoutLay);

        layoutLay = layout2.getLayoutParams();
        layoutLay.height = (int) (Globalvalue.sh * 0.03723404255319149);
        layout2.setLayoutParams(layoutLay);

        layoutLay = layout3.getLayoutParams();
        layoutLay.height = (int) (Globalvalue.sh * 0.03723404255319149);
        layout3.setLayoutParams(layoutLay);

        layoutLay = layout4.getLayoutParams();
        layoutLay.height = (int) (Globalvalue.sh * 0.03723404255319149);
        layout4.setLayoutParams(layoutLay);

        layoutLay = layoutx.getLayoutParams();
        layoutLay.height = (int) (Globalvalue.sh * 0.05984042553191489);
        layoutx.setLayoutParams(layoutLay);
    }

    /**
     * 原始状态
     */
    private void initX() {

    	// Returns every indicator to its idle look. It also clears doWater and doWash, which the
    	// rinse button checks, but leaves openFlag and the power buttons untouched.
    	initExp(0);
        // 滤芯状态
        initPB(0, 0, iv_pb_1, tv_over_1);
        initPB(0, 0, iv_pb_2, tv_over_2);
        initPB(0, 0, iv_pb_3, tv_over_3);
        initPB(0, 0, iv_pb_4, tv_over_4);
        // 模式
        initMode(0);
        // 制水状态
        initWaterStatus(0, iv_zhishui, R.drawable.watermade, R.drawable.watermadegray);
        // 冲洗状态
        initRinse(0);
        // 原水状态
        initRTDS(-1);
        // 过滤状态
        initOTDS(0);
        // 过滤总量
        initTT(0);
    }

    /**
     * 识别异常
     */
    private void initExp(int exception) {
        // Only the value 1 shows the continuous-water alarm; 0 and any other value hide it.
        if (exception == 1) {
        	tv_exception_tip.setVisibility(View.VISIBLE);
        	tv_exception_tip.setText("连续制水报警");
        } else {
        	tv_exception_tip.setVisibility(View.GONE);
        }
    }

    /**
     * 电源
     */
    private void initPower(int power) {
        // Any value other than 0 counts as on. This is the one method that keeps openFlag, the
        // background image and the visible power button in step.
        if (power == 0) {
        	openFlag = false;
            iv_open_close_back.setBackgroundResource(R.drawable.dev_open);
            iv_open_close.setVisibility(View.GONE);
            iv_open_close_2.setVisibility(View.VISIBLE);
        } else {
        	openFlag = true;
            iv_open_close_back.setBackgroundResource(R.drawable.dev_close);
            iv_open_close.setVisibility(View.VISIBLE);
            iv_open_close_2.setVisibility(View.GONE);
        }
    }

    /**
     * 冲洗
     *
     * @param rinse
     */
    private void initRinse(int rinse) {
        // Only 1 means rinsing; any other value shows the idle look and clears doWash, the value
        // the rinse button toggles from.
        if (rinse == 1) {
            iv_chongxi.setBackgroundResource(R.drawable.wash);
            iv_wash_control.setBackgroundResource(R.drawable.button_shoudongchongxion);
            doWash = true;
        } else {
            iv_chongxi.setBackgroundResource(R.drawable.washgray);
            iv_wash_control.setBackgroundResource(R.drawable.button_shoudongchongxioff);
            doWash = false;
        }
    }

    /**
     * 状态初始化
     *
     * @param images 图片imagView
     * @param status 0为关机 1为开机
     */
    private void initStatus(int status, ImageView images, int devopen, int devclose) {
        if (status == 1) {
            images.setBackgroundResource(devopen);
        } else {
            images.setBackgroundResource(devclose);
        }
    }

    /**
     * 制水初始化
     *
     * @param status
     */
    private void initWaterStatus(int status, ImageView image, int devopen, int devclose) {
        // Mirrors status into doWater, which blocks manual rinse while water is being made; only 1
        // counts as making water.
        if (status == 1) {
            doWater = true;
            image.setBackgroundResource(devopen);
        } else {
            doWater = false;
            image.setBackgroundResource(devclose);
        }

    }

    /**
     * 进度条初始化
     *
     * @param percent 百分比
     * @param life    寿命
     * @param bar     进度条控件
     */
    private void initPB(int percent, int life, ImageView bar, TextView text) {

        android.view.ViewGroup.LayoutParams para = bar.getLayoutParams();

        // Width is pl scaled by percent, clamped to 0..100. For example pl=474 and percent=37 give
        // (int)(4.74*37) = 175; 150 gives the full 474, and -5 gives 0.
        if (percent > 100)
            para.width = pl;
        else if (percent < 0)
            para.width = 0;
        else
            para.width = (int) ((pl / 100.0) * percent);
        bar.setLayoutParams(para);

        // Life codes 2 and 3 paint the bar red and any other code paints it blue; in every case
        // the suffix text comes from getstate.
        if (life == 2 || life == 3) {
            bar.setBackgroundResource(R.drawable.fl504progressbarred);
            text.setText(getstate(life));
        } else {
            bar.setBackgroundResource(R.drawable.fl504progressbarblue);
            text.setText(getstate(life));
        }
    }

    /**
     * Same clamping as initPB, but against pl2, so Output_TDS is treated as a 0..100 value; with
     * pl2=362, a tds of 50 gives 181 px.
     */
    private void initOTDS(int tds) {
        android.view.ViewGroup.LayoutParams para = iv_pb_x.getLayoutParams();
        if (tds > 100)
            para.width = pl2;
        else if (tds < 0)
            para.width = 0;
        else
            para.width = (int) ((pl2 / 100.0) * tds);
        iv_pb_x.setLayoutParams(para);
        // The background is set again on every update.
        iv_pb_x.setBackgroundResource(R.drawable.progressbarlight405);
    }

    /**
     * 原水状态
     */
    private void initRTDS(int qs) {
        // -1全部灰色；0好；1一般；其他差
        int color_blue = getResources().getColor(R.color.i_txt_blue);
        // Whatever the variable name says, the colour for inactive text comes from the color_white
        // resource.
        int color_grey = getResources().getColor(R.color.color_white);
        if (qs == -1) {
            tv_qs_good.setBackgroundResource(R.drawable.shape_grey_back);
            tv_qs_normal.setBackgroundResource(R.drawable.shape_grey_back);
            tv_qs_bad.setBackgroundResource(R.drawable.shape_grey_back);
            tv_qs_good.setTextColor(color_grey);
            tv_qs_normal.setTextColor(color_grey);
            tv_qs_bad.setTextColor(color_grey);
        } else if (qs == 0) {
            tv_qs_good.setBackgroundResource(R.drawable.shape_blue);
            tv_qs_normal.setBackgroundResource(R.drawable.shape_grey_back);
            tv_qs_bad.setBackgroundResource(R.drawable.shape_grey_back);
            tv_qs_good.setTextColor(color_blue);
            tv_qs_normal.setTextColor(color_grey);
            tv_qs_bad.setTextColor(color_grey);
        } else if (qs == 1) {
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

    /**
     * 初始化总量值
     */
    private void initTT(int num) {
        // Shows num as four decimal digits, one per box. A digit is highlighted when it is
        // non-zero or when a higher place is in use, so leading zeros stay grey and inner zeros
        // turn blue: 1050 shows 1,0,5,0 all in blue, and 42 shows 0,0,4,2 with only the last two
        // blue.
        int color_blue = getResources().getColor(R.color.i_txt_blue);
        int color_grey = getResources().getColor(R.color.color_white);
        int tmp;
        // 千位
        tmp = num / 1000;
        System.out.println("----------------" + tmp);
        tv_num_qian.setText(tmp + "");
        if (tmp > 0) {
            tv_num_qian.setTextColor(color_blue);
            tv_num_qian.setBackgroundResource(R.drawable.shape_blue);
        } else {
            tv_num_qian.setTextColor(color_grey);
            tv_num_qian.setBackgroundResource(R.drawable.shape_grey_back);
        }

        // 百位
        tmp = (num % 1000) / 100;
        System.out.println("----------------" + tmp);
        tv_num_ban.setText(tmp + "");
        if (tmp > 0) {
            tv_num_ban.setTextColor(color_blue);
            tv_num_ban.setBackgroundResource(R.drawable.shape_blue);
        } else if (num > 999) {
            tv_num_ban.setTextColor(color_blue);
            tv_num_ban.setBackgroundResource(R.drawable.shape_blue);
        } else {
            tv_num_ban.setTextColor(color_grey);
            tv_num_ban.setBackgroundResource(R.drawable.shape_grey_back);
        }

        // 十位
        tmp = (num % 1000 % 100) / 10;
        tv_num_shi.setText(tmp + "");
        System.out.println("----------------" + tmp);
        if (tmp > 0) {
            tv_num_shi.setTextColor(color_blue);
            tv_num_shi.setBackgroundResource(R.drawable.shape_blue);
        } else if (num > 99) {
            tv_num_shi.setTextColor(color_blue);
            tv_num_shi.setBackgroundResource(R.drawable.shape_blue);
        } else {
            tv_num_shi.setTextColor(color_grey);
            tv_num_shi.setBackgroundResource(R.drawable.shape_grey_back);
        }

        // 个位
        tmp = (num % 1000 % 100) % 10;
        tv_num_ge.setText(tmp + "");
        System.out.println("----------------" + tmp);
        if (tmp > 0) {
            tv_num_ge.setTextColor(color_blue);
            tv_num_ge.setBackgroundResource(R.drawable.shape_blue);
        } else if (num > 9) {
            tv_num_ge.setTextColor(color_blue);
            tv_num_ge.setBackgroundResource(R.drawable.shape_blue);
        } else {
            tv_num_ge.setTextColor(color_grey);
            tv_num_ge.setBackgroundResource(R.drawable.shape_grey_back);
        }


    }

    /**
     * 初始化模式
     */
    public void initMode(int mode) {
        // Modes 1 and 2 each set their own icon and corner marker; any other value, including the
        // 0 that initX passes, shows the grey mode-1 icon.
        if (mode == 1) {
            iv_moshi.setBackgroundResource(R.drawable.mode1);
            iv_mode_chk.setBackgroundResource(R.drawable.mode2corner);
        } else if (mode == 2) {
            iv_moshi.setBackgroundResource(R.drawable.mode2);
            iv_mode_chk.setBackgroundResource(R.drawable.mode1corner);
        } else {
            iv_moshi.setBackgroundResource(R.drawable.mode1gray);
            iv_mode_chk.setBackgroundResource(R.drawable.mode2cornergray);
        }

    }

    // 获取水机信息
    public void getWaterInfo() {

        // Runs on the thread that created the activity, so the view updates below happen on the UI
        // thread. It reads the payload the message carries, as the polling thread took it. Each
        // key is applied only when present, so a partial payload leaves the other widgets unchanged.
        final Handler myMessageHandler = new Handler() {
            public void handleMessage(Message msg) {
                // Payloads still queued when onDestroy clears mqttgetshow are dropped here instead
                // of touching views.
                if (mqttgetshow) {
                    JSONObject dataJson = JSONObject.fromObject(msg.obj);
                    // A filter needs both its percentage and its life key; a payload with only one
                    // of them leaves that bar unchanged.
                    if (dataJson.containsKey("Filter1_Percentage") && dataJson.containsKey("Filter1_life"))
                        initPB(dataJson.getInt("Filter1_Percentage"), dataJson.getInt("Filter1_life"), iv_pb_1, tv_over_1);

                    if (dataJson.containsKey("Filter2_Percentage") && dataJson.containsKey("Filter2_life"))
                        initPB(dataJson.getInt("Filter2_Percentage"), dataJson.getInt("Filter2_life"), iv_pb_2, tv_over_2);

                    if (dataJson.containsKey("Filter3_Percentage") && dataJson.containsKey("Filter3_life"))
                        initPB(dataJson.getInt("Filter3_Percentage"), dataJson.getInt("Filter3_life"), iv_pb_3, tv_over_3);

                    if (dataJson.containsKey("Filter4_Percentage") && dataJson.containsKey("Filter4_life"))
                        initPB(dataJson.getInt("Filter4_Percentage"), dataJson.getInt("Filter4_life"), iv_pb_4, tv_over_4);

                    // Each remaining key is handled on its own, so keys absent from a payload
                    // leave their widgets as they were.
                    if (dataJson.containsKey("Water_preparation_m"))
                        initMode(dataJson.getInt("Water_preparation_m"));

                    if (dataJson.containsKey("Water_preparation_s"))
                        initWaterStatus(dataJson.getInt("Water_preparation_s"), iv_zhishui, R.drawable.watermade, R.drawable.watermadegray);

                    if (dataJson.containsKey("Rinse"))
                        initRinse(dataJson.getInt("Rinse"));

                    if (dataJson.containsKey("Raw_Water_Status"))
                        initRTDS(dataJson.getInt("Raw_Water_Status"));

                    if (dataJson.containsKey("Output_TDS"))
                        initOTDS(dataJson.getInt("Output_TDS"));

                    if (dataJson.containsKey("power")) {
                        initPower(dataJson.getInt("power"));
                    }
                    if (dataJson.containsKey("Total_water")) {
                        initTT(dataJson.getInt("Total_water"));
                    }

                    // The Exception value drives only the alarm banner.
                    if (dataJson.containsKey("Exception")) {
                        initExp(dataJson.getInt("Exception"));
                    }
                }
            }
        };
        // Background poller: every 200 ms it checks the shared slot, and it stops once mqttgetshow
        // turns false.
        new Thread() {
            public void run() {
                while (mqttgetshow) {
                    try {
                        sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Globalvalue.mqttsimplecallback works as a one-slot mailbox: the thread
                    // copies it and resets it to "", so each value is taken once, and only the
                    // value present at each check is seen.
                    if (!Globalvalue.mqttsimplecallback.equals("")) {
                        mqttget = Globalvalue.mqttsimplecallback;
                        Globalvalue.mqttsimplecallback = "";
                        System.out.println("mqttget.length::" + mqttget.length());
                        // A string of 10 characters or fewer is cleared but never posted, so short
                        // payloads are dropped.
                        if (mqttget.length() > 10) {
                            // The handler belongs to the UI thread, so sendMessage moves parsing
                            // and view updates there.
                            Message msg = new Message();
                            msg.obj = mqttget;
                            myMessageHandler.sendMessage(msg);
                        }
                    }
                }
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The loops are not interrupted; each one ends after its current sleep, when it next reads
        // the flag.
        mqttgetshow = false;
        if (Globalvalue.androidclient != null)
            try {
                // The client is the static one in Globalvalue, so disconnecting it here cuts the
                // connection for every user of that shared reference.
                Globalvalue.androidclient.disconnect();
            } catch (MqttException e) {
                e.printStackTrace();
            }
    }

    // 探测线程
    Thread check255 = new Thread(new Runnable() {
        @Override
        public void run() {
            // {"check":255}
            String data = "{}";
            // Builds {"check":255} and sends it once; nothing here waits for a reply.
            JSONObject jsonObj = JSONObject.fromObject(data);
            jsonObj.put("check", 255);
            Sendmessagethread sendmessagethread = new Sendmessagethread("send", jsonObj.toString());
            sendmessagethread.start();
        }
    });

    // 定时判断状态线程
    Thread CheckonlineThread = new Thread(new Runnable() {
        @Override
        public void run() {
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
                        if (!TextUtils.isEmpty(t)) {
                            JSONObject dataJson = JSONObject.fromObject(t);
                            if (dataJson.getJSONObject("result").getBoolean("success")) {
                                int online = dataJson.getJSONObject("device").getInt("online");
                                System.out.println("" + online);
                                if (online == 0)
                                    isonline = false;
                                else
                                    isonline = true;
                            }
                        }
                    }

                    @Override
                    protected void onFailure(Throwable t, int errorNo, String strMsg) {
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

    // 展示热线
    public Handler showHandler = new Handler() {
        // Sets the text for the given index and then starts the show animation; mShowAction and
        // mContext are not declared here, so they come from the superclass.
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

    // 隐藏热线
    public Handler hideHandler = new Handler() {
        // Both indexes do the same thing; only showHandler uses the index to pick a text.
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

    /**
     * Cycle: wait Globalvalue.hotlinetime ms, flip hotlinetap, hide the banner, wait 1 s, then
     * show the other string. The texts alternate hotline0, hotline1 and so on, starting with
     * hotline0.
     */
    Thread showhotlineThread = new Thread(new Runnable() {
        @Override
        public void run() {
            while (mqttgetshow) {
                try {
                    Thread.sleep(Globalvalue.hotlinetime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if (hotlinetap == 0)
                    hotlinetap = 1;
                else
                    hotlinetap = 0;

                Message message = new Message();
                message.what = hotlinetap;
                // View changes happen only in the handlers on the UI thread; this thread only
                // posts a new Message for each step.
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
     * Maps filter life codes to the bracketed suffix: 1 about to expire, 2 expired, 3 stopped. 0
     * and any other code give an empty suffix, which clears the label.
     */
    String getstate(int life) {
        String state = "";
        if (life == 1)
            state = "（快到期）";
        else if (life == 2)
            state = "（已到期）";
        else if (life == 3)
            state = "（已停机）";
        return state;

    }
}
