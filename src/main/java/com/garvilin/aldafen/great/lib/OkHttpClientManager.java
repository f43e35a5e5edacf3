/*
 * Wraps one lazily built OkHttpClient behind static helpers for GET, form POST and image loading.
 * Requests run on OkHttp's threads, and results are posted through a Handler on the main Looper,
 * so callbacks and image updates happen on the UI thread. deliver passes every answered request to
 * onResponse as a string, whatever its HTTP status; network and body-read errors go to onError.
 */
package com.garvilin.aldafen.great.lib;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * 网络请求：异步 GET / 表单 POST，回调在主线程执行。
 */
public class OkHttpClientManager {

	private static OkHttpClientManager mInstance;
	private final OkHttpClient mOkHttpClient = new OkHttpClient();
	/**
	 * Bound to the main Looper, so a Runnable posted from any thread runs on the UI thread.
	 */
	private final Handler mDelivery = new Handler(Looper.getMainLooper());
	private final DisplayImageDelegate mDisplayImageDelegate = new DisplayImageDelegate();

	/**
	 * Synchronized so concurrent first calls cannot build two instances; the client, handler and
	 * image delegate are created once, with it.
	 */
	private static synchronized OkHttpClientManager getInstance() {
		if (mInstance == null) {
			mInstance = new OkHttpClientManager();
		}
		return mInstance;
	}

	public static void getAsyn(String url, ResultCallback<String> callback) {
		getInstance().deliver(new Request.Builder().url(url).build(), callback);
	}

	public static void postAsyn(String url, Param[] params, ResultCallback<String> callback) {
		FormEncodingBuilder builder = new FormEncodingBuilder();
		for (Param param : params) {
			// A null value is sent as an empty field instead of being dropped, so the server
			// always receives every key.
			builder.add(param.key, param.value == null ? "" : param.value);
		}
		getInstance().deliver(new Request.Builder().url(url).post(builder.build()).build(), callback);
	}

	public static DisplayImageDelegate getDisplayImageDelegate() {
		return getInstance().mDisplayImageDelegate;
	}

	private void deliver(final Request request, final ResultCallback<String> callback) {
		mOkHttpClient.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(final Request request, final IOException e) {
				mDelivery.post(new Runnable() {
					@Override
					public void run() {
						callback.onError(request, e);
					}
				});
			}

			@Override
			public void onResponse(Response response) {
				// 出错页面（<html>…）也交给 onResponse，由调用方判断
				try {
					// The body is read on OkHttp's thread, and only the finished string is handed
					// to the main thread.
					final String body = response.body().string();
					mDelivery.post(new Runnable() {
						@Override
						public void run() {
							callback.onResponse(body);
						}
					});
				} catch (IOException e) {
					// A read failure is routed to onFailure, so the caller gets onError on the
					// main thread instead of onResponse.
					onFailure(request, e);
				}
			}
		});
	}

	/** 加载网络图片到 ImageView */
	public class DisplayImageDelegate {
		/**
		 * Inner, non-static class, so it shares the manager's client and main-thread handler.
		 */
		public void displayImage1(final ImageView view, String url) {
			mOkHttpClient.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
				@Override
				public void onFailure(Request request, IOException e) {
					e.printStackTrace();
				}

				@Override
				public void onResponse(Response response) throws IOException {
					// Decoded on OkHttp's thread, with only setImageBitmap posted to the main
					// thread. A body that is not an image decodes to null and leaves the view
					// untouched, and request failures are only printed.
					final Bitmap bitmap = BitmapFactory.decodeStream(response.body().byteStream());
					if (bitmap != null) {
						mDelivery.post(new Runnable() {
							@Override
							public void run() {
								view.setImageBitmap(bitmap);
							}
						});
					}
				}
			});
		}
	}

	/**
	 * Callers implement both methods; deliver ends each request in one of them, on the main
	 * thread.
	 */
	public static abstract class ResultCallback<T> {
		public abstract void onError(Request request, Exception e);

		public abstract void onResponse(T response);
	}

	/**
	 * One form field's key and value, read by postAsyn when it builds the request body.
	 */
	public static class Param {
		String key;
		String value;

		public Param(String key, String value) {
			this.key = key;
			this.value = value;
		}
	}
}
