/*
 * Draws a 270° gauge: a light gray arc starting at 135° and running clockwise, then the same arc
 * in the foreground colour cut to the progress share. The stroke width and arc bounds follow the
 * view's size on every draw.
 */
package com.garvilin.aldafen.great.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆弧进度：灰色底环上按进度画出前景色的弧。
 */
public class ProgressView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private int forColour = Color.rgb(0, 210, 255);
	private int progress = 0;

	public ProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
	}

	/** 前景弧的颜色 */
	public void setforcolour(int colour) {
		forColour = colour;
		invalidate();
	}

	public int getProgress() {
		return progress;
	}

	/** 进度 0-100；refresh 为 true 时立即重绘 */
	public void setProgress(int progress, boolean refresh) {
		// Values are clamped to 0–100, so 130 is stored as 100 and -5 as 0. Without refresh, the
		// new value shows only at the next redraw.
		this.progress = Math.max(0, Math.min(100, progress));
		if (refresh) {
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A twelfth of the shorter side, at least 4 px; e.g. a 240 px view gives a 20 px stroke.
		float stroke = Math.max(4, Math.min(getWidth(), getHeight()) / 12f);
		paint.setStrokeWidth(stroke);
		// The oval is inset by a full stroke width so the thick line stays inside the view.
		oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
		paint.setColor(Color.LTGRAY);
		canvas.drawArc(oval, 135, 270, false, paint);
		paint.setColor(forColour);
		// The sweep is progress's share of 270°; e.g. 50 sweeps 135°, ending at the top of the
		// circle.
		canvas.drawArc(oval, 135, 270 * progress / 100f, false, paint);
	}
}
