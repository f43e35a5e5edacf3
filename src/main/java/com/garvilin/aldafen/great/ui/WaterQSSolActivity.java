/*
 * Shows the product list the server returns for the four values passed in the starting intent.
 * onCreate binds the views, and only then does initData call tui, because tui's response callback
 * fills the list view that initViews looks up. tui posts the intent extras to
 * VProfile.URL_WaterQualityGradeAndProduct asynchronously. On success each product becomes one map
 * row for QsSol1Adapter. A failed request, an HTML body or a result flag other than 1 ends in a
 * toast, and the back layout finishes the activity.
 */
package com.garvilin.aldafen.great.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.garvilin.aldafen.great.R;
import com.garvilin.aldafen.great.adapter.QsSol1Adapter;
import com.garvilin.aldafen.great.adapter.QsSol2Adapter;
import com.garvilin.aldafen.great.lib.OkHttpClientManager;
import com.garvilin.aldafen.great.val.UProfile;
import com.garvilin.aldafen.great.val.VProfile;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * Handles back-layout clicks through onClick, and list and grid item clicks through the two inner
 * listener classes.
 */
public class WaterQSSolActivity extends Activity implements View.OnClickListener{
	// 第一个列表
	private ListView lv_qssol1;
	// 第一个列表适配器
	private QsSol1Adapter myAdapter1;
	// 第一个网格视图
	private GridView gv_qssol1;
	// 第一个网格适配器
	private QsSol2Adapter myAdapter2;

	private LinearLayout ll_back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_waterqssol);
		
		// Views first, then data: the async callback started by initData writes into lv_qssol1, so
		// the field has to be set before any response can arrive.
		initViews();
		initData();
	}

	private void initViews() {
		lv_qssol1 = (ListView)findViewById(R.id.lv_qssol1);
		lv_qssol1.setOnItemClickListener(new ItemClickListener1());
		gv_qssol1 = (GridView)findViewById(R.id.gv_qssol1);
		gv_qssol1.setOnItemClickListener(new ItemClickListener2());

		ll_back = (LinearLayout)findViewById(R.id.ll_back);
		
		ll_back.setOnClickListener(this);
	
	}
	/**
	 * 监听页面中的所有ListView Item
	 * 
	 */
	class ItemClickListener1 implements AdapterView.OnItemClickListener{
		public void onItemClick(AdapterView<?> parent, View view, int position,	long rowid) {
		}
	}

	private void initData() {
		tui();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			
			break;
		default:
			break;
		}
	}

	private void getQsSol1(){
		// 发送请求得到验证码 
		OkHttpClientManager.postAsyn(VProfile.URL_Member_SendVerificationCodeSMS,
				new OkHttpClientManager.Param[]{
						new OkHttpClientManager.Param("Mobile",""),
						new OkHttpClientManager.Param("IsReg","0")
						 }, new OkHttpClientManager.ResultCallback<String>(){
							@Override
							public void onError(Request request, Exception e) {
								e.printStackTrace();
							}
							@Override
							public void onResponse(String jsonStr) {
								System.out.println("output...Member_SendVerificationCodeSMS" + jsonStr);
								JSONObject dataJson = JSONObject.fromObject(jsonStr);
								JSONObject dataResult = dataJson.getJSONObject("result");
								
								// Only a success value other than 1 gives visible output, a toast
								// carrying the server's errorMsg text.
								if(dataResult.getInt("success") == 1){
									
								}else{
									Toast.makeText(WaterQSSolActivity.this, dataResult.getString("errorMsg"),Toast.LENGTH_SHORT).show();
								}
								
							}

				});
		
		
	}
	
	/**
	 * 访问水质等级区分查询
	 */
	private void tui() {

		// The four intent extras go out as form fields. Only "td" is concatenated with an empty
		// string, so a missing td extra is sent as the text "null", while the other three pass a
		// Java null straight to Param.
		OkHttpClientManager.postAsyn(VProfile.URL_WaterQualityGradeAndProduct,
				new OkHttpClientManager.Param[] {
						new OkHttpClientManager.Param("td", ""+getIntent().getStringExtra("td")),
						new OkHttpClientManager.Param("ch", getIntent().getStringExtra("ch")),
						new OkHttpClientManager.Param("so", getIntent().getStringExtra("so")),
						new OkHttpClientManager.Param("tu", getIntent().getStringExtra("tu")),
						}, new OkHttpClientManager.ResultCallback<String>() {
					// Any transport failure shows the same generic message that is used for HTML
					// or malformed bodies.
					@Override
					public void onError(Request request, Exception e) {
						Toast.makeText(WaterQSSolActivity.this,
								UProfile.errorMessageNetFail, Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onResponse(String jsonStr) {
						System.out.println("output...URL_WaterQualityGradeAndProduct"
								+ jsonStr);
						// A body shorter than six characters, such as an empty response, counts
						// as a failure like an HTML page.
						if (jsonStr.length() < 6 || jsonStr.substring(0, 6).equals("<html>")) {
							Toast.makeText(WaterQSSolActivity.this,UProfile.errorMessageNetFail,Toast.LENGTH_SHORT).show();
						} else {
							// Expects an object holding result.success, result.errorMsg and
							// entity.products; a missing result object fails here, before the try
							// block below.
							JSONObject dataJson = JSONObject.fromObject(jsonStr);
							JSONObject dataResult = dataJson.getJSONObject("result");
							if (dataResult.getInt("success") == 1) {
								// 成功
								JSONObject dataEntity = dataJson.getJSONObject("entity");
								JSONArray dataProducts = dataEntity.getJSONArray("products");
								try {

									// Each product becomes one map with the keys iv_dev_pic,
									// tv_dev_sn and tv_dev_content. For example, three products
									// give three rows; an empty products array gives an adapter
									// over an empty list.
									ArrayList<Map<String, String>> alMap = new ArrayList<Map<String, String>>();
									for (int i = 0; i < dataProducts.size(); i++) {
										Map<String, String> m = new HashMap<String, String>();
										m.put("iv_dev_pic", dataProducts
												.getJSONObject(i).getString("IMAGE"));
										m.put("tv_dev_sn", dataProducts
												.getJSONObject(i).getString("SN"));
										m.put("tv_dev_content", dataProducts
												.getJSONObject(i)
												.getString("FULL_NAME"));
										alMap.add(m);
									}
									// A new adapter replaces any earlier one each time a
									// successful response arrives.
									myAdapter1 = new QsSol1Adapter(WaterQSSolActivity.this,
											alMap);
									lv_qssol1.setAdapter(myAdapter1);
								} catch (Exception e) {
									Toast.makeText(WaterQSSolActivity.this,
											UProfile.errorMessageNetFail, Toast.LENGTH_SHORT)
											.show();
								}
							} else {
								// 失败
								System.out.println(dataResult.getString("errorMsg"));
								Toast.makeText(WaterQSSolActivity.this,
										dataResult.getString("errorMsg"),
										Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
	}

	
	/**
	 * 监听页面中的所有Grid Item
	 * 
	 */
	class ItemClickListener2 implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long rowid) {
			HashMap<String,Object> item = (HashMap<String,Object>)parent.getItemAtPosition(position);
			String s = (String)item.get("itemText");
			item.get("itemImage");
			
		}

	

	}
	
	
}
