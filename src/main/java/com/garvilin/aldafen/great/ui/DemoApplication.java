/*
 * Initializes the Baidu map SDK and JPush once per process, before any activity is created.
 */
package com.garvilin.aldafen.great.ui;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;

public class DemoApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        SDKInitializer.initialize(this);

        JPushInterface.init(this);
    }
}
