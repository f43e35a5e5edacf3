/*
 * Base activity whose subclasses inherit a context reference, screen-size capture and helpers for
 * network status and the soft keyboard. On each creation it stores the display's pixel size into
 * the shared Globalvalue fields, so they reflect whichever activity was created last. The network
 * helpers lazily fetch a ConnectivityManager and cache it in a public field that both of them
 * share.
 */
package com.aldafen;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class BaseActivity extends Activity implements View.OnClickListener {
	public ConnectivityManager connectivityManager = null;
	public Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // 获得Application Context
		// getApplicationContext：获取整个程序的环境隐含了所有Activity的context
		mContext = this.getApplicationContext();

		// 对于用来 跳转 或开始一个新的Activity ,要使用Activity的 Context
		mContext = this;
		// By this point mContext holds the activity itself, because the second assignment
		// overwrites the application context assigned first.
		getDisPlayParams();
	}

	/**
	 * Reads the default display's current width and height in pixels into Globalvalue.sw and sh,
	 * where any class can read them.
	 */
	public void getDisPlayParams() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		Globalvalue.sw = dm.widthPixels;
		Globalvalue.sh = dm.heightPixels;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
			return super.onKeyDown(keyCode, event);
	}

	/***
	 * 判断网络是否可用
	 */
	public boolean checkNetwork() {
		// The manager is fetched once and cached in the shared field, which isWifiConnect also
		// fills and reuses.
		if (connectivityManager == null) {
			connectivityManager = (ConnectivityManager) this
					.getSystemService(Context.CONNECTIVITY_SERVICE);
		}
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		// Returns false both when there is no active network and when the active one reports that
		// it is unavailable.
		if (info != null && info.isAvailable()) {
			return true;
		} else {
			return false;
		}
	}

	// 判断WIFI是否连接
	public boolean isWifiConnect() {
		if (connectivityManager == null) {
			connectivityManager = (ConnectivityManager) this
					.getSystemService(Context.CONNECTIVITY_SERVICE);
		}
		NetworkInfo mWifi = null;
		if (connectivityManager != null) {
			mWifi = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		}
		// Missing Wi-Fi info yields false rather than an exception.
		if (mWifi != null) {
			return mWifi.isConnected();
		} else {
			return false;
		}
	}

	public void closeKeyboard(EditText et) {
		InputMethodManager im = (InputMethodManager) this.getSystemService(
				Context.INPUT_METHOD_SERVICE);
		im.hideSoftInputFromWindow(et.getWindowToken(), 400);
		
	}
	
	public void openKeyboard(EditText et) {
		// Looks the service up through the field's own context, while closeKeyboard goes through
		// this activity.
		InputMethodManager inputMgr = (InputMethodManager) et.getContext().getSystemService(INPUT_METHOD_SERVICE);
		inputMgr.showSoftInput(et, 0);
	}
}
