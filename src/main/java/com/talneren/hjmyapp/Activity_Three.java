package com.talneren.hjmyapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.talneren.adapter.ZiXunAdapter;
import com.talneren.entivity.ContextEntity;
import com.talneren.entivity.ZhiXunEntivity;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.HttpManager;
import com.talneren.util.ShowUtils;
import com.talneren.util.VolleyUtils;
import com.talneren.view.RTPullListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment showing a paged article list with pull-to-refresh and a "load more" footer button;
 * pages are requested by number starting at 1.
 */
public class Activity_Three extends Fragment implements AdapterView.OnItemClickListener {
	private View view_Three;
	private ProgressDialog progressDialog;
	private RTPullListView listView;
	private List<ContextEntity> EntityList;
	/**
	 * Page number of the most recent request; "load more" increments it, a refresh resets it to
	 * 1 and a request that fails sets it back to the page before.
	 */
	private int count=1;
	private ZhiXunEntivity entivity;
	private View view;
	private Button LoadMore;
	private ZiXunAdapter adapter;
	public int chatType = 0;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The progress dialog is only created when the network is available here, so a tap on
		// "load more" after starting offline reaches Constant.showProgressDialog with a null
		// dialog.
		view_Three = inflater.inflate(R.layout.activity_industry, null);
		initView();
		boolean available = HttpManager.isNetworkAvailable(getActivity());
		if (available) {
			progressDialog = new ProgressDialog(getActivity());
			Constant.showProgressDialog(progressDialog);
			getVolleyData(count);
		} 
		return view_Three;
	}
	private void initView() {
		EntityList = new ArrayList<ContextEntity>();
		listView = (RTPullListView) view_Three
				.findViewById(R.id.pulltorefreshListview);
		listView.setOnItemClickListener(this);
		// Added as a footer, so the adapter positions include the footer row after the last
		// article; like the header it is not selectable, so it is never an item click.
		view = getActivity().getLayoutInflater().inflate(R.layout.loadmore,
				null);
		listView.addFooterView(view, null, false);
		LoadMore = (Button) view.findViewById(R.id.loadMoreButton);
		LoadMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Constant.showProgressDialog(progressDialog);
				LoadMore.setText("正在加载中...");
				count++;
				getVolleyData(count);
			}
		});
		listView.setonRefreshListener(new RTPullListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				try {
					boolean available = HttpManager
							.isNetworkAvailable(getActivity());
					if (available) {
						progressDialog = new ProgressDialog(getActivity());
						Constant.showProgressDialog(progressDialog);
						// The list is cleared before page 1 is requested again, so the page-1
						// branch rebuilds the adapter over the emptied list.
						EntityList.clear();
						// The footer is shown again because the previous session may have hidden
						// it when a page came back empty.
						LoadMore.setVisibility(View.VISIBLE);
						count = 1;
						getVolleyData(count);
					} else {
						ShowUtils.showMsg(getActivity(), "网络不可用");
						listView.onRefreshComplete();
					}
				} catch (Exception e) {
					e.printStackTrace();
					listView.onRefreshComplete();
				}
			}
		});
	}
	/**
	 * Appends one page of articles to EntityList; page 1 also installs a new adapter, so a later
	 * page must not arrive before page 1 has set it.
	 */
	private void getVolleyData(final int page){
		StringRequest sq = new StringRequest(Request.Method.POST, Address.gethangUrl(page), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					// Any parse failure or null entity lands in the catch below, which closes the
					// dialog and the refresh header like the error listener.
					entivity=JSONObject.parseObject(response, ZhiXunEntivity.class);
					boolean success = entivity.isSuccess(); 
					if(success){
						LoadMore.setText("加载更多");
						listView.onRefreshComplete();
						List<ContextEntity> list=entivity.getEntity().getArticleList();
						// An empty page means the end of the list: the footer is hidden and count
						// stays at the page that came back empty.
						if(list.size()!=0){
							for(int i=0;i<list.size();i++){
								EntityList.add(list.get(i));
							}
							// the first page creates the adapter, later pages only refresh it
							if(page==1){
								adapter = new ZiXunAdapter(getActivity(), EntityList,listView);
								listView.setAdapter(adapter);
							}else{
								adapter.notifyDataSetChanged();
							}
							Constant.exitProgressDialog(progressDialog);
						}else{
							Constant.exitProgressDialog(progressDialog);
							ShowUtils.showMsg(getActivity(), "无更多数据...");
							LoadMore.setVisibility(View.GONE);
						}
					}else{
						Constant.exitProgressDialog(progressDialog);
						listView.onRefreshComplete();
					}
				} catch (Exception e) {
					Constant.exitProgressDialog(progressDialog);
					listView.onRefreshComplete();
					LoadMore.setText("加载更多");
				}
			}
		},new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Constant.exitProgressDialog(progressDialog);
				listView.onRefreshComplete();
				LoadMore.setText("加载更多");
				// the page did not come: the next "load more" asks for it again
				count = page - 1;
			}
		});
		VolleyUtils.getQueue(getActivity()).add(sq);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Item positions are offset by one because the pull header occupies row 0; the footer row
		// is not selectable, so position - 1 always indexes EntityList.
		Intent i = new Intent(getActivity(), Activity_Details.class);
		// position 0 is the pull-to-refresh header
		int articleId = EntityList.get(position - 1).getId();
		i.putExtra("id",articleId);
		startActivity(i);
		
	}
	
}
