package com.telvazo.universe3d;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.ByteArrayBuffer;

/**
 * Lets the user redeem a promo code for premium. A four-character code from the text field is
 * posted with the device's ANDROID_ID to a promo server on a background AsyncTask, and the last
 * word of the reply decides the message shown. On success premium is set, ads are turned off, a
 * settings refresh is flagged and the screen closes. The activate button stays unclickable until
 * the reply's toast is shown.
 */
public class PromoActivity extends Activity implements View.OnClickListener{

	EditText field;
	String promocode,android_id;
	/**
	 * Preferences file named after the package, the same file RatingActivity opens.
	 */
	SharedPreferences pref;
	Button btn_activate,btn_back,btn_sync;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_promo);

		btn_activate = findViewById(R.id.button1);
		btn_activate.setOnClickListener(this);
		
		btn_back = findViewById(R.id.imageButton1);
		btn_back.setOnClickListener(this);
		
		btn_sync= findViewById(R.id.button2);
		btn_sync.setOnClickListener(this);
		
		field = findViewById(R.id.editText1);
		pref = getSharedPreferences(getPackageName(), MODE_PRIVATE);
				
	}
	
	public void onClick(View v){
		
		if(v==btn_activate){
			promocode = field.getText().toString();
			// Counts UTF-16 chars, so "ab12" passes while "abc" or "abcde" is rejected without any
			// network call.
			if(promocode.toCharArray().length!=4){
				Toast.makeText(this, "Promocode not matched", Toast.LENGTH_SHORT).show();
			}
			else{
				makeQuerryOnPromoCode();
				v.setClickable(false);
			}
		}else
		if(v==btn_sync){
			Toast.makeText(this, "trying to sync with database...", Toast.LENGTH_SHORT).show();
		}
		else{
			finish();
		}
	}
	
	public void makeQuerryOnPromoCode(){
		promocode = field.getText().toString();
		// promocode and android_id are kept in fields because checkPromoAsyn reads them in
		// doInBackground instead of taking them as execute's argument.
		android_id = Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID);
		
		Toast.makeText(this, "Registering Promo-code Please wait...",
				Toast.LENGTH_LONG).show();
		new checkPromoAsyn().execute("");
		
	}
	
	/**
	 * Runs on the AsyncTask's worker thread, so blocking on the network is allowed here; returns
	 * the text that will be toasted.
	 */
	public String checkPromoCode(String promocode, String deviceId){
		
		String resultText=null;
		
		HttpClient httpclient = new DefaultHttpClient();
	    HttpPost httppost = new HttpPost("http://www.promo-server.example/promotion/promo_check_huntedvillage.php");
	    try {
	        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
	        nameValuePairs.add(new BasicNameValuePair("pass", promocode));
	        nameValuePairs.add(new BasicNameValuePair("deviceId", deviceId));
	        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
	        HttpResponse response = httpclient.execute(httppost);
	        InputStream is = response.getEntity().getContent();
	        BufferedInputStream bis = new BufferedInputStream(is);
	        
	        ByteArrayBuffer baf = new ByteArrayBuffer(20);
	        
	        int current = 0;
	        // Reads the reply one byte at a time into a growing buffer, then decodes it with the
	        // platform default charset.
	        while((current = bis.read()) != -1){
	           baf.append((byte)current);
	        }
	        
	        /* Convert the Bytes read to a String. */
	        String stringdata = new String(baf.toByteArray());
		    
	        // Only the last space-separated word counts, so "result: true" yields "true"; an empty
	        // body splits to one empty word and falls to the final else.
	        String[] lastWord = stringdata.split(" ");
	        String state = lastWord[lastWord.length-1];
	        
	        if(state.equals("false_deviceIdNotMatch")){
	        	resultText = "Promo Code is registered to another device";
	        }
	        else if(state.equals("true")){
	        	resultText = "Successfully registered, update applied";
	        	
			    pref.edit().putBoolean(Constants.prefPremium, true).commit();
			    pref.edit().putBoolean(Constants.prefShowAd, false).commit();
			    // Sets a static flag on deepspaceSettings; each preference write above is a
			    // separate edit committed synchronously.
			    deepspaceSettings.refreshSettings = true;
			    
			    finish();
	        }
	        else if(state.equals("false_passNotMatch")){
	        	resultText = "Registration failed, Promo code not match";
	        }
	        else{
	        	resultText = "mmm... sorry, don't know what's going, contact us if see this message.  ThankYou";
	        }
	        
	        Log.d("Stringdata", lastWord[lastWord.length-1]);
	        
	        return resultText;

	    } catch (ClientProtocolException e) {
	        return "connection error";
	    } catch (IOException e) {
	        return "connection error";
	    }
	}
	
	class checkPromoAsyn extends AsyncTask<String, Integer, String> {
		
		@Override
		protected String doInBackground(String... params) {
            return checkPromoCode(promocode, android_id);
		}
		
		@Override
		protected void onPostExecute(String result) {

            Toast.makeText(PromoActivity.this, result,
					Toast.LENGTH_LONG).show();
            btn_activate.setClickable(true);
		}
	}
}
