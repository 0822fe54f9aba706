/*
 * Checks the settings screen together with the wallpaper service. A changed list preference raises
 * only its own flag, and the next engine show sends and clears it. The swipe emulation switch
 * reaches an engine that is already running, the rating prompt depends on rateDate, and a promo
 * unlock made through the premium entry's intent shows as unlocked on resume. One promo server
 * serves the whole class. setUp clears the recorded Unity messages, runs background tasks at once
 * and marks the gratis registration done, so creating the settings screen sends no gratis request.
 */
package com.telvazo.universe3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.service.wallpaper.WallpaperService;
import android.widget.Button;
import android.widget.EditText;

import com.unity3d.player.UnityPlayer;

import java.util.Collections;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import promoserver.PromoServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	static PromoServer server;
	SharedPreferences pref;

	@BeforeClass
	public static void startServer() throws Exception {
		server = Host.promoServer();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void setUp() {
		UnityPlayer.messages.clear();
		Host.runTasks();
		pref = RuntimeEnvironment.getApplication().getSharedPreferences("com.telvazo.universe3d", Context.MODE_PRIVATE);
		pref.edit().putBoolean(Constants.is_gratis_registered, true).commit();
	}

	@Test
	public void listPreferenceRaisesItsFlagAndNextShowSendsIt() throws Exception {
		deepspaceSettings settings = Robolectric.setupActivity(deepspaceSettings.class);
		((ListPreference) settings.findPreference(Constants.prefNebula)).setValue("2");
		assertTrue(deepspaceSettings.flg_nebula);
		assertFalse(deepspaceSettings.flg_theme);

		// The engine is attached after the change, so the pending flag is picked up on show, not
		// on attach.
		WallpaperService.Engine engine = Host.attach(Robolectric.setupService(deepspace.class), false);
		Host.show(engine, true);
		assertEquals(Collections.singletonList("_Controller.setNebula()"), UnityPlayer.messages);
		assertFalse(deepspaceSettings.flg_nebula);
	}

	@Test
	public void swipeEmulationReachesRunningWallpaper() throws Exception {
		// The engine exists before the setting changes, so the empty message list shows it reads
		// swipeEmul at scroll time.
		WallpaperService.Engine engine = Host.attach(Robolectric.setupService(deepspace.class), false);
		deepspaceSettings settings = Robolectric.setupActivity(deepspaceSettings.class);
		((CheckBoxPreference) settings.findPreference("swipeEmul")).setChecked(true);
		engine.onOffsetsChanged(0.25f, 0, 0.25f, 0, 0, 0);
		assertTrue(UnityPlayer.messages.isEmpty());
	}

	@Test
	public void ratingPromptStartsWhenRateDateHasCome() {
		deepspaceSettings settings = Robolectric.setupActivity(deepspaceSettings.class);
		// With no rateDate stored, the default 0 lets the prompt start.
		assertEquals(RatingActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

		// 700 exceeds every day of the year, so no activity starts.
		pref.edit().putInt("rateDate", 700).commit();
		settings = Robolectric.setupActivity(deepspaceSettings.class);
		assertNull(shadowOf(settings).getNextStartedActivity());
	}

	@Test
	public void premiumEntryShowsUnlockedAfterPromoOnResume() {
		Host.setDevice("device-a");
		ActivityController<deepspaceSettings> settings = Robolectric.buildActivity(deepspaceSettings.class).setup();
		Intent promo = settings.get().findPreference("premium").getIntent();
		// Pausing first lets resume run onResume, where refreshSettings triggers the summary
		// update.
		settings.pause();

		PromoActivity activity = Robolectric.buildActivity(PromoActivity.class, promo).setup().get();
		((EditText) activity.findViewById(R.id.editText1)).setText("EF56");
		((Button) activity.findViewById(R.id.button1)).performClick();
		Host.idle();

		// onCreate's showPremium ran before the unlock, so the summary can only change here if the
		// promo success raised refreshSettings.
		settings.resume();
		assertEquals(settings.get().getString(R.string.unlocked), settings.get().findPreference("premium").getSummary());
	}
}
