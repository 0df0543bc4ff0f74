/*
 * Displays one exam question: its HTML stem in a WebView, a type label, and its options in a
 * ListView. The two-argument constructor picks the question at index from the list and stores it
 * in the arguments under "qst". onCreate reads it back from there, so the same path works when the
 * system recreates the fragment through the empty constructor. initView then fills the stem and
 * label and attaches MyAdapter, which renders each option's letter and HTML content and, for
 * single choice, marks the answer.
 */
package com.talneren.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talneren.entivity.QstMiddleEntity;
import com.talneren.hjmyapp.R;

import java.util.List;

public class Exam_Fragment extends Fragment {

	private View view;
	private int index;
	private MyAdapter adapter; // listView 的适配器
	private WebView text_danxuanti;

	private ListView listViewti;
	private TextView text_type_colorti;
	private List<QstMiddleEntity> list;
	QstMiddleEntity qstMiddleEntity;

	/**
	 * For the system when it recreates the fragment; onCreate takes the question back from the
	 * arguments.
	 */
	public Exam_Fragment() {
	}

	public Exam_Fragment(List<QstMiddleEntity> list, int index) {
		this.list = list;
		this.index = index;
		// With a null or empty list no question is picked, so null is stored under "qst".
		if(list != null && list.size() != 0)
			qstMiddleEntity = list.get(index);
		Bundle bundle = new Bundle();
		bundle.putSerializable("qst", qstMiddleEntity);
		setArguments(bundle);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		qstMiddleEntity = (QstMiddleEntity) getArguments().getSerializable("qst");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.view = inflater.inflate(R.layout.ti_fragment_item, null);
		initView();
		return view;
	}

	private void initView() {

		text_danxuanti = (WebView) view.findViewById(R.id.text_danxuanti);
		listViewti = (ListView) view.findViewById(R.id.listViewti);
		text_type_colorti = (TextView) view.findViewById(R.id.text_type_colorti);
		TiContent();
		adapter = new MyAdapter();
		listViewti.setAdapter(adapter);
	}

	private void TiContent() {
		//获取到题干
		String qstContent = qstMiddleEntity.getQstContent();
		//获取到题目的类型
		if (qstMiddleEntity.getQstType() == 1) {
			text_type_colorti.setText("(单选题)");
		} else if (qstMiddleEntity.getQstType() == 2) {
			text_type_colorti.setText("多选题");
		}
		text_type_colorti.setTextColor(getResources().getColor(R.color.orange));
		// The stem is loaded as HTML, so tags inside qstContent render rather than showing as
		// text.
		text_danxuanti.loadDataWithBaseURL(null, qstContent, "text/html", "utf-8", "");
	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return qstMiddleEntity.getOptionList().size();
		}

		@Override
		public Object getItem(int position) {
			return qstMiddleEntity.getOptionList().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			String isAsr = qstMiddleEntity.getIsAsr();
				ViewHolder holder;
				// Recycled rows reuse their ViewHolder, so the view lookups run only when a row is
				// first inflated.
				if (convertView == null) {
					convertView = getActivity().getLayoutInflater().inflate(R.layout.look_parser, null);
					holder = new ViewHolder();

					holder.current_content = (WebView) convertView.findViewById(R.id.current_content);
					holder.current_text = (TextView) convertView.findViewById(R.id.current_text);
					convertView.setTag(holder);
				} else
					holder = (ViewHolder) convertView.getTag();

				// 用来显示ABCD
				String optOrder = qstMiddleEntity.getOptionList().get(position).getOptOrder();
				holder.current_text.setText(optOrder);

				// 用来显示内容
				String content = qstMiddleEntity.getOptionList().get(position).getOptContent();
				holder.current_content.loadDataWithBaseURL(null, content, "text/html", "utf_8", null);

				// For single choice, the row whose optOrder equals isAsr gets the yes background
				// and every other row gets the no background. For example, with isAsr "B" and
				// options A to D, only B is marked.
				if (qstMiddleEntity.getQstType() == 1) {
					if (!optOrder.equals(isAsr)) {
						holder.current_text.setBackgroundResource(R.drawable.no_singleselection);
					} else if (optOrder.equals(isAsr)) {
						holder.current_text.setBackgroundResource(R.drawable.yes_singleselection);
					}
				}
			return convertView;
		}

		/*** 查看解析视图 */
		class ViewHolder {
			private WebView current_content;
			private TextView current_text;
		}
	}
}
