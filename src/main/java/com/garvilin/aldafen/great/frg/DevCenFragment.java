/*
 * Shows the user's bound water devices one at a time, each with its filter-life bars, and launches
 * the device-related screens from that view. The view lifecycle calls coming(), which rebuilds the
 * widgets, resets the shared slot lists and starts an asynchronous POST for the device list. The
 * response fills devList, and showDev() renders the entry at devIdx through hideView(),
 * setFilters() and isSmartDev(). Click handlers move devIdx, open the mall, the work-order,
 * control or guide screens, or unbind the shown device. The static flag UProfile.i_devc is set to
 * 0 when loading starts and to 1 by whichever callback ends the load.
 */
package com.garvilin.aldafen.great.frg;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.Notification;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.garvilin.aldafen.great.R;
import com.garvilin.aldafen.great.lib.OkHttpClientManager;
import com.garvilin.aldafen.great.ui.CaptureActivity;
import com.garvilin.aldafen.great.ui.DeviceGuideActivity;
import com.garvilin.aldafen.great.ui.FixAndInstActivity;
import com.garvilin.aldafen.great.ui.InputBarCodeActivity;
import com.garvilin.aldafen.great.ui.MainActivity;
import com.garvilin.aldafen.great.ui.OpenWebActivity;
import com.garvilin.aldafen.great.ui.QuestionActivity;
import com.garvilin.aldafen.great.ui.ServiceActivity;
import com.garvilin.aldafen.great.ui.UserCenterActivity;
import com.garvilin.aldafen.great.ui.WorkOrderActivity;
import com.garvilin.aldafen.great.val.UProfile;
import com.garvilin.aldafen.great.val.VProfile;
import com.aldafen.Globalvalue;
import com.aldafen.ui.Devcontrol401;
import com.aldafen.ui.Devcontrol405new;
import com.aldafen.ui.Devcontrol503a;
import com.aldafen.ui.Devcontrol504a;
import com.aldafen.ui.DevcontrolX;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * 设备中心
 * */
public class DevCenFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener,TagAliasCallback{
    /**
     * Root of the inflated layout; every findViewById in initViews reads from it, so it must be
     * assigned before coming() runs.
     */
    public View view;
    /**
     * Index into devList of the device on screen. It is reset to 0 on each successful list load
     * and is moved only by the prev and next arrows, which keep it within 0 to devCount-1.
     */
    private int devIdx = 0;
    /**
     * Taken from the server's result.recordCount rather than from the number of parsed rows. The
     * arrow bounds in onClick and the arrow visibility in hideView both depend on it.
     */
    private int devCount=0;
    /**
     * Number of filter slots in the layout; setVis walks this many entries, so each of the four
     * slot lists must hold at least this many views.
     */
    private int maxFilter=6;
    private LinearLayout ll_add,//添加设备
            ll_user,//设置
            ll_question,//问题
            ll_fix,//维修
            ll_care,//关爱
            ll_controldev,//控制设备
            ll_resetwifi,//重置wifi
            ll_buy_date,
            ll_devcen_index,ll_warning_message;
    private TextView tv_devname, //dev_name
            tv_devid,//dev_id
            tv_devsn,//dev_sn
            tv_buy_date,
            tv_lx1,tv_lx2,tv_lx3,tv_lx4,tv_lx5,tv_lx6,//滤芯的名字
            tv_devcen_warning,//网络出错或者无设备状态显示警告
            tv_setfirstdev;
    private ImageView iv_nextdev,//下一个设备
                        iv_predev,//上一个设备
                        iv_change1,iv_change2,iv_change3,iv_change4,iv_change5,iv_change6,//滤芯
                        iv_reloading;//设备中心显示出错的时候重新加载
    private ProgressBar pb_lx1,pb_lx2,pb_lx3,pb_lx4,pb_lx5,pb_lx6;

    private LinearLayout ll_pb1,ll_pb2,ll_pb3,ll_pb4,ll_pb5,ll_pb6;

    /**
     * The four slot lists are filled in initData in the order 1 to 6, so index i in any of them
     * refers to the same filter row; setFilters and setVis index them in parallel.
     */
    private List<LinearLayout> llpbs;
    private List<TextView> tvlxs;
    private List<ImageView> ivchgs;

    private List<ProgressBar> pblxs;
    private ScrollView sv_devcen_index;
    /**
     * Raw rows array from the last successful list response; it stays null until then. onClick
     * uses a non-null value as the gate for the repair, care, control and Wi-Fi reset actions.
     */
    private JSONArray dataRows;
    /**
     * One map per device row with the keys item_Name, spec, barcode, purch_Date, Filters,
     * FiltersCount and sale_Market. The default device is placed first. A new list replaces this
     * one on each successful response.
     */
    private List<Map<String, Object>> devList = null;

