/*
 * Shows one course's catalogue as a tree and decides whether a chosen lesson may play. onCreate
 * reads the course and user ids from the Intent, builds the views, then posts them to the course
 * detail address. The reply's purchase and expiry flags and its catalogue feed initTree, whose two
 * flattened element lists back a TreeViewAdapter. A playable pick is checked for free status,
 * login, purchase and expiry, then announced as a "play" broadcast carrying the video address.
 * That address comes straight from the item, or, when the saved Wi-Fi preference is on, from a
 * background fetch handed back to the main thread through the handler.
 */
package com.talneren.hjmyapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.toolbox.StringRequest;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talneren.adapter.MuLuBaseAdapter;
import com.talneren.adapter.TreeViewAdapter;
import com.talneren.apliction.BaseActivity;
import com.talneren.entivity.Element;
import com.talneren.entivity.MuLuBean;
import com.talneren.entivity.MyCourseEntity;
import com.talneren.entivity.PublicEntity;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.HttpManager;
import com.talneren.util.ShowUtils;
import com.talneren.view.NoScrollListView;
import com.talneren.view.TreeViewItemClickListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_MuLu extends BaseActivity implements AdapterView.OnItemClickListener {
    private int userId;
    private AsyncHttpClient httpClient;
    private ArrayList<MuLuBean> beanList;
    private LayoutInflater inflater;
    private ProgressDialog dialog;
    private ArrayList<Element> elements;
    private ArrayList<Element> elementsData;
    private NoScrollListView list_mulu;
    /**
     * Running id counter for tree nodes: starting at -1 makes the first node initTree creates get
     * id 0. It is never reset, so a second initTree call would continue numbering where the first
     * stopped.
     */
    private int select = -1;
    /**
     * Purchase flag, set from the server reply and also switched to true by a "purchase_ok"
     * broadcast.
     */
    private boolean isok;
    private boolean success;
    private String detail;
    private TreeViewAdapter adapter;
    private String sellName;
    private int commonId;
    private boolean isPast;
    private String muluUrl;
    private String Mp4_url;
    private String Mp4_entivity;
    private String VideoUrl_mp4;
    private StringRequest stringRequest;
    Intent intentplay;
    Intent myMessage;
    private MyBroadcast myBroadcast;
    /**
     * Copy of the "isboolean" preference read on each tap; when true, playback needs an active
     * Wi-Fi connection and fetches the address from the server first.
     */
    boolean iswifi;
    /**
     * Shared scratch flag: initTree uses it for "this node has children", onItemClick uses it for
     * "Wi-Fi is active".
     */
    boolean flag;// 是否开启WiFi
    private int isfree;// 免费
    int type;
    /**
     * Position of the last lesson accepted for playback; getNewMp4Url reads it after the
     * background fetch, so it must be set before getNewVideoUrl_mp4 starts.
     */
    int i_posotion;
    private String playType;// (0：普通视频 1：直播)

    /**
     * Created during construction on the main thread, so messages from the fetch thread are
     * handled there. Only what 0 does anything; what 1, sent when the fetch returned null, reaches
     * default and shows nothing.
     */
    Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:// 执行任务
                    getNewMp4Url();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mulu);
        // Must run before the request below, which sends the ids read here; initView must also run
        // first because it creates httpClient and dialog.
        getIntentMessage();// 获取Intent 的信息
        initView();
        getHttpData(commonId, userId);

    }

    /**
     * 请求网络数据
     *
     * @param courseId
     * @param userId
     */
    private void getHttpData(final int courseId, int userId) {
        Log.i("lala", courseId + "...." + userId);
        RequestParams params = new RequestParams();
        params.put("courseId", courseId);
        params.put("userId", userId);
        Log.i("lala",Address.COURSE_XQ + "?" + params + "---课程目录");
        httpClient.post(Address.COURSE_XQ,params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                Constant.showProgressDialog(dialog);
            }

            @Override
            public void onSuccess(int statusCode, Header[] arg1, String arg2) {
                Constant.exitProgressDialog(dialog);
                // An empty body leaves the list unbound; the dialog is already dismissed above.
                if (!TextUtils.isEmpty(arg2)) {
                    try {
                        PublicEntity publicEntity = JSON.parseObject(arg2,
                                PublicEntity.class);
                        // When success is false, nothing is shown and the list stays empty.
                        if (publicEntity.isSuccess()) {
                            isok = publicEntity.getEntity().isIsok();// 是否购买
                            // isPast is only read from an unpurchased reply, so for a purchased
                            // course it keeps its previous value, false on first load.
                            if (!isok) {// 未购买
                                isPast = publicEntity.getEntity().isPast();// 是否过期
                            }
                            // initTree replaces elements and elementsData, so it has to run before
                            // the adapter is built from them.
                            initTree(publicEntity.getEntity().getCatalogList());
                            adapter = new TreeViewAdapter(Activity_MuLu.this,
                                    elements, elementsData, inflater);
                            // 根据元素的级别来设置item的点击事件
                            TreeViewItemClickListener treeViewItemClickListener = new TreeViewItemClickListener(Activity_MuLu.this, adapter,
                                    courseId);
                            list_mulu.setAdapter(adapter); // 绑定到列表项
                            list_mulu.setOnItemClickListener(treeViewItemClickListener); // 项点击事件
                        }
                    } catch (Exception e) {
                    }
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] arg1, String arg2, Throwable arg3) {
                Constant.exitProgressDialog(dialog);
            }

        });

    }

    /**
     * 获取Intent 的信息
     */
    private void getIntentMessage() {
        Intent intent = getIntent();
        // Missing extras default to 0; a userId of 0 is what onItemClick treats as not logged in.
        commonId = intent.getIntExtra("courseId", 0);
        userId = intent.getIntExtra("userId", 0);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // 注册接收反馈广播
        if (myBroadcast == null) {
            myBroadcast = new MyBroadcast();
            IntentFilter filter = new IntentFilter();
            filter.addAction("purchase_ok");
            filter.addAction("playMuluoneItem");
            registerReceiver(myBroadcast, filter);

        }

    }

    /**
     * Runs the network call off the main thread, keeps the raw reply in Mp4_entivity, and signals
     * the handler instead of touching views.
     */
    public void getNewVideoUrl_mp4(final String path) { // 得到一个视频的地址
        new Thread(new Runnable() {

            @Override
            public void run() {
                Mp4_url = Address.getNewMp4Url(path);
                Log.i("infouu", "    ~~~    " + Mp4_url);
                Mp4_entivity = HttpManager.getStringContent(Mp4_url);// 拿出一个数据实体
                // A non-null body sends what 0, which makes the handler call getNewMp4Url on the
                // main thread.
                if (Mp4_entivity != null) {
                    handler.obtainMessage(0).sendToTarget();// 发送一个没有参数的空消息
                } else {
                    handler.obtainMessage(1).sendToTarget();// 发送一个没有参数的空消息
                }

            }
        }).start();
    }

    /**
     * Parses the reply kept by the fetch thread. It needs "success" true and the text "entity"
     * somewhere in the body before reading entity.mp4_360. A missing key or a non-object entity
     * throws JSONException, which is only logged.
     */
    public void getNewMp4Url() {
        try {
            JSONObject js = new JSONObject(Mp4_entivity);
            final String NewMessage = js.getString("message");
            boolean NewSuccess = js.getBoolean("success");
            if (NewSuccess) {
                if (Mp4_entivity.contains("entity")) {
                    // 抽取视频地址
                    VideoUrl_mp4 = js.getJSONObject("entity").getString(
                            "mp4_360");
                    if (VideoUrl_mp4 != null) {
                        // Highlights the accepted row, then broadcasts the fetched address with
                        // that row's video id.
                        adapter.setposition(i_posotion);
                        adapter.notifyDataSetChanged();
                        intentplay.putExtra("URL", VideoUrl_mp4);// 传播放地址
                        intentplay.putExtra("videoId", beanList.get(i_posotion)
                                .getVedioId());
                        sendBroadcast(intentplay);
                    } else {
                        ShowUtils.showMsg(getApplicationContext(), NewMessage);
                    }
                }
            } else {
                runOnUiThread(new Runnable() {
                    public void run() {
                        ShowUtils.showMsg(Activity_MuLu.this, NewMessage);
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        dialog = new ProgressDialog(this);
        httpClient = new AsyncHttpClient();
        inflater = LayoutInflater.from(Activity_MuLu.this);
        list_mulu = (NoScrollListView) findViewById(R.id.listView);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Only shows a toast when offline; the tap is still processed.
        isNetWork();
        intentplay = new Intent("play");
        myMessage = new Intent("message");
        // Preference file "numb", key "isboolean", default false. False takes the direct-address
        // branch, true the Wi-Fi branch.
        iswifi = getSharedPreferences("numb", MODE_PRIVATE).getBoolean(
                "isboolean", false);
        isfree = beanList.get(position).getIsfree();// 是否免费
        type = beanList.get(position).getType();// 类型（1.2 不能播放）
        playType = beanList.get(position).getPlayType();// (0：普通视频 1：直播)
        // Rows of type 1 or 2 are ignored; only other types can start playback.
        if (type != 1) { // type 1 是大栏目名称 不能中断
            if (type != 2) {
                if (!iswifi) { // 是否开启wifi
                    playType = beanList.get(position).getPlayType();// (0：普通视频
                    // 1：直播)
                    if (isfree == 1) { // 是否免费（1：免费 0：收费）
                        // 播放播放地址（1：正常视频）
                        i_posotion = position;
                        intentplay.putExtra("URL", beanList.get(position)
                                .getVoUrl());// 传播放地址
                        intentplay.putExtra("videoId", beanList.get(i_posotion)
                                .getVedioId());
                        sendBroadcast(intentplay);
                    } else if (userId == 0) { // 免费课无需登录，收费课需要登录（用户信息）
                        ShowUtils.showDiaLog(this, "登陆", "你还没有登陆，是否去登陆？", Activity_Login.class);
                    } else if (isok) {// 购买成功
                        i_posotion = position;
                        intentplay.putExtra("URL", beanList.get(position)
                                .getVoUrl());// 传播放地址
                        intentplay.putExtra("videoId", beanList.get(i_posotion)
                                .getVedioId());
                        sendBroadcast(intentplay);

                    } else if (isPast) {// 是否过期
                        getAlerDialogW();
                    } else {

                        getMyAlertDialog();
                    }
                } else {
                    // In this branch a paid, unbought lesson always gets the not-bought dialog,
                    // since isPast is not checked here.
                    flag = HttpManager.isWifiActive(Activity_MuLu.this);
                    if (flag) {
                        if (isfree == 1) { // 是否免费（1：免费 0：收费）
                            // 播放播放地址（1：正常视频）
                            i_posotion = position;
                            getNewVideoUrl_mp4(beanList.get(position)
                                    .getVoUrl());
                        } else if (userId == 0) { // 免费课无需登录，收费课需要登录（用户信息）
                            ShowUtils.showDiaLog(this, "登陆", "你还没有登陆，是否去登陆？", Activity_Login.class);
                        } else if (isok) {// 购买成功
                            i_posotion = position;
                            getNewVideoUrl_mp4(beanList.get(position)
                                    .getVoUrl());
                        } else {
                            getMyAlertDialog();

                        }

                    } else {
                        ShowUtils.showMsg(Activity_MuLu.this, "请在WIFI下观看！");
                    }

                }

            }
        }

    }

    private void getMyAlertDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(Activity_MuLu.this)
                .setTitle(" 温馨提示")
                .setMessage("您未购买该课程,暂不可观看")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        alertDialog.show();
    }

    // 失败 过期
    public void getAlerDialogW() {
        AlertDialog alertDialog = new AlertDialog.Builder(Activity_MuLu.this)
                .setTitle("温馨提示！")
                .setMessage("该课程已过期，暂不可观看")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        alertDialog.show();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onResume.
        unregisterReceiver(myBroadcast);
        super.onDestroy();
    }

    /**
     * Reports only; it returns nothing, so callers cannot stop on an unavailable network.
     */
    public void isNetWork() {
        boolean flag = HttpManager.isNetworkAvailable(this);
        if (!flag) {
            Toast.makeText(Activity_MuLu.this, "网络不可用,请检测网络设置！", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * 广播接收
     */
    class MyBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context arg0, Intent arg1) {
            String action = arg1.getAction();
            if (action.equals("purchase_ok")) {// 购买成功
                isok = true;
            } else if (action.equals("playMuluoneItem")) {// 播放目录下的视频
                // Resets the highlight to row 0 only while the last tapped type is 0, which is
                // also its value before any tap, and only once the adapter exists.
                if (type == 0 && adapter != null) {
                    adapter.setposition(0);
                    adapter.notifyDataSetChanged();
                }
            }
        }

    }

    /**
     * 初始化树视图
     */
    private void initTree(List<List<MyCourseEntity>> catalogList) {
        // Each inner list is one chapter. Its first item supplies the chapter name, items from
        // index 1 become level-1 nodes, and each of their child lists becomes level-2 nodes.
        // elements keeps only level-0 nodes, while elementsData keeps every node. Example: [[A, B
        // with children c1, c2]] gives a chapter with id 0, B with id 1 and parent 0, and c1, c2
        // with ids 2 and 3 and parent 1. elements then holds 1 node and elementsData holds 4.
        elements = new ArrayList<Element>();
        elementsData = new ArrayList<Element>();
        if (catalogList != null && catalogList.size() > 0) {
            for (int i = 0; i < catalogList.size(); i++) {
                List<MyCourseEntity> list = catalogList.get(i);
                if (list.size() > 0) {
                    flag = true;
                } else {
                    flag = false;
                }
                select++;
                // 加载节点一
                Element element = new Element(flag ? list.get(0).getCourseName() : "", 0, select, -1,
                        flag, false, "", 0, 0, isok, isPast);
                elements.add(element);
                elementsData.add(element);
                if (flag) {
                    for (int j = 1; j < list.size(); j++) {
                        MyCourseEntity catalogEntity = list.get(j);
                        if (catalogEntity.getChildList() != null && catalogEntity.getChildList().size() > 0) {
                            flag = true;
                        } else {
                            flag = false;
                        }
                        select++;
                        // 加载节点二
                        Element elementOne = new Element(catalogEntity.getVideoName(), 1, select, element.getId(), flag,
                                false, catalogEntity.getPvUrl(), catalogEntity.getKpointId(), catalogEntity.getIsfree(), isok, isPast);
                        elementsData.add(elementOne);
                        if (flag) {
                            for (int k = 0; k < catalogEntity.getChildList().size(); k++) {
                                MyCourseEntity courseEntity = catalogEntity.getChildList().get(k);
                                select++;
                                // 加载节点三
                                Element elementTwo = new Element(courseEntity.getVideoName(), 2, select, elementOne.getId(), false,
                                        false, courseEntity.getPvUrl(), courseEntity.getVideoId(), courseEntity.getIsfree(), isok, isPast);
                                elementsData.add(elementTwo);
                            }
                        }
                    }
                }
            }
        }

    }

}
