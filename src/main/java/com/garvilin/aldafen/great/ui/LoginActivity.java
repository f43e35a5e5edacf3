/*
 * Signs a member in with a mobile number and password and hands the outcome back to its caller
 * through result codes. onCreate first stores the Wi‑Fi MAC address in Globalvalue, then wires the
 * login, register and forgot-password views to onClick. A login click posts both fields
 * asynchronously. On success the response entity is copied into the static UProfile fields and
 * saved through IProfile.save, a push alias is registered, and the activity returns result 999 and
 * closes. The back key returns result 1 instead.
 */
package com.garvilin.aldafen.great.ui;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.garvilin.aldafen.great.R;
import com.garvilin.aldafen.great.lib.OkHttpClientManager;
import com.garvilin.aldafen.great.lib.OkHttpClientManager.Param;
import com.garvilin.aldafen.great.lib.OkHttpClientManager.ResultCallback;
import com.garvilin.aldafen.great.val.IProfile;
import com.garvilin.aldafen.great.val.UProfile;
import com.garvilin.aldafen.great.val.VProfile;
import com.aldafen.Globalvalue;
import com.squareup.okhttp.Request;

import java.util.Set;

import net.sf.json.JSONObject;

/**
 * Also serves as the JPush alias callback, so setAliasAndTags in openJPush reports back to
 * gotResult below.
 */
public class LoginActivity extends Activity implements OnClickListener,TagAliasCallback{
	
