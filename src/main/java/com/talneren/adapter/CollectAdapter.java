/*
 * Binds a list of collected courses to list rows. Each row shows the entity's name and title and
 * loads its logo through the shared image loader. When no logo is set, the row uses a fixed local
 * drawable instead.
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
import com.talneren.entivity.CollectEntity;
import com.talneren.hjmyapp.R;
import com.talneren.util.Address;
import com.talneren.util.HttpClientUtil;

import java.util.List;

/**
 * 收藏课程适配器
 */
public class CollectAdapter extends BaseAdapter {
	/**
	 * The backing list is held by reference, so the caller's changes to it appear once the adapter
	 * is told its data changed.
	 */
	private List<CollectEntity> mList;
	private LayoutInflater inflater;

	public CollectAdapter(Context mContext, List<CollectEntity> list, ListView listView) {
		mList = list;
		inflater = LayoutInflater.from(mContext);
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
	public View getView(int position, View view, ViewGroup parent) {
		// Recycled rows are reused as they are, and the text and image are set again for every
		// position below.
		if (view == null) {
			view = inflater.inflate(R.layout.item_shoucang, null);
		}
		CollectEntity entity = mList.get(position);
		((TextView) view.findViewById(R.id.textName)).setText(entity.getName());
		((TextView) view.findViewById(R.id.textTitle)).setText(entity.getTitle());
		ImageView image = (ImageView) view.findViewById(R.id.collect_image);
		// The logo is treated as a path relative to Address.IMAGE_NET. A null logo skips the
		// network load, but an empty string still starts one.
		if (entity.getLogo() != null) {
			ImageLoader.getInstance().displayImage(Address.IMAGE_NET + entity.getLogo(), image, HttpClientUtil.getDisPlay());
		} else {
			image.setImageResource(R.drawable.weijiazai);
		}
		return view;
	}
}
