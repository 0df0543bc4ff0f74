/*
 * Lists the current user's downloads in progress from DBservice, showing emptyView when there are
 * none. onCreateView registers a receiver for the "sucess" and "download" actions. initView then
 * binds the list and reads the user id before initData queries the database and sets a new
 * ListAdapter. Either action reruns initData, so the list reflects the database after each
 * broadcast.
 */
package com.talneren.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.easefun.polyvsdk.PolyvDownloader;
import com.talneren.hjmyapp.R;
import com.talneren.polyv.DBservice;
import com.talneren.polyv.DownloadInfo;
import com.talneren.polyv.ListAdapter;

import java.util.ArrayList;
import java.util.LinkedList;

public class DownloadingFragment extends Fragment{
	private View view;
	private boolean isStop = false;
	private TextView emptyView;
	private ListView list;
	/** 下载中的管理 */
	private ArrayList<PolyvDownloader> downloaders;
	private LinkedList<DownloadInfo> infos;
	private DBservice service;
	private int userId;
	private ListAdapter adapter;
	private Button btn_downloadall;
	private static final String TAG = "DownloadList";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
			view = inflater.inflate(R.layout.activity_downloadlist, null);
			// Registered on every onCreateView and unregistered in onDestroyView.
			broad = new Broad();
			
			IntentFilter filter = new IntentFilter();
			filter.addAction("sucess");
			filter.addAction("download");
			getActivity().registerReceiver(broad, filter);
			initView();
		return view;
	}
	private void initView(){
		list = (ListView) view.findViewById(R.id.list);
		
		emptyView = (TextView) view.findViewById(R.id.emptyView);
		list.setEmptyView(emptyView);
		// service and userId must be set here before initData, since both the first load and every
		// broadcast reload use them.
		service = new DBservice(getActivity());
		userId = getActivity().getSharedPreferences("userId", getActivity().MODE_PRIVATE).getInt("id", 0);
		initData();
	}
	
	private void initData() {
		// Each call builds a fresh list and adapter rather than changing the existing ones.
		infos = service.getDownloadFiles(userId);
		Log.i("lrannn", "数据库里的数据大小:"+infos.size());
		adapter = new ListAdapter(getActivity(), infos);
		list.setAdapter(adapter);
	}

	private Broad broad;
	/** 接收到广播刷新下载列表 */
	class Broad extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Both actions lead to the same full reload.
			if(action.equals("sucess")){
				initData();
			}else if(action.equals("download")){
				initData();
			}
		}
		
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the registration in onCreateView, so a recreated view does not leave an extra
		// receiver registered.
		if(broad != null){
			getActivity().unregisterReceiver(broad);
		}
	}
}
