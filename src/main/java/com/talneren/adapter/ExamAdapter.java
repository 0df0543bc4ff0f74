/*
 * Feeds an expandable list whose group rows come from groupData and whose child rows pair
 * childData text with a paid or free label from needList. The caller passes parallel lists:
 * childData and needList are indexed the same way by group and then by child, and listEntivity is
 * indexed by group. Group rows also get their paid or free label from listEntivity and an arrow
 * image that follows whether the group is expanded. Each row view is inflated anew on every call,
 * and convertView is not reused.
 */
package com.talneren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talneren.entivity.CheckLevelsEntiviry;
import com.talneren.hjmyapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 考级类型一级列表填充显示数据
 */
 public class ExamAdapter extends BaseExpandableListAdapter {
	private Context context;
	private List<String> groupData;
	private List<ArrayList<String>> childData;
	/**
	 * Entries are compared against "need"; any other value is shown as a free label.
	 */
	private List<ArrayList<String>> needList;//是否收费
	List<CheckLevelsEntiviry> listEntivity;

	public ExamAdapter(Context context, List<String> groupData,
			List<ArrayList<String>> childData,
			List<ArrayList<String>> needList,List<CheckLevelsEntiviry>listEntivity) {
		this.context = context;
		this.groupData = groupData;
		this.childData = childData;
		this.needList = needList;
		this.listEntivity=listEntivity;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Indexes by group and then by child, so childData must hold one list per group.
		return childData.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Every child in a group returns the group's position as its id, so children of one group
		// share an id.
		return groupPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,boolean isLastChild, View convertView, ViewGroup parent) {
		String text = (String) getChild(groupPosition, childPosition);
		// needList must mirror childData's shape, or this lookup throws IndexOutOfBoundsException
		// for a child that childData has but needList lacks.
		String string=needList.get(groupPosition).get(childPosition);
		//初始化布局
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A null parent means the layout's root layout parameters are not applied against the
		// list.
		LinearLayout layout_child = (LinearLayout) inflater.inflate(R.layout.item_exam,null);
		//根据id找控件
		TextView tv_child = (TextView) layout_child.findViewById(R.id.major_display_clauses);
		TextView need = (TextView) layout_child.findViewById(R.id.need);

		//填充信息
		tv_child.setText(text);
	
		// Only the exact string "need" gives the paid label; a null entry here throws
		// NullPointerException.
		if(string.equals("need")) {
			need.setText("(付费学员)");
		}else{
			need.setText("(免费学员)");
		}
		
		return layout_child;
	}
	class ExamChildHodler{
		ImageView exam_image;
		TextView major_display_clauses;
		ImageView dis_ball;
		ImageView dis_wire_zi;
	}
	class ExamGroupHodler{
		TextView major_display;
		ImageView dis;
		ImageView dis_wire;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Both the expandable list's child count and getChild read childData, so they always
		// agree.
		return childData.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {

		return groupData.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groupData.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Group ids are plain positions and hasStableIds returns false, so ids change when groups
		// are reordered.
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,View convertView, ViewGroup parent) {
		String text = groupData.get(groupPosition);

			//初始化布局
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LinearLayout layout_group = (LinearLayout) inflater.inflate(R.layout.exam_head,null);
			//根据id找控件
			TextView tv_group = (TextView) layout_group.findViewById(R.id.major_display);
			TextView tv_need = (TextView) layout_group.findViewById(R.id.display_number);
			
			//填充数据
			tv_group.setText(text);
			
			ImageView dis = (ImageView) layout_group.findViewById(R.id.dis);

		
			// Each pass reads the entity at groupPosition, so the label depends only on that
			// group's entity; with an empty listEntivity the loop never runs and the layout's
			// default text stays.
			for(int i=0;i<listEntivity.size();i++){
				if(listEntivity.get(groupPosition).getNeedPlay().equals("need")){
					tv_need.setText("(付费学员)");
				}else{
					tv_need.setText("(免费学员)");
				}
			}
		//控制箭头的变化
		if (isExpanded) {
			dis.setImageResource(R.drawable.xuanzhongxiala);
		} else {
			dis.setImageResource(R.drawable.xuanzhongshouqi);
		}
		return layout_group;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
