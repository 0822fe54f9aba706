/*
 * Runs a Unity player as an OpenGL live wallpaper and turns touches, scrolling and settings state
 * into messages for it. onCreate builds the player, renderer and swipe emulator and registers for
 * preference changes; onCreateEngine then creates a WallpaperEngine that wires these into the GL
 * surface. Visibility changes pause or resume the player and replay each pending deepspaceSettings
 * flag as a Unity message before resetAllFlags clears them all. Home-screen offsets and emulated
 * swipes both move the camera through the same resetCamPosition message, and the swipeEmul
 * preference decides which of them is used.
 */
package com.telvazo.universe3d;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;
import android.widget.Toast;

import com.mirage.livewallpaper.glLibrary.ConfigChooser;
import com.mirage.livewallpaper.glLibrary.ContextFactory;
import com.mirage.livewallpaper.glLibrary.GLES20Unity;
import com.mirage.livewallpaper.glLibrary.GLWallpaperService;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;

import org.fmod.FMODAudioDevice;

public class deepspace extends GLWallpaperService implements SharedPreferences.OnSharedPreferenceChangeListener{

	private UnityPlayer player;
	private GLES20Unity renderer;
	private GestureDetector gd;
	private GestureLstr simulateSwipe;
	/**
	 * Replaced by the player's gles_mode setting in onCreate, before any engine is built, because
	 * both the renderer and each engine's ContextFactory take this value.
	 */
	private int glesVersion = 2;
	private SharedPreferences pref;
	private SharedPreferences.Editor edit;
	FMODAudioDevice fmod;
	/**
	 * inPreview remembers whether the last created surface was a preview; refresh is set when a
	 * surface moves from preview to non-preview.
	 */
	boolean inPreview;
	boolean refresh;
	private boolean enableDoubleTap = true;
	private boolean swipeEmul = false;
	
	@Override
	public void onCreate() {
		super.onCreate();
		

		player = new UnityPlayer(this);
		glesVersion = player.getSettings().getInt("gles_mode", 2);
		renderer = new GLES20Unity(player, glesVersion);
		
		// swipe emulator
		simulateSwipe = new GestureLstr((WindowManager) getSystemService(Context.WINDOW_SERVICE));
		// shared pref
		pref = getSharedPreferences(getPackageName(), MODE_PRIVATE);
		// The listener keeps swipeEmul and enableDoubleTap current for engines that are already
		// running, since each engine otherwise reads them only in its constructor.
		pref.registerOnSharedPreferenceChangeListener(this);
		edit = pref.edit();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (player != null) {
			player.quit();
		}
	}

	class WallpaperEngine extends GLEngine {
		public WallpaperEngine(GLWallpaperService service) {
			super(service);
			setEGLContextFactory(new ContextFactory(glesVersion));
			setEGLConfigChooser(new ConfigChooser(5, 6, 5, 0, 16, 0));

			setRenderer(renderer);
			setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);


			gd = new GestureDetector(service, simulateSwipe) {
				@Override
				public boolean onTouchEvent(MotionEvent ev) {
					// Only ACTION_UP is inspected: beyond ±0.37 of accumulated caloffset the
					// release counts as a swipe and cOffset moves by 0.25 and wraps. Right swipes
					// go 0, 0.25, 0.5, 0.75, 1 and then back to 0, and left swipes run the other
					// way, from 0 to 1. Any other release sets direction to 2 and sends nothing.
					if (ev.getAction() == MotionEvent.ACTION_UP) {

						// SWIPE RIGHT
						if (simulateSwipe.caloffset > 0.37) {
							if (simulateSwipe.cOffset < 1f) {
								simulateSwipe.cOffset += 0.25f;
							} else {
								simulateSwipe.cOffset = 0f;
							}
							UnityPlayer.UnitySendMessage(Constants.gameController,
									Constants.resetCamPosition,
									"" + simulateSwipe.cOffset);
							simulateSwipe.direction = 1;

						} else if (simulateSwipe.caloffset < -0.37) {
							// SWIPE LEFT
							if (simulateSwipe.cOffset > 0f) {
								simulateSwipe.cOffset -= 0.25f;
							} else {
								simulateSwipe.cOffset = 1f;
							}
							UnityPlayer.UnitySendMessage(Constants.gameController,
									Constants.resetCamPosition,
									"" + simulateSwipe.cOffset);
							simulateSwipe.direction = 1;
						} else {
							simulateSwipe.direction = 2;
						}
						// caloffset is cleared after every release so the next gesture starts from
						// zero.
						simulateSwipe.caloffset = 0.0f;

					}

					// Every event, ACTION_UP included, still reaches the base detector so that
					// double taps are recognised.
					return super.onTouchEvent(ev);
				}

			};
			gd.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {

				@Override
				public boolean onDoubleTap(MotionEvent e) {

					// A double tap opens the settings only while the doubleTap preference is on;
					// returning false leaves the event unconsumed.
					if(enableDoubleTap)
					{
					startSettingsActivity();
					}
					return false;
				}

				@Override
				public boolean onDoubleTapEvent(MotionEvent e) {
					return false;
				}

				@Override
				public boolean onSingleTapConfirmed(MotionEvent e) {

					return false;
				}
			});
			// Initial preference values; onSharedPreferenceChanged refreshes them later.
			swipeEmul = pref.getBoolean("swipeEmul", false);
			simulateSwipe.isEnabled(swipeEmul);
			enableDoubleTap = pref.getBoolean("doubleTap", true);

		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			log("onvisi change");

