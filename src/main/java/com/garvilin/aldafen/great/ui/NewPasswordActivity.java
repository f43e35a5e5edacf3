/*
 * Sets a password after the user enters it twice, either creating a member for the mobile number
 * passed in or changing the password of the member whose ID was passed in. The "flag" extra picks
 * the path: "NEW" calls create, and any other value calls edit. Both paths post asynchronously. On
 * success, save writes the ID, mobile and password into the static UProfile fields, blanks the
 * other fields and calls IProfile.save, and the screen then finishes with result 0. The back key
 * finishes with result 1000 instead, so the caller can tell the two outcomes apart.
 */
package com.garvilin.aldafen.great.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garvilin.aldafen.great.R;
import com.garvilin.aldafen.great.lib.OkHttpClientManager;
import com.garvilin.aldafen.great.lib.OkHttpClientManager.ResultCallback;
import com.garvilin.aldafen.great.val.IProfile;
import com.garvilin.aldafen.great.val.UProfile;
import com.garvilin.aldafen.great.val.VProfile;
import com.squareup.okhttp.Request;

import net.sf.json.JSONObject;

public class NewPasswordActivity extends Activity implements OnClickListener {

	/**
	 * mobile, ID and flag come from the launching Intent extras of the same names; a successful
	 * create replaces ID.
	 */
	private String mobile;
	private TextView tv_reg;
	private EditText et_password1;
	private EditText et_password2;
	private String ID;
	private String flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_newpassword);

		Intent intent = getIntent();
		mobile = intent.getStringExtra("mobile");
		ID = intent.getStringExtra("ID");
		flag = intent.getStringExtra("flag");

		initViews();
	}

	private void initViews() {
		tv_reg = (TextView) findViewById(R.id.tv_reg);
		tv_reg.setOnClickListener(this);
		et_password1 = (EditText) findViewById(R.id.et_password1);
		et_password2 = (EditText) findViewById(R.id.et_password2);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_reg:
			// The empty check runs before the match check, so two empty fields show the
			// empty-password message rather than the mismatch message.
			if (et_password1.getText().toString().equals("")
					|| et_password2.getText().toString().equals("")) {
				Toast.makeText(this, "密码不能为空！", Toast.LENGTH_SHORT).show();
			} else if (!et_password1.getText().toString()
					.equals(et_password2.getText().toString())) {
				Toast.makeText(this, "两次密码输入不正确！", Toast.LENGTH_SHORT).show();
			} else {

				// The comparison is exact and case-sensitive, so only "NEW" selects account
				// creation.
				if (flag.equals("NEW")) {
					create();
				} else {
					edit();
				}
			}

			break;
		}
	}

	/**
	 * 创建用户
	 */
	private void create() {
		
		// The password is read from the first field only; the click handler has already checked
		// that both fields are equal.
		OkHttpClientManager.Param[] Params = new OkHttpClientManager.Param[] {
				 new OkHttpClientManager.Param("bindMobile", mobile),
				 new OkHttpClientManager.Param("password", et_password1.getText().toString()),
				};
		
		OkHttpClientManager.postAsyn(VProfile.URL_Member_Create, Params, new ResultCallback<String>() {
			
			@Override
			public void onError(Request request, Exception e) {
				e.printStackTrace();
				Toast.makeText(NewPasswordActivity.this, UProfile.errorMessageNetFail, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(String response) {
				System.out.println("output...MemberCreate" + response);
				JSONObject dataJson = JSONObject.fromObject(response);
				JSONObject dataResult = dataJson.getJSONObject("result");
				if (dataResult.getInt("success") == 1) {
					Toast.makeText(NewPasswordActivity.this, "注册成功！",Toast.LENGTH_SHORT).show();
					// After a create, the server returns the new member ID in the errorMsg field,
					// and save then stores it in UProfile.uId.
					ID = dataResult.getString("errorMsg");
					save();
					setResult(0);
					finish();
				} else {
					System.out.println(dataResult.get("errorMsg").toString());
					Toast.makeText(NewPasswordActivity.this,dataResult.get("errorMsg").toString(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * 修改密码
	 */
	private void edit() {
		
		OkHttpClientManager.Param[] Params = new OkHttpClientManager.Param[] {
				 new OkHttpClientManager.Param("ID", ID),
				 new OkHttpClientManager.Param("password", et_password1.getText().toString()),
				};
		
		
		OkHttpClientManager.postAsyn(VProfile.URL_Member_Edit, Params,new ResultCallback<String>() {
			
			@Override
			public void onError(Request request, Exception e) {
				e.printStackTrace();
				Toast.makeText(NewPasswordActivity.this, UProfile.errorMessageNetFail, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(String response) {
				System.out.println("output...MemberEdit" + response);
				
				// A reply shorter than six characters, or one that starts with an HTML page, shows
				// the data-error message and is not parsed as JSON.
				if(response.length()<6||response.substring(0,6).equals("<html>")){
					Toast.makeText(NewPasswordActivity.this, "数据异常，稍后重试！",Toast.LENGTH_SHORT).show();
					return ;
				}
				
				JSONObject dataJson = JSONObject.fromObject(response);
				JSONObject dataResult = dataJson.getJSONObject("result");
				if (dataResult.getInt("success") == 1) {
					Toast.makeText(NewPasswordActivity.this, "修改成功！",
							Toast.LENGTH_SHORT).show();
					// Same save as the create path, but here ID is the value that came from the
					// Intent.
					save();
					setResult(0);
					finish();
				} else {
					Toast.makeText(NewPasswordActivity.this,
							dataResult.getString("errorMsg"), Toast.LENGTH_SHORT)
							.show();
				}
			}
		});

	}

	/**
	 * 保存用户信息
	 */
	private void save() {
		// Only the ID, mobile and password get values; every other profile field is reset to
		// empty, so nothing from an earlier user stays in UProfile.
		UProfile.uId = ID;
		UProfile.uTrueName = "";
		UProfile.uBindMobile = mobile;
		UProfile.uSex = "";
		UProfile.uCommunityName = "";
		UProfile.uTel = "";
		UProfile.uTel1 = "";
		UProfile.uEmail = "";

		UProfile.uPhoto = "";
		UProfile.uPassword = et_password1.getText().toString();
		UProfile.uMemberLevel = "";

		UProfile.uProvinceName = "";
		UProfile.uCityName = "";
		UProfile.uDistrictName = "";
		// Called only after every field is set, so IProfile.save sees the complete new profile.
		IProfile.save(this);

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 1000 marks a cancel, distinct from the 0 sent after a successful save;
			// super.onKeyDown still runs afterwards.
			setResult(1000);
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}

}
