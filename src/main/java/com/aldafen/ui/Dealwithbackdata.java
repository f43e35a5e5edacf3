/*
 * Parses a device reply into the shared Globalvalue.jsonObj when type is 1; any other type is
 * ignored.
 */
package com.aldafen.ui;

import org.json.JSONException;
import org.json.JSONObject;

import com.aldafen.Globalvalue;

/**
 * 处理设备回传的数据：type 1 为 mqtt 收到的状态，解析后存入 Globalvalue.jsonObj。
 */
public class Dealwithbackdata {

	public Dealwithbackdata(int type, String backdata) {
		if (type == 1) {
			try {
				Globalvalue.jsonObj = new JSONObject(backdata);
			} catch (JSONException e) {
				System.out.println("backdata============not json " + backdata);
			}
		}
	}
}
