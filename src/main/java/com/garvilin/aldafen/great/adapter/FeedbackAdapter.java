/*
 * Feeds feedback rows to a ListView, one string map per row. getView inflates the row layout only
 * when no view is recycled and caches its three TextViews in a ViewHolder stored as the view's
 * tag. The TextViews are then filled from the map on every call. Count and ids come straight from
 * the list size and positions.
 */
package com.garvilin.aldafen.great.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvilin.aldafen.great.R;

import java.util.List;
import java.util.Map;

/**
 * 意见反馈列表：内容（Cont）、提交时间（FeedbackTime）、是否答复（AnswerCont_yn）
 */
public class FeedbackAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * The caller's list is kept by reference, so edits to it appear once notifyDataSetChanged is
	 * called.
	 */
	private List<Map<String, String>> mData;

	public FeedbackAdapter(Context context, List<Map<String, String>> data) {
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
		// Only a new row is inflated and searched; a recycled row reuses the holder from its tag,
		// which keeps findViewById out of scrolling.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.feedback_listview_item, parent, false);
			holder = new ViewHolder();
			holder.tv_feedback_title = (TextView) convertView.findViewById(R.id.tv_feedback_title);
			holder.tv_feedback_date = (TextView) convertView.findViewById(R.id.tv_feedback_date);
			holder.tv_feedback_re_yn = (TextView) convertView.findViewById(R.id.tv_feedback_re_yn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, String> item = mData.get(position);
		holder.tv_feedback_title.setText(item.get("Cont"));
		holder.tv_feedback_date.setText(item.get("FeedbackTime"));
		// Every field is rewritten each call because a recycled row still shows its earlier item;
		// a missing key gives null, which a TextView shows as empty.
		holder.tv_feedback_re_yn.setText(item.get("AnswerCont_yn"));
		return convertView;
	}

	static class ViewHolder {
		TextView tv_feedback_title;
		TextView tv_feedback_date;
		TextView tv_feedback_re_yn;
	}
}
