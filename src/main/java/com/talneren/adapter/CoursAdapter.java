/*
 * Shows course entries in a ListView, each row with a course name, a lesson count, the teachers'
 * names and a picture. The backing list is replaced through setList, which turns null into an
 * empty list. updateAdapter pairs that replacement with notifyDataSetChanged so the ListView
 * redraws.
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
import com.talneren.entivity.XiangKeEntivity;
import com.talneren.hjmyapp.R;
import com.talneren.util.Address;
import com.talneren.util.HttpClientUtil;
import com.talneren.util.VolleyUtils;

import java.util.ArrayList;
import java.util.List;

public class CoursAdapter extends BaseAdapter {

	private List<XiangKeEntivity> list;

	private LayoutInflater inflater;
	private ImageLoader loader;

	/**
	 * The list is normalized through setList, so a null argument becomes an empty list and
	 * getCount never sees null.
	 */
	public CoursAdapter(Context f_context, List<XiangKeEntivity> list,
			ListView listView) {
		setList(list);
		inflater = LayoutInflater.from(f_context);
		VolleyUtils.getQueue(f_context);
		loader = ImageLoader.getInstance();
	}

	/**
	 * setList alone does not refresh the view; data changed after construction should go through
	 * updateAdapter, which also notifies observers.
	 */
	public void setList( List<XiangKeEntivity> list){
		if (list!=null) {
			this.list = list;
		}else {
			this.list = new ArrayList<>();
		}
	}
	public void updateAdapter(List<XiangKeEntivity> list){
		setList(list);
		notifyDataSetChanged();
		
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int index) {
		return list.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	// 覆写父类方法
	@Override
	public View getView(int position, View view, ViewGroup parent) {

		ViewHolder viewHolder = null;
		// A new builder on each call keeps one row's teacher names from carrying into the next
		// row.
		StringBuilder builder = new StringBuilder();
		if (view == null) {
			view = inflater.inflate(R.layout.item_aboutcourse, null);
			viewHolder = new ViewHolder();
			viewHolder.courseName = (TextView) view
					.findViewById(R.id.textTitle);
			viewHolder.lessionnum = (TextView) view
					.findViewById(R.id.lessionnum);
			viewHolder.teacherName = (TextView) view
					.findViewById(R.id.teacherName);

			viewHolder.image_item = (ImageView) view
					.findViewById(R.id.item_imagesabout);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		// getItem returns Object, so the entry is cast back before its fields are read.
		XiangKeEntivity xiangke = (XiangKeEntivity) getItem(position);

		viewHolder.courseName.setText(xiangke.getCourseName());
		// 课时
		viewHolder.lessionnum.setText("课时：" + xiangke.getLessionnum());
		// 讲师
		String name = "";
		// Each teacher name is followed by a space: teachers A and B give "A B ", and an empty
		// list leaves only the label.
		for (int i = 0; i < xiangke.getTeacherList().size(); i++) {
			name = xiangke.getTeacherList().get(i).getName();
			builder.append(name + " ");
		}
		viewHolder.teacherName.setText("讲师：" + builder);

		// 图片
		String path = xiangke.getPicterUrl();
		// A null picture path cancels the recycled row's earlier load and shows the placeholder, so
		// the row does not keep an old image.
		if (path!= null) {
			loader.displayImage(Address.IMAGE_NET+path, viewHolder.image_item,
					HttpClientUtil.getDisPlay());
		}else {
			loader.displayImage(null, viewHolder.image_item, HttpClientUtil.getDisPlay());
		}

		return view;
	}

	class ViewHolder {
		TextView courseName, teacherName, lessionnum;
		ImageView image_item;
	}

}
