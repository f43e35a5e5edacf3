/*
 * Loads the image at the path passed under "com.sportq.photopath", scales it down while decoding
 * to limit memory, rotates it by the angle that readPictureDegree reports, and shows it in a
 * GestureImageView. Decoding first reads only the image bounds, then picks inSampleSize from the
 * pixel count; on OutOfMemoryError it repeats both passes with a smaller pixel budget. Return
 * replies with false under "com.sportq.affirm". Confirm disables its button and messages a handler
 * that, when a bitmap exists, calls CropUtil.makeTempFile and returns the file's path under
 * "com.sportq.issuebitmapurl". Both replies use RESULT_OK, so the caller has to read the affirm
 * flag.
 */
package com.garvilin.aldafen.great.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.android.GestureImageView;
import com.android.images.Util;
import com.garvilin.aldafen.great.R;
import com.garvilin.aldafen.great.lib.CropUtil;
import com.aldafen.ui.BaseActivity2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * 图片预览的
 * 
 */
public class PhotoPreviewActivity extends BaseActivity2 {

	GestureImageView pre_photo;
	ImageView pre_return;
	ImageView pre_confirm;
	Util imageUtil;
	String imgPath;
	private Bitmap mBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_preview);
		mContext = this;
		imageUtil = new Util(mContext);
		init();

		imgPath = getIntent().getStringExtra("com.sportq.photopath");
		// 获取图片显示角度
		int degree = imageUtil.readPictureDegree(imgPath);

		FileInputStream fis = null;
		try {
			fis = new FileInputStream(imgPath);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		
		//获得图片的宽高 
		Bitmap decodedBitmap = null;
		BitmapFactory.Options opt = new BitmapFactory.Options();  
		// A bounds-only decode fills outWidth and outHeight without allocating pixels, so
		// decodedBitmap is still null after it.
		opt.inJustDecodeBounds = true; 
		opt.inSampleSize = 1;
		decodedBitmap = BitmapFactory.decodeStream(fis, null,opt); 
		// The pixel count is integer-divided by 2,000,000 before the square root: 4000x3000 gives
		// 6, sqrt 2.45, ceil 3, which the decoder rounds down to the power of two 2. Images under
		// 2,000,000 pixels give 0, which the decoder treats as 1 (full size).
		int be=(int)Math.ceil(Math.sqrt(opt.outHeight*opt.outWidth/2000000));
		opt.inSampleSize = be;
		// 重新读入图片，注意这次要把options.inJustDecodeBounds 设为false
		opt.inJustDecodeBounds = false;
		try {
			// A new stream is opened because the bounds pass has already read the first one.
			decodedBitmap = BitmapFactory.decodeStream(new FileInputStream(imgPath),
					null, opt);
		} catch (Exception e) {
			e.printStackTrace();
		}catch (OutOfMemoryError e) {
			// Memory ran out, so both passes repeat with a 500,000-pixel budget: 4000x3000 gives
			// 24, sqrt 4.9, ceil 5, which the decoder rounds down to 4.
			System.gc();
			//获得图片的宽高 
			try {
				fis = new FileInputStream(imgPath);
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			}
			BitmapFactory.Options options = new BitmapFactory.Options();  
			options.inJustDecodeBounds = true; 
			options.inSampleSize = 1;
			BitmapFactory.decodeStream(fis, null,options); 
			int bei=(int)Math.ceil(Math.sqrt(options.outHeight*options.outWidth/500000));
			options.inSampleSize = bei;
			// 重新读入图片，注意这次要把options.inJustDecodeBounds 设为false
			options.inJustDecodeBounds = false;
			try {
				decodedBitmap = BitmapFactory.decodeStream(new FileInputStream(imgPath),
						null, options);
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			} catch (OutOfMemoryError e2) {
				e2.printStackTrace();
			}
		}

		// 旋转图片 动作
		Matrix matrix = new Matrix();
		// The rotation is applied through createBitmap with filtering on, so the displayed copy is
		// already upright.
		matrix.setRotate(degree);
		// A picture that did not decode leaves mBitmap null, so confirm does nothing.
		if (decodedBitmap != null)
			mBitmap = Bitmap.createBitmap(decodedBitmap, 0, 0, decodedBitmap.getWidth(),
					decodedBitmap.getHeight(), matrix, true);

		// 给控件赋值
		pre_photo.setImageBitmap(mBitmap);
	}

	private void init() {
		pre_photo = (GestureImageView) findViewById(R.id.pre_photo);
		pre_return = (ImageView) findViewById(R.id.pre_return);
		pre_confirm = (ImageView) findViewById(R.id.pre_confirm);
		pre_return.setOnClickListener(this);
		pre_confirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent = new Intent();
		// 设置Intent action属性
		intent.setAction("inline-data");
		switch (v.getId()) {
		// 取消
		case R.id.pre_return:
			// Cancel still replies with RESULT_OK; only the false affirm flag marks it as a
			// cancel.
			intent.putExtra("com.sportq.affirm", false);
			setResult(Activity.RESULT_OK, intent);
			finish();
			break;
		// 确认
		case R.id.pre_confirm:
			// 防止用户多次点击
			pre_confirm.setClickable(false);
			// The handler runs later on the main thread; because the button was disabled first,
			// further taps send no second message.
			handler.sendEmptyMessage(0);
			break;
		default:
			break;
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mBitmap != null) {
				Intent intent = new Intent();
				intent.putExtra("com.sportq.affirm", true);
				// If makeTempFile returns null, the reply still confirms with true but carries no
				// path extra.
				File photoFile = CropUtil.makeTempFile(imgPath,PhotoPreviewActivity.this.mContext);
				if (photoFile != null) {
					String mPhotoPath = photoFile.getAbsolutePath();
					Bundle bundle = new Bundle();
					bundle.putString("com.sportq.issuebitmapurl", mPhotoPath);
					intent.putExtras(bundle);
				}

				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		}
	};
}
