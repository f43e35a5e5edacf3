/*
 * Lets a user book a service visit for a device and open its repair history. Device ID and serial
 * come from the launching intent, and address and contact fields are pre-filled from static
 * UProfile values. Province, city and district are chosen through cascading server lookups:
 * picking a province fetches its cities with f=0, which fills in the first city and first district
 * as defaults, while tapping the city or district field fetches with f=1 to show a choice list.
 * The id_ fields carry the chosen parent ID between these steps, and an empty ID makes the next
 * lookup send the displayed name instead. Submission validates the form, disables the button and
 * posts everything through OkHttpClientManager.postAsyn; the record button queries work orders and
 * starts WorkOrderActivity.
 */
package com.garvilin.aldafen.great.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.garvilin.aldafen.great.R;
import com.garvilin.aldafen.great.lib.OkHttpClientManager;
import com.garvilin.aldafen.great.val.UProfile;
import com.garvilin.aldafen.great.val.VProfile;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * Implements OnClickListener so that one onClick method dispatches every clickable view by its ID.
 */
public class ServiceActivity extends Activity implements OnClickListener{

	private LinearLayout ll_back,ll_record;
	private TextView tv_devid,tv_devsn,
					 tv_province,tv_city,tv_district,
					 tv_care1,tv_care2,tv_care3,tv_serverdate,tv_appeal;
	private EditText et_address,et_username,et_phonenumber;
	private RadioButton rb_igree;
	
	/**
	 * These three arrays hold the last lists returned by the server; each element is read by its
	 * "Text" and "ID" keys through PCD. The fetch methods overwrite them, and the show methods
	 * build their dialogs from them.
	 */
	private JSONArray dataProvinces;// 省
	private JSONArray dataCities;	// 市
	private JSONArray dataDistricts;// 区
	private List<String> list_provinces_id;
	private List<String> list_provinces_text;
	private List<String> list_cities_id;
	private List<String> list_cities_text;
	private List<String> list_districts_id;
	private List<String> list_districts_text;

	/**
	 * Service type sent as serverType: 1 is warranty and 2 is paid. It is only written through
	 * setServiceVal, apart from its initial value.
	 */
	private int i_fix_val=1;
	/**
	 * Set to 1 while the agreement radio button is checked and to 0 otherwise; appeal refuses to
	 * submit unless it is 1.
	 */
	private int i_chk_val=0;
	
	/**
	 * ID of the level picked from a dialog or defaulted by initPCD. An empty value means nothing
	 * was picked in this screen, so onClick falls back to sending the displayed name as the
	 * parent.
	 */
	private String id_province="";
	private String id_city="";
	private String id_district="";
	