			// Handling runs when isVisible() is true, or when both isVisible() and visible are
			// false. When the engine is not visible yet but is told it is becoming visible, the
			// method returns without resuming the player or calling the base class.
			if ((isVisible() == true) || ((isVisible() == false)&&(visible == false))){

				if (player != null) {
					if (visible) {
						player.resume();
						
						//stop music
						if(fmod == null) {
							// While fmod is still null, getFmod looks it up by reflection, and the
							// stop happens only if a device is found; later calls reuse the stored
							// device.
							if(getFmod()) {
								fmod.stop();
							}
						}
						else {
							fmod.stop();
						}
						
						// A pending theme change sends only setTheme: every flag is cleared and
						// the method returns early, so other flags set at the same time get no
						// message of their own.
						if (deepspaceSettings.flg_theme) {
							UnityPlayer.UnitySendMessage(Constants.gameController,"setTheme", "");
							
							resetAllFlags();
							super.onVisibilityChanged(visible);
							return;
						}
						if(deepspaceSettings.flg_cameraMode){
							UnityPlayer.UnitySendMessage(Constants.gameController,"setCameraType", "");
							
						}
						if(deepspaceSettings.flg_rotationSpeed){
							UnityPlayer.UnitySendMessage(Constants.gameController,"setRotationSpeed", "");
							
						}
						
						if(deepspaceSettings.flg_ship){
							UnityPlayer.UnitySendMessage(Constants.gameController,"setShip", "");
						}
						
						if(deepspaceSettings.flg_deepSpace){
							UnityPlayer.UnitySendMessage(Constants.gameController,"setTheme", "");
						}
						
						
						
						if(deepspaceSettings.flg_planetMaterial){
							UnityPlayer.UnitySendMessage(Constants.gameController,"setPlanetMaterial", "");
						}
						if(deepspaceSettings.flg_planetType){
							UnityPlayer.UnitySendMessage(Constants.gameController,"setPlanetType", "");
						}
						if(deepspaceSettings.flg_nebula){
							UnityPlayer.UnitySendMessage(Constants.gameController,"setNebula", "");
						}
						
						
						
						
						if(deepspaceSettings.flg_ring){
							UnityPlayer.UnitySendMessage(Constants.gameController,"setRing", "");
						}
						if(deepspaceSettings.flg_ringMaterial){
							UnityPlayer.UnitySendMessage(Constants.gameController,"setRingMaterial", "");
						}
						if(deepspaceSettings.flg_moon){
							UnityPlayer.UnitySendMessage(Constants.gameController,"setMoon", "");
						}
						if(deepspaceSettings.flg_galaxy){
							UnityPlayer.UnitySendMessage(Constants.gameController,"setGalaxy", "");
							
						}
						if(deepspaceSettings.flg_galaxySpeed){
							UnityPlayer.UnitySendMessage(Constants.gameController,"setGalaxySpeed", "");
						}
						
						
						
						if(deepspaceSettings.flg_station){
							UnityPlayer.UnitySendMessage(Constants.gameController,"setStation", "");
						}
						
						
						// Flags are cleared after sending so that each change is delivered only
						// once.
						resetAllFlags();
					} else {
						player.pause();
					}
				}
				super.onVisibilityChanged(visible);
				return;
			
			}
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			log("service created");
			// refresh becomes true only when the previous surface was a preview and the new one is
			// not; inPreview is then updated for the next call.
			if(inPreview) {
				boolean wasPreview = isPreview();
				if( inPreview != wasPreview) {
					refresh = true;
				}
			}
			inPreview = isPreview();
			if (player != null) {
				if (isVisible()) {
					player.resume();
				} else {
					player.pause();
				}
			}

