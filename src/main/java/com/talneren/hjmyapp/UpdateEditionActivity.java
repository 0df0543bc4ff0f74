/*
 * Checks whether a newer app version is offered and, if so, asks the user to upgrade and hands the
 * download to DownLoadService. onCreate compares the "name" extra with the installed versionName.
 * When they differ and the "url" extra is non-empty, it shows the dialog and starts and binds the
 * service with that URL. Otherwise it reports no update and finishes at once. The dialog's buttons
 * set a result code for the caller; upgrading calls binder.start() either right away or, if the
 * binding has not yet connected, from onServiceConnected through the upgrade flag.
 */
package com.talneren.hjmyapp;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.talneren.apliction.BaseActivity;
import com.talneren.service.DownLoadService;
import com.talneren.util.StringUtil;

import java.text.SimpleDateFormat;

/**
 * 
 *	更新
 *
 */
public class UpdateEditionActivity extends BaseActivity {
	private DownLoadService.DownloadBinder binder;
	private boolean upgrade;// 已点马上升级: 服务连上时开始下载
	public  static String updateURL;//版本更新连接
	
	public final static int RESULT_CANCLE=11;//取消
	public final static int RESULT_UPDATE=12;//升级
	public final static int RESULT_FORCE_CANCLE=13;//强制取消
	public final static int RESULT_FORCE_UPDATE=14;//强制更新
	public final static int RESULT_NO_UPDATE=15;//无更新
    
    public static String desc;
	public PackageManager pkgMgr;
	public PackageInfo pkgInfo;
	public SimpleDateFormat mDateFormat=new SimpleDateFormat("yyyy-MM-dd");
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);//去除标题栏
		super.onCreate(savedInstanceState);
		String updateURL=getIntent().getStringExtra("url");
		Log.i("inff", "++"+updateURL+"-----");
		String versionname=getIntent().getStringExtra("name");
		// A flag of 1 suppresses the "no newer version" toast when the installed name already
		// matches; a missing extra reads as 0, so the toast is shown.
		int flag=getIntent().getIntExtra("flag", 0);
		if(updateURL!=null&&versionname!=null){
			try {
				String name=this.getPackageManager().getPackageInfo(this.getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName;
				if(!versionname.equals(name)&&StringUtil.isNotEmpty(updateURL)){
					// The dialog is shown before the service is started and bound, so binder may
					// still be null if the user confirms very quickly; the download then starts
					// once the service is connected.
					showUpdateDialog();
					Intent intent=new Intent(this,DownLoadService.class);
					intent.putExtra("updateURL", updateURL);
					// Starting the service before binding keeps it running after this activity
					// unbinds in onDestroy, so the download outlives this screen.
					startService(intent);
					bindService(intent, conn, Context.BIND_AUTO_CREATE);
					return;
				}
				if(flag!=1){							
					Toast.makeText(this, "暂无最新版本", Toast.LENGTH_SHORT).show();
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}else{
			Toast.makeText(this, "暂无最新版本", Toast.LENGTH_SHORT).show();
		}
		// Reached when either extra is missing, the version names match, the URL is empty, or the
		// package lookup throws.
		setResult(RESULT_NO_UPDATE);
		finish();
	}
	private ServiceConnection conn = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			binder = (DownLoadService.DownloadBinder) service;
			if (upgrade) {
				// finish() only schedules the activity's end, so start() still runs on the next
				// line.
				finish();
				binder.start();
			}
		}
		@Override
		public void onServiceDisconnected(ComponentName name) {
			
		}
	};

    private void showUpdateDialog(){
        new AlertDialog.Builder(this).setTitle("版本升级")
		        .setCancelable(true)
                .setMessage("有新的版本需要更新")
				.setIcon(android.R.drawable.ic_dialog_alert)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                	
					@Override
					public void onCancel(DialogInterface dialog) {
						setResult(RESULT_CANCLE);
						finish();
					}
				})
                .setPositiveButton("马上升级",  new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						setResult(RESULT_UPDATE);
						// Records the choice so that a binder arriving later in onServiceConnected
						// starts the download itself.
						upgrade = true;
						if (binder != null) {
							finish();
							binder.start();
						}
					}
				})
                .setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
		                    @Override
		                    public void onClick(DialogInterface dialog, int which) {
		                    	dialog.dismiss();
		                    	setResult(RESULT_CANCLE);
		                    	finish();
		                    }
		                })
                .show();
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unbinds only once the connection has delivered a binder.
		if (binder != null) {
			unbindService(conn);
		}
	}

	/**
	 * Stops the download only when a binder exists and the download has not already been
	 * cancelled.
	 */
	public void cancel(View view){
		if(binder!=null&&!binder.isCancelled()){
			binder.cancel();
		}
	}
	
}