    /**
     * Inflates with attachToRoot false because the fragment manager attaches the returned view
     * itself; coming() then starts loading straight away.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        this.view = inflater.inflate(R.layout.devcen_fragment, container, false);
        coming();
        return this.view;
    }
    /**
     * Full refresh entry point, used on creation, by the reload icon, after an unbind and after a
     * result code of 999. It re-finds the views, resets the slot lists and the loading flag, then
     * requests the list again.
     */
    private void coming(){
        initViews();
        try{
            // An exception thrown while starting the request is printed and swallowed, so the
            // screen stays in the state initViews just set.
            getDevList();//获取设备列表
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
    /**
     * Resets the visible state on every refresh: the index panel is shown and the warning panel
     * and text are hidden. The control and Wi-Fi reset rows stay GONE until isSmartDev's reply
     * enables them, and the set-default label stays GONE until showDev decides. initData is called
     * last because it collects the fields assigned here.
     */
    public void initViews()
    {
        ll_devcen_index=(LinearLayout)view.findViewById(R.id.ll_devcen_index);
        ll_devcen_index.setVisibility(View.VISIBLE);
        ll_warning_message=(LinearLayout)view.findViewById(R.id.ll_warning_message);
        ll_warning_message.setVisibility(View.INVISIBLE);
        iv_reloading=(ImageView)view.findViewById(R.id.iv_reloading);
        iv_reloading.setOnClickListener(this);
        iv_reloading.setVisibility(View.VISIBLE);
        tv_devcen_warning=(TextView)view.findViewById(R.id.tv_devcen_warning);
        tv_devcen_warning.setVisibility(View.INVISIBLE);
        tv_devcen_warning.setOnClickListener(this);

        ll_buy_date = (LinearLayout)view.findViewById(R.id.ll_buy_date);

        //设备滤芯名称显示区
        tv_lx1=(TextView)view.findViewById(R.id.tv_lx1);
        tv_lx2=(TextView)view.findViewById(R.id.tv_lx2);
        tv_lx3=(TextView)view.findViewById(R.id.tv_lx3);
        tv_lx4=(TextView)view.findViewById(R.id.tv_lx4);
        tv_lx5=(TextView)view.findViewById(R.id.tv_lx5);
        tv_lx6=(TextView)view.findViewById(R.id.tv_lx6);

        //设备滤芯进度条
        pb_lx1=(ProgressBar)view.findViewById(R.id.pb_lx1);
        pb_lx2=(ProgressBar)view.findViewById(R.id.pb_lx2);
        pb_lx3=(ProgressBar)view.findViewById(R.id.pb_lx3);
        pb_lx4=(ProgressBar)view.findViewById(R.id.pb_lx4);
        pb_lx5=(ProgressBar)view.findViewById(R.id.pb_lx5);
        pb_lx6=(ProgressBar)view.findViewById(R.id.pb_lx6);

        //进度条所在的线性布局
        ll_pb1=(LinearLayout)view.findViewById(R.id.ll_pb1);
        ll_pb2=(LinearLayout)view.findViewById(R.id.ll_pb2);
        ll_pb3=(LinearLayout)view.findViewById(R.id.ll_pb3);
        ll_pb4=(LinearLayout)view.findViewById(R.id.ll_pb4);
        ll_pb5=(LinearLayout)view.findViewById(R.id.ll_pb5);
        ll_pb6=(LinearLayout)view.findViewById(R.id.ll_pb6);

        ll_user=(LinearLayout)view.findViewById(R.id.ll_user);
        ll_user.setOnClickListener(this);

        ll_add=(LinearLayout)view.findViewById(R.id.ll_add);
        ll_add.setOnClickListener(this);
        ll_question=(LinearLayout)view.findViewById(R.id.ll_question);
        ll_question.setOnClickListener(this);
        ll_fix=(LinearLayout)view.findViewById(R.id.ll_fix);
        ll_fix.setOnClickListener(this);
        ll_care=(LinearLayout)view.findViewById(R.id.ll_care);
        ll_care.setOnClickListener(this);
        ll_controldev=(LinearLayout)view.findViewById(R.id.ll_controldev);
        ll_controldev.setOnClickListener(this);
        // Stays hidden until the product lookup in isSmartDev reports success for the shown model.
        ll_controldev.setVisibility(View.GONE);
        ll_resetwifi=(LinearLayout)view.findViewById(R.id.ll_resetwifi);
        ll_resetwifi.setOnClickListener(this);
        ll_resetwifi.setVisibility(View.GONE);
        iv_nextdev=(ImageView)view.findViewById(R.id.iv_nextdev);
        iv_nextdev.setOnClickListener(this);
        iv_predev=(ImageView)view.findViewById(R.id.iv_predev);
        iv_predev.setOnClickListener(this);
        tv_devname=(TextView)view.findViewById(R.id.tv_devname);
        // Only a long press on the device name starts the unbind flow; a plain tap on it has no
        // handler.
        tv_devname.setOnLongClickListener(this);
        tv_devid=(TextView)view.findViewById(R.id.tv_devid);
        tv_devsn=(TextView)view.findViewById(R.id.tv_devsn);
        tv_buy_date=(TextView)view.findViewById(R.id.tv_buy_date);

        iv_change1=(ImageView)view.findViewById(R.id.iv_change1);
        iv_change1.setOnClickListener(this);
        iv_change2=(ImageView)view.findViewById(R.id.iv_change2);
        iv_change2.setOnClickListener(this);
        iv_change3=(ImageView)view.findViewById(R.id.iv_change3);
        iv_change3.setOnClickListener(this);
        iv_change4=(ImageView)view.findViewById(R.id.iv_change4);
        iv_change4.setOnClickListener(this);
        iv_change5=(ImageView)view.findViewById(R.id.iv_change5);
        iv_change5.setOnClickListener(this);
        iv_change6=(ImageView)view.findViewById(R.id.iv_change6);
        iv_change6.setOnClickListener(this);

        tv_setfirstdev=(TextView)view.findViewById(R.id.tv_setfirstdev);
        tv_setfirstdev.setOnClickListener(this);
        tv_setfirstdev.setVisibility(View.GONE);

        initData();
    }

    /**
     * Marks the load as in progress. Every callback that ends loading sets the flag back to 1,
     * whether the load succeeds or fails.
     */
    public void initData(){
        UProfile.i_devc=0;//设备中心数据是否加载完
        tvlxs=new ArrayList<TextView>();
        tvlxs.add(tv_lx1);
        tvlxs.add(tv_lx2);
        tvlxs.add(tv_lx3);
        tvlxs.add(tv_lx4);
        tvlxs.add(tv_lx5);
        tvlxs.add(tv_lx6);

        llpbs=new ArrayList<LinearLayout>();
        llpbs.add(ll_pb1);
        llpbs.add(ll_pb2);
        llpbs.add(ll_pb3);
        llpbs.add(ll_pb4);
        llpbs.add(ll_pb5);
        llpbs.add(ll_pb6);
        pblxs=new ArrayList<ProgressBar>();
        pblxs.add(pb_lx1);
        pblxs.add(pb_lx2);
        pblxs.add(pb_lx3);
        pblxs.add(pb_lx4);
        pblxs.add(pb_lx5);
        pblxs.add(pb_lx6);

        ivchgs=new ArrayList<ImageView>();
        ivchgs.add(iv_change1);
        ivchgs.add(iv_change2);
        ivchgs.add(iv_change3);
        ivchgs.add(iv_change4);
        ivchgs.add(iv_change5);
        ivchgs.add(iv_change6);
        // All change icons start hidden; setLX shows an icon again only for a filter whose percent
        // is above 70.
        for (int i=0;i<ivchgs.size();i++){
            ivchgs.get(i).setVisibility(View.INVISIBLE);//隐藏滤芯更换提示信息
        }
    }

    /**
     * Posts the bound mobile number with type "0". Four outcomes are possible. A network error or
     * HTML reply shows the net-fail warning and keeps the reload icon. A successful reply with
     * rows renders device 0. A successful reply without rows shows the data-fail text and hides
     * the reload icon. Any other success value just swaps to the warning panel.
     */
    private void getDevList(){
        OkHttpClientManager.postAsyn(VProfile.URL_EndUserItem_GetData,
                new OkHttpClientManager.Param[] { new OkHttpClientManager.Param("param", UProfile.uBindMobile),
                        new OkHttpClientManager.Param("type", "0")
                },
                new OkHttpClientManager.ResultCallback<String>() {

                    @Override
                    public void onError(Request request, Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), UProfile.errorMessageNetFail, Toast.LENGTH_SHORT).show();
                        tv_devcen_warning.setVisibility(View.VISIBLE);
                        tv_devcen_warning.setText(UProfile.errorMessageNetFail);
                        ll_devcen_index.setVisibility(View.INVISIBLE);
                        ll_warning_message.setVisibility(View.VISIBLE);
                        // The loading flag is marked finished even though the load failed.
                        UProfile.i_devc=1;
                    }

                    @Override
                    public void onResponse(String response) {
                        System.out.println("output--URL_EndUserItem_GetData..."+ response);
                        // A reply that begins with "<html>" is an error page rather than JSON, so
                        // it is treated the same as a network failure, as is one too short for that.
                        if (response.length() < 6 || response.substring(0, 6).equals("<html>")) {
                            Toast.makeText(getActivity(), UProfile.errorMessageNetFail, Toast.LENGTH_SHORT).show();
                            tv_devcen_warning.setVisibility(View.VISIBLE);
                            tv_devcen_warning.setText(UProfile.errorMessageNetFail);
                            ll_devcen_index.setVisibility(View.INVISIBLE);
                            ll_warning_message.setVisibility(View.VISIBLE);
                            UProfile.i_devc=1;
                        }else{
                            /** 解析json 获取设备列表*/
                            JSONObject dataJson=JSONObject.fromObject(response);
                            // result.success is read as an integer in this reply, while the
                            // product and sync replies read it as a boolean.
                            JSONObject dataResult=dataJson.getJSONObject("result");
                            if (dataResult.getInt("success")==1){
                                devCount=dataResult.getInt("recordCount");
                                dataRows=dataJson.getJSONArray("rows");
                                // A fresh list is built for every successful reply, so entries
                                // from an earlier load or from an unbound device do not remain.
                                devList = new ArrayList<Map<String, Object>>();
                                for (int i=0;i<dataRows.size();i++){
                                    Map<String, Object> m = new HashMap<String, Object>();
                                    // toString turns a JSON null into the text "null"; showDev
                                    // compares purch_Date against that exact text to decide
                                    // whether to show the purchase date.
                                    m.put("item_Name", dataRows.getJSONObject(i).get("item_Name").toString());
                                    m.put("spec", dataRows.getJSONObject(i).get("spec").toString());
                                    m.put("barcode", dataRows.getJSONObject(i).get("barcode").toString());
                                    m.put("purch_Date",dataRows.getJSONObject(i).get("purch_Date").toString());
                                    // Filters stays a JSONArray so that setFilters and buyFilter
                                    // can read entries by slot index; FiltersCount says how many
                                    // slots are used.
                                    m.put("Filters",dataRows.getJSONObject(i).getJSONArray("Filters"));
                                    m.put("FiltersCount",dataRows.getJSONObject(i).getInt("FiltersCount"));

                                    m.put("sale_Market", dataRows.getJSONObject(i).get("sale_Market").toString());

                                    // Moves the default device to the front. For example, rows A,
                                    // B, C with B as the default give [B, A, C]. If several rows
                                    // matched, each would be inserted at 0, and the last match
                                    // would end up first.
                                    if (UProfile.firstDeviceBarcode.equals(dataRows.getJSONObject(i).get("barcode").toString())){
                                        devList.add(0, m);//默认设备放在第一个位置
                                    }else{
                                        devList.add(m);
                                    }
                                }
                                if (dataRows.size()>0){
                                    ll_devcen_index.setVisibility(View.VISIBLE);
                                    ll_warning_message.setVisibility(View.INVISIBLE);
                                    // Starting at 0 means the default device, if present, is the
                                    // first one shown.
                                    devIdx=0;
                                    // On this path the loading flag is not set here; it is set
                                    // when isSmartDev's reply for the first device arrives.
                                    showDev();
                                }else{
                                    ll_devcen_index.setVisibility(View.INVISIBLE);
                                    ll_warning_message.setVisibility(View.VISIBLE);
                                    tv_devcen_warning.setVisibility(View.VISIBLE);
                                    tv_devcen_warning.setText(UProfile.errorMessageDataFail);
                                    // Unlike the network-failure path, the reload icon is hidden
                                    // when the account has no devices.
                                    iv_reloading.setVisibility(View.INVISIBLE);
                                    UProfile.i_devc=1;
                                }
                            }else{
                                // The warning text is not updated here, so it keeps the INVISIBLE
                                // state from initViews and only the rest of the warning panel
                                // appears.
                                ll_devcen_index.setVisibility(View.INVISIBLE);
                                ll_warning_message.setVisibility(View.VISIBLE);
                                UProfile.i_devc=1;
                            }
                        }
                    }
                });
    }

