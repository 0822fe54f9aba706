package com.telvazo.universe3d;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import java.util.Calendar;

/**
 * Asks the user to rate the app and keeps the outcome as an int under "rateDate" in the
 * package-named preferences. Rating opens the store listing and stores 700, and "later" stores the
 * same value when the box is checked; otherwise tomorrow's day of year is stored.
 */
public class RatingActivity extends Activity implements View.OnClickListener{
	
	Button rate,later;
	CheckBox cbox;
	SharedPreferences prefs;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_rating);
		
		rate = findViewById(R.id.button1);
		later = findViewById(R.id.button2);
		
		rate.setOnClickListener(this);
		later.setOnClickListener(this);
		
		cbox = findViewById(R.id.checkBox1);
		
		prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
		
	}
	
	public void onClick(View v){
		if(v==rate){
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market://details?id=com.example.universe3d"));
			startActivity(intent);
			prefs.edit().putInt("rateDate", 700).commit();
			finish();
		}
		if(v==later){
			if(cbox.isChecked()){
				prefs.edit().putInt("rateDate", 700).commit();
			}
			else{
				popAgainTomorrow();
			}
			finish();
		}
	}
	
	void popAgainTomorrow(){
		// Not wrapped at year end: on 31 December of a non-leap year this stores 366.
		int date = Calendar.getInstance().get(Calendar.DAY_OF_YEAR)+1;
		prefs.edit().putInt("rateDate", date).commit();
	}
	
	protected void onPause(){
		super.onPause();
		finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		popAgainTomorrow();
	}
}
