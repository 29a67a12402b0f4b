/*
 * Builds the live wallpaper's settings screen from XML and keeps three choices in the default
 * SharedPreferences, where VideoWallpaperService reads them: the selected background, the
 * double-tap shortcut flag and the sound flag. onCreate loads the stored background into the list
 * preference and attaches change listeners that write new values back. It also starts a background
 * task that fills the recommended-apps category and reports views and clicks to event tracking.
 * The lifecycle overrides forward each stage to the ad wrapper. On back press, the screen shows an
 * exit interstitial and waits for its callback before closing, but only when a network is
 * available.
 */
package com.jalbeza.app.talkingpuppy.wallpaper;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.ndk.CrashlyticsNdk;
import io.fabric.sdk.android.Fabric;

import com.tellato.android.ads.AdsWrapper;
import com.tellato.android.ads.EndAdListener;
import com.tellato.android.common.gtm.analytics.EventTrackingWrapper;
import com.tellato.android.crosspromo.AdLocations;
import com.tellato.android.crosspromo.DownloadAdsTask;
import com.tellato.android.crosspromo.OnCrossClickListener;
import com.tellato.android.crosspromo.OnCrossViewListener;
import com.tellato.android.crosspromo.domain.LinkedAd;
import com.jalbeza.app.talkingpuppy.Const;
import com.jalbeza.app.talkingpuppy.R;
import com.jalbeza.app.talkingpuppy.helpers.AdHelper;
import com.jalbeza.app.talkingpuppy.preferences.CustomListPreference;

public class VideoPreferenceActivity extends PreferenceActivity implements Const {

	SharedPreferences prefs;

	boolean mSkipAds = false;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Fabric.with(this, new Crashlytics(),
				new CrashlyticsNdk());
		AdHelper.initAds(this);

		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		addPreferencesFromResource(R.xml.wallpapper_settings);

		// The wallpaper's double-tap shortcut starts this screen with the SKIP_ADS action, and
		// that action sets mSkipAds.
		String stringAction = getIntent().getAction();
		if (stringAction != null) {
			if (stringAction.equals("com.jalbeza.app.talkingpuppy.wallpaper.SKIP_ADS")) {
				mSkipAds = true;
			}
		}

		// Background selector
		CustomListPreference selectVideoPreference = (CustomListPreference) getPreferenceScreen().findPreference("select_video");
		selectVideoPreference.setOnPreferenceChangeListener(selectVideoPreferenceListener);

		// "Background 1" is the same fallback the wallpaper service uses, so both sides agree
		// before any choice has been saved.
		String selected = prefs.getString("PREF_SELECTED_VIDEO", "Background 1");
		// The summary starts as the raw stored value; after a change,
		// setLabelForCustomListPreference replaces it with the matching display entry.
		selectVideoPreference.setSummary(selected);
		// Finds the position of the stored value among the entry values so the list opens on it;
		// for example, with values "Background 1", "Background 2", "Background 3" and a stored
		// "Background 2", the loop breaks at index 1.
		int index = 0;
		for (CharSequence val : selectVideoPreference.getEntryValues()) {
			if (val.toString().equals(selected)) {
				break;
			}
			index++;
		}

		selectVideoPreference.setValueIndex(index);

		PreferenceCategory recommendedApps = (PreferenceCategory) getPreferenceScreen().findPreference("recommendedApps");
		// The task fills the recommendedApps category with entries for the wallpaper-settings ad
		// location.
		DownloadAdsTask adTask = new DownloadAdsTask(recommendedApps, this, AdLocations.wallapaper_settings);
		adTask.setOnCrossClickListener(new OnCrossClickListener() {

			@Override
			public void onItemClick(LinkedAd displayedAd) {
				EventTrackingWrapper.sendEventAdOurCrossClick(displayedAd.getAdEventClicled());
			}
		});
		adTask.setOnCrossViewListener(new OnCrossViewListener() {

			@Override
			public void onItemView(LinkedAd displayedAd) {
				EventTrackingWrapper.sendEventAdOurCrossView(displayedAd.getAdEventView());
			}
		});
		// Once running, each entry shown reports a view event and each entry tapped reports a
		// click event, through the listeners attached above.
		adTask.execute();

