package com.telvazo.universe3d;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * Shows a two-button prompt: the first button opens a fan page link in whatever app handles
 * ACTION_VIEW and closes, and the second just closes.
 */
public class FacebookActivity extends Activity implements View.OnClickListener{
	
	Button rate,later;
	SharedPreferences prefs;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_facebook);
		
		rate = findViewById(R.id.button1);
		later = findViewById(R.id.button2);
		
		rate.setOnClickListener(this);
		later.setOnClickListener(this);
	}
	
	public void onClick(View v){
		if(v==rate){
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("http://short-link.example/fanpage"));
			startActivity(intent);
			finish();
		}
		if(v==later){
			finish();
		}
	}
	
	/**
	 * Finishing on pause means the prompt never survives leaving the foreground, including the
	 * pause caused by the browser that the first button opens.
	 */
	protected void onPause(){
		super.onPause();
		finish();
	}
}
