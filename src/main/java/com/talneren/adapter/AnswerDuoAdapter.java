/*
 * Draws the answer card for multiple-choice questions, with one cell per list entry. A cell takes
 * one style when its entry is non-null and another when it is null.
 */
package com.talneren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.talneren.hjmyapp.R;

import java.util.ArrayList;

public class AnswerDuoAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<String> listData_Duo;

	public AnswerDuoAdapter(Context context, ArrayList<String> listData_Duo,
			GridView gv) {
		this.context = context;
		// The list is kept by reference; getCount reads its size, so it must be non-null.
		this.listData_Duo = listData_Duo;
	}

	/**
	 * One card per multiple-choice question.
	 */
	@Override
	public int getCount() {
		return listData_Duo.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the stored string, so getItem yields an Integer.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Hordle holder = new Hordle();
		// A new cell is inflated only when nothing can be recycled; a recycled cell supplies its
		// holder from the tag.
		if (convertView == null) {
			// 第一次时加载
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_card_duo, null);
			holder.select_display = (TextView) convertView
					.findViewById(R.id.select_display);
			convertView.setTag(holder);
		} else {
			holder = (Hordle) convertView.getTag();
		}

		// Selection styling is applied when listData_Duo is not null, on new and recycled views
		// alike.
		if (listData_Duo != null) {
			String s = listData_Duo.get(position);
			// Non-null gets the duo_yes_singleselection drawable and white text; null gets
			// duo_no_singleselection and orange text. Setting both properties in each branch
			// clears whatever style the cell had before.
			if (s != null) {
				holder.select_display
						.setBackgroundResource(R.drawable.duo_yes_singleselection);
				holder.select_display.setTextColor(context.getResources().getColor(R.color.bgWhite));
			} else {
				holder.select_display
						.setBackgroundResource(R.drawable.duo_no_singleselection);
				holder.select_display.setTextColor(context.getResources().getColor(R.color.orange));
			}
		}

		return convertView;
	}

	class Hordle {
		private TextView select_display;
	}

}
