/*
 * Binds course entries to rows of the shared course layout: subject list as category, name,
 * teacher list and logo. Unlike the sibling adapter, the teacher line disappears when a course has
 * no teachers.
 */
package com.talneren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talneren.entivity.Entity_Save;
import com.talneren.hjmyapp.R;
import com.talneren.util.Address;
import com.talneren.util.HttpClientUtil;

import java.util.List;

public class All_One_Course_Adapter extends BaseAdapter {

	private List<Entity_Save> Entitylist;

	private LayoutInflater inflater;
	private ImageLoader loader;

	private Context myContext;

	public All_One_Course_Adapter(Context f_context, List<Entity_Save> Entitylist) {
		// The list is stored by reference and must be non-null, because getCount reads its size.
		this.Entitylist = Entitylist;
		myContext = f_context;
		inflater = LayoutInflater.from(f_context);
		loader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return Entitylist.size();
	}

	@Override
	public Object getItem(int index) {
		return Entitylist.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		ViewHolder viewHolder = null;

		// Inflate and cache the child views only when there is no recycled row; otherwise reuse
		// the holder stored in the tag.
		if (view == null) {
			view = inflater.inflate(R.layout.item_allcourse, null);
			viewHolder = new ViewHolder();
			viewHolder.imageView = (ImageView) view
					.findViewById(R.id.image);
			viewHolder.teacherText = (TextView) view
					.findViewById(R.id.textupdata);
			viewHolder.textViewName = (TextView) view
					.findViewById(R.id.titleText);
			viewHolder.fenleiText = (TextView) view.findViewById(R.id.keshifenlei);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// The category text is the subject list's toString after the label, so its format follows
		// that list type.
		String fenlei = Entitylist.get(position).getSubjectList().toString();
		viewHolder.fenleiText.setText("分类："+fenlei);
		viewHolder.textViewName.setText(Entitylist.get(position).getName());
		// GONE removes the teacher line and its space. The other branch must set VISIBLE again,
		// because a recycled row may have been hidden for an earlier course.
		if (Entitylist.get(position).getTeacherList().size() == 0) {
			viewHolder.teacherText.setVisibility(View.GONE);
		} else {
			viewHolder.teacherText.setVisibility(View.VISIBLE);
			String teacher = Entitylist.get(position).getTeacherList().toString();
			viewHolder.teacherText.setText("讲师："+teacher);
		}

		String url = Entitylist.get(position).getLogo();
		viewHolder.imageView.setTag(url);
		// A null logo cancels the reused row's earlier load and sets the placeholder, so the row
		// does not show the previous course's image.
		if (url != null) {
			loader.displayImage(Address.IMAGE_NET + url,
					viewHolder.imageView, HttpClientUtil.getDisPlay());
		}else {
			loader.displayImage(null, viewHolder.imageView, HttpClientUtil.getDisPlay());
		}

		return view;
	}

	class ViewHolder {
		TextView textViewName, teacherText, fenleiText;
		ImageView imageView;
	}

}
