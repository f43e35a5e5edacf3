/*
 * Collects a repair or installation booking for one device and posts it to the server, and also
 * opens the device's latest work order from the server. onCreate fills the form from the launching
 * intent's extras and the static UProfile values. setFixVal switches between repair mode (0) and
 * installation mode (1), which decides which rows show and which endpoint appeal posts to. The
 * province, city and district pickers chain through the region endpoints, and the chosen IDs are
 * kept so that later lookups go by ID rather than by displayed name. Every request goes
 * asynchronously through OkHttpClientManager, and the submit view stays disabled while a booking
 * is in flight.
 */
package com.garvilin.aldafen.great.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.garvilin.aldafen.great.R;
import com.garvilin.aldafen.great.lib.OkHttpClientManager;
import com.garvilin.aldafen.great.lib.OkHttpClientManager.Param;
import com.garvilin.aldafen.great.lib.OkHttpClientManager.ResultCallback;
import com.garvilin.aldafen.great.val.UProfile;
import com.garvilin.aldafen.great.val.VProfile;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * The activity is its own click listener: initViews registers it on each clickable view, and
 * onClick dispatches on the view ID.
 */
public class FixAndInstActivity extends Activity implements OnClickListener {

	private LinearLayout ll_back;
	private LinearLayout ll_qytype;
	private LinearLayout ll_problem; //problem_Name
	private LinearLayout ll_saleno; //net_Sale_No
	private LinearLayout ll_record;
	private EditText et_username;
	private EditText et_phonenumber;
	private EditText et_email;
	private EditText et_address;
	private EditText et_problemname;
	private EditText et_appealcontent;
	private EditText et_saleno; 
	private TextView tv_city;
	private TextView tv_district;
	private TextView tv_province;
	private TextView tv_qytype;
	private TextView tv_devid;
	private TextView tv_devsn;
	private TextView tv_serverdate;
	private TextView tv_fix1;
	private TextView tv_fix2;
	private TextView tv_appeal_x;
	private TextView tv_appeal;
	private RadioButton rb_igree;
	/**
	 * Holds 0 for repair or 1 for installation. It is written through setFixVal and read by appeal
	 * to choose between appealInst and appealFix.
	 */
	private int i_fix_val=0;
	private int i_chk_val=0;
	/**
	 * These stay empty until a picker or initPCD fills them. While one is empty, the next level's
	 * list is requested by the displayed name instead of by ID.
	 */
	private String id_province="";
	private String id_city="";
	private String id_district="";
	/**
	 * Rebuilt on each pickDate call so that the dialog opens on the current date.
	 */
	private Calendar c = null;
	
