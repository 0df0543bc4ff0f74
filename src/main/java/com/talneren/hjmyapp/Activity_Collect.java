/*
 * Lists the user's favourite courses one page at a time through Volley and opens a course when its
 * row is tapped. onCreate binds the views, reads the saved user id, shows the dialog and requests
 * page 1. Each successful page is appended to entityList, and a new CollectAdapter is built over
 * the whole list. The footer button raises page and requests the next one. A network error lowers
 * page again, while a parse error leaves it as it is. Tapping a row starts Activity_PlayVideo with
 * that row's courseId.
 */
package com.talneren.hjmyapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.talneren.adapter.CollectAdapter;
import com.talneren.apliction.BaseActivity;
import com.talneren.entivity.CollectEntity;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.ShowUtils;
import com.talneren.util.VolleyUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Collect extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView listView;
    private LinearLayout backImageView;
    /**
     * Grows across pages and is never cleared. After page 1 returns 10 items and page 2 returns 5,
     * it holds 15, and the new adapter shows all of them.
     */
    private List<CollectEntity> entityList;
    private CollectAdapter adapter;
    private TextView bianji;
    private Button deleteButton;
    /**
     * Holds at most one name, and only briefly: onItemClick adds a name and clears the list right
     * after starting the player.
     */
    private ArrayList<String> feiLeiList;
    private int userId;
    private SharedPreferences preferences;
    private String message;
    /**
     * Number of the page last requested. It starts at 1, the footer click raises it and the
     * network error path lowers it again.
     */
    private int page = 1;
    private ProgressDialog dialog;
    private Button LoadMore;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shoucang);
        // Runs before dialog is created. This works because the footer button, the only user of
        // dialog inside initView, can only be clicked after onCreate returns.
        initView();

        userId = getSavedUserId();
        dialog = new ProgressDialog(this);
        // 显示进度条
        Constant.showProgressDialog(dialog);
        getVolleyData(userId, page);
    }

    /**
     * The page parameter is captured by the listeners. The error path uses it, not the field, to
     * work out the page to roll back to.
     */
    private void getVolleyData(int userId, int page) {
        StringRequest request = new StringRequest(Address.getMyCollectUrl(userId, page), new Response.Listener<String>() {

            @Override
            public void onResponse(String jsonString) {
                try {
                    JSONObject object = new JSONObject(jsonString);
                    message = object.getString("message");
                    boolean success = object.getBoolean("success");

                    // message is read before success is checked, so the server text is available
                    // for the failure toast in the else branch.
                    if (success) {
                        // Puts back the label that the footer click changed to the loading text.
                        LoadMore.setText("加载更多");
                        JSONObject jsonObject = object.getJSONObject("entity");
                        int pageSize = jsonObject.getInt("totalPageSize");
                        // A total page count of 0 means there is nothing to list: the dialog
                        // closes, a toast is shown and the footer stays visible.
                        if (pageSize == 0) {
                            Constant.exitProgressDialog(dialog);
                            ShowUtils.showMsg(getApplicationContext(), "没有更多数据！");
                        } else {
                            JSONArray jsonArray = jsonObject.getJSONArray("courseList");
                            // An empty courseList hides the footer, so no further pages can be
                            // requested. A non-empty one is appended and shown.
                            if (jsonArray.length() != 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    CollectEntity entity = new CollectEntity();
                                    // Each entity carries the total page count of the response it
                                    // came from.
                                    entity.setPageSize(jsonObject.getInt("totalPageSize"));
                                    JSONObject courseObject = jsonArray.getJSONObject(i);
                                    entity.setCourseId(courseObject.getInt("courseId"));
                                    entity.setName(courseObject.getString("name"));
                                    entity.setTitle(courseObject.getString("title"));
                                    entity.setLogo(courseObject.getString("logo"));
                                    entity.setFavouriteId(courseObject.getInt("favouriteId"));
                                    entityList.add(entity);
                                }
                                Constant.exitProgressDialog(dialog);
                                // A fresh adapter is built on every page, so the list is rebound
                                // to the full, grown entityList.
                                adapter = new CollectAdapter(Activity_Collect.this, entityList, listView);
                                listView.setAdapter(adapter);
                            } else {
                                Constant.exitProgressDialog(dialog);
                                ShowUtils.showMsg(getApplicationContext(), "没有更多数据");
                                LoadMore.setVisibility(View.GONE);
                            }

                        }
                    } else {
                        Constant.exitProgressDialog(dialog);
                        ShowUtils.showMsg(getApplicationContext(), message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Constant.exitProgressDialog(dialog);
                    LoadMore.setText("加载更多");
                    ShowUtils.showMsg(getApplicationContext(), "数据加载异常,请稍后再试！");
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error closes the dialog, resets the footer and takes page back, so the
                // next tap asks for the failed page again.
                Constant.exitProgressDialog(dialog);
                LoadMore.setText("加载更多");
                Activity_Collect.this.page = page - 1;
            }
        });

        // The request runs asynchronously. Volley delivers both listeners on the main thread,
        // which is why they can touch views directly.
        VolleyUtils.getQueue(this).add(request);
    }

    /**
     * 获取用户id 即可获取到记录
     */
    private int getSavedUserId() {
        // 先获取到SharedPreferences
        preferences = getSharedPreferences("userId", Context.MODE_PRIVATE);
        // 获取到用户的userId，因为不存在时取0，所以把0作为值
        int id = preferences.getInt("id", 0);
        return id;
    }

    private void initView() {
        backImageView = (LinearLayout) findViewById(R.id.backImageViewcoll);

        entityList = new ArrayList<CollectEntity>();

        listView = (ListView) findViewById(R.id.recordlist);
        bianji = (TextView) findViewById(R.id.Bianjiedittext);
        deleteButton = (Button) findViewById(R.id.deleteBtn);
        feiLeiList = new ArrayList<String>();
        deleteButton.setOnClickListener(this);
        backImageView.setOnClickListener(this);
        bianji.setOnClickListener(this);
        // 给listview的条目设置点击事件
        listView.setOnItemClickListener(this);

        // The footer is added while no adapter is set yet. On older platform versions,
        // addFooterView must come before setAdapter.
        View loadmore = getLayoutInflater().inflate(R.layout.loadmore, null);
        listView.addFooterView(loadmore);
        LoadMore = (Button) loadmore.findViewById(R.id.loadMoreButton);
        LoadMore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Constant.showProgressDialog(dialog);
                LoadMore.setText("正在加载中......");
                // page goes up before the request; a network error takes it back.
                page++;
                getVolleyData(userId, page);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backImageViewcoll:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A position with no entity makes get throw; the catch only prints the stack trace, so
        // nothing opens.
        try {
            // 获取到实体类里面的courseId
            int courseId = entityList.get(position).getCourseId();
            // 把 数据 加到feiLeiList里面，获取到课程名称
            feiLeiList.add(entityList.get(position).getName());
            // 打开页面PlayVideo
            Intent intent = new Intent(this, Activity_PlayVideo.class);
            // 把courseId传递过去
            intent.putExtra("courseId", courseId);
            startActivity(intent);
            feiLeiList.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
