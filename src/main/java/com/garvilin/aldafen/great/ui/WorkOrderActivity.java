/*
 * Shows one work order's details, read-only, from string extras in the Intent that started it,
 * with a back row that closes the screen. onCreate inflates the layout, then initViews binds each
 * field to its view, then setValue fills them from the extras. setValue must run after initViews,
 * or the fields are still null. The sender has to use the Intent keys with exactly this spelling
 * and case.
 */
package com.garvilin.aldafen.great.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvilin.aldafen.great.R;

public class WorkOrderActivity extends Activity implements View.OnClickListener {

	/**
	 * Clickable back row; a click on it ends the activity through onClick.
	 */
	private LinearLayout ll_back;

	private TextView tv_service_id;//	信服编号
	private TextView tv_create_time;//	信服时间
	private TextView tv_appeal_kind;//信服类型
	private TextView tv_doucument_status;//信件状态
	private TextView tv_fix_org_name;// 监理商名称
	private TextView tv_finish_time;//完成时间
	private TextView tv_fix_org_addr;// 监理商地址
	private TextView tv_fix_org_tel;//监理商电话
	private TextView tv_barcode;//设备编号
	private TextView tv_workorder;//物维编号
	private TextView tv_workorder_title;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android throws if a window feature is requested
		// after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉窗口标题
		setContentView(R.layout.activity_workorder);
		initViews();
		setValue();
	}

	/**
	 * 该方法是实现控件的
	 */
	public void initViews() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		// The activity itself is the listener, so onClick has to tell this view apart by its id.
		ll_back.setOnClickListener(this);

		tv_service_id = (TextView) findViewById(R.id.tv_service_id);
		tv_create_time = (TextView) findViewById(R.id.tv_create_time);
		tv_appeal_kind = (TextView) findViewById(R.id.tv_appeal_kind);
		tv_doucument_status = (TextView) findViewById(R.id.tv_doucument_status);
		tv_fix_org_name = (TextView) findViewById(R.id.tv_fix_org_name);
		tv_finish_time = (TextView) findViewById(R.id.tv_finish_time);
		tv_fix_org_addr = (TextView) findViewById(R.id.tv_fix_org_addr);
		tv_fix_org_tel = (TextView) findViewById(R.id.tv_fix_org_tel);
		tv_barcode = (TextView) findViewById(R.id.tv_barcode);
		tv_workorder = (TextView) findViewById(R.id.tv_workorder);
		tv_workorder_title = (TextView) findViewById(R.id.tv_workorder_title);

	}

	/**
	 * Each extra goes straight to setText. A missing extra gives null, which TextView shows as
	 * empty text.
	 */
	private void setValue() {
		Intent intent = getIntent();
		tv_service_id.setText(intent.getStringExtra("service_Id"));
		// create_Time is the only value checked for the literal text "null", which is shown as an
		// empty string instead. The check calls equals on the extra, so this key has to be present
		// in the Intent.
		tv_create_time.setText(intent.getStringExtra("create_Time").equals("null")? "" : intent.getStringExtra("create_Time"));
		tv_appeal_kind.setText(intent.getStringExtra("appeal_Kind"));
		tv_doucument_status.setText(intent.getStringExtra("document_Status"));
		tv_fix_org_name.setText(intent.getStringExtra("fix_Org_Name"));
		tv_finish_time.setText(intent.getStringExtra("finish_Time"));
		tv_fix_org_addr.setText(intent.getStringExtra("fix_Org_Address"));
		tv_fix_org_tel.setText(intent.getStringExtra("fix_Org_Tel"));
		tv_barcode.setText(intent.getStringExtra("barcode"));
		tv_workorder.setText(intent.getStringExtra("workorder"));
		// The title reuses the appeal_Kind extra, so the heading and the appeal kind field always
		// show the same text.
		tv_workorder_title.setText(intent.getStringExtra("appeal_Kind"));
	}

	@Override
	public void onClick(View v) {
		// Only the back row is handled; any other id falls to the default case and does nothing.
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Adds nothing beyond the superclass call.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


}
