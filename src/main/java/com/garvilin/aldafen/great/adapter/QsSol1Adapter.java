/*
 * Lists recommended products, one string map per row with an image URL, a model name and a
 * description. getView inflates the row layout only when nothing is recycled, looks up its
 * children on every call, and starts an asynchronous image download for the row.
 */
package com.garvilin.aldafen.great.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvilin.aldafen.great.R;
import com.garvilin.aldafen.great.lib.OkHttpClientManager;

import java.util.ArrayList;
import java.util.Map;

/**
 * 水质方案产品列表：每行一个产品，键 iv_dev_pic（图片地址）、tv_dev_sn、tv_dev_content
 */
public class QsSol1Adapter extends BaseAdapter {
	private Context context;
	private ArrayList<Map<String, String>> list;

	public QsSol1Adapter(Context context, ArrayList<Map<String, String>> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Only the inflation is skipped for recycled rows; the child views are found again
			// below on each call.
			convertView = LayoutInflater.from(context).inflate(R.layout.qssol_item1, parent, false);
		}
		Map<String, String> item = list.get(position);
		ImageView iv_dev_pic = (ImageView) convertView.findViewById(R.id.iv_dev_pic);
		// Clearing first stops a recycled row from showing the previous product's picture while
		// the new one downloads.
		iv_dev_pic.setImageDrawable(null);
		// The download runs on OkHttp's threads, and the bitmap is set later on the main thread by
		// the delegate.
		OkHttpClientManager.getDisplayImageDelegate().displayImage1(iv_dev_pic, item.get("iv_dev_pic"));
		((TextView) convertView.findViewById(R.id.tv_dev_sn)).setText(item.get("tv_dev_sn"));
		((TextView) convertView.findViewById(R.id.tv_dev_content)).setText(item.get("tv_dev_content"));
		return convertView;
	}
}
