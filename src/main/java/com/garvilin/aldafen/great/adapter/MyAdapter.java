/*
 * Shows each question as a single TextView created in code, with title and content on two lines,
 * so no layout file is inflated.
 */
package com.garvilin.aldafen.great.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * 常见问题列表：每行显示一条问题的标题（Title）和内容（Cont）
 */
public class MyAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, String>> list;

	public MyAdapter(Context context, List<Map<String, String>> list) {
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
		// A recycled view is cast straight to TextView, which holds because this getView only ever
		// returns TextViews.
		TextView tv = (TextView) convertView;
		if (tv == null) {
			tv = new TextView(context);
			tv.setPadding(16, 16, 16, 16);
		}
		Map<String, String> item = list.get(position);
		// A missing key prints as the word "null", since string concatenation turns null into
		// "null".
		tv.setText(item.get("Title") + "\n" + item.get("Cont"));
		return tv;
	}
}
