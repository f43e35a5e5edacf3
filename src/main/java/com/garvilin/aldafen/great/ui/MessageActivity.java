/*
 * Fetches the items tied to the bound mobile number from the server and shows each item with its
 * filters and their next service dates in a list. onCreate creates the empty row list, wires the
 * views and then starts the asynchronous request. The response callback turns every JSON row into
 * HTML-tagged strings, appends them to listmap, and calls showDev to attach a MessageAdapter only
 * when at least one row was parsed. Tapping the back bar finishes the screen with result 0.
 */
package com.garvilin.aldafen.great.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.garvilin.aldafen.great.R;
import com.garvilin.aldafen.great.adapter.MessageAdapter;
import com.garvilin.aldafen.great.lib.OkHttpClientManager;
import com.garvilin.aldafen.great.lib.OkHttpClientManager.ResultCallback;
import com.garvilin.aldafen.great.val.UProfile;
import com.garvilin.aldafen.great.val.VProfile;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class MessageActivity extends Activity implements OnClickListener {

	private ListView lv_filter;
	private LinearLayout ll_back;
	/**
	 * Rows for MessageAdapter, each holding the keys "item_Name", "filters" and "filters2"; only
	 * the response callback fills it.
	 */
	private List<Map<String, String>> listmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_message);
		// Must exist before getDevList runs, because the callback appends to it.
		listmap = new ArrayList<Map<String, String>>();
		initViews();
		getDevList();
	}

	/**
	 * 初始化控件
	 */
	public void initViews() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);

		lv_filter = (ListView) findViewById(R.id.lv_filter);

	}
	
	/**
	 * 获取设备列表
	 */
	public void getDevList() {

		
		// The request carries whatever UProfile.uBindMobile holds at this moment as "param", with
		// "type" fixed at "0".
		OkHttpClientManager.Param[] Params = new OkHttpClientManager.Param[] {
				 new OkHttpClientManager.Param("param", UProfile.uBindMobile),
				 new OkHttpClientManager.Param("type", "0"),
				};

		
		
		OkHttpClientManager.postAsyn(VProfile.URL_EndUserItem_GetData,Params, new ResultCallback<String>() {
			
			@Override
			public void onError(Request request, Exception e) {
				Toast.makeText(MessageActivity.this, "网络异常，稍后重试！",Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(String response) {
				System.out.println("output--EndUserItem..." + response);

				// A reply that starts with "<html>" is a web page rather than JSON, so it is
				// reported and never parsed.
				if(response.substring(0,6).equals("<html>")){
					Toast.makeText(MessageActivity.this, "数据异常，稍后重试！",Toast.LENGTH_SHORT).show();
					return ;
				}
				
				JSONObject dataJson = JSONObject.fromObject(response);
				JSONObject dataResult = dataJson.getJSONObject("result");
				// The server reports success as result.success == 1; any other value shows
				// result.errorMsg and adds no rows.
				if (dataResult.getInt("success") != 1) {
					Toast.makeText(MessageActivity.this, dataResult.getString("errorMsg"),Toast.LENGTH_SHORT).show();
				} else {
					JSONArray dataRows = dataJson.getJSONArray("rows");
					for (int i = 0; i < dataRows.size(); i++) {

						Map<String, String> item = new HashMap<String, String>();
						String devUni = "";

						
						// The item text is name, barcode and spec joined by <br>, e.g.
						// "Pump<br>123<br>A1", so the adapter receives markup rather than plain
						// text.
						devUni = devUni
								+ dataRows.getJSONObject(i).get("item_Name")
										.toString();

						devUni = devUni + "<br>";

						devUni = devUni
								+ dataRows.getJSONObject(i).get("barcode")
										.toString();

						devUni = devUni + "<br>";

						devUni = devUni
								+ dataRows.getJSONObject(i).get("spec")
										.toString();
						

						item.put("item_Name", devUni);

						JSONArray filterRows = dataRows.getJSONObject(i)
								.getJSONArray("Filters");

						String filterUni = "";
						String filterUni2 = "";
						// Filters are split into two columns by index: even indexes (0, 2, 4) go
						// to filterUni and odd ones (1, 3) go to filterUni2, so three filters give
						// two entries in the first string and one in the second.
						for (int j = 0; j < filterRows.size(); j++) {
							if (j % 2 == 0) {
								// Each entry is a large grade name, a next-service label, and the
								// date colored #00a7de, ending with <br>.
								filterUni = filterUni
										+ "<br><big>"
										+ filterRows.getJSONObject(j).getString(
												"grade_Name") + "</big>";

								filterUni = filterUni + "<br>下次保养时间：";

								filterUni = filterUni
										+ "<font color=\"#00a7de\">"
										+ filterRows.getJSONObject(j)
												.getString("next_Server_Date")
										+ "</font>";

								filterUni = filterUni + "<br>";

								
							} else {

								filterUni2 = filterUni2
										+ "<br><big>"
										+ filterRows.getJSONObject(j).getString(
												"grade_Name") + "</big>";

								filterUni2 = filterUni2 + "<br>下次保养时间：";

								filterUni2 = filterUni2
										+ "<font color=\"#00a7de\">"
										+ filterRows.getJSONObject(j)
												.getString("next_Server_Date")
										+ "</font>";

								filterUni2 = filterUni2 + "<br>";
							}

						}

						item.put("filters", filterUni);
						item.put("filters2", filterUni2);
						System.out.println("filterUni : "+filterUni);
						System.out.println("filterUni2 : "+filterUni2);
						listmap.add(item);

					}
					// With no rows the adapter is never set, so the list stays empty.
					if (listmap.size() != 0) {
						showDev();
					}

				}
			}
		});
	}
	private void showDev() {

		MessageAdapter adapter = new MessageAdapter(this, listmap);
		lv_filter.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			setResult(0);
			this.finish();
			break;
		}

	}

}
