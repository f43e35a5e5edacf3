/*
 * Lets a logged-in user enter four water-quality readings and an address, then posts them as one
 * report. The address comes from three linked pickers (province, city, district) filled by server
 * requests, a keyword search for a community name, and a location fix that fills the area names
 * and coordinates on start. Each server reply is parsed as JSON with a result.success flag. List
 * replies are cached in the JSONArray fields and turned into dialogs whose choices set both the
 * shown text and the matching ID field. Picking a province or city starts a quiet follow-up
 * request that pre-fills the lower levels with their first entries.
 */
package com.garvilin.aldafen.great.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.garvilin.aldafen.great.R;
import com.garvilin.aldafen.great.lib.OkHttpClientManager;
import com.garvilin.aldafen.great.lib.OkHttpClientManager.Param;
import com.garvilin.aldafen.great.lib.OkHttpClientManager.ResultCallback;
import com.garvilin.aldafen.great.lib.ProgressView;
import com.garvilin.aldafen.great.val.UProfile;
import com.garvilin.aldafen.great.val.VProfile;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class ReportActivity extends Activity implements View.OnClickListener{
	private LinearLayout ll_back;
	private TextView tv_username,tv_province,tv_city,tv_district,tv_loc,tv_submit;
	private EditText et_chlorine,et_rawtds,et_so,et_turbidity,et_fulladdress;
	private ImageView iv_search;
	private ProgressView arc_progress;
//	定位====================================
	LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();
	
	/**
	 * Latest lists from the server. Each reply overwrites them, so a dialog shows what the most
	 * recent request for that level returned. dataAddress holds the keyword search rows.
	 */
	private JSONArray dataCities;
	private JSONArray dataProvinces;
	private JSONArray dataDistricts;
	private JSONArray dataAddress;
	

	/**
	 * An empty ID means the level was not picked from a list, so follow-up requests send the shown
	 * text as parentName instead. lat and lng stay "0" until a location fix and are sent as
	 * strings in the report.
	 */
	private String id_province = "",id_city="",id_district="",lat="0",lng="0";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_report);
		// Views are bound before the location client starts, because the listener writes into
		// tv_province, tv_city and tv_district.
		initViews();
		iLocation();
	}
	public void initViews(){
		ll_back = (LinearLayout)findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		
		tv_province = (TextView)findViewById(R.id.tv_province);
		tv_province.setOnClickListener(this);
		tv_city = (TextView)findViewById(R.id.tv_city);
		tv_city.setOnClickListener(this);
		tv_district = (TextView)findViewById(R.id.tv_district);
		tv_district.setOnClickListener(this);
		
		et_fulladdress = (EditText)findViewById(R.id.et_fulladdress);
		iv_search = (ImageView)findViewById(R.id.iv_search);
		iv_search.setOnClickListener(this);
		

		et_chlorine = (EditText)findViewById(R.id.et_chlorine);
		et_rawtds = (EditText)findViewById(R.id.et_rawtds);
		et_so = (EditText)findViewById(R.id.et_so);
		et_turbidity = (EditText)findViewById(R.id.et_turbidity);
		
		tv_username = (TextView)findViewById(R.id.tv_username);
		tv_username.setText(UProfile.uTrueName);
		tv_submit = (TextView)findViewById(R.id.tv_submit);
		tv_submit.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			// Result code 0 is set on both ways out of the screen: back here, and a successful
			// submit.
			setResult(0);
			ReportActivity.this.finish();
			break;
		case R.id.tv_submit:
			// An empty uId is taken as not logged in; the report needs the member ID.
			if(UProfile.uId.equals("")){
				Toast.makeText(ReportActivity.this, "你还没有登录！", Toast.LENGTH_SHORT).show();
			}else{
				saveWQ();
			}
			break;
		
		case R.id.tv_province:
			getProvincelist();
			break;
		case R.id.tv_city:
			// With no stored province ID, as when only a location fix has filled the text, the
			// cities are looked up by province name. A province picked earlier from the list keeps
			// its ID even if a later fix changed the shown name. f 1 asks for the dialog rather
			// than pre-filling.
			if(id_province.equals("")){
				getCityList(1, tv_province.getText().toString(), "");
			}else{
				getCityList(1, "", id_province);
			}
			
			break;
		case R.id.tv_district:
			if(id_city.equals("")){
				getDistrictList(1,tv_city.getText().toString(),"");
			}else{
				getDistrictList(1,"",id_city);
			}
			break;
		case R.id.iv_search:
			searchAddress();
			break;
		}
	}
	/** 选完4个输入框后的地区进行关键字搜索 */
	private void searchAddress(){
		Toast.makeText(this, UProfile.errorMessageNowSearch, Toast.LENGTH_SHORT).show();
		// The icon stays disabled until a reply or error arrives, so only one search runs at a
		// time. The error, HTML and parsed branches below each turn it back on.
		iv_search.setEnabled(false);
		OkHttpClientManager.postAsyn(VProfile.URL_WaterQuanlity_GetData_Keyword,new Param[]{
			new Param("ProvinceName",tv_province.getText().toString()),new Param("cityName",tv_city.getText().toString()),
			new Param("districtName",tv_district.getText().toString()),new Param("communityName", et_fulladdress.getText().toString()),
			new Param("MemberID",UProfile.uId)},new ResultCallback<String>(){
				@Override
				public void onError(Request request, Exception e) {
					e.printStackTrace();
					Toast.makeText(ReportActivity.this, UProfile.errorMessageNetFail, Toast.LENGTH_SHORT).show();
					iv_search.setEnabled(true);
				}
				@Override
				public void onResponse(String jsonStr) {
					System.out.println("output--URL_WaterQuanlity_GetData_Keyword..."+jsonStr);
					// Any reply that starts with an HTML tag, or is shorter than one, is treated as a
					// server error page and not as JSON. The check reads the first six characters.
					if(jsonStr.length()<6||jsonStr.substring(0,6).equals("<html>")){
						Toast.makeText(ReportActivity.this, UProfile.errorMessageNetFail, Toast.LENGTH_SHORT).show();
						iv_search.setEnabled(true);
					}else{
						JSONObject dataJson = JSONObject.fromObject(jsonStr);
						JSONObject dataResult = dataJson.getJSONObject("result");
						iv_search.setEnabled(true);
						// Rows are read only when success is 1. An empty rows array gives the
						// no-result message instead of an empty dialog.
						if(dataResult.getInt("success")==1){
							dataAddress = dataJson.getJSONArray("rows");
							if(dataAddress.size()>0){
							showAddressList();
							}else{Toast.makeText(ReportActivity.this, UProfile.errorMessageNoResult, Toast.LENGTH_SHORT).show();}
						}else{
							Toast.makeText(ReportActivity.this, UProfile.errorMessageNetFail, Toast.LENGTH_SHORT).show();
						}
					}
				}});
	}
	/**  显示草根地址列表并选择地址*/
	private void showAddressList(){
		// Coordinates are reset to "0" before the list shows, so a report sent after a keyword
		// search carries "0" unless a new fix arrives.
		lat="0";
		lng="0";
		if(dataAddress!=null&&dataAddress.size()>0){
			final String[] cns = PCD(dataAddress,"CommunityName").toArray(new String[]{});
			AlertDialog.Builder builder = new AlertDialog.Builder(ReportActivity.this);
			builder.setTitle("选择详细地址");
			builder.setItems(cns, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Only the community text is set; no ID is kept for it.
					et_fulladdress.setText(cns[which]);
				}
			});
			builder.show();
		}else{
			Toast.makeText(this, UProfile.errorMessageNetFail, Toast.LENGTH_SHORT).show();
		}
	}
	/**  取省列表，返回后显示省份选择 */
	private void getProvincelist(){
		System.out.println("output--取省列表"+tv_province.getText().toString()+","+tv_city.getText().toString());
		// The reply carries province, city and district arrays together, and all three caches are
		// replaced, but only the province dialog is shown. A reply without success 1 is dropped
		// with no message.
		OkHttpClientManager.postAsyn(VProfile.URL_City_GetEntity_Type_1,new Param[]{
				new Param("province",tv_province.getText().toString())
				},new ResultCallback<String>(){
					@Override
					public void onError(Request request, Exception e) {
						e.printStackTrace();
						Toast.makeText(ReportActivity.this, UProfile.errorMessageNetFail, Toast.LENGTH_SHORT).show();
					}
						@Override
						public void onResponse(String jsonStr) {
							System.out.println("output--Provinces..."+jsonStr);
							JSONObject dataJson = JSONObject.fromObject(jsonStr);
							if(dataJson.getJSONObject("result").getInt("success")==1){
							JSONObject dataEntity = dataJson.getJSONObject("entity");
							dataProvinces = dataEntity.getJSONArray("Provinces");
							dataCities = dataEntity.getJSONArray("Cities");
							dataDistricts = dataEntity.getJSONArray("Districts");
							showProvinces();
							}
							
						}});
	}
    /**  显示省份列表并选择*/
	private void showProvinces(){
		
		if(dataProvinces!=null&&dataProvinces.size()>0){
			final String[] texts = PCD(dataProvinces,"Text").toArray(new String[]{});
			final String[] ids = PCD(dataProvinces,"ID").toArray(new String[]{});
			AlertDialog.Builder builder = new AlertDialog.Builder(ReportActivity.this);
			builder.setTitle("选择省份");
			builder.setItems(texts, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// A pick stores both text and ID, then asks for the cities with f 0 so that
					// city and district are pre-filled. The old city ID is replaced only once that
					// reply arrives.
					tv_province.setText(texts[which]);	id_province = ids[which].toString();
					getCityList(0, texts[which], id_province);
				}
			});
			builder.show();
		}else{
			Toast.makeText(this, UProfile.errorMessageNetFail, Toast.LENGTH_SHORT).show();
		}
	}
	// 定义一个处理数组的函数
	public List<String> PCD(JSONArray ja,String key){
		List<String> out = new ArrayList<String>();
		for(int i=0;i<ja.size();i++){
			out.add(ja.getJSONObject(i).get(key).toString());
		}return out;
		}
	/**
	 * The PCD letter picks the level: P, C or D. Only the first entry is used, as the default
	 * after a parent is picked. An empty city array leaves the old city text and ID in place.
	 */
	private void initPCD(JSONArray ja,String PCD){
		if(ja.size()>0){
			JSONObject jo = ja.getJSONObject(0);
			if(PCD.equals("P")){
				tv_province.setText(jo.get("Text").toString());id_province = jo.get("ID").toString();}
			else if(PCD.equals("C")){
				tv_city.setText(jo.get("Text").toString());id_city = jo.get("ID").toString();}
			else if(PCD.equals("D")){
				tv_district.setText(jo.get("Text").toString());id_district = jo.get("ID").toString();}
		}
		// An empty district list shows "无" and clears the ID. getDistrictList checks for that text
		// and makes no list request.
		if(PCD.equals("D")&&ja.size()==0){tv_district.setText("无");id_district="";}
	}
	/**
	 * f 1 shows the city dialog from the reply; any other value pre-fills the first city and first
	 * district from the same reply. onClick sends one of parentID and parentName empty;
	 * showProvinces sends both.
	 */
	private void getCityList(final int f,String ptext,String pid){
		OkHttpClientManager.postAsyn(VProfile.URL_City_GetEntity_Type_2,new Param[]{
				new Param("parentID",pid),new Param("parentName",ptext)
				},new ResultCallback<String>(){
					@Override
					public void onError(Request request, Exception e) {
						e.printStackTrace();
						Toast.makeText(ReportActivity.this, UProfile.errorMessageNetFail, Toast.LENGTH_SHORT).show();
					}
						@Override
						public void onResponse(String jsonStr) {
							System.out.println("output--City..."+jsonStr);
							JSONObject dataJson = JSONObject.fromObject(jsonStr);
							if(dataJson.getJSONObject("result").getInt("success")==1){
							JSONObject dataEntity = dataJson.getJSONObject("entity");
							dataCities = dataEntity.getJSONArray("Cities");
							dataDistricts = dataEntity.getJSONArray("Districts");
							// For example, a reply with cities A and B and, for A, districts D1
							// and D2, pre-fills tv_city with A and tv_district with D1, with their
							// IDs.
							if(f==1){
								showCities();
							}else{
								initPCD(dataCities, "C");initPCD(dataDistricts, "D");
							}
							}
			}});
	}
	/**
	 * f has the same meaning as in getCityList. The "无" check keeps the list request (f 1) from
	 * running when the city has no districts; a new city always reloads.
	 */
	private void getDistrictList(final int f,String ptext,String pid){
		if(f==1&&tv_district.getText().toString().equals("无")){
		Toast.makeText(this, "无下一级地区可选！", Toast.LENGTH_SHORT).show();
		}else{
		OkHttpClientManager.postAsyn(VProfile.URL_City_GetEntity_Type_3,new Param[]{
				new Param("parentID",pid),new Param("parentName",ptext)
				},new ResultCallback<String>(){
					@Override
					public void onError(Request request, Exception e) {
						e.printStackTrace();
						Toast.makeText(ReportActivity.this, UProfile.errorMessageNetFail, Toast.LENGTH_SHORT).show();
					}
						@Override
						public void onResponse(String jsonStr) {
							System.out.println("output--District..."+jsonStr);
							JSONObject dataJson = JSONObject.fromObject(jsonStr);
							if(dataJson.getJSONObject("result").getInt("success")==1){
							JSONObject dataEntity = dataJson.getJSONObject("entity");
							dataDistricts = dataEntity.getJSONArray("Districts");
							if(f==1){
								showDistricts();
							}else{
								// Pre-fill after a city pick: the first district, or "无" if the
								// list is empty.
								initPCD(dataDistricts, "D");}
							}
			}});
	}}
    /**  显示地区列表并选择 */
	private void showDistricts(){
		// If the server returns no districts for a list request, the network-failure message is
		// shown here instead of "无".
		if(dataDistricts!=null&&dataDistricts.size()>0){
			System.out.println("output--地区列表："+dataDistricts);
			final String[] texts = PCD(dataDistricts,"Text").toArray(new String[]{});
			final String[] ids = PCD(dataDistricts,"ID").toArray(new String[]{});
			AlertDialog.Builder builder = new AlertDialog.Builder(ReportActivity.this);
			builder.setTitle("选择地区");
			builder.setItems(texts, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The district is the last level, so no request follows this pick.
					tv_district.setText(texts[which]);
					id_district = ids[which].toString();
				}
			});
			builder.show();
		}else{
			Toast.makeText(this, UProfile.errorMessageNetFail, Toast.LENGTH_SHORT).show();
		}
	}
    /**  显示城市列表并选择*/
	private void showCities(){
		if(dataCities!=null&&dataCities.size()>0){
			final String[] texts = PCD(dataCities,"Text").toArray(new String[]{});
			final String[] ids = PCD(dataCities,"ID").toArray(new String[]{});
			AlertDialog.Builder builder = new AlertDialog.Builder(ReportActivity.this);
			builder.setTitle("选择地市");
			builder.setItems(texts, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					tv_city.setText(texts[which]);	id_city = ids[which].toString();
					// A new city reloads its districts with f 0, so the shown district is reset to
					// the first one or to "无".
					getDistrictList(0, texts[which], id_city);
				}
			});
			builder.show();
		}else{
			Toast.makeText(this, UProfile.errorMessageNetFail, Toast.LENGTH_SHORT).show();
		}
	}
	public void saveWQ(){
		// A value of spaces only passes this check. For TDS, chlorine or turbidity it then fails
		// parsing and gives the format message.
		if(!et_chlorine.getText().toString().equals("")&&!et_rawtds.getText().toString().equals("")
				&&!et_so.getText().toString().equals("")&&!et_turbidity.getText().toString().equals("")){
			// All four inputs are known to be non-empty here. TDS must parse as an integer and the
			// others as decimals, else a message says so. The order of the checks decides which
			// message the user sees first.
			try{
			// A value above the limit stops the submit with a message; an equal value passes. For
			// example, chlorine 0.5 passes and 0.51 stops. SO is never parsed, so any non-empty
			// text is sent.
			if(Integer.parseInt(et_rawtds.getText().toString())>9999){
				Toast.makeText(this, "TDS值小于1000", Toast.LENGTH_SHORT).show();
			}else if(Double.parseDouble(et_chlorine.getText().toString())>0.5){
				Toast.makeText(this, "余氯值小于0.5", Toast.LENGTH_SHORT).show();
			}else if(Double.parseDouble(et_turbidity.getText().toString())>100){
				Toast.makeText(this, "浊度值小于100", Toast.LENGTH_SHORT).show();
			}else{
				// The button is greyed, relabelled and disabled so that a second tap cannot send
				// the report twice. Each failure path below restores the white text, the label and
				// the enabled state.
				tv_submit.setTextColor(0xFFA8A8A8);
				tv_submit.setText("提交中,请稍候...");
				tv_submit.setEnabled(false);
				
				// Values go out as the typed text, not the parsed numbers, so "0.30" is sent as
				// "0.30". Measurements not on this screen are sent as "0", as are the device and
				// zone IDs.
				OkHttpClientManager.postAsyn(VProfile.URL_WaterQuanlity_Create,new Param[]{
						new Param("Turbidity",et_turbidity.getText().toString()),//浊度
						new Param("Chlorine",et_chlorine.getText().toString()),//余氯
						new Param("RawTDS",et_rawtds.getText().toString()),//raw的tds
						new Param("PH","0"),new Param("SO",et_so.getText().toString()),
						new Param("COD","0"),
						new Param("Lng",lng),new Param("Lat",lat),new Param("ProvinceName",tv_province.getText().toString()),
						new Param("CityName",tv_city.getText().toString()),new Param("DistrictName",tv_district.getText().toString()),
						new Param("CommunityName", et_fulladdress.getText().toString()),
						new Param("IsValid","0"),new Param("DeviceID","0"),new Param("ZoneID","0"),
						new Param("MemberID",UProfile.uId),
						new Param("MercuryContent","0"),new Param("LeadContent","0"),new Param("LargeImpurities","0"),
						new Param("SporeCysts","0"),new Param("Volatile","0"),new Param("need-report","0")
					},new ResultCallback<String>(){
						@Override
						public void onError(Request request, Exception e) {
							Toast.makeText(ReportActivity.this, UProfile.errorMessageNetFail, Toast.LENGTH_SHORT).show();
							tv_submit.setTextColor(Color.WHITE);
							tv_submit.setText("确认并提交");
							tv_submit.setEnabled(true);
						}
						@Override
						public void onResponse(String jsonStr) {
							System.out.println("output..."+jsonStr);
							if(jsonStr.length()<6||jsonStr.substring(0,6).equals("<html>")){
								Toast.makeText(ReportActivity.this, UProfile.errorMessageNetFail, Toast.LENGTH_SHORT).show();
								tv_submit.setTextColor(Color.WHITE);
								tv_submit.setText("确认并提交");
								tv_submit.setEnabled(true);
							}else{
								JSONObject dataJson = JSONObject.fromObject(jsonStr);
								JSONObject dataResult = dataJson.getJSONObject("result");
								if(dataResult.getInt("success")==1){
									Toast.makeText(ReportActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
									setResult(0);
									ReportActivity.this.finish();
								}else{Toast.makeText(ReportActivity.this, dataResult.get("errorMsg").toString(), Toast.LENGTH_SHORT).show();
								tv_submit.setTextColor(Color.WHITE);
								tv_submit.setText("确认并提交");
								tv_submit.setEnabled(true);
								}
							}
					        }});
			}
			}catch(NumberFormatException e){Toast.makeText(this, "数据格式不正确", Toast.LENGTH_SHORT).show();}
		}else{
		Toast.makeText(this, "数据不能为空", Toast.LENGTH_SHORT).show();
		}
	}
//================定位=============================================
		private void iLocation(){
			
		// 定位初始化
			mLocClient = new LocationClient(this);
			// The listener is registered before start(), so it receives the first fix.
			mLocClient.registerLocationListener(myListener);
			// 设置定位参数
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);// 打开gps
			// bd09ll requests Baidu's own latitude and longitude coordinates, and lat and lng then
			// hold these.
			option.setCoorType("bd09ll"); // 设置坐标类型
			// Address lookup is needed for getProvince, getCity and getDistrict to carry names in
			// the listener.
			option.setIsNeedAddress(true);
			mLocClient.setLocOption(option);
			mLocClient.start();
		}
		// 高速定位sdk
		public class MyLocationListenner implements BDLocationListener {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// The one fix fills in the three area names shown on screen and the coordinates
				// the report carries. The stored province, city and district IDs are left as
				// they are.
				if (location != null) {
				lat = String.valueOf(location.getLatitude());
				lng = String.valueOf(location.getLongitude());
		        tv_province.setText(location.getProvince());
				tv_district.setText(location.getDistrict());
				tv_city.setText(location.getCity());
				}
			}

			/**
			 * Left empty; POI results are not used on this screen.
			 */
			public void onReceivePoi(BDLocation poiLocation) {
			}
		}
		@Override
		protected void onDestroy() {
			// The location client is stopped before super.onDestroy() so that a pending fix does
			// not reach this screen's views once it is gone.
			mLocClient.stop();
			super.onDestroy();
		}
}