 	/**
 	 * Hold the last lists returned by the region endpoints. Each response replaces them wholesale,
 	 * and the show methods read them.
 	 */
 	private JSONArray dataProvinces;
 	private JSONArray dataCities;
 	private JSONArray dataDistricts;
 	private List<String> list_provinces_id ;
 	private List<String> list_provinces_text ;
 	private List<String> list_cities_id ;
 	private List<String> list_cities_text ;
 	private List<String> list_districts_id;
 	private List<String> list_districts_text ;
	/**
	 * Copied from the launching intent in initViews. purch_date is sent unchanged with
	 * installation bookings.
	 */
	private String sale_market,purch_date;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); //要放在setContendView之前,否则报错
		setContentView(R.layout.activity_fixandinst);
		initViews();
	}
	
	/**
	 * Must run after setContentView, since every view is looked up here. Reads the "devid",
	 * "devsn", "sale_Market" and "purch_Date" extras and prefills the contact and region fields
	 * from UProfile.
	 */
	public void initViews(){
		Intent intent=this.getIntent();
		this.tv_appeal_x = (TextView) findViewById(R.id.tv_appeal_x);
		sale_market=intent.getStringExtra("sale_Market");
		purch_date=intent.getStringExtra("purch_Date");
		this.ll_back = (LinearLayout) findViewById(R.id.ll_back);
		this.ll_back.setOnClickListener(this);
		this.ll_record = (LinearLayout) findViewById(R.id.ll_record);
		this.ll_record.setOnClickListener(this);
		
		this.ll_problem = (LinearLayout) findViewById(R.id.ll_problem);
		
		this.tv_devid = (TextView) findViewById(R.id.tv_devid);
		this.tv_devid.setText(intent.getStringExtra("devid"));
		
		this.tv_devsn = (TextView) findViewById(R.id.tv_devsn);
		this.tv_devsn.setText(intent.getStringExtra("devsn"));
		
		this.tv_qytype = (TextView) findViewById(R.id.tv_qytype);
		this.tv_qytype.setOnClickListener(this);
		// The sale market text is shown only when the extra is neither empty nor the literal
		// "null"; otherwise the view keeps its layout text.
		if(!intent.getStringExtra("sale_Market").equals("") && !intent.getStringExtra("sale_Market").equals("null")){
			this.tv_qytype.setText(intent.getStringExtra("sale_Market"));
		}
		this.ll_qytype = (LinearLayout) findViewById(R.id.ll_qytype);
		
		this.tv_province = (TextView) findViewById(R.id.tv_province);
		this.tv_province.setOnClickListener(this);
		this.tv_city = (TextView) findViewById(R.id.tv_city);
		this.tv_city.setOnClickListener(this);
		this.tv_district = (TextView) findViewById(R.id.tv_district);
		this.tv_district.setOnClickListener(this);
		// The user's saved province and city names win when they are non-empty; otherwise the
		// other UProfile names are shown. For example, an empty uProvinceName shows provinceName.
		this.tv_province.setText(UProfile.uProvinceName.equals("")?UProfile.provinceName:UProfile.uProvinceName); 
		this.tv_city.setText(UProfile.uCityName.equals("")?UProfile.cityName:UProfile.uCityName); 
		// If either saved name is missing, the district comes from districtName. Otherwise it
		// comes from uDistrictName, or from "无" when that is empty, which is the same marker
		// getDistrictList checks before refusing to fetch.
		if(UProfile.uProvinceName.equals("") || UProfile.uCityName.equals("")){
			this.tv_district.setText(UProfile.districtName); 
		}else{
			this.tv_district.setText(UProfile.uDistrictName.equals("")?"无":UProfile.uDistrictName);
		}
		  
		
		this.et_address = (EditText) findViewById(R.id.et_address);
		this.et_address.setText(UProfile.uCommunityName); 
		
		this.et_username = (EditText) findViewById(R.id.et_username);
		this.et_username.setText(UProfile.uTrueName); 
		
		this.et_phonenumber = (EditText) findViewById(R.id.et_phonenumber);
		this.et_phonenumber.setText(UProfile.uBindMobile); 
		this.et_problemname = (EditText) findViewById(R.id.et_problemname);
		
		this.et_email = (EditText) findViewById(R.id.et_email);
		this.et_email.setText(UProfile.uEmail.equals("")?UProfile.uEmail:UProfile.uEmail); 
		
		this.et_saleno = (EditText) findViewById(R.id.et_saleno);
		this.ll_saleno = (LinearLayout) findViewById(R.id.ll_saleno);
		this.tv_fix1 = (TextView) findViewById(R.id.tv_fix1);
		this.tv_fix1.setOnClickListener(this);
		this.tv_fix2 = (TextView) findViewById(R.id.tv_fix2);
		this.tv_fix2.setOnClickListener(this);
		// setFixVal touches the mode tabs and the qytype, saleno and problem rows, so it can only
		// run after all of them are looked up above. The form starts in repair mode.
		this.i_fix_val=0;setFixVal(0);
		
		this.tv_appeal = (TextView) findViewById(R.id.tv_appeal);
		this.tv_appeal.setOnClickListener(this);

		this.tv_serverdate = (TextView) findViewById(R.id.tv_serverdate);
		this.tv_serverdate.setOnClickListener(this);

		this.et_appealcontent = (EditText) findViewById(R.id.et_appealcontent);
		
	}
	
	/**
	 * Any value other than 0 selects installation mode. Repair mode hides the sales outlet and
	 * order number rows and shows the problem name row; installation mode does the reverse. Each
	 * mode also highlights its own tab and changes the label above the description box.
	 */
	public void setFixVal(int fixval){
		if(fixval==0){
			this.ll_qytype.setVisibility(View.GONE);
			this.ll_saleno.setVisibility(View.GONE);
			this.tv_fix1.setBackgroundResource(R.drawable.shape_bg_deepblue_1); this.tv_fix1.setTextColor( 0xFFFFFFFF );
			this.tv_fix2.setBackgroundResource(R.drawable.shape_bg_grey_1); this.tv_fix2.setTextColor( 0xFF969696 );
			// Kept in step with the visible rows, so that appeal posts to the endpoint matching
			// what the user sees.
			this.i_fix_val=0;
			
			this.ll_problem.setVisibility(View.VISIBLE);
			this.tv_appeal_x.setText("故障描述或服务诉求描述：");	
			
		}else{
			this.ll_qytype.setVisibility(View.VISIBLE);
			this.ll_saleno.setVisibility(View.VISIBLE);
			this.tv_fix1.setBackgroundResource(R.drawable.shape_bg_grey_1); this.tv_fix1.setTextColor( 0xFF969696 );
			this.tv_fix2.setBackgroundResource(R.drawable.shape_bg_deepblue_1);	this.tv_fix2.setTextColor( 0xFFFFFFFF );			
			this.i_fix_val=1;
			
			this.ll_problem.setVisibility(View.GONE);
			this.tv_appeal_x.setText("报装描述：");	
		}
		
	}
	
	/**
	 * Posts a repair booking to URL_AppealFix_Create, built from the current text of the form
	 * views. appeal has already disabled tv_appeal, so every handled failure path restores its
	 * label, colour and enabled state. On success the activity finishes.
	 */
	private void appealFix(){
		System.out.println("tel:"+et_phonenumber.getText().toString()+",enduser_Name:"+et_username.getText().toString()+",barcode:"+tv_devsn.getText().toString()+",province_Name:"+tv_province.getText().toString()+",city_Name:"+tv_city.getText().toString()+",county_Name:"+tv_district.getText().toString()+",endUser_Address:"+et_address.getText().toString()+",email:,appeal_Content:"+ et_appealcontent.getText().toString()+",server_Date:"+tv_serverdate.getText().toString()+",problem_Name:"+ et_problemname.getText().toString());
		OkHttpClientManager.postAsyn(VProfile.URL_AppealFix_Create,
		new OkHttpClientManager.Param[]{
				new OkHttpClientManager.Param("tel", et_phonenumber.getText().toString()),	
				new OkHttpClientManager.Param("enduser_Name", et_username.getText().toString()),
				new OkHttpClientManager.Param("barcode", tv_devsn.getText().toString()),
				new OkHttpClientManager.Param("province_Name", tv_province.getText().toString()),
				new OkHttpClientManager.Param("city_Name", tv_city.getText().toString()),
				new OkHttpClientManager.Param("county_Name", tv_district.getText().toString()),
				new OkHttpClientManager.Param("endUser_Address", et_address.getText().toString()),
				new OkHttpClientManager.Param("email", et_email.getText().toString()),
				new OkHttpClientManager.Param("appeal_Content", et_appealcontent.getText().toString()),
				new OkHttpClientManager.Param("server_Date", tv_serverdate.getText().toString()),
				new OkHttpClientManager.Param("problem_Name", et_problemname.getText().toString()),}, new ResultCallback<String>() {
						@Override
						public void onError(Request request, Exception e) {
							e.printStackTrace();
							tv_appeal.setEnabled(true);tv_appeal.setText("提交预约信息");tv_appeal.setTextColor( 0xFFFFFFFF );
							Toast.makeText(FixAndInstActivity.this, UProfile.errorMessageNetFail, Toast.LENGTH_SHORT).show();
						}
						@Override
						public void onResponse(String jsonStr) {
							System.out.println("output--AppealFix..." + jsonStr);
							// An HTML reply is taken as a server or gateway error page rather than
							// JSON, and so is a body shorter than six characters.
							if(jsonStr.length()<6||jsonStr.substring(0, 6).equals("<html>")){
								Toast.makeText(FixAndInstActivity.this, UProfile.errorMessageNetFail, Toast.LENGTH_SHORT).show();
								tv_appeal.setEnabled(true);tv_appeal.setText("提交预约信息");tv_appeal.setTextColor( 0xFFFFFFFF );
							}else{
							    // The booking counts as successful only when "result.success" is
							    // 1. Any other value restores the button and shows the server's
							    // "errorMsg".
							    JSONObject dataResult = JSONObject.fromObject(jsonStr).getJSONObject("result");
							    if(dataResult.getInt("success")==1){
							    	Toast.makeText(FixAndInstActivity.this, "提交成功！", Toast.LENGTH_SHORT).show();
							    	finish();
							    	return;
							    }else{
							    	tv_appeal.setEnabled(true);tv_appeal.setText("提交预约信息");tv_appeal.setTextColor( 0xFFFFFFFF );
								    Toast.makeText(FixAndInstActivity.this, dataResult.getString("errorMsg"), Toast.LENGTH_SHORT).show();
								    return;
							    }
							}
						}
		});	
	}
	
	/**
	 * Works like appealFix but posts to URL_AppealInst_Create. It adds net_Sale_No, sale_Market
	 * taken from tv_qytype, and purch_Date from the intent, and it omits problem_Name. Failures
	 * show a fixed failure text instead of the server's errorMsg.
	 */
	private void appealInst(){
		OkHttpClientManager.postAsyn(VProfile.URL_AppealInst_Create,
				new OkHttpClientManager.Param[]{
						new OkHttpClientManager.Param("tel", et_phonenumber.getText().toString()),
						new OkHttpClientManager.Param("enduser_Name", et_username.getText().toString()),
						new OkHttpClientManager.Param("barcode", tv_devsn.getText().toString()),
						new OkHttpClientManager.Param("province_Name", tv_province.getText().toString()),
						new OkHttpClientManager.Param("city_Name", tv_city.getText().toString()),
						new OkHttpClientManager.Param("county_Name", tv_district.getText().toString()),
						new OkHttpClientManager.Param("endUser_Address", et_address.getText().toString()),
						new OkHttpClientManager.Param("email", et_email.getText().toString()),
						new OkHttpClientManager.Param("appeal_Content", et_appealcontent.getText().toString()),
						new OkHttpClientManager.Param("server_Date", tv_serverdate.getText().toString()),
						new OkHttpClientManager.Param("net_Sale_No", et_saleno.getText().toString()),
						new OkHttpClientManager.Param("sale_Market", tv_qytype.getText().toString()),
						new OkHttpClientManager.Param("purch_Date", purch_date),}, new ResultCallback<String>() {
							@Override
							public void onError(Request request, Exception e) {
								e.printStackTrace();
								// Restores the submit view so that the user can try again after a
								// network error.
								tv_appeal.setEnabled(true);tv_appeal.setText("提交预约信息");tv_appeal.setTextColor( 0xFFFFFFFF );
								Toast.makeText(FixAndInstActivity.this, "提交失败！", Toast.LENGTH_SHORT).show();
							}
							@Override
							public void onResponse(String jsonStr) {
								System.out.println("output--URL_AppealInst_Create" + jsonStr);
								// Same HTML check as in appealFix; a body shorter than six
								// characters counts as a failure here too.
								if(jsonStr.length()<6||jsonStr.substring(0, 6).equals("<html>")){
									Toast.makeText(FixAndInstActivity.this, UProfile.errorMessageNetFail, Toast.LENGTH_SHORT).show();
									tv_appeal.setEnabled(true);tv_appeal.setText("提交预约信息");tv_appeal.setTextColor( 0xFFFFFFFF );
								}else{									
								    JSONObject dataResult = JSONObject.fromObject(jsonStr).getJSONObject("result");
								    if(dataResult.getInt("success")==1){
								    	Toast.makeText(FixAndInstActivity.this, "提交成功！", Toast.LENGTH_SHORT).show();
								    	finish();
								    	return;
								    }else{
								    	tv_appeal.setEnabled(true);tv_appeal.setText("提交预约信息");tv_appeal.setTextColor( 0xFFFFFFFF );
									    Toast.makeText(FixAndInstActivity.this, "提交失败！", Toast.LENGTH_SHORT).show();
									    return;
								    }
								}
							}
			});	
	}
	
	@Override
	public void onClick(View view) {
		// Each case maps one clickable view from initViews to its action. IDs with no case are
		// ignored.
		switch(view.getId()) {
		case R.id.ll_back:
			this.finish(); break;
		case R.id.ll_record:
			hasWorkOrder(); break;
		case R.id.tv_fix1:
			setFixVal(0); break;
		case R.id.tv_fix2:
			setFixVal(1); break;	
		case R.id.tv_qytype:
			getQYType();break;
		case R.id.tv_province:
			getProvincelist();break;
		case R.id.tv_city:
			// Until a province is picked on this screen, id_province is empty and the city list is
			// requested by the displayed name. For example, a prefilled province sends parentName
			// set to that name and parentID set to "". After a pick, only the ID is sent.
			if(id_province.equals(""))
				this.getCityList(1,this.tv_province.getText().toString(),"");
			else
				this.getCityList(1,"",id_province);
			break;
		case R.id.tv_district:
			// Same rule one level down: the district list is requested by city name until id_city
			// has been filled by a pick or by initPCD.
			if(id_city.equals(""))
				this.getDistrictList(1,this.tv_city.getText().toString(),"");
			else
				this.getDistrictList(1,"",id_city);	
			break;
		case R.id.tv_serverdate:
			pickDate();break;
		case R.id.tv_appeal:
			appeal(); break;	
		}
	}
	/**
	 * Opens a date dialog seeded with today's date. The chosen date is written as year-month-day
	 * without zero padding.
	 */
	private void pickDate() {
		// 定义年月日的初始值
		c = Calendar.getInstance();
		// 事件监听器
		DatePickerDialog.OnDateSetListener callBack = new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int month,
					int dayOfMonth) {
					// DatePicker months are zero-based, so 1 is added. For example, month 0 and
					// day 5 produce text ending in "-1-5".
					tv_serverdate.setText(year + "-" + (month + 1) + "-"
							+ dayOfMonth);
			}
		};
		// 创建一个Dialog
		Dialog dialog = new DatePickerDialog(this, callBack,
				c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH));
		dialog.show();
	}


	/**
	 * Checks the required fields in a fixed order and stops at the first empty one with a toast.
	 * Only exact empty strings fail, so text made only of spaces passes. The button is then
	 * disabled to block a second submission while the request runs.
	 */
	private void appeal(){
		if(et_username.getText().toString().equals("")){
			Toast.makeText(this, "请输入联系人姓名！", Toast.LENGTH_SHORT).show();
			return;
		}
		if(et_phonenumber.getText().toString().equals("")){
			Toast.makeText(this, "请输入联系电话！", Toast.LENGTH_SHORT).show();
			return;
		}
		if(et_email.getText().toString().equals("")){
			Toast.makeText(this, "请输入Email！", Toast.LENGTH_SHORT).show();
			return;
		}
		if(et_address.getText().toString().equals("")){
			Toast.makeText(this, "请输入具体街道小区！", Toast.LENGTH_SHORT).show();
			return;
		}
		if(this.et_appealcontent.getText().toString().equals("")){
			Toast.makeText(this, "请输入服务内容！", Toast.LENGTH_SHORT).show();
			return;
		}
		if(this.tv_serverdate.getText().toString().equals("")){
			Toast.makeText(this, "请输入预约服务日期！", Toast.LENGTH_SHORT).show();
			return;
		}
		tv_appeal.setEnabled(false);tv_appeal.setText("提交中,请稍候...");tv_appeal.setTextColor( 0xFFA8A8A8 );
		// The installation-only checks run after the button is disabled, so each of them restores
		// the button before returning.
		if(this.i_fix_val==1){
			if(this.tv_qytype.getText().toString().equals("")){
				tv_appeal.setEnabled(true);tv_appeal.setText("提交预约信息");tv_appeal.setTextColor( 0xFFFFFFFF );
				Toast.makeText(this, "请选择销售网点！", Toast.LENGTH_SHORT).show();
				return;
			}	
			if(this.et_saleno.getText().toString().equals("")){
				tv_appeal.setEnabled(true);tv_appeal.setText("提交预约信息");tv_appeal.setTextColor( 0xFFFFFFFF );
				Toast.makeText(this, "请输入订单编号！", Toast.LENGTH_SHORT).show();
				return;
			}
			appealInst();
		}else{
			appealFix();
		}
	}
	
	/**
	 * Pulls one key out of each object in the array, in order, as strings. Index i of the result
	 * matches index i of the array, which is what lets the show methods pair texts[which] with
	 * ids[which]. An empty array gives an empty list.
	 */
	public List<String> PCD(JSONArray ja,String key){
		List<String> out=new ArrayList<String>();
		for(int i=0;i<ja.size();i++)
			out.add(ja.getJSONObject(i).get(key).toString());
		return out;
	}
	/**
	 * Auto-selects the first entry of a region list. PCD "P", "C" or "D" picks which view and ID
	 * field are written, and any other code writes nothing.
	 */
	private void initPCD(JSONArray ja,String PCD){
		if(ja.size()>0){
			  JSONObject jo = ja.getJSONObject(0) ;
			  if(PCD.equals("P")){
				  this.tv_province.setText(jo.get("Text").toString()); 
				  id_province=jo.get("ID").toString();
			  } 
			  else if(PCD.equals("C")) {
				  this.tv_city.setText(jo.get("Text").toString());  
				  id_city=jo.get("ID").toString();
			  }
			  else if(PCD.equals("D")) {
				  this.tv_district.setText(jo.get("Text").toString()); 
				  id_district=jo.get("ID").toString();
			  }
		} 
		// Only the district level has an empty fallback: it shows "无" and clears id_district. An
		// empty province or city list leaves the previous selection in place.
		if(PCD.equals("D")&&ja.size()==0){
			this.tv_district.setText("无");
			id_district="";
		}
	}
	
	/**
	 * Sends the displayed province name. On success it stores all three arrays from "entity" but
	 * shows only the province picker. A non-success reply does nothing visible.
	 */
	private void getProvincelist(){
		System.out.println("output--取省列表"+tv_province.getText().toString()+","+tv_city.getText().toString());
		OkHttpClientManager.postAsyn(VProfile.URL_City_GetEntity_Type_1, 
				new Param[]{ new Param("province", this.tv_province.getText().toString())}, 
				new ResultCallback<String>(){
					@Override
					public void onError(Request request, Exception e) {
						e.printStackTrace();
						Toast.makeText(FixAndInstActivity.this, UProfile.errorMessageNetFail, Toast.LENGTH_SHORT).show();
					}
					@Override
					public void onResponse(String jsonStr) { 
						System.out.println("output--URL_City_GetEntity_Type_1"+jsonStr);
						JSONObject dataJson = JSONObject.fromObject(jsonStr);
						if(dataJson.getJSONObject("result").getInt("success") == 1 ){
							JSONObject dataEntity=dataJson.getJSONObject("entity");
							dataProvinces=dataEntity.getJSONArray("Provinces");
							dataCities=dataEntity.getJSONArray("Cities");
							dataDistricts=dataEntity.getJSONArray("Districts");
							showProvinces();	
						}
					}
			});
	}

	
	/**
	 * With f set to 1 the city picker is shown. Any other f auto-fills the first city and the
	 * first district, or "无" when there are no districts. Callers pass either an ID or a name and
	 * leave the other one empty.
	 */
	private void getCityList(final int f,String ptext,String pid){
		OkHttpClientManager.postAsyn(VProfile.URL_City_GetEntity_Type_2, 
				new Param[]{ new Param("parentID", pid),new Param("parentName", ptext)}, 
				new ResultCallback<String>(){
					@Override
					public void onError(Request request, Exception e) {
						e.printStackTrace();
						Toast.makeText(FixAndInstActivity.this, UProfile.errorMessageNetFail, Toast.LENGTH_SHORT).show();
					}
					@Override
					public void onResponse(String jsonStr) { 
						System.out.println("output--URL_City_GetEntity_Type_2"+jsonStr);
						JSONObject dataJson = JSONObject.fromObject(jsonStr);
						if(dataJson.getJSONObject("result").getInt("success") == 1 ){
							JSONObject dataEntity=dataJson.getJSONObject("entity");
							dataCities=dataEntity.getJSONArray("Cities");
							dataDistricts=dataEntity.getJSONArray("Districts");
							if(f==1) showCities();
							else { initPCD(dataCities,"C");initPCD(dataDistricts,"D"); }
						}
					}
			});
	}

	/**
	 * f works as in getCityList. When the list is asked for (f 1) and the current district is "无"
	 * no request is made, since there is no lower level to show; a new city always reloads.
	 */
	private void getDistrictList(final int f,String ptext,String pid){
		// The "无" guard applies only when the list is asked for; the f 0 path from showCities
		// skips it.
		if(f==1&&this.tv_district.getText().toString().equals("无")){
			Toast.makeText(this, "无下一级地区可选！", Toast.LENGTH_SHORT).show();
			return;
		}else{
		OkHttpClientManager.postAsyn(VProfile.URL_City_GetEntity_Type_3, 
			new Param[]{ new Param("parentID", pid),new Param("parentName", ptext) }, 
			new ResultCallback<String>(){
				@Override
				public void onError(Request request, Exception e) {
					e.printStackTrace();
					Toast.makeText(FixAndInstActivity.this, UProfile.errorMessageNetFail, Toast.LENGTH_SHORT).show();
				}
				@Override
				public void onResponse(String jsonStr) { 
					System.out.println("output--URL_City_GetEntity_Type_3"+jsonStr);
					JSONObject dataJson = JSONObject.fromObject(jsonStr);
					if(dataJson.getJSONObject("result").getInt("success") == 1 ){
						JSONObject dataEntity=dataJson.getJSONObject("entity");
						// Only the district array is replaced here; the province and city arrays
						// keep their last values.
						dataDistricts=dataEntity.getJSONArray("Districts");
						if(f==1) showDistricts();
						else initPCD(dataDistricts,"D");
					}
				}
				});
		}
	}
		
	/**
	 * A null or empty province list shows a reload toast instead of a dialog.
	 */
	private void showProvinces(){
		if(dataProvinces!=null && dataProvinces.size()>0){
			final String[] texts = PCD(dataProvinces,"Text").toArray(new String[0]);
			final String[] ids = PCD(dataProvinces,"ID").toArray(new String[0]);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);  
			builder.setTitle("选择省份");
			// 设置显示的内容  
			builder.setItems(texts, new DialogInterface.OnClickListener() {  
		        // which表示类型列表里哪一项被选中，从0开始
				@Override  
		        public void onClick(DialogInterface dialog, int which) {  
		         // 更改‘选择类型’TextView的值 
					tv_province.setText(texts[which]);
					// Storing the ID means later city clicks look up by ID. getCityList with f 0
					// then refills the city and district from the new province's first entries,
					// provided the server returns any.
					id_province=ids[which].toString();
					getCityList(0,texts[which],id_province);
		        }  	  
		    });  
			builder.show();		
		}else{
			Toast.makeText(this, "数据加载失败，请重新加载！", Toast.LENGTH_SHORT).show();
		}
		
	}

	/**
	 * Same pattern as showProvinces, one level down, using the cities from the last province or
	 * city response.
	 */
	private void showCities(){
		if(dataCities!=null && dataCities.size()>0){
			final String[] texts = PCD(dataCities,"Text").toArray(new String[0]);
			final String[] ids = PCD(dataCities,"ID").toArray(new String[0]);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);  
			builder.setTitle("选择地市");
			// 设置显示的内容  
			builder.setItems(texts, new DialogInterface.OnClickListener() {  
		        // which表示类型列表里哪一项被选中，从0开始
		        @Override  
		        public void onClick(DialogInterface dialog, int which) {  
		         // 更改‘选择类型’TextView的值 
		             tv_city.setText(texts[which]); 
		             id_city=ids[which].toString();
		             // With f 0, getDistrictList fetches the new city's districts and fills in the
		             // first one, or "无" when the list is empty.
		             getDistrictList(0,texts[which],id_city);
		        }  	  
		    });  
			builder.show();
		}else{
			Toast.makeText(this, "数据加载失败，请重新加载！", Toast.LENGTH_SHORT).show();
		}
		
	}
	
	/**
	 * This is the last level: a pick sets the district name and ID and sends no further request.
	 */
	private void showDistricts(){
		if(dataDistricts!=null && dataDistricts.size()>0){
			System.out.println("output--地区列表："+dataDistricts);
			final String[] texts = PCD(dataDistricts,"Text").toArray(new String[0]);
			final String[] ids = PCD(dataDistricts,"ID").toArray(new String[0]);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);  
			builder.setTitle("选择地区");
			// 设置显示的内容  
			builder.setItems(texts, new DialogInterface.OnClickListener() {  
		        // which表示类型列表里哪一项被选中，从0开始
		        @Override  
		        public void onClick(DialogInterface dialog, int which) {  
		         // 更改‘选择类型’TextView的值 
		             tv_district.setText(texts[which]);
		             id_district=ids[which].toString();
		        }  	  
		    });  
			builder.show();
		}else{
			Toast.makeText(this, "数据加载失败，请重新加载！", Toast.LENGTH_SHORT).show();
		}
		
	}
		
	/**
	 * Looks up work orders by the device serial ("param") with "type" set to "1". On success it
	 * opens WorkOrderActivity with the fields of the first row only, together with the device
	 * extras passed through. A non-success reply shows a no-history toast.
	 */
	private void  hasWorkOrder(){
		OkHttpClientManager.postAsyn(VProfile.URL_SelectWorkorder_GetData,
				new OkHttpClientManager.Param[]{
						new OkHttpClientManager.Param("param", tv_devsn.getText().toString()),
						new OkHttpClientManager.Param("type","1")}, new ResultCallback<String>() {
						@Override
						public void onError(Request request, Exception e) {
							Toast.makeText(FixAndInstActivity.this, UProfile.errorMessageNetFail, Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onResponse(String jsonStr) {
							System.out.println("output--URL_SelectWorkorder_GetData" + jsonStr);
							if(jsonStr.length()<6||jsonStr.substring(0, 6).equals("<html>")){
								Toast.makeText(FixAndInstActivity.this, UProfile.errorMessageNetFail, Toast.LENGTH_SHORT).show();
							}else{
								Intent intent=new Intent();
								intent.putExtra("devid", tv_devid.getText().toString());
								intent.putExtra("devsn", tv_devsn.getText().toString());
								// These come from the launching intent, not from the form, so a
								// sales outlet picked on this screen is not passed on.
								intent.putExtra("purch_Date", FixAndInstActivity.this.getIntent().getStringExtra("purch_Date"));
								intent.putExtra("sale_Market", FixAndInstActivity.this.getIntent().getStringExtra("sale_Market"));
								JSONObject dataJson = JSONObject.fromObject(jsonStr);
							    if(dataJson.getJSONObject("result").getInt("success") == 1 ){
							    	JSONArray rows=dataJson.getJSONArray("rows");
							    	intent.putExtra("document_Status", rows.getJSONObject(0).get("document_Status").toString());  
							    	intent.putExtra("appeal_Kind", rows.getJSONObject(0).get("appeal_Kind").toString()); 
							    	intent.putExtra("fix_Org_Name", rows.getJSONObject(0).get("fix_Org_Name").toString());
							    	intent.putExtra("fix_Org_Address", rows.getJSONObject(0).get("fix_Org_Address").toString());
							    	intent.putExtra("fix_Org_Tel", rows.getJSONObject(0).get("fix_Org_Tel").toString());							    	
							    	intent.putExtra("create_Time", rows.getJSONObject(0).get("create_Time").toString()); 
							    	intent.putExtra("finish_Time", rows.getJSONObject(0).get("finish_Time").toString());
							    	intent.putExtra("barcode", rows.getJSONObject(0).get("barcode").toString());
							    	intent.putExtra("service_Id", rows.getJSONObject(0).get("service_Id").toString());
							    	
							    	// the schedule entries are joined into one line-separated string
							    	JSONArray ja=rows.getJSONObject(0).getJSONArray("scheduleLine");
							    	// For example, scheduleLine ["a","b"] gives "a\nb\n", which
							    	// includes a trailing newline. An empty array gives "".
							    	String wo="";
							    	for(int i=0;i<ja.size();i++){
							    		wo=wo+ja.get(i);wo=wo+"\n";
							    	}
							    	intent.putExtra("workorder", wo);	
								  	intent.setClass(FixAndInstActivity.this,WorkOrderActivity.class);
								  	startActivity(intent);
								  	return;
							    }else{
							    	Toast.makeText(FixAndInstActivity.this, "没有找到历史记录！", Toast.LENGTH_SHORT).show();
								    return;
							    }
							}
						}});
	}


	/**
	 * A GET with no parameters. On success the "rows" array goes to showQYType; a non-success
	 * reply does nothing visible.
	 */
	private void getQYType(){
		OkHttpClientManager.getAsyn(
			VProfile.URL_QYType_GetData,
			new ResultCallback<String>() {
						@Override
						public void onError(Request request, Exception e) {
							Toast.makeText(FixAndInstActivity.this, UProfile.errorMessageNetFail, Toast.LENGTH_SHORT).show();
						}
						@Override
						public void onResponse(String jsonStr) {
							System.out.println("output--URL_QYType_GetData..." + jsonStr);
							if(jsonStr.length()<6||jsonStr.substring(0, 6).equals("<html>")){
								Toast.makeText(FixAndInstActivity.this, UProfile.errorMessageNetFail, Toast.LENGTH_SHORT).show();
							}else{
							 JSONObject dataJson = JSONObject.fromObject(jsonStr);
							    if(dataJson.getJSONObject("result").getInt("success") == 1 ){
							    	JSONArray dataArray=dataJson.getJSONArray("rows");
							    	showQYType(dataArray); 
							    }
							}
						}});
	}
	/**
	 * The list shows each row's "Name". Only that text is kept in tv_qytype, with no ID, and it is
	 * what appealInst sends as sale_Market. An empty array shows
	 * UProfile.errorMessageNoSaleMarket.
	 */
	private void showQYType(JSONArray ja){
		if(ja.size()>0){
			final String[] texts = PCD(ja,"Name").toArray(new String[0]);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);  
			builder.setTitle("选择销售网点");
			// 设置显示的内容  
			builder.setItems(texts, new DialogInterface.OnClickListener() {  
		        // which表示类型列表里哪一项被选中，从0开始
		        @Override  
		        public void onClick(DialogInterface dialog, int which) {  
		         // 更改‘选择类型’TextView的值 
		             tv_qytype.setText(texts[which]);
		        }  	  
		    });  
			builder.show();  	
		}else{
			Toast.makeText(this, UProfile.errorMessageNoSaleMarket, Toast.LENGTH_SHORT).show();
		}  	
	}
}
