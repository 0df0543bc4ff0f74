/*
 * Shows the explanation for one quiz question: the question number, the right answer and the
 * user's answer, all taken from the launching Intent. The explanation is then shown one of two
 * ways, as HTML in a WebView or as an mp4 video on a SurfaceView. initView creates a single
 * MediaPlayer and registers for surface callbacks, and surfaceCreated binds the player to the
 * surface and sets its listeners. A tap on the play image runs initPlayInfo, which prepares the
 * player asynchronously, and onPrepared starts playback. surfaceDestroyed resets the player and
 * onDestroy releases it.
 */
package com.talneren.hjmyapp;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talneren.apliction.BaseActivity;

public class Activity_ParseJilu extends BaseActivity implements
		View.OnClickListener , SurfaceHolder.Callback,
		MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {
	private TextView parse_ti_number;
	private TextView parse_right_jieguo;
	private TextView parse_result;
	private ImageView parse_back_imageView;
	private WebView webView;
	/**
	 * Holds either an mp4 address or a block of HTML markup, both read from the "webView" extra;
	 * the same string feeds the player or the WebView.
	 */
	private String url;
	
	private RelativeLayout shipingjiexi;
	/**
	 * Created once in initView and reused for every tap on the play image until onDestroy releases
	 * it.
	 */
	private MediaPlayer mediaPlayer;
	private SurfaceView playerSurfaceView;
	private SurfaceHolder surfaceHolder;
	private ImageView playsd;
	private TextView dengdeng;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activity__parse_jilu);

		initView();
		
		//获得启动意图
		Intent intent = getIntent();
		//获得条目数
		int position = intent.getIntExtra("position", 0);
		//设置条目数
		parse_ti_number.setText("第"+(position+1)+"题");
		//获得正确答案
		String Right = intent.getStringExtra("正确答案");
		//设置正确答案
		parse_right_jieguo.setText(Right);
		//获得用户答案
		String yonghu = intent.getStringExtra("用户答案");
		//设置用户答案
		parse_result.setText(yonghu);
		//获得解析数据
		url = intent.getStringExtra("webView");
		//判断解析是视频还是文本
		if(url.contains(".mp4")){
			webView.setVisibility(View.GONE);
			shipingjiexi.setVisibility(View.VISIBLE);
			playsd.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					// The play image is hidden and the waiting text shown before preparation
					// starts, since preparation runs asynchronously and the video appears only
					// later.
					playsd.setVisibility(View.GONE);
					dengdeng.setVisibility(View.VISIBLE);
					
					initPlayInfo();
				}
			});
		}else{
			webView.setVisibility(View.VISIBLE);
			shipingjiexi.setVisibility(View.GONE);
			// A null base URL and the "text/html" type make the WebView render the extra's text as
			// markup, decoded as UTF-8.
			webView.loadDataWithBaseURL(null, url, "text/html", "UTF-8", "");
		}
		

	}

	private void initPlayInfo()  {
		// Reset puts the player back into its idle state, which setDataSource requires, so a
		// second tap after an earlier prepare or playback does not fail on state.
		mediaPlayer.reset();
		mediaPlayer.setOnErrorListener(this);
		try {
			mediaPlayer.setDataSource(url);
			// prepareAsync returns at once; the video starts later, when onPrepared is called
			// back.
			mediaPlayer.prepareAsync();
			
		} catch (Exception e) {
			// Any failure to set the source is only printed, so the screen keeps whatever state
			// the tap left it in.
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 传入控件
	 */
	private void initView() {
		parse_ti_number = (TextView) findViewById(R.id.parse_ti_number);
		parse_right_jieguo = (TextView) findViewById(R.id.parse_right_jieguo);
		parse_result = (TextView) findViewById(R.id.parseUser_result);
		webView = (WebView) findViewById(R.id.parse_look_parse);
		parse_back_imageView = (ImageView) findViewById(R.id.parse_back_imageView);
		
		shipingjiexi = (RelativeLayout) findViewById(R.id.shipingjiexi);
		playsd = (ImageView) findViewById(R.id.playsd);
		playerSurfaceView = (SurfaceView)findViewById(R.id.play);
		dengdeng = (TextView) findViewById(R.id.dengdeng);
		//创建mediaplay
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setScreenOnWhilePlaying(true); 
		//获得surface
		surfaceHolder = playerSurfaceView.getHolder();
		// The callbacks below attach the player to the surface once the surface exists.
		surfaceHolder.addCallback( this);
		
		parse_back_imageView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.parse_back_imageView:
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// The surface buffer is fixed to the size the view reports, so the video is drawn at the
		// view's dimensions.
		holder.setFixedSize(width, height);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// Binds through the stored holder, which is the same SurfaceView holder that the
			// callback receives.
			mediaPlayer.setDisplay(surfaceHolder);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnBufferingUpdateListener(this);
			mediaPlayer.setOnPreparedListener(this);
			
		} catch (Exception e) {
			Log.e("videoPlayer", "error", e);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The player stops with the surface but is kept for a later tap; onDestroy releases it.
		mediaPlayer.reset();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs after super.onDestroy; nothing uses the player after this.
		mediaPlayer.release();
	}

   /**=================准备完成后开始播放========================*/
	@Override
	public void onPrepared(MediaPlayer mp) {
		// Reached only after prepareAsync has finished, so start is called on a prepared player.
		mediaPlayer.start();
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		
		
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		return false;
		
		
		
	}

}
