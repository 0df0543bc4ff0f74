/*
 * Binds course entries to rows of the shared course layout. Each row shows the subject list as the
 * category, the name, the teacher list and a logo loaded from the image host prefix.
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

public class All_Course_Adapter extends BaseAdapter {

	private List<Entity_Save> list;

	private LayoutInflater inflater;
	private ImageLoader loader;

	private Context myContext;

	public All_Course_Adapter(Context f_context, List<Entity_Save> list) {
		// The list is stored by reference and must be non-null, because getCount reads its size.
		this.list = list;
		myContext = f_context;
		inflater = LayoutInflater.from(f_context);
		loader = ImageLoader.getInstance();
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

		// A null view means nothing can be recycled: inflate once and cache the four child views
		// in a holder tag for later calls.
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
		// Subjects and teachers are shown through the list's own toString, so an ArrayList of a
		// and b reads "[a, b]"; a null list throws NullPointerException.
		String fenlei = list.get(position).getSubjectList().toString();
		viewHolder.fenleiText.setText("分类：" + fenlei);
		viewHolder.textViewName.setText(list.get(position).getName());
		String teacher = list.get(position).getTeacherList().toString();
		viewHolder.teacherText.setText("讲师：" + teacher);

		String url = list.get(position).getLogo();
		viewHolder.imageView.setTag(url);
		// Images load only when the logo path is not null, prefixed with Address.IMAGE_NET. A null
		// logo cancels the reused row's earlier load and shows the placeholder instead.
		if (url != null) {
			loader.displayImage(Address.IMAGE_NET + url,
					viewHolder.imageView, HttpClientUtil.getDisPlay());
		} else {
			loader.displayImage(null, viewHolder.imageView, HttpClientUtil.getDisPlay());
		}

		return view;
	}

	class ViewHolder {
		TextView textViewName, teacherText, fenleiText;
		ImageView imageView;
	}

}
