/*
 * Shows news items, each with a picture, a title and an update time. The time is shown as "today"
 * or "yesterday" when its date part matches the date taken when the adapter was built. The current
 * time and the previous day are read once in the constructor, so the labels stay fixed to that
 * moment for the adapter's whole life. Pictures load through the shared ImageLoader with the usual
 * ViewHolder recycling.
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
import com.talneren.entivity.ContextEntity;
import com.talneren.hjmyapp.R;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.HttpClientUtil;

import java.util.List;

/**
 * 资讯 适配器
 *
 */
public class ZiXunAdapter extends BaseAdapter {

	private Context context;
	private List<ContextEntity> mList;

	private String time;//系统时间
	private String qianTime;//昨天时间

    private ImageLoader loader;

	public ZiXunAdapter(Context mContext, List<ContextEntity> list,
			ListView listView) {

		this.context = mContext;
		mList = list;
		// Both values are taken once here, and the same values are used for every row afterwards.
		time=Constant.getTime();
		qianTime=Constant.getQianDayTime(time);

		loader=ImageLoader.getInstance();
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
			view = LayoutInflater.from(context).inflate(
					R.layout.zactivity_courseitem, null);

			holder.texttitle = (TextView) view.findViewById(R.id.texttitle);
			holder.textpress = (TextView) view.findViewById(R.id.textpress);
			holder.image_item = (ImageView) view.findViewById(R.id.image_item);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		String url = mList.get(position).getPicture();
	   // Tags the image view with its URL, so the view records which picture it was last bound to.
	   holder.	image_item.setTag(url);

		if(url!=null){
           loader.displayImage(Address.IMAGE_NET+url,holder.	image_item, HttpClientUtil.getDisPlay());

		}else{
		      holder.image_item.setImageResource(R.drawable.weijiazai);
		}

		holder.texttitle.setText(mList.get(position).getTitle());

		// Keeps the first ten characters; both time and each item's update time must be at least
		// ten characters long, or subSequence throws.
		String xiTongTime=time.subSequence(0, 10).toString();
		String Time = mList.get(position).getUpdateTime()
				.subSequence(0, 10).toString();
		// An exact match on the date part gives "今天".
		if (Time.equals(xiTongTime)) {
			holder.textpress.setText("今天");
		} else if(Time.endsWith(qianTime)){
			holder.textpress.setText("昨天");
		}else{
			// In every other case the full update time string is shown as is.
			holder.textpress
			.setText(mList.get(position).getUpdateTime());
		}


		return view;
	}

	class ViewHolder {
		ImageView image_item;
		TextView textupda;
		TextView textpress;
		TextView texttitle;
	}
}
