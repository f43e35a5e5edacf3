/*
 * Fills a grid of solution items, one HashMap per cell holding a drawable resource id and a
 * caption. A view is inflated only when none is recycled, and both children are found and set on
 * each call.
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

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 水质方案网格：每格 HashMap 键 itemImage（图片资源）、itemText
 */
public class QsSol2Adapter extends BaseAdapter {
	private Context context;
	private ArrayList<HashMap<String, Object>> list;

	public QsSol2Adapter(Context context, ArrayList<HashMap<String, Object>> list) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.qssol_item2, parent, false);
		}
		HashMap<String, Object> item = list.get(position);
		((ImageView) convertView.findViewById(R.id.itemImage)).setImageResource((Integer) item.get("itemImage"));
		((TextView) convertView.findViewById(R.id.itemText)).setText((String) item.get("itemText"));
		return convertView;
	}
}
