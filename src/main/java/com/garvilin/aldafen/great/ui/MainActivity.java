/*
 * Hosts a bottom tab bar that swaps MainFragment, DevCenFragment or MoreFragment into id_content.
 * onCreate records the screen size in UProfile, binds the three tabs and shows MainFragment.
 * Tapping the device center tab with an empty UProfile.uId starts LoginActivity for a result, and
 * a returned 999 shows the device center. Each tab click also re-registers the JPush alias when a
 * bound mobile is known. The back key exits only on a second press within two seconds.
 */
package com.garvilin.aldafen.great.ui;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.Notification;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.garvilin.aldafen.great.R;
import com.garvilin.aldafen.great.frg.DevCenFragment;
import com.garvilin.aldafen.great.frg.MainFragment;
import com.garvilin.aldafen.great.frg.MoreFragment;
import com.garvilin.aldafen.great.val.UProfile;

import java.util.Set;

public class MainActivity extends FragmentActivity implements OnClickListener,TagAliasCallback{
    private MainFragment maFragment;  //主页
	private MoreFragment moFragment;  //更多
	private DevCenFragment dcFragment; //设备中心
	/**
	 * These are static, so each new MainActivity overwrites them with its own views.
	 */
	public static TextView tv_more,tv_devcenter,tv_watermap;
	
