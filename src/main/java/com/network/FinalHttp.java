/*
 * Performs a GET on a new background thread and delivers the outcome through a Handler on the main
 * looper. onStart is posted before the thread starts, and one Handler runs its posts in order, so
 * onStart runs before the outcome callback. A 2xx status calls onSuccess with the body. Any other
 * status calls onFailure with that status and the body. An exception calls onFailure with the
 * status read so far, or 0.
 */
package com.network;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 简单的异步 HTTP：请求在后台线程执行，回调在主线程。
 */
public class FinalHttp {
	/**
	 * The same 10 s limit applies to connecting and to each read.
	 */
	private int timeout = 10 * 1000;

	/**
	 * GET 请求，params 拼在 url 后面。
	 */
	public void get(final String url, final AjaxParams params, final AjaxCallBack<String> callBack) {
		final Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		});
		new Thread() {
			@Override
			public void run() {
				String fullUrl = url;
				if (params != null && params.getParamString().length() > 0)
					fullUrl = url + (url.contains("?") ? "&" : "?") + params.getParamString();
				int code = 0;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(fullUrl).openConnection();
					conn.setConnectTimeout(timeout);
					conn.setReadTimeout(timeout);
					conn.setRequestMethod("GET");
					code = conn.getResponseCode();
					// Statuses of 400 and above read the error stream, which can be null; the body
					// is then "".
					InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					if (in != null) {
						byte[] buf = new byte[4096];
						int n;
						while ((n = in.read(buf)) != -1)
							out.write(buf, 0, n);
						in.close();
					}
					conn.disconnect();
					final String body = out.toString("UTF-8");
					final int status = code;
					if (status >= 200 && status < 300) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								callBack.onSuccess(body);
							}
						});
					} else {
						handler.post(new Runnable() {
							@Override
							public void run() {
								callBack.onFailure(new Exception("HTTP " + status), status, body);
							}
						});
					}
				} catch (final Exception e) {
					// code holds the response status if getResponseCode returned before the
					// failure, and 0 otherwise.
					final int status = code;
					handler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(e, status, e.getMessage());
						}
					});
				}
			}
		}.start();
	}
}