		// prefSettingsShortcut
		Preference prefSettingsShortcut = getPreferenceScreen().findPreference("prefSettingsShortcut");
		// Seeds the default from the stored flag, falling back to true, which matches the default
		// the wallpaper checks on double tap.
		prefSettingsShortcut.setDefaultValue(prefs.getBoolean("prefSettingsShortcut", true));
		prefSettingsShortcut.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// Writes the new flag under the key the wallpaper reads at tap time; returning
				// true accepts the change.
				prefs.edit().putBoolean("prefSettingsShortcut", (Boolean) newValue).apply();
				return true;
			}
		});

		// prefSettingsSound
		Preference prefSoundShortcut = getPreferenceScreen().findPreference("prefSettingsSound");
		// Falls back to false, which matches the default the wallpaper uses when deciding whether
		// to play sound.
		prefSoundShortcut.setDefaultValue(prefs.getBoolean("prefSettingsSound", false));
		prefSoundShortcut.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				prefs.edit().putBoolean("prefSettingsSound", (Boolean) newValue).apply();
				return true;
			}
		});
	}

	/**
	 * On each background change, the listener logs it, sends a tracking event, stores the raw
	 * value and relabels the summary.
	 */
	private OnPreferenceChangeListener selectVideoPreferenceListener = new OnPreferenceChangeListener() {

		@Override
		public boolean onPreferenceChange(Preference preference, Object newValue) {
			Log.d("talkingfluffies", "New Value: " + newValue);

			EventTrackingWrapper.sendEventFunctionality("setBackground", newValue.toString());

			// The wallpaper reads this key each time it becomes visible, so a new background shows
			// on its next visibility change.
			prefs.edit().putString("PREF_SELECTED_VIDEO", newValue.toString()).apply();

			setLabelForCustomListPreference(preference, newValue);
			
			return true;
		}
	};

	/**
	 * Maps a stored value to its display label through the parallel entryValues and entries
	 * arrays, comparing case-insensitively; for example, a value "background 2" matches
	 * entryValues[1] "Background 2", so the summary becomes entries[1], and with no match the
	 * summary is left blank.
	 */
	private void setLabelForCustomListPreference(Preference preference, Object newValue) {
		CharSequence[] entryValues = ((ListPreference) preference).getEntryValues();
		CharSequence[] entries = ((ListPreference) preference).getEntries();

		String result = "";
		for (int i = 0; i < entries.length; i++) {
			CharSequence string = entries[i];
			CharSequence value = entryValues[i];
			Log.i("talkingfluffies", "Setting: " + string + " val: " + value);

			if (value.toString().equalsIgnoreCase(newValue.toString())) {
				result = string.toString();
				break;
			}
		}
		preference.setSummary(result);
	}

	@Override
	public void onBackPressed() {
		// The activity closes only from the ad listener's onClick, so with a network it stays open
		// until that callback fires; offline it closes at once.
		if (AdsWrapper.isNetAvailable(this)) {
			AdsWrapper.loadInterstitialExit(this, new EndAdListener() {

				@Override
				public void onClick() {
					Log.d("AdsWrapper", "Finish activity");
					VideoPreferenceActivity.this.finish();
				}
			});                    
		} else {
			this.finish();
		}
	}

	/**
	 * The ad wrapper is notified before super on stop, pause and destroy, and after super on start
	 * and resume.
	 */
	@Override
	protected void onStop() {
		AdsWrapper.onStop(this);
		super.onStop();
	}

	@Override
	protected void onStart() {
		super.onStart();
		AdsWrapper.onStart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AdsWrapper.onResume(this);
	}

	@Override
	protected void onPause() {
		AdsWrapper.onPause(this);
		super.onPause();
	}

	@Override
	public void onDestroy() {
		AdsWrapper.onDestroy(this);
		super.onDestroy();
	}
}
