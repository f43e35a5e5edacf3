/*
 * Process-wide mutable state held in public static fields and shared by any class that reads or
 * writes them. BaseActivity fills sw and sh with the screen size, and Wait_alertshow and
 * Wait_alertdismiss share dialog, so one can dismiss what the other shows.
 */
package com.aldafen;

import android.app.ProgressDialog;

import com.ibm.micro.client.mqttv3.MqttClient;

import org.json.JSONObject;

public class Globalvalue {
	public static int sw;
	public static int sh;

	public static String gpsCoordinate;
	public static int verify=0;
	public static ProgressDialog dialog;

	public static String dev405="2e91ee6c";
	public static String dev504="c84f01c8";
	public static String dev401="8e2d25e0";
	public static String dev503="8ef9a7d9";
	public static String dev502="2c63ab26";
	public static String dev3088="dee16540";
	public static int hotlinetime=10000;
	public static String cityname;
	public static String urlmqtt ="tcp://api.easylink.io";
	public static String dev_id = "";
	public static String username ="";
	public static String user_token = "";
	public static String dev_productid = "";
	public static String mobile_mac="AB_CC";
	public static String dev_productidmac = "";

	public static MqttClient androidclient;
	public static String mqttsimplecallback = "";
	public static String billType = "";
	public static JSONObject jsonObj;
	/**
	 * These are boxed Booleans; they start as false and true respectively.
	 */
	public static Boolean mqttconnect = false;
	public static Boolean mqttfinish=true;

	public static String addreess="";

}
