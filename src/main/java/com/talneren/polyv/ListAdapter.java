/*
 * Shows the downloads in progress and drives them. The constructor starts a PolyvDownloader for
 * each item not already running, up to the select_number limit (default 2). Downloaders live in a
 * static map keyed by vid, so they outlive this adapter, and a rebuilt adapter only attaches new
 * listeners to them. Each listener writes progress into its DownloadInfo and redraws the list. On
 * success it moves the row to the finished table and broadcasts "sucess". On success or failure it
 * frees the map slot.
 */
package com.talneren.polyv;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.easefun.polyvsdk.PolyvDownloadProgressListener;
import com.easefun.polyvsdk.PolyvDownloader;
import com.talneren.hjmyapp.R;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * 下载中列表: 每一项由PolyvDownloader下载并显示进度, 完成后移入已下载列表并发送"sucess"广播
 */
public class ListAdapter extends BaseAdapter {
	/** 正在下载的任务(按vid), 创建时开始一次, 列表重建后只换新的监听 */
	private static HashMap<String, PolyvDownloader> downloaders = new HashMap<String, PolyvDownloader>();
	private Context context;
	private LinkedList<DownloadInfo> data;
	private LayoutInflater inflater;

	public ListAdapter(Context context, LinkedList<DownloadInfo> data) {
		this.context = context;
		this.data = data;
		this.inflater = LayoutInflater.from(context);
		// 同时下载的个数: 设置里的下载个数(Activity_Loadnumber), 其余的等前面的下完
		int max = context.getSharedPreferences("numb", 0).getInt("select_number", 2);
		for (DownloadInfo info : data) {
			PolyvDownloader downloader = downloaders.get(info.getVid());
			if (downloader == null) {
				if (downloaders.size() >= max) {
					continue;
				}
				downloader = new PolyvDownloader(info.getVid(), info.getBitrate());
				downloaders.put(info.getVid(), downloader);
				downloader.setPolyvDownloadProressListener(new DownloadListener(info));
				downloader.start();
			} else {
				// Swaps in a listener bound to this adapter's DownloadInfo, so progress updates
				// the list now on screen instead of the previous one.
				downloader.setPolyvDownloadProressListener(new DownloadListener(info));
			}
		}
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.view_item, parent, false);
		}
		DownloadInfo info = data.get(position);
		((TextView) convertView.findViewById(R.id.tv_vid)).setText(info.getTitle());
		((ProgressBar) convertView.findViewById(R.id.progressBar)).setProgress(info.getPercent());
		((TextView) convertView.findViewById(R.id.rate)).setText(info.getPercent() + "%");
		return convertView;
	}

	class DownloadListener implements PolyvDownloadProgressListener {
		private DownloadInfo info;

		DownloadListener(DownloadInfo info) {
			this.info = info;
		}

		@Override
		public void onDownload(long current, long total) {
			if (total > 0) {
				// Example: current 512 of total 2048 gives 51200 / 2048 = 25. Multiplying first
				// keeps integer precision, and a total of 0 is skipped to avoid dividing by zero.
				info.setPercent((int) (current * 100 / total));
				notifyDataSetChanged();
			}
		}

		@Override
		public void onDownloadSuccess() {
			// Frees a slot, but no queued item starts until a new adapter is built.
			downloaders.remove(info.getVid());
			// Two separate writes: the row is deleted from downloadlist first, then added through
			// DBservice2.
			new DBservice(context).deleteDownloadFile(info);
			new DBservice2(context).addDownloadedFile(info);
			// Only receivers registered for the action spelled "sucess" get this.
			context.sendBroadcast(new Intent("sucess"));
		}

		@Override
		public void onDownloadFail(String error) {
			// The row stays in downloadlist, so the item starts again when an adapter is next
			// built and a slot is free.
			downloaders.remove(info.getVid());
			Toast.makeText(context, "下载失败:" + error, Toast.LENGTH_SHORT).show();
		}
	}
}
