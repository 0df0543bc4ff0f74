/*
 * Renders the visible rows of a course tree, indents each row by its level and picks an icon by
 * node kind. Nodes with children show an expanded or collapsed arrow, and leaves show a playing or
 * pause icon. The row at the position given to setposition also gets a highlight text colour. The
 * visible and full node lists are returned by reference, so a caller's edits to them change what
 * the next refresh shows.
 */
package com.talneren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talneren.entivity.Element;
import com.talneren.hjmyapp.R;

import java.util.ArrayList;

/**
 * 课程目录树适配器: elements为当前显示的节点, elementsData为全部节点
 */
public class TreeViewAdapter extends BaseAdapter {
	private Context context;
	/**
	 * This list holds the nodes currently shown, and the row count and every position index refer
	 * to it.
	 */
	private ArrayList<Element> elements;
	private ArrayList<Element> elementsData;
	private LayoutInflater inflater;
	/** 选中(正在播放)的行, -1为无 */
	private int position = -1;

	public TreeViewAdapter(Context context, ArrayList<Element> elements,
			ArrayList<Element> elementsData, LayoutInflater inflater) {
		this.context = context;
		this.elements = elements;
		this.elementsData = elementsData;
		this.inflater = inflater;
	}

	public ArrayList<Element> getElements() {
		return elements;
	}

	public ArrayList<Element> getElementsData() {
		return elementsData;
	}

	/**
	 * The value is an index into the visible list, not a node id, so expanding or collapsing nodes
	 * above it moves the highlight to a different row. A value of -1 highlights nothing.
	 */
	public void setposition(int position) {
		this.position = position;
	}

	@Override
	public int getCount() {
		return elements.size();
	}

	@Override
	public Object getItem(int position) {
		return elements.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.treeview_item, parent, false);
		}
		// Left padding is set below to 20 plus 30 per level, so levels 0, 1 and 2 start at 20, 50
		// and 80 pixels, and top and bottom padding stay as the layout set them.
		Element element = elements.get(position);
		ImageView imageView = (ImageView) convertView.findViewById(R.id.item_imageView);
		TextView textView = (TextView) convertView.findViewById(R.id.item_ketextView);
		// 按级别缩进
		convertView.setPadding(20 + element.getLevel() * 30, convertView.getPaddingTop(), 0, convertView.getPaddingBottom());
		textView.setText(element.getContentText());
		// Only nodes with children get the arrow, and its image follows isExpanded, so the flag
		// must change before a refresh for the arrow to change.
		if (element.isHasChildren()) {
			imageView.setImageResource(element.isExpanded() ? R.drawable.xuanzhongxiala : R.drawable.xuanzhongshouqi);
		} else {
			// Only the leaf at the selected position shows the playing icon.
			imageView.setImageResource(position == this.position ? R.drawable.playingnow : R.drawable.btn_pause);
		}
		// The colour is checked for every row, parent rows included, and both branches set it, so
		// recycled views never keep an old highlight.
		textView.setTextColor(context.getResources().getColor(position == this.position ? R.color.lanse : R.color.viewColor3));
		return convertView;
	}
}
