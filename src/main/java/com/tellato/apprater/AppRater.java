/*
 * Counts app launches and days since the first launch in shared preferences and, once either
 * threshold set through the fluent setters is reached, shows an AlertDialog asking the user to
 * rate the app on the market. init() also writes the configuration (title, icons, package,
 * launching activity, notification texts and flags) through PrefsHelper, bumps a per-hour launch
 * counter and starts AppRaterLauncher so AppRaterService can read those values later. The dialog's
 * rate and don't-ask buttons write a don't-show flag that stops later prompts.
 */
package com.tellato.apprater;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import com.tellato.android.cm_libs.R;
import com.tellato.android.common.tools.Anayltics;

import java.util.Calendar;

/**
 * Fluent configuration for the rating prompt: call the setters, then init(). Title, launching
 * activity and package name are static, so the last instance's values are shared by all
 * instances.
 */
public class AppRater implements Settings {
	private static String mAppTitle = "YOUR-APPLICATION-TITLE";
	private String mIconResourceName = "ic_launcher";
	private String mFlatIconResourceName = "ic_silhouette";
	/**
	 * Notification texts stored by index for the service; they must be set before init(), which
	 * reads the array length.
	 */
	private String[] mNotifications;
	private static String mLaunchingActivity;

	private boolean showRateDialg = true;
	private boolean showNotifications = true;

	private static String mAppPackageName; // Package Name

	/**
	 * Days after the first recorded launch before the prompt may show; reaching either this or
	 * launchesUntilPrompt is enough.
	 */
	private int daysUntilPrompt = 3;
	private int launchesUntilPrompt = 7;
	private Context mContext;

	private static final String FIRST_LAUNCH = "date_firstlaunch";
	private static final String LAUNCH_COUNT = "launch_count";
	private static final String DONT_SHOW = "dontshowagain";

	public AppRater(Context context) {
		mContext = context;
		mAppPackageName = context.getPackageName();
	}

	/**
	 * Stores the configuration, counts the current hour and starts the service before checking the
	 * opt-out flag, so those three steps run on every call, even after the user chose not to be
	 * asked again.
	 */
	public AppRater init() {
		storeRetrievedData();

		rateCurrentHour();

		initializeAppRaterService();

		final SharedPreferences prefs = mContext.getSharedPreferences("AppRater", 0);
		if (prefs.getBoolean(DONT_SHOW, false)) {
			// Returns null instead of this once the user has opted out, so a caller chaining after
			// init() must check for null.
			return null ;
		}


		SharedPreferences.Editor editor = prefs.edit();

		// Get 'App launched' event count
		long launch_count = prefs.getLong(LAUNCH_COUNT, 0) + 1;
		editor.putLong(LAUNCH_COUNT, launch_count);

		// Get 'Date first launched' from the preferences
		Long date_firstLaunch = prefs.getLong(FIRST_LAUNCH, 0);
		// Zero means no first launch was recorded yet, so the current time becomes the start of
		// the day count and is stored with the same editor.
		if (date_firstLaunch == 0) {
			date_firstLaunch = System.currentTimeMillis();
			editor.putLong(FIRST_LAUNCH, date_firstLaunch);
		}

		boolean previousLaunchesReached = false;
		if (launch_count >= launchesUntilPrompt)
			previousLaunchesReached = true;

		// Check if enough time has passed until showing the dialog
		boolean daysHavePassed = false;
		// 24L forces long arithmetic so large day counts do not overflow an int; with the default
		// 3 days the threshold is 3 × 86,400,000 = 259,200,000 ms after the first launch.
		if (System.currentTimeMillis() >= date_firstLaunch + (daysUntilPrompt * 24L * 60 * 60 * 1000))
			daysHavePassed = true;

		// Check passed timeout and number of launches
		if (showRateDialg && (previousLaunchesReached || daysHavePassed)) {
			// The dialog does not block: apply() below saves the launch count right away, while
			// the button handlers later put the don't-show flag on this same editor and commit it.
			showRateDialog(mContext, editor);
		}
		editor.apply();
		return this;
	}

	public AppRater showRateDialog(final Context mContext, final SharedPreferences.Editor editor) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setMessage(mContext.getString(R.string.dialog_text, mAppTitle));
		builder.setTitle(mContext.getResources().getString(R.string.rate) + " "
				+ mAppTitle);
		
