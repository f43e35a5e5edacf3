/*
 * Holds shared, mutable state in public static fields: the user profile, a second set of area
 * names, a mall token, three int fields, the screen size, and fixed user-facing messages. Any
 * class can read or write these fields at any time. They last only as long as the process, except
 * the fields that IProfile.save writes to preferences.
 */
package com.garvilin.aldafen.great.val;

public class UProfile {

	public static String uId = "";
	public static String uTrueName = "";
	public static String uBindMobile = "" ;
	public static String uSex = "";
	public static String uCommunityName = "";
	public static String uTel = "";
	public static String uTel1 = "";
	public static String uEmail = "";
	public static String uPhoto = "";
	public static String uArea = "";//业户所在小区
	public static String uPassword = ""; //密码
	public static String uMemberLevel = "";
	
	public static String uProvinceName = "";
	public static String uCityName  ="";
	public static String uDistrictName ="";
	
	public static String provinceName = "";//参入小区存储区域
	public static String cityName  ="";
	public static String districtName ="";
	
	/**
	 * Starts empty; IProfile.clear and clearU set it to "1".
	 */
	public static String MallToken = "";
 
	public static int i_main =  0;//设备
	public static int i_more =  0;//零售
	public static int i_devc =  1;//服务
	  
	//手机内中存储
	public static String firstDeviceBarcode = "0";  
	
	//手机屏幕长宽值
	public static int screenHeight = 0;
	/**
	 * Both stay 0 until some code assigns them.
	 */
	public static int screenWidth = 0;
	
	//错误信息
	public  static String errorMessageNetFail = "获取数据失败，稍后重试！";
	public  static String errorMessageDataFail ="亲，您还没有添加过设备，请点击左上角“+”按钮进行添加!";
	/**
	 * Despite the errorMessage prefix, some of these strings report success, such as the bind and
	 * unbind messages.
	 */
	public  static String errorMessageConnectOk = "设备绑定成功！";
	public  static String errorMessageDisConnectOk ="设备解绑成功！";
	public  static String errorMessageScanFail = "扫码失败，稍后重试!";
	public  static String errorMessageNoResult = "没有找到可用的地址，请手动输入！";
	public  static String errorMessageNowSearch = "正在查询...";
	public  static String errorMessageOpenWebFail = "页面加载失败，请稍后重试！";
	public  static String errorMessageNoSaleMarket = "没有找到销售网点信息！";
	public	static String errorMessageBulding  = "功能建设中...";
	public	static String errorMessageGPSNotFind  = "定位失败，请稍后重试！";
	
}
