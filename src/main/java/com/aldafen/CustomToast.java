/*
 * Static helpers for toasts, a shared progress dialog and the app's version name. makeToast
 * throttles its output with a shared flag and a static Handler, while the show methods toast
 * directly. createTips and dismissTips manage a single ProgressDialog kept in a static field.
 */
package com.aldafen;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.widget.Toast;

public class CustomToast {
	Context mContext;

	/**
	 * Shared by both makeToast overloads; it is cleared when a toast is shown and set back three
	 * seconds later.
	 */
	static boolean canToast = true;
	public static ProgressDialog pd;
	/**
	 * Created when the class initialises, so the delayed resets run on the looper of the thread
	 * that first used the class.
	 */
	public static Handler handler = new Handler();

	/**
	 * 弹出网络关闭的提示
	 */
	public static void netEnable(Context context) {
			makeToast(context,"当前无网络连接");
	}

	/**
	 * 弹出网络不稳定的提示
	 */

	public static void netDisable(Context context) {
		makeToast(context,"网络不稳定，请稍后重试");
	}

	/**
	 * 弹出提示，3秒内只提示一次
	 */
	public static void makeToast(Context context, String content) {
		if (canToast) {
			Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
			// Inside this branch canToast is true, so this sets it false. A toast shows at t=0, a
			// call at t=1s is dropped, and after the reset at t=3s the next call shows again.
			canToast = canToast ? false : true;
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					canToast = !canToast;
				}
			}, 3000);
		}
	}

	/**
	 * 弹出提示，3秒内只提示一次
	 */
	public static void makeToast(Context context, int content) {
		if (canToast) {
			Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
			canToast = canToast ? false : true;
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					canToast = !canToast;
				}
			}, 3000);
		}
	}

	/**
	 * showShortText
	 * 气泡提示
	 * @param context 上下文
	 * @param SucessId  字符串资源ID
	 */

	public static void showShortText(Context context, int SucessId) {
		try {
			// A failing lookup, such as an unknown resource ID, is swallowed and no toast is
			// shown.
			Toast.makeText(context, context.getString(SucessId), Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			return;
		}
	}

	public static void showShortText(Context context, CharSequence text) {

		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void showLongText(Context context, int sourceID) {
		try {
			Toast.makeText(context, context.getString(sourceID), Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			return;
		}
	}

	public static void showLongText(Context context, CharSequence text) {

		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}

	public static void createTips(Context context, String message) {
		// Only one dialog is kept: any previous one is dismissed before the field is replaced.
		if (pd != null) pd.dismiss();
		pd = new ProgressDialog(context);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置进度条的形式为圆形转动的进度条
		pd.setCancelable(true);// 设置是否可以通过点击Back键取消
		pd.setMessage(message);
		pd.show();
	}

	public static void dismissTips() {
		// Requires createTips to have run first, because pd is read here without a null check.
		if (pd.isShowing()) pd.dismiss();
	}

	public static String getVerCode(Context context) {
		String verCode = "";
		try {
			// If the package lookup fails, verCode keeps its initial value.
			verCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return verCode;
	}
}
