/*
 * Sends the user either to this app's settings screen or to the system live wallpaper picker,
 * depending on which live wallpaper is active, and then closes itself. onCreate makes the choice,
 * launchWallselect tries a direct preview of the deepspace service, and launchChooser is the
 * fallback that opens the general live wallpaper list.
 */
package com.telvazo.universe3d;

import android.app.Activity;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

public class SelectWallpaperActivity extends Activity {

	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       
        // An empty TextView gives the activity content for the short time before finish() runs.
        setContentView(new TextView(this));
        WallpaperManager wm = WallpaperManager.getInstance(this);
        WallpaperInfo wi = wm.getWallpaperInfo();
        
        // A null WallpaperInfo means no live wallpaper is set; the match below is by package only,
        // so any live wallpaper from this package counts as ours.
        if (wi == null) {
            //live wallpaper not set
        	launchWallselect();
        }
        else if (wi.getPackageName().equals(getPackageName())){
            //our livewallpaper already set...
            Intent set = new Intent(this, deepspaceSettings.class);
            startActivity(set);
        }
        else{
        	launchWallselect();
        }
        // finish() runs on every branch, so the activity closes as soon as it has started the next
        // screen.
        finish();
    }    
    
    void complain(String message) {
        Log.d("selectwallpaper", message);
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    } 
    
    void launchWallselect(){
    	// The direct preview with a preselected component is tried only from Jelly Bean on; older
    	// versions, or a failed start, go to the generic chooser.
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			try {
				Intent i = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
				i.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(getApplicationContext(), deepspace.class));
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
			} catch(Exception e) {
				launchChooser();
			}
		} else {
			launchChooser();
		}
    }
    
    void launchChooser(){
    	try {
			Intent intent = new Intent();
			
			intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Toast.makeText(this,getResources().getString(R.string.pickerMessage), Toast.LENGTH_LONG).show();
			
			startActivity(intent);

		} catch(Exception e) {
			Toast.makeText(this, "Please try long press on homescreen to set wallpaper", Toast.LENGTH_LONG).show();
			Toast.makeText(this, "Please try long press on homescreen to set wallpaper", Toast.LENGTH_LONG).show();
		}

    }

}
