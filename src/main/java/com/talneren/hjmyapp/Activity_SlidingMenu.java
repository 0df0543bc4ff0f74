/*
 * Fragment that fetches every subject once its view is created and lists their names. Tapping a
 * name saves subjectId and subName into their own preference files. It then sends a "titlename"
 * broadcast carrying the name, followed by a "close" broadcast. Other screens react only if they
 * register for those two actions.
 */
package com.talneren.hjmyapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talneren.entivity.CourseEntity;
import com.talneren.entivity.EntityCourse;
import com.talneren.util.Address;
import com.talneren.util.ShowUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 考试页的侧滑菜单: 列出科目; 选中后保存subjectId/subName, 设置标题(titlename), 关闭菜单(close),
 * Activity_Exam收到titlename后加载该科目的考点
 */
public class Activity_SlidingMenu extends Fragment implements AdapterView.OnItemClickListener {
	private ListView sliding_ListView;
	/**
	 * Replaced by the reply's list; ListView positions match the indices here because the names
	 * are built in the same order.
	 */
	private List<EntityCourse> subList = new ArrayList<EntityCourse>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_slidingmenu_layout, null);
		sliding_ListView = (ListView) view.findViewById(R.id.sliding_ListView);
		sliding_ListView.setOnItemClickListener(this);
		getSubData();
		return view;
	}

	/** 获取科目列表 */
	private void getSubData() {
		// The reply may arrive after the fragment is detached, hence the getActivity() checks
		// before touching the activity.
		new AsyncHttpClient().get(Address.ALL_COURSE_URL, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, String data) {
				try {
					// Parse errors, a null entity list or other failures are caught here and only
					// logged.
					CourseEntity courseEntity = JSON.parseObject(data, CourseEntity.class);
					if (courseEntity.isSuccess() && getActivity() != null) {
						subList = courseEntity.getEntity();
						List<String> names = new ArrayList<String>();
						for (int i = 0; i < subList.size(); i++) {
							names.add(subList.get(i).getSubjectName());
						}
						sliding_ListView.setAdapter(new ArrayAdapter<String>(getActivity(),
								R.layout.sliding_item, names));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				if (getActivity() != null) {
					ShowUtils.showMsg(getActivity(), "获取科目失败,请检查网络");
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Reachable only after the adapter is set, so subList already holds the parsed subjects.
		EntityCourse subject = subList.get(position);
		// commit() finishes before the broadcasts are sent, so receivers that read subjectId get
		// the new value.
		getActivity().getSharedPreferences("subjectId", 0).edit()
				.putInt("subjectId", subject.getSubjectId()).commit();
		getActivity().getSharedPreferences("subName", 0).edit()
				.putString("subName", subject.getSubjectName()).commit();
		Intent title = new Intent("titlename");
		title.putExtra("titlename", subject.getSubjectName());
		getActivity().sendBroadcast(title);
		getActivity().sendBroadcast(new Intent("close"));
	}
}
