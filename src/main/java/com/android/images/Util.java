/*
 * Reads the EXIF orientation tag of the image at a path and maps it to a rotation of 0, 90, 180 or
 * 270 degrees.
 */
package com.android.images;

import android.content.Context;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * 图片工具
 */
public class Util {
	private Context mContext;

	public Util(Context context) {
		this.mContext = context;
	}

	/**
	 * 读取图片 EXIF 中的旋转角度
	 */
	public int readPictureDegree(String path) {
		// Stays 0 for normal, mirrored or missing orientation, and also when the file cannot be
		// read.
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}
}
