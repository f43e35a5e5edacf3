/*
 * Shows the page given in the "URL" extra in a WebView with JavaScript enabled, and steps in when
 * the store redirects to its login page. Four exact redirect addresses are recognized. For two of
 * them, the matching token-login address is kept in urlX and LoginActivity is started; when it
 * returns result 999, onActivityResult appends the token and mobile number from UProfile and
 * reruns initViews, which reloads urlX. For the other two, the token and username are appended at
 * once and loaded. onPageFinished closes the screen on the mall or login address unless the "Flag"
 * extra is "1", and a progress bar tracks loading.
 */
package com.garvilin.aldafen.great.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.garvilin.aldafen.great.R;
import com.garvilin.aldafen.great.val.UProfile;
import com.garvilin.aldafen.great.val.VProfile;

public class OpenWebActivity extends Activity implements OnClickListener {

	private WebView wv_openweb;
	private LinearLayout ll_back;
	private ProgressBar bar;
	/**
	 * The address to load; redirect handling and onActivityResult change it before a reload.
	 */
	private String urlX = "";
	private String flag = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_openweb);

		Intent intent = getIntent();
		urlX = intent.getStringExtra("URL");
		flag = intent.getStringExtra("Flag");
		initViews();
	}

	/**
	 * 初始化控件及网页
	 */
	public void initViews() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		bar = (ProgressBar) findViewById(R.id.pb_loading);
		wv_openweb = (WebView) findViewById(R.id.wv_openweb);

		WebSettings settings = wv_openweb.getSettings();

		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);

		// When MallToken is "1", all WebView cookies are removed before the page loads, so stored
		// cookies play no part in the store session.
		if (UProfile.MallToken.equals("1")) {
			CookieManager.getInstance().removeAllCookie();
		}

		try {

			wv_openweb.loadUrl(urlX);
			wv_openweb.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {

					System.out.println("URL-start:" + url);

					// token未生成
					if (url.equals("http://store.example/mobile/login/index.jhtml?redirectUrl=http%3A%2F%2Fstore.example%2Fmobile%2Fcart%2Flist.jhtml")) {
						// Cart login redirect: the token-login target is remembered and the user
						// is sent to LoginActivity; the page itself loads later from
						// onActivityResult.
						urlX = "https://store.example/mobile/login/token_login.jhtml?requestUrl=http%3A%2F%2Fstore.example%2Fmobile%2Fcart%2Flist.jhtml";
						startActivityForResult(new Intent().setClass(OpenWebActivity.this, LoginActivity.class), 0);
					} else if (url.equals("http://store.example/mobile/login/index.jhtml?redirectUrl=%2Fmobile%2Fmember%2Findex.jhtml")) {
						urlX = "https://store.example/mobile/login/token_login.jhtml?requestUrl=%2Fmobile%2Fmember%2Findex.jhtml";
						startActivityForResult(new Intent().setClass(OpenWebActivity.this, LoginActivity.class), 0);

					// 已生成token
					} else if (url.equals("http://store.example/mobile/login/index.jhtml?redirectUrl=%2Fmobile%2Fmember%2Fprofile%2Fedit.jhtml")) {
						// A token is already held here, so the token and mobile number are
						// appended and loaded at once, without the login screen.
						urlX = "https://store.example/mobile/login/token_login.jhtml?requestUrl=%2Fmobile%2Fmember%2Fprofile%2Fedit.jhtml&token=" + UProfile.MallToken
								+ "&username=" + UProfile.uBindMobile;
						view.loadUrl(urlX);
					} else if (url.equals("http://store.example/mobile/login/index.jhtml?redirectUrl=%2Fmobile%2Fmember%2Forder%2Flist.jhtml")) {
						urlX = "https://store.example/mobile/login/token_login.jhtml?requestUrl=%2Fmobile%2Fmember%2Forder%2Flist.jhtml&token=" + UProfile.MallToken
								+ "&username=" + UProfile.uBindMobile;
						view.loadUrl(urlX);
					} else {
						// Any other address loads inside this WebView; returning true tells the
						// WebView the app has handled the navigation.
						view.loadUrl(url);
					}
					return true;
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					System.out.println("URL-finished:" + url);
					// Flag "1" keeps the screen open even when the mall or login page finishes
					// loading.
					if (!flag.equals("1") && (url.equals(VProfile.URL_Mall) || url.equals(VProfile.URL_Login))) {
						finish();
					}
				}

			});

			wv_openweb.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onProgressChanged(WebView view, int progress) {
					// At 100 the bar hides; for any lower value it is shown again if hidden and
					// set to the current percentage.
					if (progress == 100) {
						bar.setVisibility(View.INVISIBLE);
					} else {
						if (View.INVISIBLE == bar.getVisibility()) {
							bar.setVisibility(View.VISIBLE);
						}
						bar.setProgress(progress);
					}
					super.onProgressChanged(view, progress);
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key walks the WebView history first; only when there is no history does the
		// default back handling close the screen.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && wv_openweb.canGoBack()) {
			wv_openweb.goBack(); 
			return true; 
		}

		return super.onKeyDown(keyCode, event);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result 999 triggers a reload, e.g. urlX "...list.jhtml" becomes
		// "...list.jhtml&token=T&username=M", using the values UProfile holds after the login
		// screen returns. initViews then rebuilds the settings and clients and loads urlX again.
		if (resultCode == 999) {
			urlX = urlX + "&token=" + UProfile.MallToken + "&username=" + UProfile.uBindMobile;
			System.out.println("重新加载999：" + urlX);
			initViews();
		}

	}

}
