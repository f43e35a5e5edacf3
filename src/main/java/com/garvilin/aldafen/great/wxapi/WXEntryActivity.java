/*
 * Adds no code; all behaviour is inherited from WXCallbackActivity.
 */
package com.garvilin.aldafen.great.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {}
