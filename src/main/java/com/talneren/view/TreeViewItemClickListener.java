/*
 * Handles taps on a collapsible course outline that a TreeViewAdapter shows. A tap on a node with
 * children expands or collapses it by inserting rows into, or removing rows from, the adapter's
 * visible list, taking them from its full data list. A tap on a leaf highlights that row. It then
 * checks the video URL, the wifi-only setting, the free flag, the login state and the purchase or
 * expiry flags, and either broadcasts a "play" intent with the video details or shows a message or
 * dialog. The user id is read from preferences once, at construction.
 */
package com.talneren.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.loopj.android.http.AsyncHttpClient;
import com.talneren.adapter.TreeViewAdapter;
import com.talneren.entivity.Element;
import com.talneren.hjmyapp.Activity_Login;
import com.talneren.util.HttpManager;
import com.talneren.util.ShowUtils;

import java.util.ArrayList;

public class TreeViewItemClickListener implements OnItemClickListener {

	private Context context;
	private TreeViewAdapter treeViewAdapter;
	private ArrayList<Element> elements;
	private int userId;
	private AsyncHttpClient client;
	private int courseId ;
	
	public TreeViewItemClickListener(Context context,TreeViewAdapter tva,int courseId) {
		this.context = context;
		this.treeViewAdapter = tva;
		// A userId of 0 means not logged in, as checked in onItemClick; a login made after
		// construction is not seen by this instance.
		SharedPreferences sp = context.getSharedPreferences("userId", 0);
		userId = sp.getInt("id", 0);
		client = new AsyncHttpClient();
		elements = new ArrayList<Element>();
		this.courseId = courseId;
		
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// position indexes the visible list from getElements, which is the same list changed
		// below.
		Element element = (Element) treeViewAdapter.getItem(position);
		ArrayList<Element> elements = treeViewAdapter.getElements();
		ArrayList<Element> elementsData = treeViewAdapter.getElementsData();
		if (element.isHasChildren()) {
			if (element.isExpanded()) {
				element.setExpanded(false);
				ArrayList<Element> toBeDeleted = new ArrayList<Element>();
				// Collapse removes the run of rows after the node that have a deeper level and
				// stops at the first row at the same or a shallower level. Example: a level-1 node
				// at position 2, with rows 3 and 4 at levels 2 and 3 and row 5 at level 1, loses
				// rows 3 and 4.
				for (int i = position + 1; i < elements.size()
						&& element.getLevel() < elements.get(i).getLevel(); i++) {
					toBeDeleted.add(elements.get(i));

				}
				elements.removeAll(toBeDeleted);
				// -1 clears the highlighted row because row positions have shifted.
				treeViewAdapter.setposition(-1);
				treeViewAdapter.notifyDataSetChanged();

			} else {
				element.setExpanded(true);
				int i = 1;
				// Expand scans the full data in order and inserts each direct child right after
				// the node, keeping data order (first at position+1, next at position+2). Children
				// are reset to collapsed, so deeper descendants stay hidden.
				for (Element e : elementsData) {
					if (e.getParendId() == element.getId()) {
						e.setExpanded(false);
						elements.add(position + i, e);
						i = i + 1;
					}

				}
				treeViewAdapter.setposition(-1);
				treeViewAdapter.notifyDataSetChanged();

			}
		} else { 
			
			// Marks this leaf as the highlighted row.
			treeViewAdapter.setposition(position);
			treeViewAdapter.notifyDataSetChanged();
			
			Log.i("lala", elements.get(position).getVideoUrl()+"..."+elements.get(position).getKpointId()+"....");
			
			// A null or empty URL only shows a toast; nothing is broadcast.
			if(TextUtils.isEmpty(elements.get(position).getVideoUrl())){
				ShowUtils.showMsg(context, "无视频路径");
			}else{
				Intent intent = new Intent();
				intent.setAction("play");
				SharedPreferences	sharedPreferences = context.getSharedPreferences("numb", 0);
				// The "isboolean" flag in the "numb" preferences is true when playback is allowed
				// only on wifi.
				boolean iswifi=	sharedPreferences.getBoolean("isboolean", false);
				int isfree = elements.get(position).getIsfree();
				boolean isok=elements.get(position).isIsok();
				boolean	isPast=elements.get(position).isPast();
				
				// A free item (isfree == 1) plays at once. Otherwise a logged-in user plays it if
				// isok, sees the expired dialog if isPast, or else sees the not-purchased dialog.
				if (!iswifi) {//未设置仅在WI-FI下观看
					if (isfree==1) {
						intent.putExtra("URL", elements.get(position).getVideoUrl());
						intent.putExtra("videoId", elements.get(position).getKpointId());
						intent.putExtra("listenSeconds", elements.get(position).getListenSeconds());
						intent.putExtra("listenMinutes", elements.get(position).getListenMinutes());
						intent.putExtra("isfree", isfree);
						// Nothing plays here: the intent goes out as a broadcast with action
						// "play", carrying URL, videoId, listen seconds and minutes, and isfree.
						context.sendBroadcast(intent);
					}else {
						if( userId==0){
							ShowUtils.showDiaLog(context, "登陆", "你还没有登陆，是否去登陆？", Activity_Login.class);
						}else{
							if (isok) {
								intent.putExtra("URL", elements.get(position).getVideoUrl());
								intent.putExtra("videoId", elements.get(position).getKpointId());
								intent.putExtra("listenSeconds", elements.get(position).getListenSeconds());
								intent.putExtra("listenMinutes", elements.get(position).getListenMinutes());
								intent.putExtra("isfree", isfree);
								context.sendBroadcast(intent);			
								
							}else{
								if (isPast) {
									getAlerDialogW();
									
								}else{
									
								getMyAlertDialog();}
							}
						}
					}
				} else {
					// The wifi-only path follows the same rules only while wifi is active, and it
					// has no expiry check: every non-ok paid item gets the not-purchased dialog.
					if (HttpManager.isWifiActive(context)) {//如果是在WI-FI下观看
						if (isfree==1) {
							intent.putExtra("URL", elements.get(position).getVideoUrl());
							intent.putExtra("videoId", elements.get(position).getKpointId());
							intent.putExtra("listenSeconds", elements.get(position).getListenSeconds());
							intent.putExtra("listenMinutes", elements.get(position).getListenMinutes());
							intent.putExtra("isfree", isfree);
							context.sendBroadcast(intent);
						}else {
							if(userId==0){
								ShowUtils.showDiaLog(context, "登陆", "你还没有登陆，是否去登陆？", Activity_Login.class);
							}else{
								if (isok) {
									intent.putExtra("URL", elements.get(position).getVideoUrl());
									intent.putExtra("videoId", elements.get(position).getKpointId());
									intent.putExtra("listenSeconds", elements.get(position).getListenSeconds());
									intent.putExtra("listenMinutes", elements.get(position).getListenMinutes());	
									intent.putExtra("isfree", isfree);
									context.sendBroadcast(intent);			
									
								}else{
									
									getMyAlertDialog();
								}
							}
						}
					}else {
						ShowUtils.showMsg(context, "请在WIFI下观看！");
					}				
				}
			}
		}
	}

		
	/**
	 * Not-purchased notice; its single button only dismisses it.
	 */
	private void getMyAlertDialog() {
		AlertDialog alertDialog = new AlertDialog.Builder(context).setTitle(" 温馨提示").setMessage(
				"您未购买该课程,暂不可观看").setIcon(
				android.R.drawable.ic_dialog_alert).setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						
					}
				}).create();
		alertDialog.show();
		
	}
	
	/**
	 * Expired-course notice; its single button only dismisses it.
	 */
	public void getAlerDialogW() {
		AlertDialog alertDialog = new AlertDialog.Builder(context).setTitle("温馨提示！").setMessage(
				"该课程已过期，暂不可观看").setIcon(
				android.R.drawable.ic_dialog_alert).setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								
							}
						}).create();
				alertDialog.show();
		
		
	}
	
}
