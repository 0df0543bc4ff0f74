/*
 * A pager that takes every touch for itself and treats a press released at exactly the spot where
 * it went down as a tap. A tap opens the video playback screen with the stored course id, and any
 * other gesture goes to normal ViewPager paging. Callers must supply the context and the course id
 * through the setters before a tap arrives.
 */
package com.talneren.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.talneren.hjmyapp.Activity_PlayVideo;

public class MeViewPager extends ViewPager{
	
	private Context context = null;
	
	private int courseId;
	
	/**
	 * downP holds the position of the last ACTION_DOWN and curP the position of the current event;
	 * the two are compared on ACTION_UP.
	 */
	PointF downP = new PointF();
	PointF curP = new PointF();
	
	
	 /**
	  * Returning true routes every gesture in this pager to onTouchEvent, so child pages never get
	  * the touches.
	  */
	 @Override  
		public boolean onInterceptTouchEvent(MotionEvent ev) {  
		           return true;  
		}  
	
	
	public MeViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}
	
	/**
	 * 单击事件监听接口
	 * 
	 */
	public interface OnSingleTouchListener {
		public void onSingleTouch();
	}

	public MeViewPager(Context context) {
		super(context);
	}
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean isTouch = false;
		curP.x = event.getX();
		curP.y = event.getY();
		
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			downP.x = event.getX();
			downP.y = event.getY();
			// Once a gesture starts here, parent containers are stopped from taking it over, so
			// swipes stay with the pager.
			getParent().requestDisallowInterceptTouchEvent(true);
			
		}
		
		if(event.getAction() == MotionEvent.ACTION_MOVE){
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		
		
		// The check is exact float equality, so any movement between down and up, even a fraction
		// of a pixel, makes the gesture a swipe for ViewPager; in the tap case the method returns
		// false.
		if(event.getAction()==MotionEvent.ACTION_UP && downP.x == curP.x && downP.y == curP.y){
			//抬起位置与按下位置相同，判断为单击
			onSingleTouch();
			
		}else{
			isTouch = super.onTouchEvent(event);
		}
		return isTouch;
	}


	/**
	 * The intent is built on the context from setMyContext, so that setter must run before a tap;
	 * courseId is sent as the "courseId" extra.
	 */
	public void  onSingleTouch(Object...position) {
		Intent intent = new Intent();
		Log.i("aaa", courseId+"..");
		intent.putExtra("courseId", courseId);
		intent.setClass(context, Activity_PlayVideo.class);
    	context.startActivity(intent);

}
	public void setMyContext(Context con) {
		this.context = con;
	}


	public void setCourseId(int mCourseId) {
		courseId = mCourseId;
	}
	
}
