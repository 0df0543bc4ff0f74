/*
 * Shows a grid of courses, each cell holding a logo image and the course name taken from the list
 * of EntityCourse objects. getView inflates a cell only when there is no view to recycle, sizes it
 * to half the screen width with a 4:3 shape, and keeps its child views in a ViewHolder stored as
 * the view's tag. Logos load through the shared ImageLoader from Address.IMAGE_NET plus the
 * course's logo path.
 */
package com.talneren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talneren.entivity.EntityCourse;
import com.talneren.hjmyapp.R;
import com.talneren.util.Address;
import com.talneren.util.HttpClientUtil;
import com.talneren.util.ScreenUtil;

import java.util.List;

/**
 * 备课 适配器
 *
 */
public class Manger_Adapter extends BaseAdapter{

	private LayoutInflater inflater;

	/*List数据*/
	private List<EntityCourse> courseList;

	/*上下文*/
	private Context context;
	
	private ImageLoader loader;
	/**
	 * @param context
	 *            上下文
	 * @param courseList
	 *            数据
	 */
	public Manger_Adapter(Context context, List<EntityCourse> courseList) {
		this.context = context;

		inflater = LayoutInflater.from(context);

		this.courseList = courseList;
		
		// The loader is a process-wide singleton, so it must be set up elsewhere before any image
		// is shown.
		loader=ImageLoader.getInstance();


	}

	@Override
	public int getCount() {
		return courseList.size();
	}

	@Override
	public Object getItem(int position) {
		return courseList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		// 判断布局是否为空
		if (view == null) {
			view = inflater.inflate(R.layout.item_manger_gridview, null);

			// 获取布局信息并存在ViewHolder中
			viewHolder = new ViewHolder();

			viewHolder.manger_list_Relative=(RelativeLayout) view.findViewById(R.id.manger_list_Relative);
			// The same LayoutParams object is changed here and then given to the image view, so
			// both views share one size.
			ViewGroup.LayoutParams params=viewHolder.manger_list_Relative.getLayoutParams();
	        int width=ScreenUtil.getInstance(context).getScreenWidth();
		    // Integer math, for example a screen 1080 wide gives a width of 540, and 540/4*3 gives
		    // a height of 405.
		    params.width=width/2;
		    params.height=params.width/4*3;
			
			viewHolder.imageView = (ImageView) view.findViewById(R.id.itemimage_mager);
			viewHolder.imageView.setLayoutParams(params);
			viewHolder.textView = (TextView) view.findViewById(R.id.itemtext_mager);
			// The tag carries the holder, so recycled views skip findViewById on later calls.
			view.setTag(viewHolder);
			
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		//图片
		String url=courseList.get(position).getLogo();
		
		// A null logo path shows a placeholder background and no network request is made.
		if(url!=null){
				loader.displayImage(Address.IMAGE_NET+url, viewHolder.imageView,HttpClientUtil.getDisPlay());
		}else{
			viewHolder.imageView.setBackgroundResource(R.drawable.weijiazai);
		}
		// 标题
		viewHolder.textView.setText(courseList.get(position).getCourseName());
		
		
		return view;
	}

	class ViewHolder {
		private RelativeLayout manger_list_Relative;
		private ImageView imageView;
		private TextView textView;
	}
	
}
