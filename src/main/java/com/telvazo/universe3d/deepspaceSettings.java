/*
 * Shows the wallpaper's preference screen over the shared preferences named after the package. A
 * change listener, registered in onCreate and dropped in onDestroy, turns each change of a scene
 * key into a raised static flag. On creation the screen also marks the premium entry unlocked when
 * the premium preference holds, and opens the rating prompt once the stored day has come. Until
 * the gratis registration preference is set, it also starts PutGratisDatabaseAsyn with the
 * device's Android id. onResume repeats the premium marking only when refreshSettings has been
 * raised elsewhere.
 */
package com.telvazo.universe3d;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.provider.Settings;

import java.util.Calendar;

/**
 * Settings screen of the wallpaper. Each changed scene preference raises its flag, which deepspace
 * sends to Unity on the next show and then clears.
 */
public class deepspaceSettings extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener{

	/**
	 * Static, so a flag raised while this screen is open is still set when the engine next shows,
	 * after the activity is gone; this class only ever sets them to true.
	 */
	static boolean flg_cameraMode, flg_rotationSpeed, flg_theme, flg_nebula, flg_planetType,
			flg_planetMaterial, flg_ship, flg_station, flg_deepSpace, flg_ring, flg_ringMaterial,
			flg_moon, flg_galaxy, flg_galaxySpeed;
	// Set after a promo unlock so that the premium entry is renewed on resume.
	static boolean refreshSettings;

	SharedPreferences pref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must precede addPreferencesFromResource so the inflated preferences read and write the
		// package-named file rather than the default one.
		getPreferenceManager().setSharedPreferencesName(getPackageName());
		addPreferencesFromResource(R.xml.wallpaper_settings);
		pref = getPreferenceManager().getSharedPreferences();
		// Only changes made after this point reach the listener; onDestroy undoes the
		// registration.
		pref.registerOnSharedPreferenceChangeListener(this);
		showPremium();

		// rateDate is the day of the year from which the rating prompt shows again (700: never).
		if (Calendar.getInstance().get(Calendar.DAY_OF_YEAR) >= pref.getInt("rateDate", 0)) {
			// With no stored rateDate the default 0 never exceeds the day of the year (1 to 366),
			// so the prompt opens on first creation; on day 120 a stored 121 skips it until
			// tomorrow.
			startActivity(new Intent(this, RatingActivity.class));
		}
		// This class never sets is_gratis_registered itself; it only hands pref to the task, so
		// the request repeats on each creation until something else stores the flag.
		if (!pref.getBoolean(Constants.is_gratis_registered, false)) {
			new PutGratisDatabaseAsyn(pref, "http://www.promo-server.example/promotion/gratis_register.php", this)
					.execute(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cleared after use so later resumes skip the lookup; showPremium never resets the
		// summary, so the entry does not revert on its own.
		if (refreshSettings) {
			showPremium();
			refreshSettings = false;
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate; without it the preferences could still call
		// this destroyed activity on later changes.
		pref.unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	void showPremium() {
		// findPreference returns null if the XML has no "premium" key, and the setSummary call
		// would then throw NullPointerException.
		if (pref.getBoolean(Constants.prefPremium, false)) {
			findPreference("premium").setSummary(R.string.unlocked);
		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// String.valueOf turns a null key into the text "null", which avoids the
		// NullPointerException a switch on a null String throws; such a key, like any key outside
		// these fourteen cases (rateDate, for one), raises no flag.
		switch (String.valueOf(key)) {
		case Constants.prefCameraMode: flg_cameraMode = true; break;
		case Constants.prefRotationSpeed: flg_rotationSpeed = true; break;
		case Constants.prefTheme: flg_theme = true; break;
		case Constants.prefNebula: flg_nebula = true; break;
		case Constants.prefPlanet: flg_planetType = true; break;
		case Constants.prefPlanetMaterial: flg_planetMaterial = true; break;
		case Constants.prefSpaceShip: flg_ship = true; break;
		case Constants.prefStation: flg_station = true; break;
		case Constants.prefDeepSpace: flg_deepSpace = true; break;
		case Constants.prefRing: flg_ring = true; break;
		case Constants.prefRingMaterial: flg_ringMaterial = true; break;
		case Constants.prefMoonCount: flg_moon = true; break;
		case Constants.prefGalaxy: flg_galaxy = true; break;
		case Constants.prefGalaxySpeed: flg_galaxySpeed = true; break;
		}
	}
}
