/*
 * Shows the videos of one section as a plain list, with one text row per video name, and reuses
 * the row views the list hands back.
 */
package com.talneren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talneren.entivity.Course_childListEntity;
import com.talneren.hjmyapp.R;

import java.util.List;

/**
 * 下载选择页: 一节下的视频列表
 */
public class DownLoadChildListAdapter extends BaseAdapter {
	private Context context;
	private List<Course_childListEntity> list;

	public DownLoadChildListAdapter(Context context, List<Course_childListEntity> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be attached before data arrives.
		return list != null ? list.size() : 0;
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
			// Passing the parent with attachToRoot false keeps the layout's own layout parameters
			// without adding the row to the parent.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_down, parent, false);
		}
		((TextView) convertView.findViewById(R.id.allitem)).setText(list.get(position).getVideoName());
		return convertView;
	}
}
