/*
 * Shows the signed-in user and routes taps to the account screen, the message screen or sign-out.
 * Sign-out clears the profile through IProfile and returns result code 999 with extra exit "1".
 * CaptureActivity returns the same code with exit "0". The displayed name is refreshed whenever a
 * started activity returns.
 */
package com.garvilin.aldafen.great.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvilin.aldafen.great.R;
import com.garvilin.aldafen.great.val.IProfile;
import com.garvilin.aldafen.great.val.UProfile;

/**
 * 用户中心：我的账户、保养提醒、退出登录
 */
public class UserCenterActivity extends Activity implements OnClickListener {

	private LinearLayout ll_back, ll_myaccount, ll_message;
	private TextView tv_user, tv_exit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_usercenter);
		initViews();
	}

	public void initViews() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);

		ll_myaccount = (LinearLayout) findViewById(R.id.ll_myaccount);
		ll_myaccount.setOnClickListener(this);

		ll_message = (LinearLayout) findViewById(R.id.ll_message);
		ll_message.setOnClickListener(this);

		tv_exit = (TextView) findViewById(R.id.tv_exit);
		tv_exit.setOnClickListener(this);

		tv_user = (TextView) findViewById(R.id.tv_user);
		showUser();
	}

	// 显示当前登录用户（姓名，没有姓名时显示手机号）
	private void showUser() {
		// Shows the bound mobile when uTrueName is empty; uTrueName must be non-null, or equals
		// throws.
		tv_user.setText(UProfile.uTrueName.equals("") ? UProfile.uBindMobile : UProfile.uTrueName);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.ll_myaccount:
			// The account screen is started for a result, so onActivityResult runs when it returns
			// and refreshes the name after account edits.
			startActivityForResult(intent.setClass(this, MyAccountActivity.class), 0);
			break;
		case R.id.ll_message:
			startActivity(intent.setClass(this, MessageActivity.class));
			break;
		case R.id.tv_exit: // 退出登录
			// Profile data is cleared before the result is set and the screen finishes.
			IProfile.clear(this);
			IProfile.clearU();
			intent.putExtra("exit", "1");
			setResult(999, intent);
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 我的账户保存后刷新显示的用户名
		showUser();
		super.onActivityResult(requestCode, resultCode, data);
	}
}
