/*
 * Walks one session in order. It starts the launcher with no wallpaper current, then makes the
 * wallpaper current and gives an engine its surface. The engine is then shown, scrolled and
 * double-tapped, and the settings screen is opened with the double tap's own intent.
 */
package com.telvazo.universe3d;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import promoserver.PromoServer;

/**
 * Starts the app in its host: Robolectric plays Android, this class only the launcher's and the
 * wallpaper framework's part, and prints what each step led to. It asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void run() throws Exception {
		PromoServer server = Host.promoServer();
		Application app = RuntimeEnvironment.getApplication();
		// gratis-1 is the gratis id the Host server knows, so the settings step at the end unlocks
		// premium and shows its toast.
		Host.setDevice("gratis-1");
		// Set before any activity or service starts, so the registration request runs at once.
		Host.runTasks();

		Robolectric.buildActivity(SelectWallpaperActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
		print("launcher started", shadowOf(app).getNextStartedActivity());

		Host.setOurWallpaper();
		deepspace service = Robolectric.setupService(deepspace.class);
		WallpaperService.Engine engine = Host.attach(service, false);
		engine.onSurfaceCreated(engine.getSurfaceHolder());
		Host.show(engine, true);
		engine.onOffsetsChanged(0.5f, 0, 0.25f, 0, 0, 0);
		// Two down-up pairs at one point, 150 ms apart, make the double tap whose started activity
		// is read below.
		long t = SystemClock.uptimeMillis();
		engine.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 200, 0));
		engine.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 200, 0));
		engine.onTouchEvent(MotionEvent.obtain(t + 150, t + 150, MotionEvent.ACTION_DOWN, 100, 200, 0));
		engine.onTouchEvent(MotionEvent.obtain(t + 150, t + 200, MotionEvent.ACTION_UP, 100, 200, 0));
		print("toast", ShadowToast.getTextOfLatestToast());
		print("Unity received", UnityPlayer.messages);
		Intent doubleTap = shadowOf(app).getNextStartedActivity();
		print("double tap started", doubleTap);

		Robolectric.buildActivity(deepspaceSettings.class, doubleTap).setup();
		// Idling delivers the toast posted when the gratis reply arrives.
		Host.idle();
		print("settings started", shadowOf(app).getNextStartedActivity());
		print("toast", ShadowToast.getTextOfLatestToast());
		// The server binds port 80, as every server made by Host does, so it must be stopped
		// before another can start.
		server.stop();
	}

	static void print(String step, Object result) {
		System.out.println(step + ": " + result);
	}
}
