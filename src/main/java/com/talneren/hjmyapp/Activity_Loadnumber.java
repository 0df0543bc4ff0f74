/*
 * Offers four choices of a number; tapping a row marks that row and saves the integer from its
 * label. The value goes into the "numb" preferences under "select_number". onClick decides which
 * check image is visible and which TextView's text is parsed, then save stores the value. The back
 * row only finishes the screen.
 */
package com.talneren.hjmyapp;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talneren.apliction.BaseActivity;

public class Activity_Loadnumber extends BaseActivity implements View.OnClickListener{

	private LinearLayout backloadnum,loadnumone,loadnumtwo,loadnumthree,loadnumfour;
	private ImageView chooseone, choosetwo, choosethree, choosefour;
	/**
	 * Holds the "numb" preferences file; it is assigned in onCreate and fetched again in save.
	 */
	private SharedPreferences select_number;
	private TextView texttwo,textthree,textfive,textten;
	private String text;
	private int num;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loadnumber);
		select_number = getSharedPreferences("numb", MODE_PRIVATE);
		initview();
		addListener();
	}

	public void initview(){
		backloadnum = (LinearLayout) findViewById(R.id.backloadnum);
		chooseone = (ImageView) findViewById(R.id.chooseone);
		choosetwo = (ImageView) findViewById(R.id.choosetwo);
		choosethree = (ImageView) findViewById(R.id.choosethree);
		choosefour = (ImageView) findViewById(R.id.choosefour);
		loadnumone = (LinearLayout)findViewById(R.id.loadnumone);
		loadnumtwo = (LinearLayout)findViewById(R.id.loadnumtwo);
		loadnumthree = (LinearLayout)findViewById(R.id.loadnumthree);
		loadnumfour = (LinearLayout)findViewById(R.id.loadnumfour);
		texttwo = (TextView) findViewById(R.id.texttwo);
		textthree = (TextView) findViewById(R.id.textthree);
		textfive = (TextView) findViewById(R.id.textfive);
		textten = (TextView) findViewById(R.id.textten);
	}
	
	public void addListener(){
		backloadnum.setOnClickListener(this);
		loadnumone.setOnClickListener(this);
		loadnumtwo.setOnClickListener(this);
		loadnumthree.setOnClickListener(this);
		loadnumfour.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Each row reads its own label: loadnumone uses texttwo, loadnumtwo uses textthree,
		// loadnumthree uses textfive, and loadnumfour uses textten.
		switch (v.getId()) {
		case R.id.backloadnum:
			this.finish();
			break;
		case R.id.loadnumone:
			// After any row tap, only that row's check image is VISIBLE and the other three are
			// GONE.
			chooseone.setVisibility(View.VISIBLE);
			choosefour.setVisibility(View.GONE);
			choosethree.setVisibility(View.GONE);
			choosetwo.setVisibility(View.GONE);
			text = texttwo.getText().toString();
			// Integer.valueOf needs the label to be plain decimal digits, so "5" gives 5; text
			// such as " 5" or "5x" throws NumberFormatException, and nothing here catches it.
			num = Integer.valueOf(text);
			save(num);
			break;
		case R.id.loadnumtwo:
			chooseone.setVisibility(View.GONE);
			choosefour.setVisibility(View.GONE);
			choosethree.setVisibility(View.GONE);
			choosetwo.setVisibility(View.VISIBLE);
			text = textthree.getText().toString();
			num = Integer.valueOf(text);
			save(num);
			break;
		case R.id.loadnumthree:
			chooseone.setVisibility(View.GONE);
			choosefour.setVisibility(View.GONE);
			choosethree.setVisibility(View.VISIBLE);
			choosetwo.setVisibility(View.GONE);
			text = textfive.getText().toString();
			num = Integer.valueOf(text);
			save(num);
			break;
		case R.id.loadnumfour:
			chooseone.setVisibility(View.GONE);
			choosefour.setVisibility(View.VISIBLE);
			choosethree.setVisibility(View.GONE);
			choosetwo.setVisibility(View.GONE);
			text = textten.getText().toString();
			num = Integer.valueOf(text);
			save(num);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Each call overwrites the previous "select_number" value. commit writes synchronously, so a
	 * reader that runs after this returns sees the new number; the boolean it returns is ignored.
	 */
	public void save(int number){
		select_number = getSharedPreferences("numb", MODE_PRIVATE);
		SharedPreferences.Editor editor = select_number.edit();
		editor.putInt("select_number", number);
		editor.commit();
	}

}
