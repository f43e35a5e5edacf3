/*
 * A simpler three-tab host: it shows MainFragment first, then swaps a cached MainFragment,
 * DevCenFragment or MoreFragment into id_content on each tab click. Unlike MainActivity, it has no
 * login redirect, no i_devc check and no push registration.
 */
package com.garvilin.aldafen.great.ui;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.garvilin.aldafen.great.R;
import com.garvilin.aldafen.great.frg.DevCenFragment;
import com.garvilin.aldafen.great.frg.MainFragment;
import com.garvilin.aldafen.great.frg.MoreFragment;
import com.garvilin.aldafen.great.val.UProfile;

public class MainActivity2 extends Activity implements OnClickListener{
    private MainFragment maFragment;  //主页
	private MoreFragment moFragment;  //更多
	private DevCenFragment dcFragment; //设备中心
	/**
	 * These are instance fields, so each activity keeps its own tab views.
	 */
	private TextView tv_more,tv_devcenter,tv_watermap;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去除标题栏(必须在setContentView之前执行此语句，否则出现闪退)
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.activity_main2);
		tv_more=(TextView) findViewById(R.id.tv_more);
		tv_devcenter=(TextView) findViewById(R.id.tv_devcenter);
		tv_watermap=(TextView) findViewById(R.id.tv_watermap);
		
		tv_more.setOnClickListener(this);
		tv_devcenter.setOnClickListener(this);
		tv_watermap.setOnClickListener(this);
		setDefaultFragment();
	}
	
	/******
	 * 首先显示MainFragment
	 ******/
	private void setDefaultFragment() {
		
		// The device center text color is left as the layout sets it; unselected tabs here use
		// rgb(79,79,79).
		tv_watermap.setTextColor(Color.rgb(0, 205, 255));
		tv_more.setTextColor(Color.rgb(79, 79, 79));
		
		
		FragmentManager fm = getFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		maFragment = new MainFragment();
		transaction.replace(R.id.id_content, maFragment);
		transaction.commit();
	}
	/******
	 * 处理底部menu栏点击事件
	 ******/
	public void onClick(View v) {
		
		FragmentManager fm = getFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		switch (v.getId()){
			case R.id.tv_watermap:
				tv_watermap.setTextColor(Color.rgb(0, 205, 255));
				tv_more.setTextColor(Color.rgb(79, 79, 79));
				tv_devcenter.setTextColor(Color.rgb(79, 79, 79));
				// Fragments are created on first use and then reused; none is ever cleared, so
				// switching back shows the same instance.
				if (maFragment == null) {
					maFragment = new MainFragment();
				}
				transaction.replace(R.id.id_content, maFragment);
				break;
			case R.id.tv_devcenter:
				// Without a uId the click only shows a toast, and the transaction below is still
				// committed with no operation.
				if(UProfile.uId.equals("")){
					Toast.makeText(this, "您还没有登录！", Toast.LENGTH_SHORT).show();
				}else {
					tv_devcenter.setTextColor(Color.rgb(0, 205, 255));
					tv_watermap.setTextColor(Color.rgb(79, 79, 79));
					tv_more.setTextColor(Color.rgb(79, 79, 79));
					if (dcFragment == null) {
						dcFragment = new DevCenFragment();
					}
					transaction.replace(R.id.id_content, dcFragment);
				}
				break;
			case R.id.tv_more:
				tv_more.setTextColor(Color.rgb(0, 205, 255));
				tv_watermap.setTextColor(Color.rgb(79, 79, 79));
				tv_devcenter.setTextColor(Color.rgb(79, 79, 79));
				if (moFragment == null) {
					moFragment = new MoreFragment();
				}
				transaction.replace(R.id.id_content, moFragment);
				break;
		}
		transaction.commit();
	}

	@Override
	protected void onDestroy() {
		
		// Adds nothing beyond the default teardown.
		super.onDestroy();
		
	}
	
}
