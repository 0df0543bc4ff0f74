/*
 * Drives a profile screen fragment from login state kept in shared preferences: the user id (0
 * means logged out), the user name and an avatar URL. initView reads these once to fill the
 * header, and onResume plus the "singn" broadcast receiver reset the header whenever the stored id
 * has become 0. Clicks on most entries check the cached userId before opening another activity or
 * showing a login prompt. The quit dialog clears the stored login data. The avatar can be replaced
 * from the camera or an image picker, and onActivityResult scales and rounds the chosen image,
 * shows it, and hands it to Activity_Exam.getOnResume.
 */
package com.talneren.hjmyapp;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talneren.database.AsyncImageLoader;
import com.talneren.database.AsyncImageLoader.Callback;
import com.talneren.util.ScreenUtil;
import com.talneren.util.ShowUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Locale;

/**
 * 用户登录主界面
 * 
 *
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
public class Activity_Four extends Fragment implements OnClickListener{
	
	private View viewFour;
	private TextView logingtext;
	private LinearLayout collectlayout;
	private LinearLayout settinglayout;
	private LinearLayout play_layout;
	private LinearLayout quit_layout;
	private LinearLayout course_layout;
	private ImageView photo_graph;
	/**
	 * Cached copy of the "id" entry in the "userId" preferences, where 0 means logged out. It is
	 * refreshed in initView, onResume and the receiver, and set to 0 by the quit dialog; onClick
	 * reads only this cached value.
	 */
	private int userId;
	private BroadCast broadCast;

	private Dialog bottom_choice_dialog;
	/**
	 * Request codes for startActivityForResult. onActivityResult compares only against PICKER, so
	 * any other code takes the camera branch.
	 */
	private int CAMERA=0;
	private int PICKER=1;
	/**
	 * Last rounded avatar built from the loaded URL or the picker. It is passed to
	 * Activity_Exam.getOnResume after a picker result and when logging out.
	 */
	private Bitmap corner;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent, so the layout root keeps no parent-derived layout params.
		viewFour = LayoutInflater.from(getActivity()).inflate(R.layout.activity_myslef, null);
		               initView();
		               addListener();
		
		return viewFour;
	}
	
	/**
	 * Registers the receiver for the "singn" action once per fragment instance; the null check
	 * keeps repeated view creation from registering it again. onDestroy unregisters it.
	 */
	public void initView(){
		if(broadCast == null){
			broadCast = new BroadCast();
			IntentFilter filter = new IntentFilter();
			filter.addAction("singn");
			getActivity().registerReceiver(broadCast, filter);
	   }
		   // Sizes the header to the full screen width and half that height; on a 1080 px wide
		   // screen it becomes 1080 x 540.
		   nowLogin =(LinearLayout) viewFour.findViewById(R.id.nowlogin);
		   DisplayMetrics dm = new DisplayMetrics();      
		   getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		   int width=dm.widthPixels;
		    LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		    layoutParams.height=width/2;
		    layoutParams.width=width;
		    nowLogin.setLayoutParams(layoutParams);
		logingtext=(TextView) viewFour.findViewById(R.id.logingtext);
		collectlayout=(LinearLayout) viewFour.findViewById(R.id.collectlayout);
		settinglayout=(LinearLayout) viewFour.findViewById(R.id.settinglayout);
		play_layout=(LinearLayout) viewFour.findViewById(R.id.play_layout);
		course_layout=(LinearLayout)viewFour.findViewById(R.id.course_layout);
		quit_layout=(LinearLayout) viewFour.findViewById(R.id.quit_layout);
		photo_graph=(ImageView) viewFour.findViewById(R.id.photo_graph);
		quit_layout.setOnClickListener(this);
		// A null avatar URL skips loading entirely, leaving whatever image the layout declares.
		String imageUrl = getActivity().getSharedPreferences("UserPhoto",getActivity().MODE_PRIVATE).getString("avatar", null);
        if(imageUrl!=null) {  
            // The callback finds the image view again through viewFour, then shows a 150 x 150
            // scaled, rounded copy of the bitmap, or the default head drawable when no bitmap
            // arrived.
            imageLoader = new AsyncImageLoader(getActivity(), new Callback() {
               
				@Override
				public void imageLoaded(String path, Bitmap bm) {
					ImageView imageView = (ImageView)viewFour.findViewById(R.id.photo_graph);  
                    if (imageView != null && bm != null) {  
                    	Bitmap sBit = Bitmap.createScaledBitmap(bm, 150, 150, true);  
                    	 corner = ScreenUtil.toRoundCorner(sBit, 100);
                    	imageView.setImageBitmap(corner);
                    }else { 
                    	imageView.setImageDrawable(getResources().getDrawable(R.drawable.myheand));
                    }  
				}  
            });  
          // A bitmap returned right away is scaled and rounded the same way as in the callback; a
          // null return shows the default head drawable.
          Bitmap bitmap=imageLoader.loadImage(imageUrl);  
          if(bitmap !=null){
        	  Bitmap sBit = Bitmap.createScaledBitmap(bitmap, 150, 150, true);  
        	  corner = ScreenUtil.toRoundCorner(sBit, 100);
            photo_graph.setImageBitmap(corner);
          }else{
         	 photo_graph.setImageDrawable(getResources().getDrawable(R.drawable.myheand));
          }
        }
		
	     // The name is shown only when logged in, falling back to the login prompt text if none is
	     // stored.
	     userId = getActivity().getSharedPreferences("userId",getActivity().MODE_PRIVATE).getInt("id", 0);
		if(userId==0){
			quit_layout.setVisibility(View.GONE);
		}else{
        quit_layout.setVisibility(View.VISIBLE);
        logingtext.setText(getActivity().getSharedPreferences("userName",getActivity().MODE_PRIVATE).getString("userName", "立即登录"));
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		userId = getActivity().getSharedPreferences("userId",getActivity().MODE_PRIVATE).getInt("id", 0);
		if(userId==0){
		         logingtext.setText("立即登录");
		         quit_layout.setVisibility(View.GONE);
		        photo_graph.setImageDrawable(getResources().getDrawable(R.drawable.myheand));
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (broadCast != null) {
			getActivity().unregisterReceiver(broadCast);
		}
	}
	
	public void addListener(){
		logingtext.setOnClickListener(this);
		collectlayout.setOnClickListener(this);
		settinglayout.setOnClickListener(this);
		play_layout.setOnClickListener(this);
		course_layout.setOnClickListener(this);
		photo_graph.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.logingtext:
			if(userId==0){
				Intent intent=new Intent(getActivity(), Activity_Login.class);
				startActivity(intent);
			}else{
				ShowUtils.showMsg(getActivity(), "您已登录...");
			}
			break;
		case R.id.photo_graph:
			 if(userId==0){
			ShowUtils.showDiaLog(getActivity(), "温馨提示", "你还没有登陆，请前去登录!", Activity_Login.class);
			 }else{
				 showBottomAlertDialog();
			 }
			break;
		case R.id.course_layout:
			if(userId==0){
				ShowUtils.showDiaLog(getActivity(), "温馨提示", "你还没有登陆，请前去登录!", Activity_Login.class);
			}else{
			Intent intent=new Intent(getActivity(), Activity_MyCourse.class);
			startActivity(intent);
			}
			break;
		case R.id.collectlayout:
			if(userId==0){
				ShowUtils.showDiaLog(getActivity(), "温馨提示", "你还没有登陆，请前去登录!", Activity_Login.class);
			}else{
			Intent intent1=new Intent(getActivity(), Activity_Collect.class);
			startActivity(intent1);
			}
			break;
		case R.id.play_layout:
			if(userId==0){
				ShowUtils.showDiaLog(getActivity(), "温馨提示", "你还没有登陆，请前去登录!", Activity_Login.class);
			}else{
			Intent intent2=new Intent(getActivity(), Activity_PlayRecord.class);
			startActivity(intent2);
			}
			break;
		case R.id.settinglayout:
			Intent intent3=new Intent(getActivity(), Activity_Setting.class);
			startActivity(intent3);
			break;
		case R.id.quit_layout:
			showQuitDiaLog();
			break;
		default:
			break;
		}	
	}
	
	/**
	 * The dialog is kept in a field so the button listeners created in showQuitDiaLog can cancel
	 * it.
	 */
	LayoutInflater inflater;
	Dialog dialog;
	private LinearLayout nowLogin;
	private AsyncImageLoader imageLoader;
	
		public void showQuitDiaLog() {
			inflater = LayoutInflater.from(getActivity());
			View view = inflater.inflate(R.layout.dialog_show, null);
			WindowManager manager =(WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);   
			int width=manager.getDefaultDisplay().getWidth();
			    // Integer division happens before the multiply: 1080 gives 720, but 1000 gives 333
			    // * 2 = 666.
			    int dialogWidth=width/3*2;
			    LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			    layoutParams.width=dialogWidth;
			    view.setLayoutParams(layoutParams);
			dialog = new Dialog(getActivity(),
					R.style.custom_dialog);
			dialog.setContentView(view);
			dialog.show();
			Button btnsure = (Button) view
					.findViewById(R.id.dialogbtnsure);
			// 获得对话框的中间信息
			TextView textMessage = (TextView) view
					.findViewById(R.id.textmessage);
			textMessage.setText("您确定要退出吗?");
			TextView textTitle = (TextView) view
					.findViewById(R.id.texttitles);
			textTitle.setText("温馨提示");
			// Confirming logout stores id 0 and resets the header. It then notifies Activity_Exam
			// with the id and the current corner, and clears the subject, name, avatar and account
			// preferences. commit writes each change synchronously before the dialog closes.
			btnsure.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					SharedPreferences sharedPreferences = getActivity().getSharedPreferences("userId",getActivity().MODE_PRIVATE);
					Editor edit = sharedPreferences.edit();
					edit.putInt("id", 0);
					edit.commit();
					userId=0;
					logingtext.setText("立即登录");
					quit_layout.setVisibility(View.GONE);
					photo_graph.setImageDrawable(getResources().getDrawable(R.drawable.myheand));
					Activity_Exam.getOnResume(getActivity(),userId,corner);
					getActivity().getSharedPreferences("subjectId",getActivity().MODE_PRIVATE).edit().putInt("subjectId", 0).commit();
					getActivity().getSharedPreferences("subName",getActivity().MODE_PRIVATE).edit().putString("subName", "").commit();
					getActivity().getSharedPreferences("userName",getActivity().MODE_PRIVATE).edit().putString("userName", "立即登录").commit();
					getActivity().getSharedPreferences("UserPhoto",getActivity().MODE_PRIVATE).edit().putString("avatar", null).commit();
					getActivity().getSharedPreferences("account",getActivity().MODE_PRIVATE).edit().putString("account_name", null).commit();
					
					dialog.cancel();
				}
			});
			Button btncancle = (Button) view
					.findViewById(R.id._dialogbtncancle);
			// 对话框的取消监听事件
			btncancle.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.cancel();
				}
			});

		}
		
		/**
		 * Replaces any dialog still showing, then builds a full-width dialog anchored to the
		 * bottom of the screen. Its buttons are looked up only after the content view is set.
		 */
		private void showBottomAlertDialog(){
			  //如果已经在显示了，先隐藏掉，再创建新的Dialog.
			  if(bottom_choice_dialog !=null && bottom_choice_dialog.isShowing()){
				  bottom_choice_dialog.dismiss();  
				  bottom_choice_dialog =null;
			     }
			 bottom_choice_dialog = new Dialog(getActivity(),R.style.custom_dialog);
			 bottom_choice_dialog.show();
			 WindowManager.LayoutParams  lp=bottom_choice_dialog.getWindow().getAttributes();
			 lp.width = ScreenUtil.getInstance(getActivity()).getScreenWidth();
			 bottom_choice_dialog.getWindow().setAttributes(lp);
			 bottom_choice_dialog.getWindow().setGravity(Gravity.BOTTOM);
			 bottom_choice_dialog.setContentView(R.layout.alertdialog_bottom_menu);
			 
			 Button btn_take_photo =(Button)bottom_choice_dialog.findViewById(R.id.btn_takephto);
			 btn_take_photo.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// No output file is supplied, so the camera returns only a small bitmap in the
					// "data" extra, which onActivityResult reads.
					Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
					startActivityForResult(cameraIntent, CAMERA);  
					bottom_choice_dialog.dismiss();
				}
			});
			 
			 Button btn_file_selected =(Button)bottom_choice_dialog.findViewById(R.id.btn_file_select);
			btn_file_selected.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//Pick image,get image path
				 Intent intent = new Intent();  
		         intent.addCategory(Intent.CATEGORY_OPENABLE);  
		         intent.setType("image/*");  
		           
		         // Uses ACTION_GET_CONTENT below API 19 and ACTION_OPEN_DOCUMENT from KitKat on,
		         // which is why the class carries the KITKAT TargetApi annotation.
		         if (Build.VERSION.SDK_INT < 19) {  
		             intent.setAction(Intent.ACTION_GET_CONTENT);  
		         } else {  
		             intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
		         }  
		           
				    startActivityForResult(intent, PICKER);
				    bottom_choice_dialog.dismiss();  
				}
			});
			 
			 Button btn_cancle =(Button)bottom_choice_dialog.findViewById(R.id.btn_cancle);
			 btn_cancle.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					bottom_choice_dialog.dismiss();
				}
			});
			
		}

		/**
		 * 拍照
		 */
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// Cancelled results and results without an intent are ignored.
			if ( resultCode == Activity.RESULT_OK) {  
				if (data == null) {  
				    return;  
				}    
				if(requestCode ==PICKER){//相册返回
	                 if(data !=null){  
	                	 getPath(data);
	                	 Uri uri = data.getData();    
	                	 // 将拿到的图片使用一个BitmapFactory转换成Bitmap    
	                	 Bitmap bitmap;
						try {
							// Decodes the picked image through the content resolver using its URI.
							// It then scales it to 150 x 150, rounds it, shows it and passes it to
							// Activity_Exam. A missing file is only logged.
							InputStream inputStream = getActivity().getContentResolver().openInputStream(uri);
							bitmap = BitmapFactory.decodeStream(inputStream);
							// 将拿到的bitmap设置成为ImageView的显示    
							Bitmap bitmaps = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
	                	        corner = ScreenUtil.toRoundCorner(bitmaps,100);
							photo_graph.setImageBitmap(corner ); 
							 Activity_Exam.getOnResume(getActivity(),userId,corner);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}    
	                   
	                }  
				}else{
				// Any request code other than PICKER is handled as a camera result; it is skipped
				// when external storage is not mounted.
				if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) { 
					DateFormat df = new DateFormat(); 
					// The file name is the current time formatted as "yyyy-MM-dd hhmmss" with
					// ".jpg" appended.
					String name = df.format("yyyy-MM-dd hhmmss", Calendar.getInstance(Locale.CHINA))+ ".jpg"; 
					Bundle bundle = data.getExtras(); 
					String path;
					//用于拿到从相机返回的数据
					Bitmap bitmap = (Bitmap) bundle.get("data"); 
					//进行缩放
					Bitmap bitmaps = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
					Bitmap roundCorner = ScreenUtil.toRoundCorner(bitmaps,100);
					photo_graph.setImageBitmap(roundCorner); 
					 Activity_Exam.getOnResume(getActivity(),userId,roundCorner);
					//文件夹建设
					FileOutputStream fout = null;
					// The unscaled thumbnail, not the rounded copy, is written as quality-100 JPEG
					// into /sdcard/pintu. mkdirs creates that folder if it does not exist.
					File file=new File("/sdcard/pintu");
					 //将文件保存到闪存卡当中
					path=file.getPath()+"/"+name;
					file.mkdirs();
					try{
					fout = new FileOutputStream(path);
					bitmap.compress(CompressFormat.JPEG, 100, fout);
					}catch (FileNotFoundException e) { 
						e.printStackTrace(); 
					}finally{ try { 
					if (fout != null) { fout.flush(); fout.close(); } } catch (IOException e) { e.printStackTrace(); } }
					}
				}
					
			}
		}
		/**
		 * 获取图库图片路径
		 * @param data
		 * @return String
		 *
		 */
		public String getPath(Intent data){  
			// Queries the MediaStore DATA column for the picked URI and logs the path. Any
			// exception, including a failed query, is printed and leaves the result null.
			String picPath=null;
			try {
				Uri selectedImage =data.getData();  
			    String[] filePathColumns={MediaStore.Images.Media.DATA};  
			    Cursor c = getActivity().getContentResolver().query(selectedImage, filePathColumns, null, null, null);
			    c.moveToFirst();  
			    int columnIndex = c.getColumnIndex(filePathColumns[0]);  
			    picPath=c.getString(columnIndex);
			    Log.i("info",picPath+"相册");
			    c.close();  
		} catch (Exception e) {
			e.printStackTrace();
		}
			return picPath;  
		}
		
		/**
		 * Inner receiver that writes the fragment's fields directly. On "singn" it rereads the
		 * stored id and resets the header only when the id is 0.
		 */
		class BroadCast extends BroadcastReceiver{

			@Override
			public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
				if("singn".equals(action)){
					
					userId = getActivity().getSharedPreferences("userId",getActivity().MODE_PRIVATE).getInt("id", 0);
					if(userId==0){
						     logingtext.setText("立即登录");
						     quit_layout.setVisibility(View.GONE);
						     photo_graph.setImageDrawable(getResources().getDrawable(R.drawable.myheand));
							}
				}
			}
		}
}
