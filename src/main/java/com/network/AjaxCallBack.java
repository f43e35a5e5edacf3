package com.network;

/**
 * FinalHttp 请求的回调，三个方法都在主线程调用：先 onStart，再 onSuccess 或 onFailure。
 */
public abstract class AjaxCallBack<T> {

	/** 请求开始 */
	protected void onStart() {
	}

	/** 请求成功，t 为返回内容 */
	protected void onSuccess(T t) {
	}

	/**
	 * 请求失败
	 * @param t 异常
	 * @param errorNo HTTP 状态码，连接失败时为 0
	 * @param strMsg 错误信息
	 */
	protected void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
