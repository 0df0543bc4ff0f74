/*
 * Draws the answer card for single-choice questions, with one cell per entry in the answer list. A
 * cell takes one style when its entry is non-null and another when it is null.
 */
package com.talneren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talneren.hjmyapp.R;

import java.util.ArrayList;

public class AnswerDanAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<String> listData_Dan;

	public AnswerDanAdapter(Context context,
			ArrayList<String> listData_Dan) {
		this.context = context;
		this.listData_Dan = listData_Dan;
	}

	@Override
	public int getCount() {
		return listData_Dan.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the answer string, so callers of getItem get an
		// Integer.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		/*
		 * 1.当convertView为空时创建对象，并加载item布局
		 * 
		 * 2.当convertView不为空时，获得他的Tag属性
		 */
		ViewHorld holder;
		// Inflate the card cell and cache its text view in a holder only when there is no view to
		// recycle.
		if (convertView == null) {
			holder = new ViewHorld();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_card, null);
			holder.select_dan = (TextView) convertView
					.findViewById(R.id.select_display);
			convertView.setTag(holder);
		} else {
			holder = (ViewHorld) convertView.getTag();
		}
		// Background and text color are applied on every call, so a recycled card shows its own
		// position's state.
		if (listData_Dan != null) {
			for (int i = 0; i < listData_Dan.size(); i++) {
				// A non-null entry gets the card_xunzhong drawable with white text; a null entry
				// gets card_weixunzhong with the lanse color.
				String s = listData_Dan.get(position);
				if (s != null) {
					holder.select_dan
							.setBackgroundResource(R.drawable.card_xunzhong);
					holder.select_dan.setTextColor(context.getResources().getColor(R.color.bgWhite));
				} else {
					holder.select_dan
							.setBackgroundResource(R.drawable.card_weixunzhong);
					holder.select_dan.setTextColor(context.getResources().getColor(R.color.lanse));
				}

			}
		}

		return convertView;
	}

	class ViewHorld {
		private TextView select_dan;
	}
}