	/**
	 * Shared by setDefaultFragment and onClick. Each assigns a fresh transaction before use,
	 * because a committed transaction cannot be committed again.
	 */
	FragmentManager fm=null;
	FragmentTransaction transaction=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去除标题栏(必须在setContentView之前执行此语句，否则出现闪退)
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main2);
		
		//获取设备分辨率
        WindowManager windowManager = getWindowManager();  
        Display display = windowManager.getDefaultDisplay();  
        // Measured once here; UProfile keeps these values until another MainActivity is created.
        UProfile.screenWidth = display.getWidth();  //宽-横向
        UProfile.screenHeight = display.getHeight();  //高-竖向
        System.out.println("screenWidth："+UProfile.screenWidth+",screenHeight："+UProfile.screenHeight);
		
		tv_more=(TextView) findViewById(R.id.tv_more);
		tv_devcenter=(TextView) findViewById(R.id.tv_devcenter);
		tv_watermap=(TextView) findViewById(R.id.tv_watermap);
		
		tv_more.setOnClickListener(this);
		tv_devcenter.setOnClickListener(this);
		tv_watermap.setOnClickListener(this);
		setDefaultFragment();
	}
	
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
	private void setStyleBasic(int id) {
		BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(this);
		builder.statusBarDrawable = R.drawable.ic_launcher;
		builder.notificationFlags = Notification.FLAG_AUTO_CANCEL;  //设置为点击后自动消失
		builder.notificationDefaults = Notification.DEFAULT_SOUND;  //设置为铃声（ Notification.DEFAULT_SOUND）或者震动（ Notification.DEFAULT_VIBRATE）
		JPushInterface.setPushNotificationBuilder(id, builder);
	}
	
	/******
	 * 首先显示MainFragment
	 ******/
	private void setDefaultFragment() {
		
		// The selected tab uses rgb(0,205,255) and unselected tabs use rgb(129,129,129), the same
		// pair onClick and onActivityResult use.
		tv_watermap.setTextColor(Color.rgb(0, 205, 255));
		tv_more.setTextColor(Color.rgb(129, 129, 129));
		tv_devcenter.setTextColor(Color.rgb(129, 129, 129));
		
		fm = getFragmentManager();
		transaction = fm.beginTransaction();
		
		maFragment = new MainFragment();
		transaction.replace(R.id.id_content, maFragment);
		transaction.commit();
	}
	/******
	 * 处理底部menu栏点击事件
	 ******/
	public void onClick(View v) {
		fm = getFragmentManager();
		transaction = fm.beginTransaction();
		switch (v.getId()){
			case R.id.tv_watermap:
				// The home and more tabs switch only when UProfile.i_devc is 1; otherwise the
				// click changes nothing on screen but still commits an empty transaction below.
				if(UProfile.i_devc==1){
					tv_watermap.setTextColor(Color.rgb(0, 205, 255));
					tv_more.setTextColor(Color.rgb(129, 129, 129));
					tv_devcenter.setTextColor(Color.rgb(129, 129, 129));
					if (maFragment == null) {
						maFragment = new MainFragment();
					}
					// Dropping the other two cached fragments means that returning to those tabs
					// later builds fresh instances.
					moFragment=null;
					dcFragment=null;
					transaction.replace(R.id.id_content, maFragment);
				}
				break;
			case R.id.tv_devcenter:
				// An empty uId means no login, so LoginActivity is started with request code 0 and
				// its result arrives in onActivityResult.
				if(UProfile.uId.equals("")){
					startActivityForResult(new Intent().setClass(this, LoginActivity.class),0);
				}else {
					tv_devcenter.setTextColor(Color.rgb(0, 205, 255));
					tv_watermap.setTextColor(Color.rgb(129, 129, 129));
					tv_more.setTextColor(Color.rgb(129, 129, 129));
					if (dcFragment == null) {
						dcFragment = new DevCenFragment();
					}
					maFragment=null;
					moFragment=null;
					transaction.replace(R.id.id_content, dcFragment);
				}
				break;
			case R.id.tv_more:
				if(UProfile.i_devc==1){
					tv_more.setTextColor(Color.rgb(0, 205, 255));
					tv_watermap.setTextColor(Color.rgb(129, 129, 129));
					tv_devcenter.setTextColor(Color.rgb(129, 129, 129));
					if (moFragment == null) {
						moFragment = new MoreFragment();
					}
					transaction.replace(R.id.id_content, moFragment);
				}				
				// These two are cleared even when i_devc is not 1 and no switch took place.
				maFragment=null;
				dcFragment=null;
				break;
		}
		
		
		// Runs on every tab click, not only after login, so the alias is set again each time.
		if(!UProfile.uBindMobile.equals("")){
			/******** 极光推送 **********/
			System.out.println("JPush starting..."+UProfile.uBindMobile);
			JPushInterface.setAliasAndTags(this, UProfile.uBindMobile, null, this);
			setStyleBasic(17);
		}
		
		// Committed on every click, including clicks that queued no operation.
		transaction.commit();
	}
	
	/********
	 * 点击两次退出程序
	 ********/
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		
        // Returns false without calling super, so the default back handling is bypassed and only
        // exit decides whether to close.
        if(keyCode == KeyEvent.KEYCODE_BACK) { 
        	exit();  //exit
            return false; 
        } 
        else { 
        	return super.onKeyDown(keyCode, event);
        } 
	}

	private long exitTime = 0;  //设置初始化时间
	public void exit(){
		// exitTime starts at 0, so the first press always warns. For example, a press at 10000 ms
		// stores 10000; a second press at 11500 (1500 ≤ 2000) finishes and ends the process, while
		// one at 12500 (2500 > 2000) warns again and resets the time.
		if((System.currentTimeMillis()-exitTime) > 2000){
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();                                
            exitTime = System.currentTimeMillis(); 
        } else {
            finish();
            System.exit(0);
        }
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		// LoginActivity sets 999 after a successful login; a new DevCenFragment is shown and the
		// device center tab is highlighted. Other codes, such as 0 or 1 from LoginActivity, change
		// nothing.
		if(resultCode==999){
			System.out.println("我是设备中心");
			
			FragmentManager fm = getFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			DevCenFragment deFragment = new DevCenFragment();
			ft.replace(R.id.id_content, deFragment);
			ft.commit();
			
			tv_devcenter.setTextColor(Color.rgb(0, 205, 255));
			tv_watermap.setTextColor(Color.rgb(129, 129, 129));
			tv_more.setTextColor(Color.rgb(129, 129, 129));
		}
	}
	
}
