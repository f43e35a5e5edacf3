/*
 * Single-method callback taking two long counters and a completion flag.
 */
package com.network.entityhandler;

public interface EntityCallBack {
	void callBack(long count, long current, boolean done);
}
