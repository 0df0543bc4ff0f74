/*
 * Lists the courses bound to one course and opens the player for a tapped course. onCreate reads
 * the userId and courseId extras, and only when HttpManager reports a network does initView wire
 * the list and call getData. getData shows the dialog and fetches the text on a worker thread,
 * storing it in dataString before posting message 0, or posting 1 when the text is null. The
 * handler runs on the main thread and calls getString, which builds one XiangKeEntivity per bound
 * course, each with its own TeacherEntity list, and attaches CoursAdapter. Tapping a row starts
 * Activity_PlayVideo and finishes this screen.
 */
package com.talneren.hjmyapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talneren.adapter.CoursAdapter;
import com.talneren.apliction.BaseActivity;
import com.talneren.entivity.TeacherEntity;
import com.talneren.entivity.XiangKeEntivity;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.HttpManager;
import com.talneren.util.ShowUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_CourKe extends BaseActivity implements AdapterView.OnItemClickListener {
    JSONArray array_catalogList;
    TeacherEntity teacherEntity;
    private ListView curriclist;
    /**
     * Filled only by getString. onItemClick relies on its order matching the row positions.
     */
    private List<XiangKeEntivity> list = new ArrayList<XiangKeEntivity>();
    JSONObject jsonObject;
    JSONArray boundCourseList;
    JSONObject jsonObjectEntity;
    JSONArray teacherList;
    String courseName;
    String logo;
    List<TeacherEntity> lisEntities;
    int lessionnum;
    XiangKeEntivity keEntivity;
    boolean isok;
    private int courseId;
    private String backMessage;
    private int userId;
    private CoursAdapter adapter;
    private String dataString;
    /**
     * Created as a field, so it belongs to the main thread that creates the activity. Message 0
     * triggers parsing and message 1 shows a failure toast.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    getString();
                    break;
                case 1:
                    ShowUtils.showMsg(Activity_CourKe.this, "获取数据失败...");
            }
        }
    };
    private ProgressDialog dialog;
    private ArrayList<String> nameList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_curriculum);
        Intent intent = getIntent();
        // Both extras fall back to 0 when absent, and the 0 is still sent in the request URL.
        userId = intent.getIntExtra("userId", 0);
        courseId = intent.getIntExtra("courseId", 0);

        dialog = new ProgressDialog(this);

        // When no network is reported, nothing is fetched, no dialog is shown and the list stays
        // empty, with no message from this class.
        boolean available = HttpManager.isNetworkAvailable(this);
        if (available) {
            initView();
        }

    }

    public void getData() {
        Constant.showProgressDialog(dialog);
        new Thread() {
            String url;

            public void run() {
                Looper.prepare();
                url = Address.getCourse(courseId, userId);

                // Written on the worker thread and read by getString only after message 0 is
                // handled.
                dataString = HttpManager.getStringContent(url);
                if (dataString != null) {
                    // The dialog is closed from this worker thread, on success and on failure
                    // alike, so the error toast leaves the screen free.
                    Constant.exitProgressDialog(dialog);
                    handler.obtainMessage(0).sendToTarget();
                } else {
                    Constant.exitProgressDialog(dialog);
                    handler.obtainMessage(1).sendToTarget();
                }
            }
        }.start();

    }

    public void initView() {
        curriclist = (ListView) findViewById(R.id.curriclist);
        curriclist.setOnItemClickListener(this);
        nameList = new ArrayList<String>();
        getData();
    }

    public void getString() {
        try {
            jsonObject = new JSONObject(dataString);
            boolean success = jsonObject.getBoolean("success");
            backMessage = jsonObject.getString("message");
            if (success) {
                jsonObjectEntity = jsonObject.getJSONObject("entity");
                boundCourseList = jsonObjectEntity.getJSONArray("boundCourseList");

                // When there are no bound courses, no adapter is set and only the "no courses"
                // toast appears.
                if (boundCourseList.length() != 0 && boundCourseList != null) {
                    for (int i = 0; i < boundCourseList.length(); i++) {
                        // A new teacher list per course, so each XiangKeEntivity keeps only its
                        // own teachers.
                        lisEntities = new ArrayList<TeacherEntity>();
                        keEntivity = new XiangKeEntivity();

                        logo = boundCourseList.getJSONObject(i).getString("logo");
                        courseName = boundCourseList.getJSONObject(i).getString("courseName");
                        int courseID = boundCourseList.getJSONObject(i).getInt("courseId");
                        lessionnum = boundCourseList.getJSONObject(i).getInt("lessionnum");
                        // The teacher array is read under the key exactly as written. A missing
                        // key throws and ends the parse before setAdapter, so nothing is shown
                        // even though earlier courses are already in list.
                        teacherList = boundCourseList.getJSONObject(i).getJSONArray("teahcerList");
                        for (int j = 0; j < teacherList.length(); j++) {
                            teacherEntity = new TeacherEntity();
                            String name = teacherList.getJSONObject(j).getString("name");
                            int id = teacherList.getJSONObject(j).getInt("id");
                            teacherEntity.setId(id);
                            teacherEntity.setName(name);
                            lisEntities.add(teacherEntity);
                        }
                        keEntivity.setCourseName(courseName);
                        keEntivity.setPicterUrl(logo);
                        keEntivity.setLessionnum(lessionnum);
                        keEntivity.setTeacherList(lisEntities);
                        keEntivity.setCourseId(courseID);
                        list.add(keEntivity);
                    }
                    adapter = new CoursAdapter(this, list, curriclist);
                    curriclist.setAdapter(adapter);
                } else {

                    ShowUtils.showMsg(this, "暂无相关课程...");

                }

                // Read after the adapter is set, so a missing "isok" key only reaches the catch
                // and the list stays visible.
                isok = jsonObjectEntity.getBoolean("isok");
            } else {
                ShowUtils.showMsg(this, backMessage);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Uses the row's own courseId, which shadows the field holding the parent id.
            int courseId = list.get(position).getCourseId();
            String name = list.get(position).getCourseName();
            nameList.add(name);
            Intent intent = new Intent(getApplicationContext(), Activity_PlayVideo.class);
            intent.putExtra("courseId", courseId);
            startActivity(intent);
            nameList.clear();
            // Finishing removes this list from the back stack, so backing out of the player does
            // not return here.
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