			// tip alert message to user
			popupTip("tip_doubletap",R.string.themetip_doubleTap,20);	
			super.onSurfaceCreated(holder);
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset,
				float xOffsetStep, float yOffsetStep, int xPixelOffset,
				int yPixelOffset) {
			super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep,
					xPixelOffset, yPixelOffset);

			// Home-screen offsets drive the camera only outside preview and while swipe emulation
			// is off, so with emulation on the camera moves only through the touch handler.
			if (player != null&& !isPreview() && !swipeEmul) {
				UnityPlayer.UnitySendMessage(Constants.gameController,
						Constants.resetCamPosition, String.valueOf(xOffset));
			}
		}

		@Override
		public void onTouchEvent(MotionEvent event) {
			gd.onTouchEvent(event);
		}

	}

	@Override
	public Engine onCreateEngine() {
		WallpaperEngine myEngine = new WallpaperEngine(deepspace.this);
		// Touch events must be enabled for onTouchEvent to feed the gesture detector.
		myEngine.setTouchEventsEnabled(true);
		
		return myEngine;

	}
	
	@Override
	public void onSharedPreferenceChanged(
			SharedPreferences sharedPreferences, String key) {
		swipeEmul = pref.getBoolean("swipeEmul", false);
		simulateSwipe.isEnabled(swipeEmul);
		enableDoubleTap = pref.getBoolean("doubleTap",true);
		
	}

	Boolean getFmod() {
		Boolean varExist = false;

		Field field = null;

		try {
			// Looks up a declared field named "s" on UnityPlayer, reads it from player and stores
			// it in fmod. A lookup or access failure is printed and leaves the result false unless
			// fmod was already set.
			field = UnityPlayer.class.getDeclaredField("s");

		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
		if (field != null) {
			field.setAccessible(true);
			try {
				fmod = (FMODAudioDevice) field.get(player);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			varExist = fmod != null;
		} else {
			varExist = false;
		}

		return varExist;
	}
	
	void resetAllFlags() {
		
		deepspaceSettings.flg_cameraMode = false;
		deepspaceSettings.flg_rotationSpeed = false;
		deepspaceSettings.flg_theme = false;
		deepspaceSettings.flg_nebula = false;
		deepspaceSettings.flg_planetType = false;
		deepspaceSettings.flg_planetMaterial = false;
		deepspaceSettings.flg_ship = false;
		deepspaceSettings.flg_station = false;
		deepspaceSettings.flg_deepSpace = false;

		deepspaceSettings.flg_ring = false;
		deepspaceSettings.flg_ringMaterial = false;
		deepspaceSettings.flg_moon = false;
		deepspaceSettings.flg_galaxy = false;
		deepspaceSettings.flg_galaxySpeed = false;

	}

	public void startSettingsActivity(){
		
		   // Reads whichever live wallpaper is currently set, not necessarily this service, and
		   // starts its declared settings activity in a new task. Nothing happens when no live
		   // wallpaper is set or when it declares no settings activity.
		   WallpaperManager wpManager=(WallpaperManager)getSystemService(Context.WALLPAPER_SERVICE);
		   WallpaperInfo wpInfo=wpManager.getWallpaperInfo();
		   if (null!=wpInfo){
		    String settingsActivity= wpInfo.getSettingsActivity();
		       if (null!=settingsActivity){
		         String packageName=wpInfo.getPackageName();
		          
		         Intent intent = new Intent();
		         ComponentName cn = new ComponentName(packageName, settingsActivity);
		         intent.setComponent(cn);
		         
		         intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		 
		         startActivity(intent);
		       }
		   }

		}
 
	 public void popupTip(String prefId, int R_id, int count) {
			// count is only the starting value for a key not yet stored. With 20, for example, the
			// first call shows the toast and stores 19; once 0 is stored the tip no longer
			// appears, and commit() writes the new count synchronously.
			int popcount = pref.getInt(prefId, count);
			if(popcount > 0) {
				Toast.makeText(getApplication(), R_id, Toast.LENGTH_LONG).show();
				pref.edit().putInt(prefId, popcount-1).commit();
			}
		}
	 
	 boolean isEverythingPurchased() {
			return pref.getBoolean(Constants.prefPremium, false);
		}
	 
	 
		void log(String s) {
			Log.v("holloweenlwp",s);
		}

}
