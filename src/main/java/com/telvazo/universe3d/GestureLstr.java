package com.telvazo.universe3d;

import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;

/**
 * Turns touch gestures into camera commands for the Unity controller object. When enabled and
 * direction is 2, horizontal flings step the stored offset cOffset by 0.25 within 0 to 1 and wrap
 * at the ends. Scrolls send a preview offset without storing it, and taps send their coordinates
 * whether enabled or not.
 */
public class GestureLstr implements GestureDetector.OnGestureListener{
	
	// camera holder
	public  float cOffset=0.5f;
	public  float caloffset;
	
	Display display;
	WindowManager w;
	int direction;
	int screenwidth,screenheight;
	
	Boolean isEnabled=false;
	
	public GestureLstr(WindowManager w){
		this.w=w;
		display = w.getDefaultDisplay();
	}
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		
		if (isEnabled&&direction==2) {
			// A fling needs more than 500 px/s horizontally and must be more horizontal than
			// vertical. A rightward fling steps cOffset down, for example from 0.25 to 0, and from
			// 0 it wraps to 1.
			if (velocityX > 500 && Math.abs(velocityY) < Math.abs(velocityX)) {
				if (cOffset>0){
					cOffset -= 0.25f;
				} else {
					cOffset = 1f;
				}
				UnityPlayer.UnitySendMessage(Constants.gameController, Constants.resetCamPosition, "" + cOffset);
			} else if (velocityX < -500
					&& Math.abs(velocityY) < Math.abs(velocityX)) {
				if (cOffset<1){
					cOffset  += 0.25f;
				} else {
					cOffset  = 0f;
				}
				UnityPlayer.UnitySendMessage(Constants.gameController, Constants.resetCamPosition, "" + cOffset);
			}
		}
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY) {
		
		if(isEnabled){
			screenwidth = display.getWidth();
			
			// A leftward drag gives a positive value: dragging left by half of a 1080-wide screen
			// gives 0.5, so an offset of 0.5 becomes 0.625. Results outside 0 to 1 are dropped,
			// and cOffset itself is never changed here.
			caloffset = -1*(e2.getX()-e1.getX()) / screenwidth;
			
			float calculated = cOffset + caloffset*0.25f;
			
			if(calculated<=1&&calculated>=0){
				UnityPlayer.UnitySendMessage(Constants.gameController, Constants.resetCamPosition, "" + calculated);
			}
			
		}
		
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		UnityPlayer.UnitySendMessage(Constants.gameController, "shootRay", e.getX()+","+e.getY());
		return false;
	}
	
	public void isEnabled(boolean enable){
		isEnabled = enable;
	}
	
	

}
