package com.telvazo.universe3d;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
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
 * Registers a device id with a server at a caller-given address and records the outcome in
 * SharedPreferences. Execute it with the device id as the first parameter: insertState posts the
 * id, reads the last space-separated word of the reply and writes flags, and onPostExecute shows a
 * toast when that word granted premium.
 */
public class PutGratisDatabaseAsyn extends AsyncTask<String, Integer, String>{

	SharedPreferences pref;
	String address;
	Context context;
	
	public PutGratisDatabaseAsyn(SharedPreferences pref, String address, Context context){
		this.pref = pref;
		this.address = address;
		this.context = context;
	}
	
	@Override
	protected String doInBackground(String... params) {
		// params[0] must exist, so calling execute with no arguments throws here.
		log(params[0]);
		return insertState(params[0]);
	}
	
	@Override
	protected void onPostExecute(String result) {

		// insertState returns only "unlocked", "success" or "connection error" on its handled
		// paths, so result is not null here.
		Log.v("asynresult",result);
		
		if(result.equals("unlocked")){
			// A null context skips the toast, but the preference writes have already happened in
			// the background.
			if(context!=null){
				Toast.makeText(context, R.string.message_gratisUnlock, Toast.LENGTH_LONG).show();
			}
		}
	}

	public String insertState(String deviceId){
		
		String error = "connection error";
		
		HttpClient httpclient = new DefaultHttpClient();
	    HttpPost httppost = new HttpPost(address);
	    try {
	        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
	        nameValuePairs.add(new BasicNameValuePair("deviceId", deviceId));
	        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
	        HttpResponse response = httpclient.execute(httppost);
	        InputStream is = response.getEntity().getContent();
	        BufferedInputStream bis = new BufferedInputStream(is);
	        
	        ByteArrayBuffer baf = new ByteArrayBuffer(20);
	        
	        int current = 0;
	        while((current = bis.read()) != -1){
	           baf.append((byte)current);
	        }
	        
	        /* Convert the Bytes read to a String. */
	        String stringdata = new String(baf.toByteArray());
		    
	        String[] lastWord = stringdata.split(" ");
	        String stateText = lastWord[lastWord.length-1];
	        
	        // With a null pref nothing is written, and any reply yields "success".
	        if(pref!=null){
	        // "inserted" and "alreadyThere" only mark the device as registered; "isThere" also
	        // grants premium and hides ads, and it is the only case that returns "unlocked".
	        if(stateText.equals("inserted")||stateText.equals("alreadyThere")){
				pref.edit().putBoolean(Constants.is_gratis_registered, true).commit();
	        }
	        else if(stateText.equals("isThere")){
	        	pref.edit().putBoolean(Constants.prefPremium, true).commit();
	        	pref.edit()
							.putBoolean(Constants.prefShowAd, false).commit();
	        	
	        	pref.edit().putBoolean(Constants.is_gratis_registered, true).commit();

				return "unlocked";
			}
	        }
	        
		    
		    // Any other reply word, such as error text from the server, still counts as success
		    // here.
		    return "success";

	    } catch (ClientProtocolException e) {
	        return error;
	    } catch (IOException e) {
	        return error;
	    }
	}

	void log(String msg){
		Log.v("golauncherasyn", msg);
	}
}
