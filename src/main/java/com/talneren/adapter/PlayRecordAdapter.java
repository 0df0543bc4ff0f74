/*
 * Shows a user's play history, one row for each StudyEntity, with a logo, a title, the teacher's
 * name and an update time. Rows are inflated once and then recycled through a ViewHolder kept in
 * the view's tag. Logos load through the shared ImageLoader and use the local placeholder when the
 * entity has no logo path.
 */
package com.talneren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talneren.entivity.StudyEntity;
import com.talneren.hjmyapp.R;
import com.talneren.util.Address;
import com.talneren.util.HttpClientUtil;

import java.util.List;

/**
 * 播放记录适配器
 *
 */
public class PlayRecordAdapter extends BaseAdapter {
	private List<StudyEntity> mList;
	private LayoutInflater inflater;

	private ImageLoader loader;

	/**
	 * The context is used only to get the inflater and is not kept.
	 */
	public PlayRecordAdapter(List<StudyEntity> list, Context mContext,
			ListView listView) {
		mList = list;
		inflater = LayoutInflater.from(mContext);
		loader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.activity_playrecord_item, null);
			holder.imageView = (ImageView) view
					.findViewById(R.id.PlayRecordimage_item);
			holder.TitleName = (TextView) view
					.findViewById(R.id.PlayRecord_Title);
			holder.upTime = (TextView) view.findViewById(R.id.PlayRecord_time);
			holder.TeacherName = (TextView) view
					.findViewById(R.id.PlayTheacher_Name);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// Joins course name and section name with a hyphen, for example "Piano-Lesson 3".
		holder.TitleName.setText(mList.get(position).getCourseName()+"-"+mList
						.get(position).getKpointName());
		holder.TeacherName.setText(mList.get(position).getTeacherName());
		holder.upTime.setText(mList.get(position).getUpdateTime());

		String path = mList.get(position).getLogo();

		// A null path sets the placeholder image directly, so no network request is made for that
		// row.
		if (path != null) {

			// The image is loaded from Address.IMAGE_NET with the logo path appended.
			loader.displayImage(Address.IMAGE_NET + path, holder.imageView,
					HttpClientUtil.getDisPlay());

		} else {
			holder.imageView.setImageResource(R.drawable.weijiazai);
		}
		return view;
	}

	class ViewHolder {
		private TextView TitleName;
		private ImageView imageView;
		private TextView upTime;
		private TextView TeacherName;

	}

}
