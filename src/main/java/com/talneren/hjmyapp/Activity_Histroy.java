/*
 * Play history screen whose list adapter always reports two rows. Tapping "编辑" toggles an edit
 * mode that shows checkboxes and turns the delete button label into a count of checked rows.
 * Outside edit mode, tapping a row opens Activity_PlayVideo.
 */
package com.talneren.hjmyapp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talneren.apliction.BaseActivity;

/**
 * 播放历史记录
 */
public class Activity_Histroy extends BaseActivity implements OnClickListener {

	private ListView recordlist;
	private int editToggleCount;// 点击“编辑”的次数，奇数为编辑状态
	private ImageView back;
	private TextView edittext;
	private LinearLayout recordlayout;
	private Button btnchoose;
	private Button deletebtn;
	private TextView lookrecord;

	private HistoryAdapter adapter;
	/**
	 * Read by the adapter's getView to decide whether each row shows its checkbox.
	 */
	private boolean ischoose = false;
	private int recordCount;
	/**
	 * Number of checked rows shown in the delete label; it is reset to 0 when edit mode ends.
	 */
	private int number;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history);
		initview();
		addListener();
		// Read once after the adapter is set, so it equals the adapter's fixed count of 2.
		recordCount = recordlist.getCount();
		if (recordCount == 0) {
			Toast.makeText(this, "没有播放记录....", Toast.LENGTH_SHORT).show();
		}
	}

	public void initview() {
		recordlist = (ListView) findViewById(R.id.recordlist);
		adapter = new HistoryAdapter(this);
		recordlist.setAdapter(adapter);
		back = (ImageView) findViewById(R.id.back);
		edittext = (TextView) findViewById(R.id.edittext);

		recordlayout = (LinearLayout) findViewById(R.id.recordlayout);
		btnchoose = (Button) findViewById(R.id.choosebtn);
		deletebtn = (Button) findViewById(R.id.deleteBtn);
		lookrecord = (TextView) findViewById(R.id.lookrecord);

	}

	public void addListener() {
		back.setOnClickListener(this);
		edittext.setOnClickListener(this);
		btnchoose.setOnClickListener(this);
		deletebtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.edittext:
			if (recordCount == 0) {
				Toast.makeText(this, "没有播放记录....", Toast.LENGTH_SHORT).show();
			} else {
				editToggleCount++;
				// Even counts leave edit mode. notifyDataSetChanged makes getView hide and uncheck
				// every checkbox.
				if (editToggleCount % 2 == 0) {
					recordlayout.setVisibility(View.GONE);
					edittext.setText("编辑");
					lookrecord.setText("观看记录");
					ischoose = false;
					adapter.notifyDataSetChanged();
					deletebtn.setText("删除");
					number = 0;
				} else {
					recordlayout.setVisibility(View.VISIBLE);
					edittext.setText("取消");
					lookrecord.setText("管理记录");
					ischoose = true;
					adapter.notifyDataSetChanged();
				}
			}
			break;
		default:
			break;
		}
	}

	public void showMsg(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	class HistoryAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public HistoryAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// The row count is fixed at 2 and does not depend on any stored data.
			return 2;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_histroy, null);
			}
			final CheckBox box = (CheckBox) convertView
					.findViewById(R.id.imagecheck);
			if (ischoose) {
				box.setVisibility(View.VISIBLE);
			} else {
				// Unchecking hidden boxes stops recycled rows from carrying checks into the next
				// edit session.
				box.setVisibility(View.GONE);
				box.setChecked(false);
			}
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Edit mode is detected from the button label, which onClick sets together
					// with ischoose.
					if (edittext.getText().equals("取消")) {
						// Toggles the box and adjusts number. With two rows checked the label
						// reads "删除(2)", and unchecking both restores plain "删除".
						if (box.isChecked()) {
							box.setChecked(false);
							number--;
							if (number == 0) {
								deletebtn.setText("删除");
							} else {
								deletebtn.setText("删除(" + number + ")");
							}
						} else {
							number++;
							box.setChecked(true);
							deletebtn.setText("删除(" + number + ")");
						}
					} else {
						startActivity(new Intent(Activity_Histroy.this,
								Activity_PlayVideo.class));
					}

				}
			});
			return convertView;
		}
	}
}
