/*
 * Feeds maintenance-reminder rows to a ListView, one string map per row holding a device name and
 * two filter columns. The recycle pattern matches the feedback list: inflate once, keep the three
 * TextViews in a tagged ViewHolder, and refill on every call. The difference is that each value is
 * markup, parsed with Html.fromHtml before it is shown.
 */
package com.garvilin.aldafen.great.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvilin.aldafen.great.R;

import java.util.List;
import java.util.Map;

/**
 * 保养提醒列表：每行一台设备（item_Name）和它的滤芯（filters、filters2 两列），内容为 HTML
 */
public class MessageAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * Kept by reference; edits appear after notifyDataSetChanged.
	 */
	private List<Map<String, String>> mData;

	public MessageAdapter(Context context, List<Map<String, String>> data) {
		this.mInflater = LayoutInflater.from(context);
		this.mData = data;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// New rows are inflated and searched once, and recycled rows get their holder back from
		// the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.devlist_item, parent, false);
			holder = new ViewHolder();
			holder.tv_item_name = (TextView) convertView.findViewById(R.id.tv_item_name);
			holder.tv_filters = (TextView) convertView.findViewById(R.id.tv_filters);
			holder.tv_filters2 = (TextView) convertView.findViewById(R.id.tv_filters2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, String> item = mData.get(position);
		// Html.fromHtml turns the stored markup into styled text, so tags in the map values affect
		// formatting instead of being shown literally.
		holder.tv_item_name.setText(Html.fromHtml(item.get("item_Name")));
		holder.tv_filters.setText(Html.fromHtml(item.get("filters")));
		holder.tv_filters2.setText(Html.fromHtml(item.get("filters2")));
		return convertView;
	}

	static class ViewHolder {
		TextView tv_item_name;
		TextView tv_filters;
		TextView tv_filters2;
	}
}