	private TextView tv_reg;
	private EditText et_loginname,et_password;
	private TextView tv_forget;
	private Button tv_login;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		getMac();     //获取MAC地址
		initViews();   //界面初始化及绑定监听
	}
	
	private void initViews(){
		tv_login = (Button) findViewById(R.id.tv_login);
		tv_login.setOnClickListener(this);
		
		et_loginname = (EditText) findViewById(R.id.et_loginname);
		et_password = (EditText) findViewById(R.id.et_password);
		
		tv_reg = (TextView) findViewById(R.id.tv_reg);
		tv_reg.setOnClickListener(this);
		
		tv_forget = (TextView) findViewById(R.id.tv_forget);
		tv_forget.setOnClickListener(this);
	}
	
	
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.tv_login:
				login();   //登录方法
				break;
			case R.id.tv_reg:
				Intent intent=new Intent();
				// Both web pages share OpenWebActivity and differ only in the URL extra; they are
				// started with startActivity, not for a result.
				intent.putExtra("URL", VProfile.URL_Reg);
				intent.putExtra("Flag", "0");
				startActivity(intent.setClass(this, OpenWebActivity.class));
				break;
			case R.id.tv_forget:
				Intent intent1=new Intent();
				intent1.putExtra("URL", VProfile.URL_Forgot);
				intent1.putExtra("Flag", "0");
				startActivity(intent1.setClass(this, OpenWebActivity.class));
				break;
		}
	}
	
	/********
	* 获取MAC地址
	********/
	private void getMac(){
		// If the WifiManager or its connection info is missing, Globalvalue.mobile_mac is left
		// untouched, and a null address is stored as null. Colons become underscores, so
		// 01:23:45:67:89:ab is stored as 01_23_45_67_89_ab.
		WifiInfo info = null;
    	WifiManager wifi = (WifiManager)getSystemService(Context.WIFI_SERVICE);
    	if (wifi != null) {
    		info = wifi.getConnectionInfo();
    	}
    	if(info!=null){
    	String mac = info.getMacAddress();
    	if(mac!=null) mac=mac.replace(":", "_");  //MAC地址
    	System.out.println("aa======="+mac);
    	Globalvalue.mobile_mac=mac;
    	}
	}
	
	
	/********
	 * 登录方法
	 ********/
	private void login(){
		// Only exactly empty strings are rejected, so a name or password made of spaces is still
		// sent; on rejection no request is made.
		if(et_loginname.getText().toString().equals("")||et_password.getText().toString().equals("")){
			Toast.makeText(LoginActivity.this, "账号或密码不能为空！", Toast.LENGTH_SHORT).show();
		}else {
			// The post is asynchronous: login returns at once, and the outcome arrives later in
			// onError or onResponse below.
			OkHttpClientManager.postAsyn(VProfile.URL_Member_Login, new Param[]{
					new Param("mobile",et_loginname.getText().toString()),
			        new Param("password",et_password.getText().toString())
			        }, new ResultCallback<String>() {

				@Override
				public void onError(Request request, Exception Err) {
					// A transport failure only shows the generic network message, and the screen
					// stays open for another try.
					Err.printStackTrace();
					Toast.makeText(LoginActivity.this, UProfile.errorMessageNetFail, Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onResponse(String response) {
					
					// 响应中含有密码和令牌，不输出内容
					System.out.println("output...URL_Member_Login");
					
					JSONObject dataJson = JSONObject.fromObject(response);
					JSONObject dataResult = dataJson.getJSONObject("result");
					// The server signals success with result.success equal to 1; any other value
					// shows result.errorMsg and keeps the screen open.
					if (dataResult.getInt("success")==1) {
						Toast.makeText(LoginActivity.this, "登录成功！", Toast.LENGTH_SHORT).show();
								
								
						JSONObject dataEntity = dataJson.getJSONObject("entity");
						
						// Each field falls back to "" so that checks such as uId.equals("") in
						// MainActivity read "" as not logged in. Most fields also turn the literal
						// string "null" into "". ID, Photo, PassWord, MemberLevel and MallToken
						// check only for Java null, so a "null" string is kept for them.
						UProfile.uId=(dataEntity.getString("ID")!=null)?dataEntity.getString("ID"):"";
						UProfile.uTrueName=(dataEntity.getString("TrueName")!=null&&!dataEntity.getString("TrueName").equals("null"))?dataEntity.getString("TrueName"):"";
						UProfile.uBindMobile=(dataEntity.getString("BindMobile")!=null&&!dataEntity.getString("BindMobile").equals("null"))?dataEntity.getString("BindMobile"):"";
						UProfile.uSex=(dataEntity.getString("Sex")!=null&&!dataEntity.getString("Sex").equals("null"))?dataEntity.getString("Sex"):"";
						UProfile.uCommunityName=(dataEntity.getString("CommunityName")!=null&&!dataEntity.getString("CommunityName").equals("null"))?dataEntity.getString("CommunityName"):"";
						UProfile.uTel=(dataEntity.getString("Tel")!=null&&!dataEntity.getString("Tel").equals("null"))?dataEntity.getString("Tel"):"";
						UProfile.uTel1=(dataEntity.getString("Tel1")!=null&&!dataEntity.getString("Tel1").equals("null"))?dataEntity.getString("Tel1"):"";
						UProfile.uEmail=(dataEntity.getString("Email")!=null&&!dataEntity.getString("Email").equals("null"))?dataEntity.getString("Email"):"";
						UProfile.uPhoto=(dataEntity.getString("Photo")!=null)?dataEntity.getString("Photo"):"";
						UProfile.uPassword=(dataEntity.getString("PassWord")!=null)?dataEntity.getString("PassWord"):"";
						
						UProfile.uMemberLevel=(dataEntity.getString("MemberLevel")!=null)?dataEntity.getString("MemberLevel"):"";
						// Province, city and district are blanked when the value is "null" too.
						UProfile.uProvinceName=(dataEntity.getString("ProvinceName")!=null&&!dataEntity.getString("ProvinceName").equals("null"))?dataEntity.getString("ProvinceName"):"";
						UProfile.uCityName=(dataEntity.getString("CityName")!=null&&!dataEntity.getString("CityName").equals("null"))?dataEntity.getString("CityName"):"";
						UProfile.uDistrictName=(dataEntity.getString("DistrictName")!=null&&!dataEntity.getString("DistrictName").equals("null"))?dataEntity.getString("DistrictName"):"";
						
						
						UProfile.MallToken=(dataEntity.getString("MallToken")!=null)?dataEntity.getString("MallToken"):"";
						// Only whether a token arrived is logged: an empty token prints nothing
						// after the label, and any other token prints ***.
						System.out.println("MallToken："+(UProfile.MallToken.equals("")?"":"***"));
						
						IProfile.save(LoginActivity.this);
						
						// Must follow the UProfile assignments, because openJPush reads
						// uBindMobile.
						openJPush();
						
						Intent intent=new Intent();
						intent.putExtra("exit", "0");
						// MainActivity.onActivityResult checks for result 999 to switch to the
						// device center tab; the exit extra "0" travels with it.
						setResult(999,intent);
						
				    	finish();
						
					}else {	
						Toast.makeText(LoginActivity.this, dataResult.get("errorMsg").toString(), Toast.LENGTH_SHORT).show();
					}
				}
				
			});
		}
	}
	
	/********
	 * 极光推送
	 ********/
	private void openJPush() {
		// Skipped when no bound mobile was returned. Any exception from the push library is caught
		// and only logged, so a push failure does not stop the login from finishing.
		try {
			if(!UProfile.uBindMobile.equals("")){
				System.out.println("JPush starting..."+UProfile.uBindMobile);
				JPushInterface.setAliasAndTags(this, UProfile.uBindMobile, null, this);
				setStyleBasic(17);
			}
		} catch (Exception e) {
			System.out.println("JPush 初始化失败！");
		}
	}
	/**
	 * Code 0 is logged as success. Every other code is logged as a failure with the code, alias
	 * and tags, and nothing is retried.
	 */
	@Override
	public void gotResult(int code, String alias, Set<String> tags) {
		String logs;
		switch (code) {
			case 0:
				logs = "Set tag and alias success, alias = " + alias + "; tags = " + tags;
				System.out.println("JPush "+logs);
				break;

			default:
				logs = "Failed with errorCode = " + code + " alias = " + alias + "; tags = " + tags;
				System.out.println("JPush "+logs);
		}
	}
	/**
	 * Registers a notification style under the given builder id (17 from openJPush): launcher
	 * icon, dismissed when tapped, default sound.
	 */
	private void setStyleBasic(int id) {
		BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(this);
		builder.statusBarDrawable = R.drawable.ic_launcher;
		builder.notificationFlags = Notification.FLAG_AUTO_CANCEL;  //设置为点击后自动消失
		builder.notificationDefaults = Notification.DEFAULT_SOUND;  //设置为铃声（ Notification.DEFAULT_SOUND）或者震动（ Notification.DEFAULT_VIBRATE）
		JPushInterface.setPushNotificationBuilder(id, builder);
	}
	
	/**
	 * Writes the profile to the "qinyuangreat" preferences and marks "firstDev" as "0"; the
	 * password is not stored.
	 */
	private void saveInfo() {
		// All keys are staged in one editor and written together by commit, which writes
		// synchronously; MODE_PRIVATE keeps the file to this app.
		SharedPreferences sp=getSharedPreferences("qinyuangreat", Context.MODE_PRIVATE);
		Editor editor=sp.edit();
		
		editor.putString("uId", UProfile.uId);
		editor.putString("uTrueName", UProfile.uTrueName);
		editor.putString("uBindMobile", UProfile.uBindMobile);
		editor.putString("uSex", UProfile.uSex);
		editor.putString("uCommunityName", UProfile.uCommunityName);
		editor.putString("uTel", UProfile.uTel);
		editor.putString("uTel1", UProfile.uTel1);
		editor.putString("uEmail", UProfile.uEmail);
		editor.putString("uPhoto", UProfile.uPhoto);
		editor.remove("uPassword");
		editor.putString("uMemberLevel", UProfile.uMemberLevel);
		editor.putString("uProvinceName", UProfile.uProvinceName);
		editor.putString("uCityName", UProfile.uCityName);
		editor.putString("uDistrictName", UProfile.uDistrictName);
		editor.putString("firstDev", "0");
		
		editor.commit();   //提交
	}
	
	//返回的都是MainFragment
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		// When a child returns result 0, this screen passes 0 up to its own caller and closes.
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==0){
			System.out.println("RegActivity -> (LoginActivity) ->> MainFragment");
			setResult(0);   
			finish();
		}
	}
	
	
	/**
	 * Result 1 is set before finish so the caller receives it; MainActivity acts only on 999, so
	 * its current tab stays in place. super is still called for the default back handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		//如果是返回键
		if(keyCode==KeyEvent.KEYCODE_BACK){
			System.out.println("(LoginActivity) ->> OpenWebActivity");
			setResult(1);
			finish();
		}
			
		return super.onKeyDown(keyCode, event);
	}
}
