/*
 * Copies an image file byte for byte into the app cache directory under a timestamped name and
 * returns the copy. If reading or writing fails, it returns null and deletes the partial copy.
 */
package com.garvilin.aldafen.great.lib;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 选中图片的临时副本（存于应用缓存目录），上传前压缩改写的是副本而不是原图。
 */
public class CropUtil {

	public static File makeTempFile(String path, Context context) {
		File tempFile = new File(context.getCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(path);
			out = new FileOutputStream(tempFile);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return tempFile;
		} catch (IOException e) {
			e.printStackTrace();
			// Deleting the partial copy keeps a truncated image out of the cache.
			tempFile.delete();
			return null;
		} finally {
			// Both streams are closed on success and on failure alike.
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
