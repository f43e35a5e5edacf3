/*
 * Holds the endpoint addresses as public static strings. Most are built from URL_Head, then
 * URL_Path for API calls or URL_Path2 for pages, then a route. The rest are fixed absolute
 * addresses or bare paths. Each concatenation runs once, when the class is initialized. For
 * example, URL_Member_Login is URL_Head followed by WebApi/Member/login.
 */
package com.garvilin.aldafen.great.val;

/**
 * The fields are not final, so callers can reassign them. A new URL_Head assigned at runtime
 * changes no derived field, because each one was already built when the class loaded.
 */
public class VProfile {

	//服务器地址
	public static String URL_Head = "https://app-server.example:9998/";
  	/**
  	 * The initializers below read these by qualified name, so they must stay declared above them.
  	 * A qualified forward reference still compiles but reads null, which gives URLs that start
  	 * with the text null.
  	 */
  	public static String URL_Path = "WebApi/";
  	/**
  	 * Used by URL_WaterQualityShare and URL_M_AldafenMall_ButFilter. URL_Baike and URL_Miaozhao
  	 * spell out WebPage/ themselves, so changing this field does not move them.
  	 */
  	public static String URL_Path2 = "WebPage/";
  	
	//设备水质 管路上报
	public static String URL_WaterQuanlity_Create= VProfile.URL_Head + VProfile.URL_Path + "WaterQuality/Create"; 
	
	//获取水质 综合信息
	public static String URL_WaterQuanlity_GetData_lnglat = VProfile.URL_Head + VProfile.URL_Path + "WaterQuality/GetData?type=lnglat"; 
	/**
	 * These queries already hold a type, and here a top limit of 5, so extra parameters have to be
	 * joined with & rather than ?.
	 */
	public static String URL_WaterQuanlity_GetData_address = VProfile.URL_Head + VProfile.URL_Path + "WaterQuality/GetData?type=address&top=5"; 
	public static String URL_WaterQuanlity_GetData_Keyword = VProfile.URL_Head + VProfile.URL_Path + "WaterQuality/GetData?type=keyword"; 
	
	//按水质条件获取水质/净化 综合信息
	public static String URL_WaterQuanlity_GetEntity_quota= VProfile.URL_Head + VProfile.URL_Path + "WaterQuality/GetEntity?type=quota"; 
	public static String URL_WaterQuanlity_GetEntity_address= VProfile.URL_Head + VProfile.URL_Path + "WaterQuality/GetEntity?type=address"; 
	/**
	 * Ends with ?, so parameters follow directly; the same holds for URL_WaterQuanlity_GetCurve2D
	 * and URL_EndUserItem_GetData.
	 */
	public static String URL_WaterQuanlity_GetLngLat= VProfile.URL_Head + VProfile.URL_Path + "WaterQuality/GetLngLat?"; 
	/**
	 * The type value here is LngLat with capitals, unlike lnglat in
	 * URL_WaterQuanlity_GetData_lnglat.
	 */
	public static String URL_WaterQuanlity_GetEntity_lnglat= VProfile.URL_Head + VProfile.URL_Path + "WaterQuality/GetEntity?type=LngLat"; 
  
	//获取 提问
	public static String URL_FAQ_GetData= VProfile.URL_Head + VProfile.URL_Path + "FAQ/GetData?type=Words"; 
	
	//获取水质曲线
	public static String URL_WaterQuanlity_GetCurve2D= VProfile.URL_Head + VProfile.URL_Path + "WaterQuality/GetCurve2D?"; 
	
	//登陆
  	public static String URL_Member_Login= VProfile.URL_Head + VProfile.URL_Path + "Member/login"; 
  	
  	//查询用户
  	public static String URL_Member_GetEntity= VProfile.URL_Head + VProfile.URL_Path + "Member/GetEntity"; 

  	//注册用户
  	public static String URL_Member_Create= VProfile.URL_Head + VProfile.URL_Path + "Member/Create"; 
  	
  	//忘记密码 申请信件
  	public static String URL_Member_GetForgetPasswordID= VProfile.URL_Head + VProfile.URL_Path + "Member/GetForgetPasswordID"; 
  	
  	//修改用户信息
  	public static String URL_Member_Edit= VProfile.URL_Head + VProfile.URL_Path + "Member/Edit"; 
  	
  	//读取头像信息
  	public static String URL_Member_HeadLogo= VProfile.URL_Head + "upfiles/"; 
  	
	//=====================================================================================MAll
  	//商城首页
   	public static String URL_Mall= "/mobile/index.jhtml"; 
    
	//商城注册
   	public static String URL_Reg = "http://store.example/mobile/register/index.jhtml";
    
	//商城密码找回
   	public static String URL_Forgot = "http://store.example/mobile/password/find.jhtml";
    
	//商城登陆
   	public static String URL_Login = "http://store.example/mobile/login/index.jhtml";
	
	//商城 个人资料设置
   	public static String URL_Edit = "http://store.example/mobile/member/profile/edit.jhtml";
   	
	//商城 订单列表
   	public static String URL_Order = "http://store.example/mobile/member/order/list.jhtml";
   	
