/*
 * Shows one multiple-choice question of an exam paper and lets the user tick any number of its
 * options. The paper and the question's position arrive in the arguments, and onCreate restores
 * them. initView then rebuilds the ticks from the string StaticUtils keeps under duoIndex and
 * hands the rows to MyAdapter. Each click in MyAdapter toggles one slot of answerList and rejoins
 * every ticked slot into a comma list. It writes that list back to StaticUtils twice, under
 * duoIndex and under the question index, so the ticks outlive the view.
 */
package com.talneren.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talneren.entivity.Entity_Exam;
import com.talneren.hjmyapp.R;
import com.talneren.util.StaticUtils;
import com.talneren.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

public class Fragment_MoreSelection extends Fragment {
	private Entity_Exam exam_Entity;
	/**
	 * Position of the question in the paper's question list; it is also the key for
	 * StaticUtils.setZongListSize.
	 */
	private int index;
	/**
	 * Key of this question's slot in the StaticUtils multiple-choice store, read by getDuoListSize
	 * and written by setDuoListSize.
	 */
	private int duoIndex;
	private View view;
	private TextView name_title;
	private NoScrollListView listView;
	private TextView exam_context;
	private WebView exam_context1;
	/**
	 * One entry per option, in option order; filled by initView and toggled by the row click
	 * listeners.
	 */
	private List<String> answerList;
	/**
	 * Rebuilt from scratch on every click, so it only ever holds the answer of the latest click.
	 */
	private StringBuffer buffer;

	/**
	 * For the system when it recreates the fragment; onCreate takes the paper and indices back
	 * from the arguments.
	 */
	public Fragment_MoreSelection() {
	}