    /**
     * Returning false leaves the long press unconsumed, so the view's default long-click handling
     * can still run.
     */
    @Override
    public boolean onLongClick(View view) {
        switch (view.getId()) {
            case R.id.tv_devname:
                doYouWantToDeleteDev();//解绑设备
                break;
        }
        return false;
    }
    @Override
    public void onClick(View view) {
        Intent intent=new Intent();
        intent.putExtra("devid", tv_devid.getText().toString());
        intent.putExtra("devsn", tv_devsn.getText().toString());
        switch (view.getId()) {
            case R.id.iv_predev:
                // Stops at the first device; showDev runs only when the index actually changes.
                if (devIdx>0){
                    devIdx--;
                    showDev();
                }
                break;
            case R.id.iv_nextdev:
                // Upper bound comes from devCount. For example, with devCount 3 the index goes 0,
                // 1, 2 and further taps do nothing.
                if (devIdx<devCount-1){
                    devIdx++;
                    showDev();
                }
                break;
            case R.id.tv_setfirstdev:
                SetFirstDev();//设置默认设备
                break;
            // Each change icon passes its zero-based slot, matching the order of the filters in
            // the device's Filters array.
            case R.id.iv_change1:
                buyFilter(0);//购买滤芯
                break;
            case R.id.iv_change2:
                buyFilter(1);
                break;
            case R.id.iv_change3:
                buyFilter(2);
                break;
            case R.id.iv_change4:
                buyFilter(3);
                break;
            case R.id.iv_change5:
                buyFilter(4);
                break;
            case R.id.iv_change6:
                buyFilter(5);
                break;
            case R.id.ll_question:
                startActivity(new Intent().setClass(getActivity(), QuestionActivity.class));//问题源
                break;
            case R.id.ll_fix:
                // Before any successful list load, dataRows is null and these actions silently do
                // nothing.
                if (dataRows!=null){
                    // The flag picks the screen hasWorkOrder opens when no open order blocks it: 1
                    // leads to FixAndInstActivity and 0 leads to ServiceActivity.
                    hasWorkOrder(1);
                }
                break;
            case R.id.ll_care:
                if (dataRows!=null){
                    hasWorkOrder(0);
                }
                break;
            case R.id.ll_controldev:
                if (dataRows!=null){
                    // Both rows first fetch a user token: 0 continues to bindDev and the device
                    // control screen, and 1 opens the network setup guide.
                    syncUser(0);//获取用户信息
                }
                break;
            case R.id.ll_resetwifi:
                if (dataRows!=null){
                    syncUser(1);
                }
                break;
            case R.id.iv_reloading:
                // These panel settings are applied again by initViews inside coming(), which then
                // retries the list request.
                ll_devcen_index.setVisibility(View.VISIBLE);
                ll_warning_message.setVisibility(View.INVISIBLE);
                coming();
                break;
            case R.id.ll_add:
                addSelect();//添加设备
                break;
            case R.id.ll_user:
                // An empty uId is treated as not logged in.
                if (UProfile.uId.equals("")) {//判断是否登录
                    Toast.makeText(getActivity(), "您还没有登录！", Toast.LENGTH_SHORT).show();
                }else{
                    Intent i = new Intent();
                    // Request code 0; only a result code of 999 coming back from this screen is
                    // acted on in onActivityResult.
                    startActivityForResult(i.setClass(getActivity(), UserCenterActivity.class), 0);
                }
                break;
        }
    }

