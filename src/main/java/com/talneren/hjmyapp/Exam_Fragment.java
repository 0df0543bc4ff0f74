/*
 * Shows one exercise question: its HTML in a WebView, a colored type label, and its options in a
 * list. The two-argument constructor takes the question at index from the list and stores it in
 * the arguments bundle under "qst". onCreate reads it back from there, so the question survives
 * when the system recreates the fragment through the empty constructor. onCreateView inflates the
 * layout, and initView fills the header before attaching MyAdapter, which draws one row per
 * option.
 */
package com.talneren.hjmyapp;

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

import java.util.List;

/**
 * 
 * 课时练习
 * 
 *
 */
public class Exam_Fragment extends Fragment {

	private View view;
	private WebView text_danxuanti;
	private ListView listViewti;
	private MyAdapter adapter;
	private TextView text_type_colorti;

	private int index;// 当试卷的index
	private List<QstMiddleEntity> list;
	QstMiddleEntity qstMiddleEntity;

	/**
	 * For the system when it recreates the fragment; onCreate takes the question back from the
	 * arguments.
	 */
	public Exam_Fragment() {
	}

	/**
	 * The question is taken only when the list has items, and index must then lie within its size;
	 * with a null or empty list the bundle holds null under "qst".
	 */
	public  Exam_Fragment(List<QstMiddleEntity> list ,int index) {
		this.list = list;
		this.index=index;
		if (list!=null&&list.size()!=0) {
			qstMiddleEntity = list.get(index);
		}
		Bundle bundle = new Bundle();
		bundle.putSerializable("qst", qstMiddleEntity);
		setArguments(bundle);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needs arguments set by the two-argument constructor, which the system keeps across
		// recreation.
		qstMiddleEntity = (QstMiddleEntity) getArguments().getSerializable("qst");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.ti_fragment_item, null);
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
		
		String qstContent = qstMiddleEntity.getQstContent();
		
		// Types 1 and 2 get a label; any other type keeps the layout's label text, though the
		// orange color is still applied.
		if (qstMiddleEntity.getQstType() == 1) {
			text_type_colorti.setText("(单选题)");
		} else if (qstMiddleEntity.getQstType() == 2) {
			text_type_colorti.setText("多选题");
		}
		text_type_colorti.setTextColor(getResources().getColor(R.color.orange));
		text_danxuanti.loadDataWithBaseURL(null,qstContent, "text/html", "utf-8", "");

	}

	/**
	 * Every method reads the option list of the fragment's single question, so the row count is
	 * that list's size.
	 */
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
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.look_parser, null);
				holder = new ViewHolder();
				holder.current_content = (WebView) convertView
						.findViewById(R.id.current_content);
				holder.current_text = (TextView) convertView
						.findViewById(R.id.current_text);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String optOrder = qstMiddleEntity.getOptionList().get(position)
					.getOptOrder();
			holder.current_text.setText(optOrder);
			String content = qstMiddleEntity.getOptionList().get(position)
					.getOptContent();
			holder.current_content.loadDataWithBaseURL(null, content,
					"text/html", "utf_8", null);

			// Only single-choice questions get markers: the option whose order string equals
			// getIsAsr() gets the yes background, and every other option gets the no background.
			// For example, with the value "B", rows A, C and D show no and row B shows yes. Rows
			// of multiple-choice questions keep their layout background.
			if (qstMiddleEntity.getQstType() == 1) {// 单选

				if (!optOrder.equals(isAsr)) {
					holder.current_text.setBackgroundResource(R.drawable.no_singleselection);
				} else if (optOrder.equals(isAsr)) {
					holder.current_text.setBackgroundResource(R.drawable.yes_singleselection);
				}
			} 
			return convertView;
		}

		class ViewHolder {
			private WebView current_content;
			private TextView current_text;
		}
	}
}
