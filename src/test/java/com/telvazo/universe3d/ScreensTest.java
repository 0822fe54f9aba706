/*
 * Drives the app's smaller screens under Robolectric against a local promo server made by Host. It
 * covers the launcher that chooses between the live wallpaper picker and the settings, promo code
 * activation, the rating and fan page prompts, and the gratis registration that the settings
 * screen starts. setUp starts the server and makes background tasks run in the calling thread, so
 * the promo helper only has to idle the main looper to see the resulting toast. tearDown stops the
 * server unless a test already did so and cleared the field.
 */
package com.telvazo.universe3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.EditText;

import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import promoserver.PromoServer;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	PromoServer server;
	SharedPreferences pref;

	@Before
	public void setUp() throws Exception {
		server = Host.promoServer();
		// Must run before any activity starts a task, so the promo and gratis requests finish
		// during the click or creation instead of waiting on an executor.
		Host.runTasks();
		pref = RuntimeEnvironment.getApplication().getSharedPreferences("com.telvazo.universe3d", Context.MODE_PRIVATE);
	}

	@After
	public void tearDown() {
		if (server != null) {
			server.stop();
		}
	}

	@Test
	public void launcherOpensPickerOrSettingsThenCloses() throws Exception {
		// Host.current is static, so it is set explicitly here instead of relying on whatever
		// value it holds.
		Host.current = null;
		Activity launcher = Robolectric.setupActivity(SelectWallpaperActivity.class);
		Intent picker = shadowOf(launcher).getNextStartedActivity();
		assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, picker.getAction());
		assertEquals(new ComponentName(launcher, deepspace.class),
				picker.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
		assertTrue(launcher.isFinishing());

		// Once this app's wallpaper is current, the same launcher goes to deepspaceSettings
		// instead of the picker.
		Host.setOurWallpaper();
		launcher = Robolectric.setupActivity(SelectWallpaperActivity.class);
		assertEquals(deepspaceSettings.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void promoCodeUnlocksPremiumOnceForOneDevice() {
		Host.setDevice("device-a");
		// The short code gets its own message, distinct from the server's refusal of ZZ99 below,
		// and the count shows one toast was shown for it.
		assertEquals("Promocode not matched", promo("AB1"));
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals("Registration failed, Promo code not match", promo("ZZ99"));
		// AB12 is a known code not yet bound, so the server binds it to device-a, and the app then
		// stores premium and turns ads off.
		assertEquals("Successfully registered, update applied", promo("AB12"));
		assertTrue(pref.getBoolean(Constants.prefPremium, false));
		assertFalse(pref.getBoolean(Constants.prefShowAd, true));

		Host.setDevice("device-b");
		// The same code from a second device meets the server's already-bound branch.
		assertEquals("Promo Code is registered to another device", promo("AB12"));

		// Clearing the field after stopping makes the next request fail to connect and keeps
		// tearDown from stopping the server twice.
		server.stop();
		server = null;
		assertEquals("connection error", promo("CD34"));
	}

	@Test
	public void ratingStoresWhenToAskAgain() {
		RatingActivity rating = Robolectric.setupActivity(RatingActivity.class);
		rating.later.performClick();
		// Later stores tomorrow's day of the year, so on day 120 rateDate becomes 121 and the
		// settings screen will not prompt before day 121.
		assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_YEAR) + 1, pref.getInt("rateDate", 0));

		rating = Robolectric.setupActivity(RatingActivity.class);
		((CheckBox) rating.findViewById(R.id.checkBox1)).setChecked(true);
		rating.later.performClick();
		assertEquals(700, pref.getInt("rateDate", 0));

		// Reset so that only the rate button's own effect on rateDate is observed.
		pref.edit().putInt("rateDate", 0).commit();
		rating = Robolectric.setupActivity(RatingActivity.class);
		rating.rate.performClick();
		assertEquals("market://details?id=com.example.universe3d", shadowOf(rating).getNextStartedActivity().getDataString());
		assertEquals(700, pref.getInt("rateDate", 0));
		assertTrue(rating.isFinishing());
	}

	@Test
	public void likeOpensFanPage() {
		FacebookActivity facebook = Robolectric.setupActivity(FacebookActivity.class);
		facebook.rate.performClick();
		assertEquals(Intent.ACTION_VIEW, shadowOf(facebook).getNextStartedActivity().getAction());
		assertTrue(facebook.isFinishing());
	}

	@Test
	public void gratisDeviceGetsPremiumOtherIsOnlyRegistered() {
		Host.setDevice("device-c");
		// device-c is not among the server's gratis ids, so the app records the registration but
		// grants no premium.
		Robolectric.setupActivity(deepspaceSettings.class);
		Host.idle();
		assertTrue(pref.getBoolean(Constants.is_gratis_registered, false));
		assertFalse(pref.getBoolean(Constants.prefPremium, false));

		// Clearing the flag makes the next settings screen send the registration again, now as the
		// gratis device.
		pref.edit().putBoolean(Constants.is_gratis_registered, false).commit();
		Host.setDevice("gratis-1");
		Robolectric.setupActivity(deepspaceSettings.class);
		Host.idle();
		assertTrue(pref.getBoolean(Constants.prefPremium, false));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.message_gratisUnlock), ShadowToast.getTextOfLatestToast());
	}

	/** Enters the code on the promo screen, activates it and returns the last toast. */
	String promo(String code) {
		// A fresh activity per call, so each code starts with an empty field; idling delivers the
		// toast posted from the task's result.
		PromoActivity promo = Robolectric.setupActivity(PromoActivity.class);
		((EditText) promo.findViewById(R.id.editText1)).setText(code);
		promo.btn_activate.performClick();
		Host.idle();
		return ShadowToast.getTextOfLatestToast();
	}
}
