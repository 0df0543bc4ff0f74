/*
 * Shows one single-choice question of an exam paper as a list of options with radio badges. The
 * paper, the question's position and its single-choice key arrive in the arguments. A row click
 * stores the chosen option's order in StaticUtils under both keys, and redraws the list so that
 * every row repaints from the stored value. It then broadcasts an intent carrying the next
 * question's position.
 */
package com.talneren.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talneren.entivity.Entity_Exam;
import com.talneren.hjmyapp.R;
import com.talneren.util.StaticUtils;
import com.talneren.view.NoScrollListView;

public class Fragment_SingleSelection extends Fragment {
	private Entity_Exam exam_Entity;
	private int index;
	/**
	 * Key of this question's slot in the StaticUtils single-choice store.
	 */
	private int danIndex;
	private View view;
	private TextView name_title;
	private NoScrollListView listView;
	private TextView exam_context;
	private WebView exam_context1;
	/**
	 * Kept as a field so the item click listener can reach setItem and notifyDataSetChanged.
	 */
	private MyAdapter adapter;

	/**
	 * For the system when it recreates the fragment; onCreate takes the paper and indices back
	 * from the arguments.
	 */
	public Fragment_SingleSelection() {
	}

	public Fragment_SingleSelection(Entity_Exam objExam, int index, int danIndex) {
		this.exam_Entity = objExam;
		this.index = index;
		this.danIndex = danIndex;
		// Only the bundle survives recreation; onCreate reads these same values back from it.
		Bundle bundle = new Bundle();
		bundle.putSerializable("exam", objExam);
		bundle.putInt("index", index);
		bundle.putInt("danIndex", danIndex);
		setArguments(bundle);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		exam_Entity = (Entity_Exam) getArguments().getSerializable("exam");
		index = getArguments().getInt("index");
		danIndex = getArguments().getInt("danIndex");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_single, null);
		initView();
		return view;
	}

	private void initView() {
		name_title = (TextView) view.findViewById(R.id.name_title);
		exam_context = (TextView) view.findViewById(R.id.exam_context);
		exam_context1 = (WebView) view.findViewById(R.id.exam_context1);
		listView = (NoScrollListView) view.findViewById(R.id.exma_option);
		name_title.setText(exam_Entity.getEntity().getPaperTitle());
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) listView
				.getLayoutParams();
		String qstContent = exam_Entity.getEntity().getQueryQuestionList()
				.get(index).getQstContent();
		// Same HTML test as for question text in the multiple-choice fragment; a match renders the
		// text in the WebView, and the list is anchored below the visible view.
		if (qstContent.contains(".jpg") || qstContent.contains(".png")
				|| qstContent.contains("http://")
				|| qstContent.contains("&nbsp;")
				|| qstContent.contains("line-height:")) {
			exam_context1.setVisibility(View.VISIBLE);
			exam_context.setVisibility(View.GONE);
			exam_context1.loadDataWithBaseURL(null, qstContent, "text/html",
					"utf-8", null);
			layoutParams.addRule(RelativeLayout.BELOW, R.id.exam_context1);
			listView.setLayoutParams(layoutParams);
		} else {
			exam_context.setVisibility(View.VISIBLE);
			exam_context1.setVisibility(View.GONE);
			exam_context.setText(exam_Entity.getEntity().getQueryQuestionList()
					.get(index).getQstContent());
			layoutParams.addRule(RelativeLayout.BELOW, R.id.exam_context);
			listView.setLayoutParams(layoutParams);
		}
		adapter = new MyAdapter();
		listView.setAdapter(adapter);
		// Choosing one option must clear the badge of any other row, so the whole list is redrawn
		// rather than only the clicked row.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String optOrder = exam_Entity.getEntity()
						.getQueryQuestionList().get(index).getOptions()
						.get(position).getOptOrder();
				// The option order replaces whatever was stored before, so only one answer is kept
				// per question.
				StaticUtils.setDanListSize(danIndex, optOrder);
				StaticUtils.setZongListSize(index, optOrder);
				adapter.setItem(position);
				adapter.notifyDataSetChanged();
				// The broadcast action is "position" and the extra is the index after this
				// question's, so question 2 sends 3. It goes through getActivity, so the fragment
				// must be attached when the row is clicked.
				Intent intent = new Intent("position");
				intent.putExtra("position", index + 1);
				getActivity().sendBroadcast(intent);
			}
		});
	}

	class MyAdapter extends BaseAdapter {
		private int item = -1;

		@Override
		public int getCount() {
			// One row per option of the question at index.
			return exam_Entity.getEntity().getQueryQuestionList().get(index)
					.getOptions().size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void setItem(int position) {
			this.item = position;
		}

		@Override
		public int getItemViewType(int position) {
			String optContent = exam_Entity.getEntity().getQueryQuestionList()
					.get(index).getOptions().get(position).getOptContent();
			Log.i("infost", optContent);
			// This test differs from the question-text test and from the multiple-choice option
			// test: it also matches "color:#" and does not match "&nbsp;".
			if (optContent.contains(".jpg") || optContent.contains(".png")
					|| optContent.contains("color:#")
					|| optContent.contains("line-height:")
					|| optContent.contains("http://")) {
				return 0;
			} else {
				return 1;
			}
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Read on each bind, so rows repaint from the value the last click stored.
			String danListOpt = StaticUtils.getDanListSize(danIndex);
			Log.i("infoopt", danListOpt);
			switch (getItemViewType(position)) {
			case 0:
				ViewHolder holder;
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = LayoutInflater.from(getActivity()).inflate(
							R.layout.item_beginexam, null);
					holder.option_text = (TextView) convertView
							.findViewById(R.id.option_text);
					holder.content_text = (WebView) convertView
							.findViewById(R.id.content_text);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				holder.option_text.setText(exam_Entity.getEntity()
						.getQueryQuestionList().get(index).getOptions()
						.get(position).getOptOrder());
				holder.content_text
						.loadDataWithBaseURL(
								null,
								exam_Entity.getEntity().getQueryQuestionList()
										.get(index).getOptions()
										.get(position).getOptContent(),
								"text/html", "utf-8", null);
				// An exact comparison, because the stored value is a single option order. For
				// example, "B" lights only the B row.
				if (danListOpt.equals(exam_Entity.getEntity()
						.getQueryQuestionList().get(index).getOptions()
						.get(position).getOptOrder())) {
					holder.option_text.setBackgroundResource(R.drawable.radio_b);
					holder.option_text.setTextColor(getResources().getColor(
							R.color.bgWhite));
				} else {
					holder.option_text.setBackgroundResource(R.drawable.radio_a);
					holder.option_text.setTextColor(getResources().getColor(
							R.color.viewColor3));
				}
				break;
			case 1:
				ViewHolder holder2;
				// A type-1 view is only ever recycled for type-1 rows, so hiding the WebView and
				// showing the TextView once at inflation lasts for the view's life.
				if (convertView == null) {
					holder2 = new ViewHolder();
					convertView = LayoutInflater.from(getActivity()).inflate(
							R.layout.item_beginexam, null);
					holder2.option_text = (TextView) convertView
							.findViewById(R.id.option_text);
					holder2.content_text = (WebView) convertView
							.findViewById(R.id.content_text);
					holder2.content_text.setVisibility(View.GONE);
					holder2.content_text1 = (TextView) convertView
							.findViewById(R.id.content_text1);
					holder2.content_text1.setVisibility(View.VISIBLE);
					convertView.setTag(holder2);
				} else {
					holder2 = (ViewHolder) convertView.getTag();
				}
				holder2.option_text.setText(exam_Entity.getEntity()
						.getQueryQuestionList().get(index).getOptions()
						.get(position).getOptOrder());
				holder2.content_text1.setText(exam_Entity.getEntity()
						.getQueryQuestionList().get(index).getOptions()
						.get(position).getOptContent());
				//判断当前选中状态
				if (danListOpt.equals(exam_Entity.getEntity()
						.getQueryQuestionList().get(index).getOptions()
						.get(position).getOptOrder())) {
					holder2.option_text.setBackgroundResource(R.drawable.radio_b);
					holder2.option_text.setTextColor(getResources().getColor(
							R.color.bgWhite));
				} else {
					holder2.option_text.setBackgroundResource(R.drawable.radio_a);
					holder2.option_text.setTextColor(getResources().getColor(
							R.color.viewColor3));
				}
				break;
			}
			return convertView;
		}

		class ViewHolder {
			private TextView option_text;
			private WebView content_text;
			private TextView content_text1;
		}
	}
}
