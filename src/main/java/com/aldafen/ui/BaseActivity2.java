/*
 * Adds two shared slide animations to the base activity. Both are built by one helper, and the
 * vertical offset is given as a fraction of the view's own height.
 */
package com.aldafen.ui;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.aldafen.BaseActivity;

/**
 * BaseActivity 加上热线提示的显示 / 隐藏动画。
 */
public class BaseActivity2 extends BaseActivity {

	/** 自下而上滑入 */
	public Animation mShowAction = slide(1.0f, 0.0f);
	/** 自上而下滑出 */
	public Animation mHiddenAction = slide(0.0f, 1.0f);

	/**
	 * fromY and toY are fractions of the view's height: 1.0f places it one full height below its
	 * laid-out spot, and 0.0f is that spot. X never moves, and each run lasts 500 ms.
	 */
	private static Animation slide(float fromY, float toY) {
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, fromY,
				Animation.RELATIVE_TO_SELF, toY);
		animation.setDuration(500);
		return animation;
	}
}
