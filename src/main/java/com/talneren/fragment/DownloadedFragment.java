/*
 * Shows the current user's finished downloads in a list, loaded through DBservice2 and wrapped in
 * ListAdapter2. onCreateView inflates the layout, reads the user id and fills the list. After
 * that, a receiver for the "sucess" action reloads the list each time that broadcast arrives.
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
import android.widget.ListView;

import com.talneren.hjmyapp.R;
import com.talneren.polyv.DBservice2;
import com.talneren.polyv.DownloadInfo;
import com.talneren.polyv.ListAdapter2;

import java.util.LinkedList;

public class DownloadedFragment extends Fragment{
	private View view;
	private ListView list;
	private BroadCast broadCast;
	private LinkedList<DownloadInfo> infos;
	private DBservice2 service;
	private int userId;
	private ListAdapter2 adapter;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_downloadedlist, null);
		initView();
		return view;
	}
	private void initView(){
		list = (ListView) view.findViewById(R.id.list);
		// Reads the key "id" from the private "userId" preferences; when no id is stored, the
		// query runs for user 0.
		userId = getActivity().getSharedPreferences("userId", getActivity().MODE_PRIVATE).getInt("id", 0);
		initData();
	}
	private void initData() {
		service = new DBservice2(getActivity());
		infos = service.getDownloadedFiles(userId);
		Log.i("lrannn", "infos"+infos.size());
		adapter = new ListAdapter2(getActivity(), infos);
		list.setAdapter(adapter);
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// The null check registers the receiver once per fragment instance, even though onResume
		// runs on every return; it stays registered until onDestroy.
		if(broadCast == null){
			broadCast = new BroadCast();
			IntentFilter filter = new IntentFilter();
			filter.addAction("sucess");
			getActivity().registerReceiver(broadCast, filter);
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(broadCast != null){
			getActivity().unregisterReceiver(broadCast);
		}
	}
	class BroadCast extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("sucess")){
				Log.i("lrannn", "下载成功");
				// Re-queries the database instead of updating the old list, and a new adapter
				// replaces the old one so the ListView redraws from the fresh rows.
				infos = service.getDownloadedFiles(userId);
				Log.i("lrannn", "下载完成的数量为:"+infos.size());
				adapter = new ListAdapter2(getActivity(), infos);
				list.setAdapter(adapter);
			}
		}
	}
}