  	//省份
   	public static String URL_City_GetEntity_Type_1= VProfile.URL_Head + VProfile.URL_Path + "City/GetEntity?type=1"; 
	//城市
   	public static String URL_City_GetEntity_Type_2= VProfile.URL_Head + VProfile.URL_Path + "City/GetEntity?type=2"; 
	//区县
   	public static String URL_City_GetEntity_Type_3= VProfile.URL_Head + VProfile.URL_Path + "City/GetEntity?type=3"; 

   	public static String URL_EndUserItem_GetData= VProfile.URL_Head + VProfile.URL_Path + "EndUserItem/GetData?"; 
	
   	//维修信息上报
   	public static String URL_AppealFix_Create = VProfile.URL_Head + VProfile.URL_Path + "AppealFix/Create";
   	
   	//投诉信息上报
   	public static String URL_AppealInst_Create = VProfile.URL_Head + VProfile.URL_Path + "AppealInst/Create";
   	
   	public static String URL_QYType_GetData = VProfile.URL_Head + VProfile.URL_Path + "QYType/GetData";
   	
   	//客服信息上报
   	public static String URL_AppealServeice_Create = VProfile.URL_Head + VProfile.URL_Path + "AppealService/Create";
   	
   	//查看信服进度
   	public static String URL_SelectWorkorder_GetData = VProfile.URL_Head + VProfile.URL_Path + "SelectWorkorder/GetData";
   	//意见上报
   	public static String URL_Feedback_Create = VProfile.URL_Head + VProfile.URL_Path + "Feedback/Create";
   	//历史留言
   	public static String URL_Feedback_GetData = VProfile.URL_Head + VProfile.URL_Path + "Feedback/GetData?type=mobile";
   	//提问 回复
   	public static String URL_Feedback_GetEntity = VProfile.URL_Head + VProfile.URL_Path + "Feedback/GetEntity";
   	
    //绑定手机和设备
   	public static String URL_MobileCodebar_Create = VProfile.URL_Head + VProfile.URL_Path + "MobileCodebar/Create";
    //解绑手机和设备
   	public static String URL_MobileCodebar_Delete = VProfile.URL_Head + VProfile.URL_Path + "MobileCodebar/Delete";
     
    //获取水质等级对于产品id
   	public static String URL_WaterQualityGradeAndProduct = VProfile.URL_Head + VProfile.URL_Path + "WaterQualityGradeAndProduct/GetEntity";
     
   	
    //================================从主程序中获取的ＵＲＬ================================//
    //手机同步至主程序
   	public static String URL_SyncMainAppUser = "https://app-server.example/member/SyncMainAppUser";
     
    //获取商品信息
   	public static String URL_GetProduct = "http://app-server.example/product/getproduct";
     
    //获取用户和设备的绑定的数据 
   	public static String URL_GetMemberDevices = "http://app-server.example/device/GetMemberDevices";
   	
   	//发送验证码
   	public static String URL_Member_SendVerificationCodeSMS = VProfile.URL_Head + VProfile.URL_Path + "Member/SendVerificationCodeSMS"; 
    
   	//校验验证码
   	public static String URL_Member_CheckVerificationCode = VProfile.URL_Head + VProfile.URL_Path + "Member/CheckVerificationCode"; 
   	
    //=================================其他功能===================================================//
    //饮水百科
   	public static String URL_Baike = VProfile.URL_Head + "WebPage/Article?typename=%E9%A5%AE%E6%B0%B4%E7%99%BE%E7%A7%91" ;
   
   	/**
   	 * The typename value is already percent-encoded, like the one in URL_Baike, so it must be used
   	 * as is. Encoding it again would turn each % into %25.
   	 */
   	public static String URL_Miaozhao = VProfile.URL_Head + "WebPage/Article?typename=%E8%87%AA%E5%88%B6%E9%A5%AE%E5%93%81%E5%B0%8F%E5%A6%99%E6%8B%9B" ;
    
    //关于我们
   	public static String URL_Aldafen = "http://app-server.example/aboutus.htm" ;
   	
    //联系我们
   	public static String URL_Tel = "http://app-server.example/linkus.htm" ;
  
   	//水质分享提问
   	public static String URL_WaterQualityShare= VProfile.URL_Head + VProfile.URL_Path2 + "WaterQualityShare"; 
    
   	//获取地址经纬度
   	public static String URL_BaiduApi_GetPlace= VProfile.URL_Head + VProfile.URL_Path +"BaiduApi/GetPlace"; 
   	
  	//获取domain对应Activity项
  	public static String URL_ActivityADImage_GetCurActivityADImage= VProfile.URL_Head + VProfile.URL_Path + "ActivityADImage/GetCurActivityADImage"; 
  	
    //商城地址 水质 + 设备地址
   	public static String URL_M_AldafenMall = "/mobile/waterqualitys/recommend.jhtml?grade=" ;
        
   	/**
   	 * Ends with itemCode=, so an item code is appended as the last query value. URL_M_AldafenMall
   	 * ends with grade= in the same way. It and URL_Mall are paths with no host, so a base address
   	 * must be prepended before they can be loaded.
   	 */
   	public static String URL_M_AldafenMall_ButFilter= VProfile.URL_Head + VProfile.URL_Path2 +"BuyFilter?itemCode="; 
  
   	/**
   	 * Ends with ?, so the token-login parameters are appended as its query. This address and the
   	 * other absolute ones do not use URL_Head, so editing URL_Head leaves them unchanged.
   	 */
   	public static String URL_requestUrl ="https://store.example/mobile/login/token_login.jhtml?" ;
  
}
