/*
 * Central table of server endpoints and local storage paths used across the app. Most endpoints
 * are formed by appending a path to APIHOST, and BASE_URL adds a port and context path to it. Each
 * concatenation happens once, when the class is initialised, so reassigning APIHOST later leaves
 * the derived strings unchanged. The two storage paths are also computed at class load from the
 * external storage directory.
 */
package com.aldafen;

import android.os.Environment;

public class Constant {

	public static String APIHOST = "https://app-server.example";// 线上地址
	public static String LOGIN_URL = APIHOST + "/member/login";
	public static String JOIN_URL = APIHOST + "/member/join";
	public static String ISONLINE_URL = APIHOST + "/device/FindDevice";
	public static String WT_HOST = "http://app-server.example/weather/getWeather";//天气
	public static String SINA_HOST ="http://php.weather.sina.com.cn/images/yb3/180_180/";//天气图片地址前缀
	/**
	 * Host followed by a port and context path; INSERT_MOBILEGPS and GET_IMMSG build on this
	 * instead of on APIHOST.
	 */
	public static String BASE_URL = APIHOST + ":8088/mini2sserver";
	public static String BANNER_URL = APIHOST+"/banner/getbanners";
	public static String DV_ACTIVATE_URL = APIHOST+"/device/activate";//设备激活
	public static String DV_AUTHORIZE_URL = APIHOST+"/device/authorize";//设备授权
	public static String DV_UNAUTHORIZE_URL = APIHOST+"/device/unauthorize";//取消绑定设备
	public static String DV_setdevicesalias_URL = APIHOST+"/device/SetDeviceAlias";//修改设备别名
	public static String DV_SetDeviceSN_URL = APIHOST+"/device/SetDeviceinfo";//设置设备信息
	public static String UPloadEASYLINK_URL = APIHOST+"/device/uploadeasylinkinfo";//上传easylink信息
	public static String SENDVERIFY_URL = APIHOST+"/member/sendverify";//发送短信验证码
	public static String VERIFY_URL = APIHOST+"/member/verify";//校验短信验证码
	public static String UPDATEPW_URL = APIHOST+"/member/UpdatePassword";//修改密码
	public static String UPDATENK_URL = APIHOST+"/member/UpdateNickName";//修改昵称
	public static String UPDATEMB_URL = APIHOST+"/member/UpdateMember";//修改个人信息
	public static String GETPRODUCT_URL = APIHOST+"/product/GetProduct";//获取产品信息
	public static String GetTop1Notices_URL = APIHOST+"/notice/GetTop1Notices";//头条信息
	public static String GetTopNotices_URL = APIHOST+"/notice/GetNotices";//加载最近文章
	/**
	 * Same path as GetNoticestype_URL below, so both names reach the same endpoint.
	 */
	public static String GetTopNoticestype_URL = APIHOST+"/notice/GetNoticeType";//文章类型
	public static String GetmoreNotices_URL = APIHOST+"/notice/getMoreNotices";//加载更多文章
	public static String GetNoticestype_URL = APIHOST+"/notice/GetNoticeType";//文章类型
	public static String GetMemberDevices_URL = APIHOST+"/device/GetMemberDevices";//获取我的设备
	public static String SENDcontroltoservice_URL = APIHOST+"/device/InJson";//发送控制指令
	/**
	 * Holds only a port and path with no host, so callers must prefix a host before use;
	 * ACTIVE_URL has the same form.
	 */
	public static String CHECKSTATE_URL = ":8000/dev-state";//获取设备状态
	public static String ACTIVE_URL = ":8000/dev-activate";//激活操作
	/**
	 * Final, unlike the fields above, and equal to UPDATEMB_URL; UPDATE_MEMBERnickname likewise
	 * equals UPDATENK_URL.
	 */
	public static final String UPDATE_MEMBERALL = APIHOST+"/member/UpdateMember";
	public static final String UPDATE_MEMBERnickname = APIHOST+"/member/UpdateNickName";
	public static final String INSERT_MOBILEGPS = BASE_URL + "/attendance/insertMobileGPS";

	public static final String GET_IMMSG = BASE_URL+"/im/getMsg";

	public static final String CAMARE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/aldafen";
	public static final String CAMERA_IMAGE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera";
}