    /**
     * Confirmation step for unbinding; deleteDev runs only from the positive button, and both
     * buttons dismiss the dialog first.
     */
    private void doYouWantToDeleteDev(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("确认要解绑设备吗?");
        builder.setTitle("提醒");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                deleteDev();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Unbinds the barcode currently shown in tv_devsn from the bound mobile number. On success it
     * reloads through coming(), which resets devIdx to 0. On failure it shows the server's
     * errorMsg text.
     */
    private void deleteDev(){
        OkHttpClientManager.postAsyn(VProfile.URL_MobileCodebar_Delete,
                new OkHttpClientManager.Param[] { new OkHttpClientManager.Param("Mobile", UProfile.uBindMobile),
                        new OkHttpClientManager.Param("Codebar", tv_devsn.getText().toString())
                },
                new OkHttpClientManager.ResultCallback<String>() {

                    @Override
                    public void onError(Request request, Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), UProfile.errorMessageNetFail, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        System.out.println("output--URL_MobileCodebar_Delete..."+ response);
                        if (response.length() < 6 || response.substring(0, 6).equals("<html>")) {
                            Toast.makeText(getActivity(), UProfile.errorMessageNetFail, Toast.LENGTH_SHORT).show();
                        }else{
                            JSONObject dataJson=JSONObject.fromObject(response);
                            JSONObject dataResult=dataJson.getJSONObject("result");
                            if (dataResult.getInt("success")==1){
                                Toast.makeText(getActivity(), UProfile.errorMessageDisConnectOk, Toast.LENGTH_SHORT).show();
                                coming();//刷新设备列表
                            }else{
                                Toast.makeText(getActivity(),dataResult.getString("errorMsg"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    /**
     * Item 0 opens manual barcode entry and item 1 opens the scanner, both with request code 0 so
     * their results reach onActivityResult; any other index returns without action.
     */
    private void addSelect() {
        final String[] texts = { "手动输入", "扫码输入"};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("选择添加设备的方式");
        builder.setItems(texts, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                switch (which)
                {
                    default:
                        return;
                    case 0:
                        startActivityForResult(new Intent().setClass(getActivity(), InputBarCodeActivity.class),0);
                        return;
                    case 1:
                        startActivityForResult(new Intent().setClass(getActivity(), CaptureActivity.class),0);
                }
                return;
            }
        });
        builder.show();
    }

    //打开商城购买滤芯
    private void buyFilter(int i){
        // Reads the device at devIdx and takes the css_Item_Code of filter slot i. The code is
        // appended to the mall base URL, for example base + code, and the result is opened in
        // OpenWebActivity with Flag "0".
        JSONArray ja=(JSONArray) devList.get(devIdx).get("Filters");
        String itemCode = ja.getJSONObject(i).getString("css_Item_Code");
        Intent intent = new Intent();
        intent.putExtra("Flag", "0");
        String u = VProfile.URL_M_AldafenMall_ButFilter + itemCode;
        System.out.println("商城滤芯链接：" + u);
        intent.putExtra("URL", u);
        startActivity(intent.setClass(getActivity(), OpenWebActivity.class));
    }

    /**
     * Stores the shown device's barcode under "firstDev" in the "qinyuangreat" preferences and in
     * UProfile.firstDeviceBarcode. The current devList order is left unchanged; the device moves
     * to the front on the next list load, when getDevList compares barcodes against this value.
     * commit writes the preferences synchronously.
     */
    private void SetFirstDev(){
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("qinyuangreat", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("firstDev", devList.get(devIdx).get("barcode").toString());
        UProfile.firstDeviceBarcode=devList.get(devIdx).get("barcode").toString();
        tv_setfirstdev.setVisibility(View.GONE);
        // 提交数据
        editor.commit();
    }

    //根据型号判断是否显示控制按钮
    private void isSmartDev(String mn){
        // Posts the model name (the spec field) and reads result.success as a boolean: true shows
        // the control and Wi-Fi reset rows, and false hides them. Both the reply and the network
        // error set the loading flag to 1, which ends the load begun by getDevList. The request
        // runs again each time showDev renders a device.
        OkHttpClientManager.postAsyn(VProfile.URL_GetProduct,
                new OkHttpClientManager.Param[] { new OkHttpClientManager.Param("modelName", mn)},
                new OkHttpClientManager.ResultCallback<String>() {

                    @Override
                    public void onError(Request request, Exception e) {
                        Toast.makeText(getActivity(), UProfile.errorMessageNetFail, Toast.LENGTH_SHORT).show();
                        UProfile.i_devc=1;
                    }

                    @Override
                    public void onResponse(String response) {
                        System.out.println("output--GetProduct..."+ response);
                        if (response.length() < 6 || response.substring(0, 6).equals("<html>")) {
                            Toast.makeText(getActivity(), UProfile.errorMessageNetFail, Toast.LENGTH_SHORT).show();
                            UProfile.i_devc=1;
                        }else{
                            //解析JSON
                            JSONObject dataJson=JSONObject.fromObject(response);
                            JSONObject dataResult=dataJson.getJSONObject("result");
                            if (dataResult.getBoolean("success")){
                                ll_controldev.setVisibility(View.VISIBLE);
                                ll_resetwifi.setVisibility(View.VISIBLE);
                            }else{
                                ll_controldev.setVisibility(View.GONE);
                                ll_resetwifi.setVisibility(View.GONE);
                            }
                            UProfile.i_devc=1;
                        }
                    }
                });
    }

    /**
     * Posts the bound mobile number and password and stores member.userToken in
     * Globalvalue.user_token, which bindDev and the launched screens read. The parameter i picks
     * the next step: 1 opens DeviceGuideActivity with the token and serial, and any other value
     * calls bindDev.
     */
    private void syncUser(final int i){
        System.out.println("mobile: "+UProfile.uBindMobile);
        OkHttpClientManager.postAsyn(VProfile.URL_SyncMainAppUser,
                new OkHttpClientManager.Param[] { new OkHttpClientManager.Param("bindMobile", UProfile.uBindMobile),
                        new OkHttpClientManager.Param("password", UProfile.uPassword)
                },
                new OkHttpClientManager.ResultCallback<String>() {

                    @Override
                    public void onError(Request request, Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), UProfile.errorMessageNetFail, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        System.out.println("output--SyncMainAppUser..."+ response);
                        if (response.length() < 6 || response.substring(0, 6).equals("<html>")) {
                            System.out.println("mobile: "+UProfile.uBindMobile+",json:"+response);
                            Toast.makeText(getActivity(), UProfile.errorMessageNetFail, Toast.LENGTH_SHORT).show();
                        }else{
                            //解析JSON
                            JSONObject dataJson=JSONObject.fromObject(response);
                            JSONObject dataResult=dataJson.getJSONObject("result");
                            if (dataResult.getBoolean("success")){
                                Globalvalue.user_token=dataJson.getJSONObject("member").getString("userToken");//记录用户的token
                                // tv_devsn is empty when no device has been rendered, so no serial
                                // can be passed on.
                                if (!tv_devsn.getText().toString().equals("")){
                                    if (i==1){
                                        Intent intent=new Intent();
                                        intent.putExtra("userToken", Globalvalue.user_token);
                                        intent.putExtra("sn", tv_devsn.getText().toString());
                                        startActivity(intent.setClass(getActivity(),DeviceGuideActivity.class));
                                    }else{
                                        bindDev();//绑定设备
                                    }
                                }else{
                                    Toast.makeText(getActivity(), "无法获取到设备SN！", Toast.LENGTH_SHORT).show();
                                }
                            }else{
                                Toast.makeText(getActivity(), "获取用户信息失败！", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    /**
     * 检查用户是否有设备,如果接口成功返回，获得DeviceID，
     * 跳转到设备控制界面，如果失败，跳到添加绑定引导页
     * */
    private void bindDev(){
        System.out.println("SN:" + tv_devsn.getText().toString());
        // Besides result.success, the device must come back as exactly one record. For example, a
        // recordCount of 2 falls through to the guide page. The first memberDevices entry's
        // deviceID goes into Globalvalue.dev_id. Its productID is compared with the five known
        // product constants, and when none matches no screen is started.
        OkHttpClientManager.postAsyn(VProfile.URL_GetMemberDevices,
                new OkHttpClientManager.Param[] { new OkHttpClientManager.Param("bindMobile", UProfile.uBindMobile),
                        new OkHttpClientManager.Param("sn", tv_devsn.getText().toString())
                },
                new OkHttpClientManager.ResultCallback<String>() {

                    @Override
                    public void onError(Request request, Exception e) {
                        Toast.makeText(getActivity(), UProfile.errorMessageNetFail, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        // The intent is created before parsing so that both the control screen and
                        // the guide page receive the user token.
                        Intent intent = new Intent();
                        intent.putExtra("userToken", Globalvalue.user_token);
                        System.out.println("output--URL_GetMemberDevices..."+ response);
                        if (response.length() < 6 || response.substring(0, 6).equals("<html>")) {
                            Toast.makeText(getActivity(), UProfile.errorMessageNetFail, Toast.LENGTH_SHORT).show();
                        }else{
                            //解析JSON
                            JSONObject dataJson=JSONObject.fromObject(response);
                            JSONObject dataResult=dataJson.getJSONObject("result");
                            if (dataResult.getBoolean("success")&& dataResult.getInt("recordCount")==1){
                                JSONArray dataMember=dataJson.getJSONArray("memberDevices");
                                JSONObject member=dataMember.getJSONObject(0);
                                Globalvalue.dev_id=member.getString("deviceID");
                                String productID=member.getString("productID");
                                if (productID.equals(Globalvalue.dev401)){
                                    startActivity(intent.setClass(getActivity(),Devcontrol401.class));
                                }else if (productID.equals(Globalvalue.dev405)){
                                    startActivity(intent.setClass(getActivity(),Devcontrol405new.class));
                                }else if (productID.equals(Globalvalue.dev503)){
                                    startActivity(intent.setClass(getActivity(),Devcontrol503a.class));
                                }else if (productID.equals(Globalvalue.dev504)){
                                    startActivity(intent.setClass(getActivity(),Devcontrol504a.class));
                                }else if (productID.equals(Globalvalue.dev3088)){
                                    startActivity(intent.setClass(getActivity(),DevcontrolX.class));
                                }
                            }else{
                                //跳转到添加绑定引导页
                                if (!tv_devsn.getText().toString().equals("")){
                                    intent.putExtra("sn", tv_devsn.getText().toString());
                                    startActivity(intent.setClass(getActivity(),DeviceGuideActivity.class));
                                }else{
                                    Toast.makeText(getActivity(), "无法获取到设备SN！", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Disables both the repair and care rows while the request is in flight, so a second tap
     * cannot start a parallel query. Both callbacks re-enable the rows before doing anything else.
     * It posts the shown serial with type "1".
     */
    private void hasWorkOrder(final int flag){
        ll_fix.setEnabled(false);
        ll_care.setEnabled(false);
        OkHttpClientManager.postAsyn(VProfile.URL_SelectWorkorder_GetData,
                new OkHttpClientManager.Param[] { new OkHttpClientManager.Param("param", tv_devsn.getText().toString()),
                        new OkHttpClientManager.Param("type", "1")
                },
                new OkHttpClientManager.ResultCallback<String>() {

                    @Override
                    public void onError(Request request, Exception e) {
                        ll_fix.setEnabled(true);
                        ll_care.setEnabled(true);
                        Toast.makeText(getActivity(), UProfile.errorMessageNetFail, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        ll_fix.setEnabled(true);
                        ll_care.setEnabled(true);
                        System.out.println("output--URL_SelectWorkorder_GetData..."+ response);
                        if (response.length() < 6 || response.substring(0, 6).equals("<html>")) {
                            Toast.makeText(getActivity(), UProfile.errorMessageNetFail, Toast.LENGTH_SHORT).show();
                        }else{
                            Intent intent = new Intent();
                            intent.putExtra("devid", tv_devid.getText().toString());
                            intent.putExtra("devsn", tv_devsn.getText().toString());
                            // devid and devsn come from the text views, while purch_Date and
                            // sale_Market come from devList at devIdx; showDev sets both from the
                            // same entry, so they describe the same device.
                            intent.putExtra("purch_Date", devList.get(devIdx).get("purch_Date").toString());
                            intent.putExtra("sale_Market", devList.get(devIdx).get("sale_Market").toString());
                            //解析json
                            JSONObject dataJson=JSONObject.fromObject(response);
                            JSONObject dataResult=dataJson.getJSONObject("result");
                            // Only the first row is examined. If its document_Status equals the
                            // literal tested below, the flag picks the new-request screen. Any
                            // other status opens WorkOrderActivity with that order's details.
                            if (dataResult.getInt("success")==1){//有维修质保工单
                                JSONArray rows =dataJson.getJSONArray("rows");
                                if (rows.getJSONObject(0).get("document_Status").toString().equals("已回访")){
                                    if (flag==1){
                                        startActivity(intent.setClass(getActivity(), FixAndInstActivity.class));
                                    }else{
                                        startActivity(intent.setClass(getActivity(), ServiceActivity.class));
                                    }
                                }else{
                                    intent.putExtra("document_Status",rows.getJSONObject(0).get("document_Status").toString());
                                    intent.putExtra("appeal_Kind",rows.getJSONObject(0).get("appeal_Kind").toString());
                                    intent.putExtra("fix_Org_Name",rows.getJSONObject(0).get("fix_Org_Name").toString());
                                    intent.putExtra("fix_Org_Address",rows.getJSONObject(0).get("fix_Org_Address").toString());

                                    intent.putExtra("fix_Org_Tel",rows.getJSONObject(0).get("fix_Org_Tel").toString());
                                    intent.putExtra("create_Time",rows.getJSONObject(0).get("create_Time").toString());
                                    intent.putExtra("finish_Time",rows.getJSONObject(0).get("finish_Time").toString());
                                    intent.putExtra("barcode",rows.getJSONObject(0).get("barcode").toString());
                                    intent.putExtra("service_Id",rows.getJSONObject(0).get("service_Id").toString());
                                    JSONArray ja=rows.getJSONObject(0).getJSONArray("scheduleLine");
                                    // Each scheduleLine entry is followed by a newline. For
                                    // example, ["a","b"] becomes "a\nb\n", and an empty array
                                    // gives "".
                                    String wo="";
                                    for (int i=0;i<ja.size();i++){
                                        wo+=ja.get(i);
                                        wo+="\n";
                                    }
                                    intent.putExtra("workorder", wo);
                                    startActivity(intent.setClass(getActivity(), WorkOrderActivity.class));// 未回访的工单，跳到工单界面
                                }
                            }else{
                                // A success value other than 1 is treated as having no work order,
                                // so the new-request screen is opened directly.
                                if (flag==1){
                                    startActivity(intent.setClass(getActivity(), FixAndInstActivity.class));
                                }else{
                                    startActivity(intent.setClass(getActivity(), ServiceActivity.class));
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Arrow visibility is updated first, then the name, spec, serial and purchase date of
     * devList[devIdx] are filled in. The purchase date row is hidden when the stored value is the
     * text "null". Inside the try block, an exception in setFilters skips both the product lookup
     * and the set-default label update; the error is only printed.
     */
    public void showDev(){
        hideView();
        if (devList.size()>0){
            tv_devname.setText(devList.get(devIdx).get("item_Name").toString());
            tv_devid.setText(devList.get(devIdx).get("spec").toString());
            tv_devsn.setText(devList.get(devIdx).get("barcode").toString());
            if (!devList.get(devIdx).get("purch_Date").toString().equals("null")){
                ll_buy_date.setVisibility(View.VISIBLE);
                tv_buy_date.setText(devList.get(devIdx).get("purch_Date").toString());
            }else{
                ll_buy_date.setVisibility(View.INVISIBLE);
            }
            try{
                setFilters((JSONArray) devList.get(devIdx).get("Filters"), (Integer)(devList.get(devIdx).get("FiltersCount")));
                isSmartDev(devList.get(devIdx).get("spec").toString());

                if (devList.get(devIdx).get("barcode").toString().equals(UProfile.firstDeviceBarcode)){
                    tv_setfirstdev.setVisibility(View.GONE);
                }else{
                    tv_setfirstdev.setVisibility(View.VISIBLE);
                }
            }catch (Exception ex){
                System.out.println("设备中心加载错误："+ex.getMessage().toString());
            }
        }
    }

    /**
     * Arrow visibility is derived from devIdx and devCount. A single device hides both arrows.
     * With devCount 3, index 0 shows only next, index 2 shows only prev, and index 1 shows both.
     */
    private void hideView(){
        if (devCount==1){
            iv_predev.setVisibility(View.INVISIBLE);
            iv_nextdev.setVisibility(View.INVISIBLE);
        }else{
            if (devIdx==0){
                iv_predev.setVisibility(View.INVISIBLE);
                iv_nextdev.setVisibility(View.VISIBLE);
            }else if (devIdx==devCount-1){
                iv_nextdev.setVisibility(View.INVISIBLE);
                iv_predev.setVisibility(View.VISIBLE);
            }else{
                iv_nextdev.setVisibility(View.VISIBLE);
                iv_predev.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * count is the device's FiltersCount. setVis runs first so that unused slots are hidden. Each
     * used slot then gets its grade_Name and a bar driven by its percent. A count above six
     * indexes past the slot lists and throws, which showDev's try block catches.
     */
    private void setFilters(JSONArray filters,int count){
        setVis(count);
        for (int i=0;i<count;i++){
            tvlxs.get(i).setText(filters.getJSONObject(i).getString("grade_Name"));

            setLX(pblxs.get(i),ivchgs.get(i),filters.getJSONObject(i).getInt("percent"));
        }
    }

    /**
     * The colour and icon are decided on the raw percent, and the value is clamped to 0..100 only
     * afterwards. For example, 85 gives a red bar with the icon shown at 85, 120 gives red with
     * the icon at 100, 40 gives the normal bar at 40, and -5 gives the normal bar at 0.
     */
    private void setLX(ProgressBar pb,ImageView iv,int per){
        if (per>70){
            pb.setProgressDrawable(getActivity().getBaseContext().getResources().getDrawable(R.drawable.progressbar_mini_bg_red));
            iv.setVisibility(View.VISIBLE);
        }else{
            pb.setProgressDrawable(getActivity().getBaseContext().getResources().getDrawable(R.drawable.progressbar_mini));
            iv.setVisibility(View.INVISIBLE);
        }
        if (per>=100){
            per=100;
        }else if (per<1){
            per=0;
        }
        pb.setProgress(per);
    }
    /**
     * Slots below count are shown and the rest are made INVISIBLE, which keeps their layout space.
     * For example, count 4 shows slots 0 to 3 and hides 4 and 5.
     */
    private void setVis(int count){
        for (int i=0;i<maxFilter;i++){
            if (i<count){
                tvlxs.get(i).setVisibility(View.VISIBLE);
                llpbs.get(i).setVisibility(View.VISIBLE);
            }else{
                tvlxs.get(i).setVisibility(View.INVISIBLE);
                llpbs.get(i).setVisibility(View.INVISIBLE);
            }
        }
    }

    //设置通知提示方式
    private void setStyleBasic(int builderId) {
        // Registers a basic JPush notification style under builderId with the launcher icon,
        // auto-cancel on tap and the default sound.
        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(getActivity());
        builder.statusBarDrawable = R.drawable.ic_launcher;
        builder.notificationFlags = Notification.FLAG_AUTO_CANCEL;  //设置为点击后自动消失
        builder.notificationDefaults = Notification.DEFAULT_SOUND;  //设置为铃声
        JPushInterface.setPushNotificationBuilder(builderId, builder);
    }


    /**
     * JPush callback for tag and alias registration: code 0 logs success, and any other code is
     * logged as the failure code together with the alias and tags.
     */
    @Override
    public void gotResult(int code, String alias, Set<String> tags) {
        String logs ;
        switch(code){
            case 0:
                logs = "Set tag and alias success, alias = " + alias + "; tags = " + tags;
                System.out.println("JPush "+logs);
                break;
            default:
                logs = "Failed with errorCode = " + code + " alias = " + alias + "; tags = " + tags;
                System.out.println("JPush "+logs);
                break;
        }
    }



    /**
     * Acts only on result code 999 and expects a non-null intent carrying an "exit" extra. A value
     * of "0" reloads the device list. Any other value replaces the content container with
     * MainFragment and recolours the tab labels held in MainActivity's static fields; super is
     * called only on that path.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (resultCode==999){
            if (data.getStringExtra("exit").equals("0")){
                System.out.println("我是设备中心");
                coming();//刷新设备列表
            }else{
                System.out.println("我是水质地图");
                FragmentManager fm = getActivity().getFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                MainFragment maFragment=new MainFragment();
                ft.replace(R.id.id_content, maFragment);
                ft.commit();
                // Highlights the water-map tab in blue and greys out the more and device-centre
                // tabs, so the highlighted tab matches the fragment just shown.
                MainActivity.tv_watermap.setTextColor(Color.rgb(0, 205, 255));
                MainActivity.tv_more.setTextColor(Color.rgb(129, 129, 129));
                MainActivity.tv_devcenter.setTextColor(Color.rgb(129, 129, 129));
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
