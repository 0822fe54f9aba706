/*
 * Tests the deepspace engine on its own, through the engine Host attaches. Showing and hiding
 * resume and pause the Unity player and stop the music. Pending settings flags are sent once per
 * show, and a theme change is sent alone. Scrolls and swipe-emulated drags move the camera, taps
 * shoot rays, a double tap opens settings, and the tip toast counts down. setUp empties the
 * recorded messages and builds a fresh service and non-preview engine for each test.
 */
package com.telvazo.universe3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import com.unity3d.player.UnityPlayer;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

	deepspace service;
	WallpaperService.Engine engine;
	SharedPreferences pref;

	@Before
	public void setUp() throws Exception {
		UnityPlayer.messages.clear();
		pref = RuntimeEnvironment.getApplication().getSharedPreferences("com.telvazo.universe3d", Context.MODE_PRIVATE);
		service = Robolectric.setupService(deepspace.class);
		engine = Host.attach(service, false);
	}

	@Test
	public void showResumesPlayerAndStopsMusicHidePauses() {
		// The player is private to the service, so it is read by reflection.
		UnityPlayer player = ReflectionHelpers.getField(service, "player");
		Host.show(engine, true);
		assertTrue(player.running);
		// The stub device starts with playing true, so false shows the show path called stop.
		assertFalse(service.fmod.playing);
		Host.show(engine, false);
		assertFalse(player.running);
	}

	@Test
	public void pendingFlagsAreSentOnceThemeAlone() {
		deepspaceSettings.flg_ship = true;
		deepspaceSettings.flg_nebula = true;
		Host.show(engine, true);
		Host.show(engine, false);
		// The hide and the second show add nothing, because the first show cleared both flags.
		Host.show(engine, true);
		assertEquals(Arrays.asList("_Controller.setShip()", "_Controller.setNebula()"), UnityPlayer.messages);

		UnityPlayer.messages.clear();
		deepspaceSettings.flg_theme = true;
		deepspaceSettings.flg_ship = true;
		// With the theme flag raised only setTheme is sent, yet flg_ship is cleared too, so that
		// change is not kept for a later show.
		Host.show(engine, true);
		assertEquals(Collections.singletonList("_Controller.setTheme()"), UnityPlayer.messages);
		assertFalse(deepspaceSettings.flg_ship);
	}

	@Test
	public void scrollMovesCameraExceptInPreviewOrWithSwipeEmulation() throws Exception {
		// Only this scroll sends anything: the preview engine's call and the call after swipeEmul
		// is set send nothing, and the argument is this call's x offset, 0.25.
		engine.onOffsetsChanged(0.25f, 0, 0.25f, 0, 0, 0);
		// A second engine on the same service, attached as a preview.
		Host.attach(service, true).onOffsetsChanged(0.5f, 0, 0.25f, 0, 0, 0);
		pref.edit().putBoolean("swipeEmul", true).commit();
		engine.onOffsetsChanged(0.75f, 0, 0.25f, 0, 0, 0);
		assertEquals(Collections.singletonList("_Controller.resetCameraPosition(0.25)"), UnityPlayer.messages);
	}

	@Test
	public void swipeEmulationDragMovesCameraAndTapShootsRay() {
		pref.edit().putBoolean("swipeEmul", true).commit();
		long t = SystemClock.uptimeMillis();
		touch(t, t, MotionEvent.ACTION_DOWN, 300);
		touch(t, t + 50, MotionEvent.ACTION_MOVE, 200);
		// The up comes 2000 ms after the down and 200 px away, so it is not a tap; the pair below
		// is 50 ms long with no movement and shoots a ray at (120, 50).
		touch(t, t + 2000, MotionEvent.ACTION_UP, 100);
		assertEquals("_Controller.resetCameraPosition(0.75)", UnityPlayer.messages.get(UnityPlayer.messages.size() - 1));

		touch(t + 5000, t + 5000, MotionEvent.ACTION_DOWN, 120);
		touch(t + 5000, t + 5050, MotionEvent.ACTION_UP, 120);
		assertEquals("_Controller.shootRay(120.0,50.0)", UnityPlayer.messages.get(UnityPlayer.messages.size() - 1));
	}

	@Test
	public void doubleTapOpensSettingsOfCurrentWallpaperUnlessOff() throws Exception {
		// The double tap opens settings only while this app's wallpaper is current in Host.
		Host.setOurWallpaper();
		doubleTap();
		assertEquals(deepspaceSettings.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

		pref.edit().putBoolean("doubleTap", false).commit();
		doubleTap();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// A new service and engine still start nothing, so the setting is read from the
		// preferences, not kept by the old engine.
		engine = Host.attach(Robolectric.setupService(deepspace.class), false);
		doubleTap();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void tipToastCountsDownToZero() {
		// The first surface shows the tip and stores 19 as the remaining count.
		engine.onSurfaceCreated(engine.getSurfaceHolder());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.themetip_doubleTap), ShadowToast.getTextOfLatestToast());
		assertEquals(19, pref.getInt("tip_doubletap", 0));

		pref.edit().putInt("tip_doubletap", 0).commit();
		// At zero no tip is shown, so the count stays at the single toast from before.
		engine.onSurfaceCreated(engine.getSurfaceHolder());
		assertEquals(1, ShadowToast.shownToastCount());
	}

	void doubleTap() {
		// Two down-up pairs at one point, 150 ms apart, each up 50 ms after its down.
		long t = SystemClock.uptimeMillis() + 10000;
		touch(t, t, MotionEvent.ACTION_DOWN, 100);
		touch(t, t + 50, MotionEvent.ACTION_UP, 100);
		touch(t + 150, t + 150, MotionEvent.ACTION_DOWN, 100);
		touch(t + 150, t + 200, MotionEvent.ACTION_UP, 100);
	}

	void touch(long downTime, long time, int action, float x) {
		// y is fixed at 50, which is why shootRay messages carry 50.0 as their second value.
		engine.onTouchEvent(MotionEvent.obtain(downTime, time, action, x, 50, 0));
	}
}
