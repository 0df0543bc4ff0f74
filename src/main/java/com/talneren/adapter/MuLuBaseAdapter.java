/*
 * Lists catalogue entries of three kinds, chosen by each MuLuBean's type. Type 1 and type 2 rows
 * show a title, and every other type shows a playable item with an icon and a name.
 * getItemViewType maps each bean to a view type so that the list only recycles a row into a row of
 * the same kind. setSelection records one position, and getView highlights it in a different
 * colour with a "playing" icon.
 */
package com.talneren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talneren.entivity.MuLuBean;
import com.talneren.hjmyapp.R;

import java.util.ArrayList;

/**
 * 目录适配器
 *
 */
public class MuLuBaseAdapter extends BaseAdapter {
	private Context context;
    private ArrayList<MuLuBean> beanList;
    /**
     * -1 matches no position, so no row is highlighted until setSelection is called.
     */
    private int selectedPosition=-1;
	public MuLuBaseAdapter(Context mContext,ArrayList<MuLuBean> mList){
	     beanList=mList;
	     context=mContext;
	}
	@Override
	public int getCount() {
		return beanList.size();
	}
	/**
	 * Takes effect only when rows are drawn again, since getView reads selectedPosition at bind
	 * time.
	 */
	public void setSelection(int position) {
		selectedPosition = position;
	}
	@Override
	public Object getItem(int position) {
		return beanList.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Must cover every value getItemViewType returns, which is 0, 1 or 2.
		return 3;
	}
	@Override
	public int getItemViewType(int position) {
		int type=beanList.get(position).getType();
		
		// For example type 1 gives 1, type 2 gives 2, and type 0 or 5 gives 0.
		return type==1?1:(type==2?2:0);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		switch(getItemViewType(position)){
		case 0:
			ViewHolder viewHolder=null;
			if(convertView == null){
				viewHolder = new ViewHolder();
			     convertView = LayoutInflater.from(context).inflate(R.layout.activity_muluitem, null);
			     
			   viewHolder.imageView= (ImageView) convertView.findViewById(R.id.item_imageView);
			   viewHolder.keTextView=(TextView) convertView.findViewById(R.id.item_ketextView);
	
			   convertView.setTag(viewHolder);
		     }else{
			   // This cast is sound because the list only passes back views of the same view type,
			   // and those were built with a ViewHolder.
			   viewHolder=(ViewHolder) convertView.getTag();
		     }
			// Both branches set the colour and the icon, so a recycled row never keeps the
			// highlight from another position.
			if (selectedPosition == position) {
				viewHolder.keTextView.setTextColor(context.getResources().getColor(R.color.lanse));
				viewHolder.imageView.setBackgroundResource(R.drawable.playingnow);
			} else {
				viewHolder.imageView.setBackgroundResource(R.drawable.btn_pause);
				viewHolder.keTextView.setTextColor(context.getResources().getColor(R.color.viewColor3));
			}
			viewHolder.keTextView.setText(beanList.get(position).getVoName());
			break;
		case 1:
			 ViewHoler2 viewHoler2=null;
			if(convertView == null){
				viewHoler2 = new ViewHoler2();
			      convertView = LayoutInflater.from(context).inflate(R.layout.activity_jie, null);
			      viewHoler2.title=(TextView) convertView.findViewById(R.id.jieshu);
			      convertView.setTag(viewHoler2);
			}else{
			      viewHoler2=(ViewHoler2) convertView.getTag();
			  }
			viewHoler2.title.setText(beanList.get(position).getTitle());
			break;
		// Uses the same layout and holder as type 1; only the view type number differs, so the two
		// kinds are recycled separately.
		case 2:
			ViewHoler2 viewHoler3=null;
			if(convertView == null){
				viewHoler3 = new ViewHoler2();
			     convertView = LayoutInflater.from(context).inflate(R.layout.activity_jie, null);
			     
			     viewHoler3.title=(TextView) convertView.findViewById(R.id.jieshu);
			     convertView.setTag(viewHoler3);
		     }else{
			     viewHoler3=(ViewHoler2) convertView.getTag();
		   }
			   viewHoler3.title.setText(beanList.get(position).getTitle());
			break;
		}
		return convertView;
	}
	class ViewHolder{
		private TextView keTextView;
		private ImageView imageView;
	}
	class ViewHoler2{
	      private TextView title;
	}
}
