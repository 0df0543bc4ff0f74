/*
 * Feeds saved course entries to a ListView, one row per entry, using the shared course row layout.
 * Each row shows a logo, a category, a name and a teacher.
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
import com.talneren.entivity.Entity_Save;
import com.talneren.hjmyapp.R;
import com.talneren.util.Address;
import com.talneren.util.HttpClientUtil;

import java.util.List;

public class Adapter_Search extends BaseAdapter {

	private List<Entity_Save> Entitylist;

	private LayoutInflater inflater;
	
	private ImageLoader loader;
	private Context myContext;


	public Adapter_Search(Context f_context, List<Entity_Save> Entitylist,
			ListView listView) {
		// The list is stored by reference, not copied, and must be non-null, because getCount
		// reads its size.
		this.Entitylist = Entitylist;
		myContext=f_context;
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
		// With no row to recycle, the layout is inflated and its four child views are cached in a
		// holder set as the tag. Recycled rows then skip findViewById.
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

		String url = Entitylist.get(position).getLogopath();
		viewHolder.imageView.setTag(url);
		// Unlike the other course adapters, a null logo here sets a fixed drawable directly rather
		// than passing null to the loader.
		if (url != null) {
			loader.displayImage(Address.IMAGE_NET+url,
					viewHolder.imageView, HttpClientUtil.getDisPlay());
		}else {
			viewHolder.imageView.setImageResource(R.drawable.weijiazai);
		}
		// Category and teacher are shown after fixed labels; a null field prints as "null" through
		// string concatenation.
		viewHolder.fenleiText.setText("分类："+Entitylist.get(position).getFenlei());
		viewHolder.textViewName.setText(Entitylist.get(position).getName());
		viewHolder.teacherText.setText("讲师："+Entitylist.get(position).getTeacher());

		return view;
	}

	class ViewHolder {
		TextView textViewName, teacherText, fenleiText;
		ImageView imageView;
	}

}