	public Fragment_MoreSelection(Entity_Exam objExam, int index, int duoIndex) {
		this.exam_Entity = objExam;
		this.index = index;
		this.duoIndex = duoIndex;
		// Only the bundle survives recreation of the fragment; the fields set above last for this
		// instance, and onCreate reads the same values back from the bundle in either case.
		Bundle bundle = new Bundle();
		bundle.putSerializable("exam", objExam);
		bundle.putInt("index", index);
		bundle.putInt("duoIndex", duoIndex);
		setArguments(bundle);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		exam_Entity = (Entity_Exam) getArguments().getSerializable("exam");
		index = getArguments().getInt("index");
		duoIndex = getArguments().getInt("duoIndex");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_single, null);
		initView();
		return view;
	}

	private void initView() {
		// One slot per option, where "" means not ticked; slot i holds the option order of option
		// i when ticked, so the list keeps option order no matter the click order. A recreated view
		// takes back the ticks saved in StaticUtils.
		answerList = new ArrayList<String>();
		// The saved answer is a comma list such as "A,C", and contains is a substring test. With
		// options A, B, C and D, answerList becomes ["A", "", "C", ""].
		String duoListSize = StaticUtils.getDuoListSize(duoIndex);
		for (int i = 0; i < exam_Entity.getEntity().getQueryQuestionList()
				.get(index).getOptions().size(); i++) {
			String optOrder = exam_Entity.getEntity().getQueryQuestionList()
					.get(index).getOptions().get(i).getOptOrder();
			answerList.add(duoListSize.contains(optOrder) ? optOrder : "");
		}
		name_title = (TextView) view.findViewById(R.id.name_title);
		exam_context = (TextView) view.findViewById(R.id.exam_context);
		exam_context1 = (WebView) view.findViewById(R.id.exam_context1);
		listView = (NoScrollListView) view.findViewById(R.id.exma_option);
		name_title.setText(exam_Entity.getEntity().getPaperTitle());
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) listView
				.getLayoutParams();
		String qstContent = exam_Entity.getEntity().getQueryQuestionList()
				.get(index).getQstContent();
		// Question text with an image name, an http link, "&nbsp;" or a line-height style is
		// treated as HTML and rendered in the WebView; any other text goes into the plain
		// TextView.
		if (qstContent.contains(".jpg") || qstContent.contains(".png")
				|| qstContent.contains("http://")
				|| qstContent.contains("&nbsp;")
				|| qstContent.contains("line-height:")) {
			exam_context1.setVisibility(View.VISIBLE);
			exam_context.setVisibility(View.GONE);
			exam_context1.loadDataWithBaseURL(null, qstContent, "text/html",
					"utf-8", null);
			// The option list is anchored below whichever of the two views is visible, because the
			// other one is GONE and takes no space.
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
		MyAdapter adapter = new MyAdapter();
		listView.setAdapter(adapter);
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
			item = position;
		}

		@Override
		public int getItemViewType(int position) {
			// Type 0 marks options rendered as HTML in a WebView and type 1 marks plain-text
			// options. Unlike the question-text test, this test does not match "&nbsp;".
			String optContent = exam_Entity.getEntity().getQueryQuestionList()
					.get(index).getOptions().get(position).getOptContent();
			if (optContent.contains(".jpg") || optContent.contains(".png")
					|| optContent.contains("http://")
					|| optContent.contains("line-height:")) {
				return 0;
			} else {
				return 1;
			}
		}

		@Override
		public int getViewTypeCount() {
			// With two types, ListView only hands back a convertView that was built for the same
			// type, so the holder fetched from its tag has the fields that branch filled.
			return 2;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// The saved answer is read on each bind, so a row that is scrolled back into view
			// shows the ticks stored by earlier clicks.
			String duoListSize = StaticUtils.getDuoListSize(duoIndex);
			switch (getItemViewType(position)) {
			case 0:
				ViewHolder holder;
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = LayoutInflater.from(getActivity()).inflate(
							R.layout.item_beginexam_more, null);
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
				// A new listener is set on every bind, so the captured position matches the row
				// even after the view is recycled. A click repaints only this row's badge
				// directly, without notifyDataSetChanged.
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						buffer = new StringBuffer();
						TextView option_text = (TextView) v
								.findViewById(R.id.option_text);
						// An empty slot means the option is unticked, so the click ticks it;
						// otherwise the click unticks it.
						if ("".equals(answerList.get(position))) {
							answerList.set(
									position,
									exam_Entity.getEntity()
											.getQueryQuestionList().get(index)
											.getOptions().get(position)
											.getOptOrder());
							option_text
									.setBackgroundResource(R.drawable.checkbox_b);
							option_text.setTextColor(getResources().getColor(
									R.color.bgWhite));
							// Joins the ticked slots in option order. For example, ["A", "", "C",
							// ""] becomes "A,C,".
							for (int i = 0; i < answerList.size(); i++) {
								String answer = answerList.get(i);
								if (answer.equals("")) {
									buffer.append("");
								} else {
									buffer.append(answer + ",");
								}
							}
							// The slot just ticked holds its option order, so the buffer ends in a
							// comma, and removing that comma turns "A,C," into "A,C".
							buffer.deleteCharAt(buffer.length() - 1);
							// The same list is stored under both keys: the multiple-choice store
							// and the per-question store.
							StaticUtils.setDuoListSize(duoIndex, buffer.toString());
							StaticUtils.setZongListSize(index, buffer.toString());
						} else {
							answerList.set(position, "");
							option_text
									.setBackgroundResource(R.drawable.checkbox_a);
							option_text.setTextColor(getResources().getColor(
									R.color.viewColor3));
							for (int i = 0; i < answerList.size(); i++) {
								String answer = answerList.get(i);
								if (answer.equals("")) {
									buffer.append("");
								} else {
									buffer.append(answer + ",");
								}
							}
							// Unticking the last ticked option leaves the buffer empty, so nothing
							// is trimmed and "" is stored.
							if (buffer != null && buffer.length() != 0) {
								buffer.deleteCharAt(buffer.length() - 1);
							}
							StaticUtils.setDuoListSize(duoIndex, buffer.toString());
							StaticUtils.setZongListSize(index, buffer.toString());
						}
					}
				});
				// The badge state comes from the saved string at bind time, using the same
				// substring test as initView.
				if (duoListSize.contains(exam_Entity.getEntity()
						.getQueryQuestionList().get(index).getOptions()
						.get(position).getOptOrder())) {
					holder.option_text.setBackgroundResource(R.drawable.checkbox_b);
					holder.option_text.setTextColor(getResources().getColor(
							R.color.bgWhite));
				} else {
					holder.option_text.setBackgroundResource(R.drawable.checkbox_a);
					holder.option_text.setTextColor(getResources().getColor(
							R.color.viewColor3));
				}
				break;
			// Same as case 0, but the option text goes into a TextView; the click handling and the
			// badge painting repeat case 0.
			case 1:
				ViewHolder holder1;
				if (convertView == null) {
					holder1 = new ViewHolder();
					convertView = LayoutInflater.from(getActivity()).inflate(
							R.layout.item_beginexam_more, null);
					holder1.option_text = (TextView) convertView
							.findViewById(R.id.option_text);
					holder1.content_text1 = (TextView) convertView
							.findViewById(R.id.content_text1);
					convertView.setTag(holder1);
				} else {
					holder1 = (ViewHolder) convertView.getTag();
				}
				holder1.option_text.setText(exam_Entity.getEntity()
						.getQueryQuestionList().get(index).getOptions()
						.get(position).getOptOrder());
				holder1.content_text1.setText(exam_Entity.getEntity()
						.getQueryQuestionList().get(index).getOptions()
						.get(position).getOptContent());

				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						buffer = new StringBuffer();
						TextView option_text = (TextView) v
								.findViewById(R.id.option_text);
						if ("".equals(answerList.get(position))) {
							answerList.set(
									position,
									exam_Entity.getEntity()
											.getQueryQuestionList().get(index)
											.getOptions().get(position)
											.getOptOrder());
							option_text
									.setBackgroundResource(R.drawable.checkbox_b);
							option_text.setTextColor(getResources().getColor(
									R.color.bgWhite));
							for (int i = 0; i < answerList.size(); i++) {
								String answer = answerList.get(i);
								if (answer.equals("")) {
									buffer.append("");
								} else {
									buffer.append(answer + ",");
								}
							}
							buffer.deleteCharAt(buffer.length() - 1);
							StaticUtils.setDuoListSize(duoIndex, buffer.toString());
							StaticUtils.setZongListSize(index, buffer.toString());
						} else {
							answerList.set(position, "");
							option_text
									.setBackgroundResource(R.drawable.checkbox_a);
							option_text.setTextColor(getResources().getColor(
									R.color.viewColor3));
							for (int i = 0; i < answerList.size(); i++) {
								String answer = answerList.get(i);
								if (answer.equals("")) {
									buffer.append("");
								} else {
									buffer.append(answer + ",");
								}
							}
							if (buffer != null && buffer.length() != 0) {
								buffer.deleteCharAt(buffer.length() - 1);
							}
							StaticUtils.setDuoListSize(duoIndex, buffer.toString());
							StaticUtils.setZongListSize(index, buffer.toString());
						}
					}
				});
				// Logs the saved answer next to this row's option order.
				Log.i("infooo", ">>" + duoListSize + "                  "
						+ exam_Entity.getEntity().getQueryQuestionList()
								.get(index).getOptions().get(position)
								.getOptOrder());
				if (duoListSize.contains(exam_Entity.getEntity()
						.getQueryQuestionList().get(index).getOptions()
						.get(position).getOptOrder())) {
					holder1.option_text.setBackgroundResource(R.drawable.checkbox_b);
					holder1.option_text.setTextColor(getResources().getColor(
							R.color.bgWhite));
				} else {
					holder1.option_text.setBackgroundResource(R.drawable.checkbox_a);
					holder1.option_text.setTextColor(getResources().getColor(
							R.color.viewColor3));
				}
				break;
			}
			return convertView;
		}

		class ViewHolder {
			private TextView option_text;
			private TextView content_text1;
			private WebView content_text;
		}
	}
}