	/**
	 * Only pickDate uses this, to open the picker on today's date.
	 */
	private Calendar c = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_service);
		initViews();
	}
	
	/**
	 * 初始化
	 */
	public void initViews(){
		// The launching intent must carry "devid" and "devsn"; hasWorkOrder later also reads
		// "purch_Date" and "sale_Market" from it.
		Intent intent = getIntent();
		
		//返回
		ll_back = (LinearLayout) this.findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		
		//维修记录
		ll_record = (LinearLayout) this.findViewById(R.id.ll_record);
		ll_record.setOnClickListener(this);		
		
		//机器ID
		tv_devid = (TextView) this.findViewById(R.id.tv_devid);
		tv_devid.setText(intent.getStringExtra("devid"));
		//机身码
		tv_devsn = (TextView) this.findViewById(R.id.tv_devsn);
		tv_devsn.setText(intent.getStringExtra("devsn"));
		
		//省
		tv_province = (TextView) this.findViewById(R.id.tv_province);
		tv_province.setOnClickListener(this);
		
		//市
		tv_city = (TextView) this.findViewById(R.id.tv_city);
		tv_city.setOnClickListener(this);
		
		//区
		tv_district = (TextView) this.findViewById(R.id.tv_district);
		tv_district.setOnClickListener(this);
		
		// The user's own province and city names win when they are non-empty; otherwise the
		// fallback provinceName and cityName are shown.
		tv_province.setText(UProfile.uProvinceName.equals("") ? UProfile.provinceName:UProfile.uProvinceName);
		tv_city.setText(UProfile.uCityName.equals("") ? UProfile.cityName:UProfile.uCityName);
		// If either user-level name is missing, the fallback district is used so that it matches
		// the fallback province and city. Otherwise an empty user district shows "无", which later
		// blocks the district list in getDistrictList.
		if (UProfile.uProvinceName.equals("") || UProfile.uCityName.equals("")) {
			tv_district.setText(UProfile.districtName);
		}else{
			tv_district.setText(UProfile.uDistrictName.equals("")? "无":UProfile.uDistrictName);
		}
		
		// 详细地址
		et_address = (EditText) this.findViewById(R.id.et_address);
		et_address.setText(UProfile.uCommunityName);
		
		//联系人姓名
		et_username = (EditText) this.findViewById(R.id.et_username);
		et_username.setText(UProfile.uTrueName);
		
		// 联系方式
		et_phonenumber = (EditText) this.findViewById(R.id.et_phonenumber);
		et_phonenumber.setText(UProfile.uBindMobile);
		
		//保修
		tv_care1 = (TextView) this.findViewById(R.id.tv_care1);
		tv_care1.setOnClickListener(this);
		
		//收费
		tv_care2 = (TextView) this.findViewById(R.id.tv_care2);
		tv_care2.setOnClickListener(this);
		
		// This must run after tv_care1 and tv_care2 are looked up, because setServiceVal styles
		// both views; warranty is the default.
		i_fix_val=1;
		setServiceVal(i_fix_val);
		
		//是否同意“保修协议”
		rb_igree = (RadioButton) this.findViewById(R.id.rb_igree);
		// Reset to 0 so the agreement has to be checked on every visit to this screen.
		i_chk_val=0;
		rb_igree.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				i_chk_val = (isChecked==true)?1:0;
			}
        });
		
		// 提交预约
		tv_appeal = (TextView) this.findViewById(R.id.tv_appeal);
		tv_appeal.setOnClickListener(this);
		
		//预约日期
		tv_serverdate = (TextView) this.findViewById(R.id.tv_serverdate);
		tv_serverdate.setOnClickListener(this);
	}
	
	/**
	 * 设置服务类型（i==1是保修，i==2是收费）
	 * @param i
	 */
	public void setServiceVal(int i){
		// Only 1 highlights the warranty option; any other value highlights the paid option, but
		// i_fix_val still stores the raw value that was passed in.
		if(i == 1){
			tv_care1.setBackgroundResource(R.drawable.shape_bg_deepblue_1);
			tv_care1.setTextColor(Color.WHITE);
			tv_care2.setBackgroundResource(R.drawable.shape_bg_grey_1);
			tv_care2.setTextColor(Color.parseColor("#969696"));
		}else {
			tv_care1.setBackgroundResource(R.drawable.shape_bg_grey_1);
			tv_care1.setTextColor(Color.parseColor("#969696"));
			tv_care2.setBackgroundResource(R.drawable.shape_bg_deepblue_1);
			tv_care2.setTextColor(Color.WHITE);
		}
		i_fix_val=i;
	}
		
	/**
	 * 服务预约
	 */
	private void appealService(){
		// All fields are sent as displayed strings, and province, city and district go by name
		// rather than ID. The submit button was disabled in appeal(); every failure path below
		// restores its text, colour and enabled state, while success closes the screen.
		OkHttpClientManager.postAsyn(VProfile.URL_AppealServeice_Create,  new OkHttpClientManager.Param[]{
				new OkHttpClientManager.Param("tel", et_phonenumber.getText().toString()),
				new OkHttpClientManager.Param("enduser_Name", et_username.getText().toString()),
				new OkHttpClientManager.Param("barcode", tv_devsn.getText().toString()),
				new OkHttpClientManager.Param("province_Name", tv_province.getText().toString()),
				new OkHttpClientManager.Param("city_Name", tv_city.getText().toString()),
				new OkHttpClientManager.Param("county_Name", tv_district.getText().toString()),
				new OkHttpClientManager.Param("endUser_Address", et_address.getText().toString()),
				new OkHttpClientManager.Param("email", ""),
				new OkHttpClientManager.Param("server_Date", tv_serverdate.getText().toString()),
				new OkHttpClientManager.Param("serverType", ""+i_fix_val)
		},new OkHttpClientManager.ResultCallback<String>() {
			
			@Override
			public void onError(Request request, Exception e) {
				// A network failure restores the submit button so the user can retry.
				e.printStackTrace();
				tv_appeal.setEnabled(true);
				tv_appeal.setText("提交预约信息");
				tv_appeal.setTextColor(Color.WHITE);
				Toast.makeText(ServiceActivity.this, UProfile.errorMessageNetFail, Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onResponse(String response) {
				System.out.println("output--AppealService..."+response);
				// A response starting with "<html>", or shorter than that, is treated as a server
				// error page rather than JSON, so the button is restored and the user is told the
				// network failed instead of parsing it.
				if (response.length() < 6 || response.substring(0, 6).equals("<html>")) {
					Toast.makeText(ServiceActivity.this,
							UProfile.errorMessageNetFail, Toast.LENGTH_SHORT)
							.show();
					tv_appeal.setEnabled(true);
					tv_appeal.setText("提交预约信息");
					tv_appeal.setTextColor(Color.WHITE);
					return;
				}
				// Expects {"result":{"success":n}}; any value other than 1 counts as a rejected
				// submission.
				JSONObject jsonObj    = JSONObject.fromObject(response);
				JSONObject json_result = jsonObj.getJSONObject("result");
				int success= json_result.getInt("success");
				
				if(success==1){
					Toast.makeText(ServiceActivity.this,  "提交成功！", Toast.LENGTH_SHORT).show();
					ServiceActivity.this.finish();
				}else{
					tv_appeal.setEnabled(true);
					tv_appeal.setText("提交预约信息");
					tv_appeal.setTextColor(Color.WHITE);
					Toast.makeText(ServiceActivity.this,  "提交失败！", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.ll_back:
				ServiceActivity.this.finish();
				break;
				
			case R.id.ll_record:
				hasWorkOrder();
				break;
				
			case R.id.tv_province:
				getProvincelist();
				break;
			case R.id.tv_city:
				// With no province picked here, the city lookup sends the shown province name and
				// an empty parentID; after a pick, it sends the ID with an empty name. f=1 asks
				// for a choice dialog instead of defaults.
				if (id_province.equals("")) {
					getCityList(1,tv_province.getText().toString(), "");
				} else {
					getCityList(1,"", id_province);
				}
				break;
			case R.id.tv_district:
				// Same fallback as for cities: the city name is sent when no city ID has been
				// picked, otherwise the ID.
				if (id_city.equals("")) {
					getDistrictList(1, tv_city.getText().toString(), "");
				} else {
					getDistrictList(1, "", id_city);
				}
				break;
			case R.id.tv_serverdate:
				pickDate();
				break;
			case R.id.tv_appeal:
				appeal();
				break;
			case R.id.tv_care1:
				setServiceVal(1);
				break;
			case R.id.tv_care2:
				setServiceVal(2);
				break;
				
		}
	}
	
	/**
	 * 预约日期选择器
	 */
	private void pickDate() {
		// A fresh Calendar on each call makes the picker open on the current date.
		c = Calendar.getInstance();
		Dialog dialog = new DatePickerDialog(this, new OnDateSetListener() {
			
			@Override
			public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
				// DatePicker months are 0-based, so 1 is added. Nothing is zero-padded: month
				// index 2 and day 5 produce "<year>-3-5".
				tv_serverdate.setText(year+"-"+(month+1)+"-"+dayOfMonth);
			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		dialog.show();
	}
	
	/**
	 * 提交预约信息
	 */
	private void appeal(){
		// Checks run in this order and stop at the first empty field with a matching toast. Only
		// an exact empty string fails, so whitespace passes, and the address levels are not
		// checked.
		if(et_username.getText().toString().equals("")){
			Toast.makeText(ServiceActivity.this, "请输入联系人姓名！", Toast.LENGTH_SHORT).show();
			return;
		}else if(et_phonenumber.getText().toString().equals("")){
			Toast.makeText(ServiceActivity.this, "请输入联系电话！", Toast.LENGTH_SHORT).show();
			return;
		}else if(et_address.getText().toString().equals("")){
			Toast.makeText(ServiceActivity.this, "请输入具体街道小区！", Toast.LENGTH_SHORT).show();
			return;
		}else if(tv_serverdate.getText().toString().equals("")){
			Toast.makeText(ServiceActivity.this, "请输入预约服务日期！", Toast.LENGTH_SHORT).show();
			return;
		}else if(i_chk_val!=1){
			Toast.makeText(ServiceActivity.this, "您还没同意保养协议！", Toast.LENGTH_SHORT).show();
			return;
		}else{
			
			// Disabling the button while the request is in flight prevents duplicate submissions;
			// the callbacks in appealService re-enable it on failure.
			tv_appeal.setEnabled(false);
			tv_appeal.setText("提交中,请稍候...");
			tv_appeal.setTextColor(Color.parseColor("#A8A8A8"));
			
			appealService();
		}
		
	}
	
	/**
	 * Returns the value under key for each element, in array order. Calling it once with "Text"
	 * and once with "ID" gives parallel arrays in which index i in both refers to the same entry.
	 */
	public List<String> PCD(JSONArray ja,String key){
		List<String> out = new ArrayList<String>();
		for(int i=0;i<ja.size();i++)
		{
			JSONObject jo = ja.getJSONObject(i);
			out.add(jo.get(key).toString());
		}
		return out;
	}
	
	/**
	 * 默认地区
	 */
	private void initPCD(JSONArray ja, String PCD){
		// Takes the first entry as the default for level "P", "C" or "D", setting both the shown
		// text and the stored ID. An empty array leaves province or city unchanged.
		if (ja.size() > 0) {
			JSONObject jo = ja.getJSONObject(0);
			if (PCD.equals("P")) {
				tv_province.setText(jo.get("Text").toString());
				id_province = jo.get("ID").toString();
			} else if (PCD.equals("C")) {
				tv_city.setText(jo.get("Text").toString());
				id_city = jo.get("ID").toString();
			} else if (PCD.equals("D")) {
				tv_district.setText(jo.get("Text").toString());
				id_district = jo.get("ID").toString();
			}
		}
		// A city with no districts shows "无" and clears the ID, so an old district from a previous
		// city does not linger.
		if (PCD.equals("D") && ja.size() == 0) {
			tv_district.setText("无");
			id_district = "";
		}
	}
	
	/**
	 * 取省列表
	 */
	private void getProvincelist() {
		// Sends the current province text. The response carries provinces, cities and districts,
		// and all three are stored, but only the province dialog is shown; a success value other
		// than 1 does nothing.
		System.out.println("output--取省列表"+tv_province.getText().toString()+","+tv_city.getText().toString());
		OkHttpClientManager.postAsyn(VProfile.URL_City_GetEntity_Type_1,
				new OkHttpClientManager.Param[] { new OkHttpClientManager.Param(
						"province", tv_province.getText().toString()) },
						new OkHttpClientManager.ResultCallback<String>() {

							@Override
							public void onError(Request request, Exception e) {
								e.printStackTrace();
								Toast.makeText(ServiceActivity.this, UProfile.errorMessageNetFail,
										Toast.LENGTH_SHORT).show();
							}
							
							@Override
							public void onResponse(String response) {

								System.out.println("output--Provinces..."
										+ response);
								JSONObject dataJson = JSONObject
										.fromObject(response);
								JSONObject json_result = dataJson
										.getJSONObject("result");
								int success = json_result.getInt("success");

								if (success == 1) {
									JSONObject dataEntity = dataJson
											.getJSONObject("entity");
									dataProvinces = dataEntity.getJSONArray("Provinces");
									dataCities    = dataEntity.getJSONArray("Cities");// 市
									dataDistricts = dataEntity.getJSONArray("Districts");
									showProvinces();
								}
							}

						});

	}

	/**
	 * 取市列表
	 * 
	 * @param f
	 *            : 1:弹出选择列表,其他:取第一项为默认值
	 * @param ptext
	 *            :父级名称
	 * @param pid
	 *            ：父级ID
	 */
	private void getCityList(final int f, String ptext, String pid) {
		// With f == 1 the returned cities are offered in a dialog. Any other f takes the first
		// city and the first district from the same response as defaults, which is how a province
		// pick fills in the lower levels.
		OkHttpClientManager.postAsyn(
				VProfile.URL_City_GetEntity_Type_2,
				new OkHttpClientManager.Param[] {
						new OkHttpClientManager.Param("parentID", pid),
						new OkHttpClientManager.Param("parentName", ptext) },
				new OkHttpClientManager.ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
						e.printStackTrace();
						Toast.makeText(ServiceActivity.this, UProfile.errorMessageNetFail,
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResponse(String response) {
						System.out.println("output--City..." + response);
						JSONObject dataJson = JSONObject.fromObject(response);
						JSONObject json_result = dataJson.getJSONObject("result");
						int success = json_result.getInt("success");
						if (success == 1) {
							JSONObject dataEntity = dataJson.getJSONObject("entity");
							dataCities = dataEntity.getJSONArray("Cities");
							dataDistricts = dataEntity.getJSONArray("Districts");
							if (f == 1) {
								showCities();
							} else {
								// City goes first and district second; both arrays come from this
								// one response, so the default district belongs to the default
								// city.
								initPCD(dataCities, "C");
								initPCD(dataDistricts, "D");
							}
						}
					}
				});
	}

	/**
	 * 取县区列表
	 * 
	 * @param f
	 *            : 1:弹出选择列表,其他:取第一项为默认值
	 * @param ptext
	 *            :父级名称
	 * @param pid
	 *            ：父级ID
	 */
	private void getDistrictList(final int f, String ptext, String pid) {
		// "无" marks a city with no districts. It is set by initPCD or by the profile fallback, and
		// it blocks the list request (f=1) because there is nothing to list; a new city (f=0)
		// always reloads its districts.
		if (f == 1 && tv_district.getText().toString().equals("无")) {
			Toast.makeText(ServiceActivity.this, "无下一级地区可选！",
					Toast.LENGTH_SHORT).show();
			return;
		}
		// The request uses the same parentID/parentName pair as getCityList; only the districts
		// array is read back.
		OkHttpClientManager.postAsyn(
				VProfile.URL_City_GetEntity_Type_3,
				new OkHttpClientManager.Param[] {
						new OkHttpClientManager.Param("parentID", pid),
						new OkHttpClientManager.Param("parentName", ptext) },
				new OkHttpClientManager.ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
						e.printStackTrace();
						Toast.makeText(ServiceActivity.this, UProfile.errorMessageNetFail,
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResponse(String response) {
						System.out.println("output--District..." + response);
						JSONObject dataJson = JSONObject
								.fromObject(response);
						JSONObject json_result = dataJson
								.getJSONObject("result");
						int success = json_result.getInt("success");
						if (success == 1) {
							JSONObject dataEntity = dataJson
									.getJSONObject("entity");

							dataDistricts = dataEntity
									.getJSONArray("Districts");
							// f == 1 shows the list. Otherwise the first district becomes the
							// default, or "无" when the city has none.
							if (f == 1) {
								showDistricts();
							} else {
								initPCD(dataDistricts, "D");
							}
						}
					}

				});

	}

	/**
	 * A null or empty province array is reported as a network failure rather than shown as an
	 * empty dialog.
	 */
	private void showProvinces() {
		if ((dataProvinces != null) && (dataProvinces.size() > 0)) {
			final String provincesText[] = PCD(dataProvinces, "Text").toArray(
					new String[0]);
			final String provincesID[] = PCD(dataProvinces, "ID").toArray(
					new String[0]);

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("选择省份");
			builder.setItems(provincesText, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							tv_province.setText(provincesText[which]);
							id_province = provincesID[which].toString();
							// Choosing a province immediately loads its cities with f=0, so the
							// city and district fields are replaced by defaults for the new
							// province.
							getCityList(0, provincesText[which], id_province);
						}
			});
			builder.show();
		} else {
			Toast.makeText(ServiceActivity.this, UProfile.errorMessageNetFail,
					Toast.LENGTH_SHORT).show();
		}
	}

	private void showCities() {
		if (dataCities != null && dataCities.size() > 0) {
			final String citiesText[] = PCD(dataCities, "Text").toArray(
					new String[0]);
			final String citiesID[] = PCD(dataCities, "ID").toArray(
					new String[0]);

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("选择地市");
			builder.setItems(citiesText, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					tv_city.setText(citiesText[which]);
					id_city = citiesID[which].toString();
					// Choosing a city reloads its districts with f=0, which sets the first
					// district or "无" and clears the old district ID.
					getDistrictList(0, citiesText[which], id_city);
				}
			});
			builder.show();
		} else {
			Toast.makeText(ServiceActivity.this, UProfile.errorMessageNetFail,
					Toast.LENGTH_SHORT).show();
		}
	}

	private void showDistricts() {
		if (dataDistricts != null && dataDistricts.size() > 0) {
			System.out.println("output--地区列表：" + dataDistricts);
			final String districtsText[] = PCD(dataDistricts, "Text").toArray(
					new String[0]);
			final String districtsID[] = PCD(dataDistricts, "ID").toArray(
					new String[0]);

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("选择地区");
			builder.setItems(districtsText, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							tv_district.setText(districtsText[which]);
							// The district is the last level, so this choice starts no further
							// request.
							id_district = districtsID[which].toString();

						}
					});
			builder.show();
		} else {
			Toast.makeText(ServiceActivity.this, UProfile.errorMessageNetFail,
					Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 我的维修记录（查询维修工单）
	 */
	private void hasWorkOrder(){
		// Looks up work orders by the device serial with type "1". Only a successful reply with
		// rows opens WorkOrderActivity; other outcomes end in a toast.
		OkHttpClientManager.postAsyn(VProfile.URL_SelectWorkorder_GetData,  new OkHttpClientManager.Param[]{
				new OkHttpClientManager.Param("param", tv_devsn.getText().toString()),
				new OkHttpClientManager.Param("type", "1")
		},new OkHttpClientManager.ResultCallback<String>() {
			
			@Override
			public void onError(Request request, Exception e) {
				Toast.makeText(ServiceActivity.this, UProfile.errorMessageNetFail, Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onResponse(String response) {
				System.out.println("output--URL_SelectWorkorder_GetData..."+response);
				// An empty reply or an HTML error page is not parsed; it is reported as a network
				// failure.
				if (response.length() < 6 || response.substring(0, 6).equals("<html>")) {
					Toast.makeText(ServiceActivity.this, UProfile.errorMessageNetFail, Toast.LENGTH_SHORT).show();
					return;
				}
				// Device ID and serial are copied from the views, and purchase date and sales
				// channel are passed through unchanged from this screen's own intent.
				Intent intent = new Intent();
				intent.putExtra("devid", tv_devid.getText().toString());
				intent.putExtra("devsn", tv_devsn.getText().toString());
				intent.putExtra("purch_Date", getIntent().getStringExtra("purch_Date"));// 购机日期
				intent.putExtra("sale_Market", getIntent().getStringExtra("sale_Market"));

				JSONObject dataJson    = JSONObject.fromObject(response);
				JSONObject json_result = dataJson.getJSONObject("result");
				int success= json_result.getInt("success");
				// Any success value other than 1 is treated as "no history found", and no screen
				// is opened.
				if(success!=1){
					Toast.makeText(ServiceActivity.this,  "没有找到历史记录！",Toast.LENGTH_SHORT).show();
					return;
				}else{
					
					// Only the first row is used, so a successful reply is expected to contain at
					// least one row.
					JSONArray rows = dataJson.getJSONArray("rows");
					intent.putExtra("document_Status", rows.getJSONObject(0).get("document_Status").toString());
					intent.putExtra("appeal_Kind", rows.getJSONObject(0).get("appeal_Kind").toString());						
					intent.putExtra("fix_Org_Name", rows.getJSONObject(0).get("fix_Org_Name").toString());
					intent.putExtra("fix_Org_Address", rows.getJSONObject(0).get("fix_Org_Address").toString());
					intent.putExtra("fix_Org_Tel", rows.getJSONObject(0).get("fix_Org_Tel").toString());
					intent.putExtra("create_Time", rows.getJSONObject(0).get("create_Time").toString());
					intent.putExtra("finish_Time", rows.getJSONObject(0).get("finish_Time").toString());
					intent.putExtra("barcode", rows.getJSONObject(0).get("barcode").toString());
					intent.putExtra("service_Id", rows.getJSONObject(0).get("service_Id").toString());
						
					// Each schedule entry is appended followed by a newline, so ["a","b"] becomes
					// "a\nb\n".
					JSONArray ja = rows.getJSONObject(0).getJSONArray("scheduleLine");
					String wo = "";
					for(int i=0;i<ja.size();i++){
						wo +=(ja.get(i));
						wo +="\n";
					}
					intent.putExtra("workorder", wo);
					// setClass fills in the target on the intent built above, so all the extras
					// reach WorkOrderActivity.
					ServiceActivity.this.startActivity(intent.setClass(ServiceActivity.this, WorkOrderActivity.class));
				}
			}
		});
	}
}
