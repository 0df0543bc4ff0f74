/*
 * Fragment that switches between two child screens, downloading and downloaded, found by id in the
 * host activity's fragment manager. initView binds the back and tab buttons, then addListener
 * looks up both fragments and shows the downloading one. Each tab click restyles both buttons and
 * commits a hide-both-then-show-one transaction. A broadcast with the action "fragment" repeats
 * the lookup and returns to the downloading screen.
 */
package com.talneren.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.talneren.hjmyapp.R;

public class DownloadListActivity extends Fragment implements View.OnClickListener{
	private View view;
	private LinearLayout back_fragment;
	private Button btn_downloading_fragment,btn_downloaded_fragment;
	/**
	 * Index 0 is the downloading fragment and index 1 the downloaded one; addListener fills the
	 * array and the receiver refills it.
	 */
	private Fragment[] fragments;
	private BroadCast broadCast;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.download_list, null);
		broadCast = new BroadCast();
		IntentFilter filter = new IntentFilter("fragment");
		// Registered on every onCreateView and unregistered in onDestroyView.
		getActivity().registerReceiver(broadCast, filter);
		initView();
		return view;
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		getActivity().unregisterReceiver(broadCast);
	}
	private void initView(){
		back_fragment = (LinearLayout) view.findViewById(R.id.back_fragment);
		btn_downloading_fragment = (Button) view.findViewById(R.id.btn_downloading_fragment);
		btn_downloaded_fragment = (Button) view.findViewById(R.id.btn_downloaded_fragment);
		addListener();
	}
	private void addListener(){
		fragments = new Fragment[2];
		// These lookups need the host activity's layout to hold both fragment ids before initView
		// runs.
		fragments[0] = getActivity().getSupportFragmentManager().findFragmentById(R.id.fragment_downloading);
		fragments[1] = getActivity().getSupportFragmentManager().findFragmentById(R.id.fragment_downloaded);
		// Hiding both fragments before showing one leaves exactly one visible, whatever the
		// previous state was.
		getActivity().getSupportFragmentManager().beginTransaction().hide(fragments[0]).
		hide(fragments[1]).show(fragments[0]).commit();
		
		back_fragment.setOnClickListener(this);
		btn_downloading_fragment.setOnClickListener(this);
		btn_downloaded_fragment.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_downloading_fragment:// 缓存中
			// The selected tab gets the cho background and lanse text, and the other gets
			// rightbtnr and white; the downloaded branch mirrors this with the now background.
			btn_downloading_fragment.setBackgroundResource(R.drawable.cho);
			btn_downloaded_fragment.setBackgroundResource(R.drawable.rightbtnr);
			btn_downloading_fragment.setTextColor(getResources().getColor(R.color.lanse));
			btn_downloaded_fragment.setTextColor(getResources().getColor(R.color.white));
			getActivity().getSupportFragmentManager().beginTransaction().hide(fragments[0]).
			hide(fragments[1]).show(fragments[0]).commit();
			break;
		case R.id.btn_downloaded_fragment:// 已下载
			btn_downloading_fragment.setBackgroundResource(R.drawable.rightbtnr);
			btn_downloaded_fragment.setBackgroundResource(R.drawable.now);
			btn_downloading_fragment.setTextColor(getResources().getColor(R.color.white));
			btn_downloaded_fragment.setTextColor(getResources().getColor(R.color.lanse));
			getActivity().getSupportFragmentManager().beginTransaction().hide(fragments[0]).
			hide(fragments[1]).show(fragments[1]).commit();
			break;
		}
	}
	class BroadCast extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only the "fragment" action is handled, which matches the single action in the filter
			// registered in onCreateView.
			if("fragment".equals(action)){
				// Refreshes both references from the fragment manager before switching, so the
				// transaction uses whatever fragments are currently attached under these ids.
				fragments[0] = getActivity().getSupportFragmentManager().findFragmentById(R.id.fragment_downloading);
				fragments[1] = getActivity().getSupportFragmentManager().findFragmentById(R.id.fragment_downloaded);
				getActivity().getSupportFragmentManager().beginTransaction().hide(fragments[0]).
				hide(fragments[1]).show(fragments[0]).commit();
			}
		}
		
	}
}
