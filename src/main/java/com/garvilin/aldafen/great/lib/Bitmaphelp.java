/*
 * Crops avatar bitmaps in two ways. One scales the image so the short side fits and cuts out the
 * centred square. The other masks the centred square into a circle on a transparent background.
 */
package com.garvilin.aldafen.great.lib;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

/**
 * 头像图片处理：居中裁成正方形、裁成圆形。
 */
public class Bitmaphelp {

	/**
	 * 按短边缩放到 edgeLength 后，取中间的正方形
	 */
	public static Bitmap centerSquareScaleBitmap(Bitmap bitmap, int edgeLength) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int shortSide = Math.min(width, height);
		// The short side becomes exactly edgeLength and the long side scales in proportion; e.g.
		// 400x300 at edgeLength 150 gives 200x150.
		int scaledWidth = Math.max(edgeLength, edgeLength * width / shortSide);
		int scaledHeight = Math.max(edgeLength, edgeLength * height / shortSide);
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
		// For that example the crop starts at x 25, y 0, which takes the middle 150 pixels of the
		// 200-pixel width.
		int x = (scaledWidth - edgeLength) / 2;
		int y = (scaledHeight - edgeLength) / 2;
		return Bitmap.createBitmap(scaled, x, y, edgeLength, edgeLength);
	}

	/**
	 * 裁成圆形（以短边为直径，居中）
	 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int diameter = Math.min(width, height);
		int left = (width - diameter) / 2;
		int top = (height - diameter) / 2;
		Bitmap output = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		// Clears to fully transparent so the corners outside the circle stay see-through.
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawCircle(diameter / 2f, diameter / 2f, diameter / 2f, paint);
		// SRC_IN keeps the bitmap's pixels only where the circle was drawn, giving the image the
		// circle's shape.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, new Rect(left, top, left + diameter, top + diameter),
				new Rect(0, 0, diameter, diameter), paint);
		return output;
	}
}
