/*
 * Loads and shows the report for one submitted paper: a summary of the score plus a grid with one
 * coloured cell per question. onCreate reads the intent extras and the saved user id, shows a
 * progress dialog and calls initview, which binds the views and starts a worker thread that
 * fetches the report text. The worker only stores the text in dataString and posts message 0 (text
 * received) or 1 (null). The handler then parses it on the main thread, fills the text views and
 * entityList, and attaches Myadapter. The back image and the back key both send a "lastPaged"
 * broadcast and finish.
 */
package com.talneren.hjmyapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talneren.apliction.BaseActivity;
import com.talneren.entivity.QuestEntity;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.HttpManager;
import com.talneren.util.ShowUtils;
import com.talneren.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Activity_Check_Report extends BaseActivity implements View.OnClickListener {

    private ImageView backImage;
    private TextView title_name;
    private SharedPreferences sharedPreferences;
    int qstCount;
    String name;
    String time;
    String accuracy;
    String correctNum;
    private TextView title;
    private TextView addtime;
    private TextView surenumber;
    private TextView suretext;
    private TextView alldata;
    TextView textView;
    private NoScrollGridView gridView;
    /**
     * Filled only by the handler's parse loop and read by Myadapter. Items are appended and never
     * cleared, so each parsed response adds to whatever is already there.
     */
    private List<QuestEntity> entityList = new ArrayList<QuestEntity>();
    JSONObject jsonObject;
    JSONObject entityJson;
    JSONObject paperRecord;
    private QuestEntity entity;
    private TextView endtitle_text;
    private String flag;
    private Intent intent;
    private int subId;
    private String id;
    private String dataString;
    private int cusId;
    private TextView endshow;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_report);
        progressDialog = new ProgressDialog(Activity_Check_Report.this);
        sharedPreferences = getSharedPreferences("userId", Context.MODE_PRIVATE);
        title_name = (TextView) findViewById(R.id.title_name);
        // Falls back to 0 when no id has been saved under the "userId" preferences; the 0 is still
        // sent in the request URL.
        cusId = sharedPreferences.getInt("id", 0);
        // 得到列表状态传递过来的flag值

        intent = getIntent();
        flag = intent.getStringExtra("flag");
        // The caller must pass a "flag" extra. If it is missing, flag is null and this call
        // throws. Values other than "a" and "b" leave the title text as it is in the layout.
        if (flag.equals("a")) {
            title_name.setText("查看报告");
        } else if (flag.equals("b")) {
            title_name.setText("考试结果");
        }
        // A missing extra gives 0 here and a null id below; both go into the URL as they are.
        subId = intent.getIntExtra("subId", 0);
        id = intent.getStringExtra("id");
        // The dialog shown here is closed by the handler, for a body and for a null response.
        Constant.showProgressDialog(progressDialog);
        // Must run after id, cusId and subId are assigned, because initview ends by starting the
        // fetch with these values.
        initview();
    }

    /**
     * The parameters are final so the anonymous thread can read them. The result is passed through
     * the dataString field rather than the message, so the handler must only read it after message
     * 0 arrives.
     */
    public void getDataThread(final String id, final int cusId, final int subId) {

        new Thread() {
            public void run() {
                // Gives the worker thread its own Looper. The messages still go to handler, which
                // was created with the activity on the main thread and runs there.
                Looper.prepare();
                //拼接访问网络的URL
                String url = Address.getProgret_Url(id, cusId, subId);
                dataString = HttpManager.getStringContent(url);
                //判断获取的网络数据是否为空;
                if (dataString != null) {
                    handler.obtainMessage(0).sendToTarget();
                } else {
                    handler.obtainMessage(1).sendToTarget();
                }
            }
        }.start();

    }

    /**
     * Handles both outcomes and closes the progress dialog in each, so the dialog never stays open
     * after a reply or a failure. Because it runs on the main thread, the view updates below are
     * allowed.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Constant.exitProgressDialog(progressDialog);
                    try {
                        // Any malformed text, or a missing key in the getString, getJSONObject or
                        // getInt calls below, throws into the catch, which shows the generic "no
                        // data" toast.
                        jsonObject = new JSONObject(dataString);
                        if (jsonObject != null) {
                            String message = jsonObject.getString("message");
                            if (message.equals("success")) {
                                entityJson = jsonObject.getJSONObject("entity");
                                if (!(entityJson.toString().equals("没有该记录"))) {
                                    // Both key names must occur in the serialized entity text. If
                                    // either is absent, the server message is shown instead and
                                    // the grid stays empty.
                                    if (entityJson.toString().contains("paperRecord")
                                            && entityJson.toString().contains("queryPaperReport")) {

                                        paperRecord = entityJson.getJSONObject("paperRecord");
                                        name = paperRecord.getString("paperName");
                                        time = paperRecord.getString("addTime");
                                        accuracy = paperRecord.getString("accuracy");
                                        correctNum = paperRecord.getString("correctNum");
                                        qstCount = paperRecord.getInt("qstCount");

                                        title.setText(name);
                                        addtime.setText("交卷时间:" + time);
                                        // Example: qstCount 20 and correctNum "15" give
                                        // "本次考试20道题,您答对了:", then "15" in suretext and "/20" in
                                        // alldata. endshow repeats the same numbers together with
                                        // the accuracy string.
                                        surenumber.setText("本次考试" + qstCount + "道题,您答对了:");
                                        suretext.setText(correctNum);
                                        alldata.setText("/" + qstCount);
                                        endtitle_text.setText(name);
                                        endshow.setText("共" + qstCount + "道题" + "     做对" + correctNum + "道" + "     正确率:"
                                                + accuracy);

                                        JSONArray array = entityJson.getJSONArray("queryPaperReport");
                                        // Only status and questionStatus are copied from each
                                        // element. The array order becomes the question number
                                        // shown in the grid.
                                        for (int i = 0; i < array.length(); i++) {
                                            entity = new QuestEntity();
                                            entity.setStatus(array.getJSONObject(i).getInt("status"));
                                            entity.setQuestionStatus(array.getJSONObject(i).getInt("questionStatus"));
                                            entityList.add(entity);
                                        }
                                        // The adapter is created once, after the loop, so the grid
                                        // sees the complete list the first time it draws.
                                        gridView.setAdapter(new Myadapter(Activity_Check_Report.this));

                                    } else {
                                        // This branch and the one below sit inside the success
                                        // check, so the text shown there is "success". Only the
                                        // final else shows a server-supplied failure message.
                                        ShowUtils.showMsg(Activity_Check_Report.this, message);
                                    }
                                } else {
                                    ShowUtils.showMsg(Activity_Check_Report.this, message);
                                }
                            } else {
                                ShowUtils.showMsg(Activity_Check_Report.this, message);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ShowUtils.showMsg(Activity_Check_Report.this, "未加载到相关数据！");
                    }
                    break;
                case 1:
                    Constant.exitProgressDialog(progressDialog);
                    ShowUtils.showMsg(Activity_Check_Report.this, "未加载到相关数据！");
                    break;
            }
        }
    };

    private void initview() {
        backImage = (ImageView) findViewById(R.id.back_ImageViewreport);
        title = (TextView) findViewById(R.id.title);
        addtime = (TextView) findViewById(R.id.addtime);
        surenumber = (TextView) findViewById(R.id.surenumber);
        suretext = (TextView) findViewById(R.id.suretext);
        alldata = (TextView) findViewById(R.id.alldata);
        endtitle_text = (TextView) findViewById(R.id.endtitle_text);
        endshow = (TextView) findViewById(R.id.endshow);
        gridView = (NoScrollGridView) findViewById(R.id.check_prot_gridview);
        addListener();
        getDataThread(id, cusId, subId);
    }

    private void addListener() {
        backImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back image is registered with this listener, so there is a single case.
        switch (v.getId()) {
            case R.id.back_ImageViewreport:
                Intent intent = new Intent();
                intent.setAction("lastPaged");
                // The broadcast is implicit, carrying just the action "lastPaged" and no extras.
                sendBroadcast(intent);
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, then the same "lastPaged" broadcast as the back
        // image is sent.
        super.onBackPressed();
        Intent intent = new Intent();
        intent.setAction("lastPaged");
        sendBroadcast(intent);
        finish();
    }

    /**
     * Inner class, so it reads the activity's entityList directly. It draws one numbered cell per
     * question.
     */
    class Myadapter extends BaseAdapter {
        LayoutInflater inflater;

        public Myadapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return entityList.size();
        }

        @Override
        public Object getItem(int position) {
            return entityList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Views are only inflated when there is no recycled view. A recycled cell has its
                // background, text and colour reset below, so nothing stale from an earlier
                // position remains.
                convertView = inflater.inflate(R.layout.item_proret, null);
            }
            // textView is a field of the activity and is overwritten on every call, so after each
            // call it only refers to the last cell drawn.
            textView = (TextView) convertView.findViewById(R.id.item_protext);

            // A questionStatus of 0 gets the "sureback" background; any other value gets
            // "wrongback". The label is position + 1, so position 4 shows "5".
            if (entityList.get(position).getQuestionStatus() == 0) {
                textView.setBackgroundResource(R.drawable.sureback);
                textView.setText(position + 1 + "");
                textView.setTextColor(getResources().getColor(R.color.white));
            } else {
                textView.setBackgroundResource(R.drawable.wrongback);
                textView.setText(position + 1 + "");
                textView.setTextColor(getResources().getColor(R.color.white));
            }
            return convertView;
        }

    }
}
