/*
 * Lists the courses the saved user has bought and opens the video player for a tapped one.
 * initView reads the user id, shows a progress dialog and starts a Volley GET. Its JSON reply
 * becomes MyCourseEntity objects with their teacher lists, and a CourseAdapter is bound only after
 * parsing finishes. The adapter shows name, title, joined teacher names and a logo from
 * AsyncImageLoader, matching loaded bitmaps to image views by a URL tag.
 */
package com.talneren.hjmyapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.talneren.apliction.BaseActivity;
import com.talneren.database.AsyncImageLoader;
import com.talneren.entivity.MyCourseEntity;
import com.talneren.entivity.TeacherEntity;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.ShowUtils;
import com.talneren.util.VolleyUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_MyCourse extends BaseActivity implements View.OnClickListener{
	private ProgressDialog dialog;
	private LinearLayout backImageView;	
	private ListView listView;
	private int userId;
	private TextView Title;
	private String message;
	private List<MyCourseEntity> courseList;
	private MyCourseEntity courseEntity;
	private List<TeacherEntity> teacherList;
	private TeacherEntity teacherEntity;
	private ArrayList<String> feiLeiList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycourse_layout);
		initView();
	}
	
	//得到userid
	private int getSavedUserId(){
		// Preference file "userId", key "id"; returns 0 when nothing is saved, and that 0 is still
		// sent in the request URL.
		SharedPreferences sharedPreferences=getSharedPreferences("userId", MODE_PRIVATE);
		return sharedPreferences.getInt("id",0);
	}
	
	
	
	//访问网络
	private void getVolleyData(int userId){
		StringRequest stringRequest = new StringRequest(Address.getMyCourseUrl(userId),new Response.Listener<String>() {
			
			@Override
			public void onResponse(String response) {
				try {
					JSONObject object = new JSONObject(response);
					message = object.getString("message");
					// 得到回报值
					boolean success = object.getBoolean("success");
					if (success) {
						JSONArray entityArray = object.getJSONArray("entity");
						// An empty array shows a message but still binds an empty adapter below.
						if(entityArray.length() == 0){
							ShowUtils.showMsg(getApplicationContext(),"没有购买哦");	
						}
						for(int i = 0;i<entityArray.length();i++){
							// A fresh teacher list per course keeps courses from sharing one list.
							teacherList = new ArrayList<TeacherEntity>();
							courseEntity = new MyCourseEntity();
							JSONObject entityObject = entityArray.getJSONObject(i);
							courseEntity.setTitle(entityObject.getString("title"));
							courseEntity.setName(entityObject.getString("name"));
							courseEntity.setLogo(entityObject.getString("logo"));
							courseEntity.setCourseId(entityObject.getInt("courseId"));
							courseEntity.setLessionnum(entityObject.getInt("lessionnum"));
							Log.i("cuo","cuo");
							// optJSONArray gives null when the key is absent, leaving an empty
							// teacher list. The required fields above use get* and throw, which
							// aborts the whole parse in the catch below.
							JSONArray teacherArray = entityObject.optJSONArray("teacherList");
							if(teacherArray!=null&&teacherArray.length()>0){
								for(int j = 0;j<teacherArray.length();j++){
									teacherEntity = new TeacherEntity();
									JSONObject teacherObject = teacherArray.getJSONObject(j);
									teacherEntity.setId(teacherObject.getInt("id"));
									teacherEntity.setName(teacherObject.getString("name"));
									teacherList.add(teacherEntity);
								}
							}
							//添加老师list
							courseEntity.setTeacherList(teacherList);
							// Appends to the list created in initView, which the adapter then
							// holds directly.
							courseList.add(courseEntity);
							
						}
						//请求成功，关闭dialog
						Constant.exitProgressDialog(dialog);
						CourseAdapter adapter = new CourseAdapter(courseList);
						listView.setAdapter(adapter);
					}else{
						Constant.exitProgressDialog(dialog);
						ShowUtils.showMsg(Activity_MyCourse.this,message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Constant.exitProgressDialog(dialog);
					ShowUtils.showMsg(Activity_MyCourse.this, "数据加载异常,请稍后再试！");
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A network error only dismisses the dialog, with no message.
				Constant.exitProgressDialog(dialog);
			}
		});
		VolleyUtils.getQueue(this).add(stringRequest);
	}
	//添加点击事件
	private void addOnClick() {
		backImageView.setOnClickListener(this);
	}

	private void initView() {
		Title = (TextView) findViewById(R.id.lookrecord);
		Title.setText("我的课程");
		listView = (ListView) findViewById(R.id.recordlist);
		backImageView = (LinearLayout) findViewById(R.id.backImageViewcoll);
		courseList = new ArrayList<MyCourseEntity>();
		dialog = new ProgressDialog(this);
		feiLeiList = new ArrayList<String>();
		addOnClick();
		userId = getSavedUserId();
		// Shown before the request; every response path below dismisses it.
		Constant.showProgressDialog(dialog);
		getVolleyData(userId);
	}
	public void getNewData( ){
	
	}
	//点击事件
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.backImageViewcoll:
			finish();
			break;
		default:
			break;
		}
	}
	
	//适配器
	class CourseAdapter extends BaseAdapter{
		private List<MyCourseEntity> courseEntities;
		private StringBuffer buffer;
		private AsyncImageLoader imageLoader;
		public CourseAdapter(List<MyCourseEntity> courseList){
			this.courseEntities = courseList;
			// The callback finds the view whose tag equals the loaded URL. Because getView retags
			// each image with its current URL, a recycled row now showing another course does not
			// receive the old bitmap.
			imageLoader = new AsyncImageLoader(Activity_MyCourse.this,new AsyncImageLoader.Callback() {
				
				@Override
				public void imageLoaded(String imageurl, Bitmap bitmap) {
					ImageView imageView = (ImageView) listView.findViewWithTag(imageurl);
					if (imageView!=null&&bitmap!=null) {
						imageView.setImageBitmap(bitmap);
					}
				}
			});
		}
		@Override
		public int getCount() {
			return courseEntities.size();
		}

		@Override
		public Object getItem(int position) {
			return courseEntities.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,ViewGroup parent) {
			ViewHolder holder;
			// Rebuilt on each call; names are joined with a trailing space, so teachers "Li" and
			// "Wang" give "Li Wang ".
			buffer = new StringBuffer();
			if(convertView == null){
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.activity_courseitem, null);
				holder.imageView = (ImageView) convertView.findViewById(R.id.Courseimage_item);
				holder.FeileiName = (TextView) convertView.findViewById(R.id.Course_fenlei);
				holder.TitleName = (TextView) convertView.findViewById(R.id.Course_Title);
				holder.TeacherName = (TextView) convertView.findViewById(R.id.Theacher_Name);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			List<TeacherEntity> list = courseEntities.get(position).getTeacherList();
			
			for (int i = 0; i < list.size(); i++) {
				
				TeacherEntity entity = list.get(i);
				
				String name = entity.getName();
				
				buffer.append(name + " ");
			}
			holder.TitleName.setText(courseEntities.get(position).getName());
			holder.FeileiName.setText(courseEntities.get(position).getTitle());
			String url = courseEntities.get(position).getLogo();
			Log.i("aaaaaa", url+"aaaaaa");
			if (url != null) {
				holder.imageView.setTag(url);
				// A bitmap the loader already has is shown at once; otherwise the placeholder
				// stays until the callback sets the image.
				Bitmap bm = imageLoader.loadImage(url);
				if (bm != null) {
					holder.imageView.setImageBitmap(bm);
				} else {
					holder.imageView
							.setImageResource(R.drawable.weijiazai);
				}
			} else {
				holder.imageView.setImageResource(R.drawable.weijiazai);
			}
			holder.TeacherName.setText(buffer);
			// Grows on every bind, including rebinds of the same row, and is cleared only when a
			// row is tapped.
			feiLeiList.add(courseEntities.get(position).getName());
			// A new listener is attached on each bind, so a recycled view always opens the course
			// at its current position.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
						int courseId = courseEntities.get(position).getCourseId();
						Intent intent = new Intent(Activity_MyCourse.this,Activity_PlayVideo.class);
						// The player receives only the course id.
						intent.putExtra("courseId", courseId);
						startActivity(intent);
						feiLeiList.clear();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			return convertView;
		}
		class ViewHolder{
			private TextView FeileiName;
			private TextView TitleName;
			private TextView TeacherName;
			private ImageView imageView;
		}
		
	}
}