		// The negative button leaves the flag unset, so the prompt shows again on later init()
		// calls because both thresholds stay reached.
		builder.setNegativeButton(mContext.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Anayltics.logAppRaterEvent(mContext, Anayltics.AppRaterDialogClickNo);
			}
		});
		builder.setNeutralButton(mContext.getResources().getString(R.string.dontask), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (editor != null) {
					editor.putBoolean(DONT_SHOW, true);
					editor.commit();
				}
				Anayltics.logAppRaterEvent(mContext, Anayltics.AppRaterDialogClickDismiss);
				dialog.dismiss();
			}
		});
		builder.setPositiveButton(mContext.getResources().getString(R.string.rate), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// A failure to open the market link is only logged, and the don't-show flag is
				// still set below.
				try {
					mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+ mAppPackageName)));
				} catch (Exception e2) {
					Log.e(mAppPackageName, "Failed to start activity");
				}

				dialog.dismiss();
				Anayltics.logAppRaterEvent(mContext, Anayltics.AppRaterDialogClickRate);

				if (editor != null) {
					editor.putBoolean(DONT_SHOW, true);
					editor.commit();
				}
			}
		});
		
		builder.setIcon(getIconResourceId(mContext, mIconResourceName));
		AlertDialog dialog = builder.create();
		try {
			Anayltics.logAppRaterEvent(mContext, Anayltics.ShowAppRaterDialog);
			dialog.show();
		} catch (Exception e) {
			Log.e(mAppPackageName, "Couldn't show App Rater dialog");
		}
		return this;
	}

	private int getIconResourceId(Context context, String iconResName) {
		// getIdentifier returns 0 when no drawable of that name exists in the app's package.
		return context.getResources().getIdentifier(iconResName, "drawable", context.getPackageName());
	}

	/**
	 * Adds one to a counter keyed by the hour of day, "0" to "23", which AppRaterService compares
	 * to find the busiest hour; for example, a launch at 14:30 increments key "14".
	 */
	private void rateCurrentHour () {
		Calendar calendar = Calendar.getInstance();
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		String hourStr = String.valueOf(hour);
		PrefsHelper prefs = new PrefsHelper("AppRater", mContext);
		long rating = prefs.getLongValue(hourStr, 0L);
		rating = rating + 1;
		prefs.setValue(hourStr, rating);
	}

	private void storeRetrievedData() {
		PrefsHelper prefs = new PrefsHelper("AppRater", mContext);

		prefs.setValue("ApplicationTitle", mAppTitle);
		prefs.setValue("IconName", mIconResourceName);
		prefs.setValue("FlatIconName", mFlatIconResourceName);
		prefs.setValue("ApplicationPackage", mAppPackageName);
		prefs.setValue("ApplicationLaunchingActivity", mLaunchingActivity);
		prefs.setValue("show-rate-dialog", showRateDialg);
		prefs.setValue("show-notifications", showNotifications);

		// Each message goes under "array_0", "array_1" and so on, with the count under
		// NotificationsArraySize, which the service reads back in the same order.
		int size = mNotifications.length;
		prefs.setValue("NotificationsArraySize", size);
		for (int i = 0; i < size; i++) {
			prefs.setValue("array_" + i, mNotifications[i]);
		}
	}

	private void initializeAppRaterService () {
		// Launches the service only when launcher.isRunning reports false, so repeated init()
		// calls do not start it again.
		if(showNotifications) {
			AppRaterLauncher launcher = new AppRaterLauncher();
			if(!launcher.isRunning(mContext)) {
				launcher.launch(mContext);
			}
		}
	}

	public AppRater setMinDays(int mMinDays) {
		this.daysUntilPrompt = mMinDays;
		return this;
	}

	public AppRater setMinLaunches(int mMinLaunches) {
		this.launchesUntilPrompt = mMinLaunches;
		return this;
	}

	public AppRater setAppTitle(String appName) {
		AppRater.mAppTitle = appName;
		return this;
	}

	public AppRater setShowRateDialog(boolean toShowRateDialg) {
		this.showRateDialg = toShowRateDialg;
		return this;
	}

	public AppRater setShowNotifications(boolean toShowNotifications) {
		this.showNotifications = toShowNotifications;
		return this;
	}

	public AppRater setIconResource (String iconResourceName) {
		this.mIconResourceName = iconResourceName;
		return this;
	}

	public AppRater setFlatIconResource (String iconResourceName){
		this.mFlatIconResourceName = iconResourceName;
		return this;
	}

	public AppRater setNotifications (String[] notifications) {
		this.mNotifications = notifications;
		return this;
	}

	public AppRater setLaunchingActivity (String launchingActivity) {
		AppRater.mLaunchingActivity = launchingActivity;
		return this;
	}
}
