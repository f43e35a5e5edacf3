/*
 * Moves the user profile between UProfile's static fields and the private preferences file
 * "qinyuangreat". save writes the fields to the file, clear empties the file, and clearU resets
 * the fields in memory. A logout needs both clear and clearU, because neither one touches the
 * other's store.
 */
package com.garvilin.aldafen.great.val;

import android.content.Context;
import android.content.SharedPreferences;

import net.sf.json.JSONObject;

public class IProfile {

	//用户用户信息 保存至 手机中
	public static void save(Context ct)
	{
		SharedPreferences s = ct.getSharedPreferences("qinyuangreat",Context.MODE_PRIVATE); 
		SharedPreferences.Editor editor = s.edit();
		editor.putString("uId", UProfile.uId);  
		editor.putString("uTrueName", UProfile.uTrueName);  
		editor.putString("uBindMobile", UProfile.uBindMobile);  
		editor.putString("uSex", UProfile.uSex);  
		editor.putString("uCommunityName", UProfile.uCommunityName);  
		editor.putString("uTel", UProfile.uTel);  
		editor.putString("uTel1", UProfile.uTel1);  
		editor.putString("uEmail", UProfile.uEmail);  
		editor.putString("uPhoto", UProfile.uPhoto);  
		// The password is removed rather than written, so save leaves no stored password behind
		// even if an earlier copy exists.
		editor.remove("uPassword");
		editor.putString("uMemberLevel", UProfile.uMemberLevel);
		editor.putString("uProvinceName", UProfile.uProvinceName);  
		editor.putString("uCityName", UProfile.uCityName);  
		editor.putString("uDistrictName", UProfile.uDistrictName);  
		// Stored under the key firstDev, not under the field's own name.
		editor.putString("firstDev", UProfile.firstDeviceBarcode);
		editor.putString("MallToken", UProfile.MallToken);
		editor.commit();
	}
	
	//清除手机用户信息
	public static void clear(Context ct)
	{ 
		SharedPreferences s = ct.getSharedPreferences("qinyuangreat",Context.MODE_PRIVATE);  
		SharedPreferences.Editor editor = s.edit();  
		editor.clear();
		// After the wipe, MallToken is written back as "1", the same value clearU gives the
		// in-memory token.
		editor.putString("MallToken", "1");
		editor.commit();
	} 
	
	//用户注销
	public static void clearU()
	{ 
		UProfile.uId = "";
		UProfile.uTrueName = "";
		UProfile.uBindMobile = "";  
		UProfile.uSex = "";  
		UProfile.uCommunityName = "";
		UProfile.uTel = "";
		UProfile.uTel1 = "";
		UProfile.uEmail = "";
		UProfile.uPassword = "";
		UProfile.uPhoto = "";  
		UProfile.uProvinceName ="";  
		UProfile.uCityName  ="";
		UProfile.uDistrictName ="";
		UProfile.uMemberLevel = "";
		// uArea, provinceName, cityName, districtName and firstDeviceBarcode keep their values.
		UProfile.MallToken = "1";
	} 
	
	public static String outStr(JSONObject dataEntity,String str){
		// Returns the value unless it is null or the literal text "null", in which case it returns
		// "". For example, "null" gives "" and "123" gives "123".
		return dataEntity.getString(str) != null && !dataEntity.getString(str).equals("null")? dataEntity.getString(str) : "";
	}
}
