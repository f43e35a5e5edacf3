/*
 * Lets the user pinch-zoom and drag an image through one Matrix kept by the view. The scale
 * listener scales it around the pinch focus, and onTouchEvent translates it for one-finger moves;
 * both push it back with setImageMatrix. The first touch copies the matrix currently shown and
 * switches to MATRIX scale type, so gestures start from what the user already sees.
 */
package com.android;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放、单指拖动的 ImageView（图片预览用）
 */
public class GestureImageView extends ImageView {

	private final Matrix matrix = new Matrix();
	private final ScaleGestureDetector scaleDetector;
	private float lastX, lastY;
	/**
	 * Running total zoom since the first touch, held between 1 and 4.
	 */
	private float scale = 1f;

	public GestureImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float factor = detector.getScaleFactor();
				// 缩放范围 1 ~ 4 倍
				float newScale = Math.max(1f, Math.min(4f, scale * factor));
				// The step factor is recomputed from the clamped total so the matrix never passes
				// the limits; e.g. at scale 3.5 a raw factor of 1.5 clamps to 4 and becomes 4/3.5
				// ≈ 1.14.
				factor = newScale / scale;
				scale = newScale;
				matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				setImageMatrix(matrix);
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getScaleType() != ScaleType.MATRIX) {
			// 第一次触摸时接管当前显示位置
			matrix.set(getImageMatrix());
			setScaleType(ScaleType.MATRIX);
		}
		// The detector sees every event first, so isInProgress below reflects the current pinch.
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Dragging is skipped during a pinch, but lastX/lastY still update below so the next
			// drag does not jump.
			if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
				matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
				setImageMatrix(matrix);
			}
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// 抬起一指后从留下的那一指继续拖动
			int keep = event.getActionIndex() == 0 ? 1 : 0;
			lastX = event.getX(keep);
			lastY = event.getY(keep);
			break;
		}
		return true;
	}
}
