/*
 * Every call here returns synchronously. Interstitial and exit-ad requests call their listener
 * before returning, and the timeout and type arguments are ignored. The setup and lifecycle hooks
 * are empty, so a caller can see its action run inside the same call that asked for the ad.
 */
package com.tellato.android.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.tagmanager.Container;
import com.tellato.android.common.tools.Tools;

/**
 * Stand-in for the maker's ad library (interstitials, banner, exit dialog). It is offline: no ad
 * ever loads, so each ad step runs its listener at once.
 */
public class AdsWrapper {

    private static boolean initialised = false;

    private AdsWrapper() {
    }

    public static void setDebugLogLevel(int level) {
    }

    public static boolean isInitilized() {
        return initialised;
    }

    public static void initialise(Activity activity, Container pContainer) {
        initialised = true;
    }

    public static void loadInterstitialWithActionWithDialog(Activity activity, RelativeLayout layout, long timeout,
                                                            ActionAdListener listener) {
        listener.startAction();
    }

    public static void loadInterstitialWithAction(Activity activity, ActionAdListener listener) {
        listener.startAction();
    }

    public static void loadInterstitialWithAction(Activity activity, ActionAdListener listener, Class<?> type) {
        listener.startAction();
    }

    public static void loadInterstitialExit(Activity activity, EndAdListener listener) {
        listener.onClick();
    }

    public static boolean checkAvailableInterstitial(Class<?> type) {
        return false;
    }

    public static boolean isNetAvailable(Context context) {
        return Tools.isNetAvailable(context);
    }

    /**
     * Asks whether to leave; yes finishes the activity.
     */
    public static void showExitDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage("Do you want to exit?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .setNegativeButton(android.R.string.no, null)
                .show();
    }

    /**
     * A placeholder banner with the word "Ad" at the foot of the layout.
     */
    public static void enableAdmob(Activity activity, RelativeLayout layout) {
        TextView banner = new TextView(activity);
        banner.setText("Ad");
        banner.setGravity(Gravity.CENTER);
        banner.setBackgroundColor(Color.LTGRAY);
        banner.setTextColor(Color.BLACK);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layout.addView(banner, params);
    }

    public static void setupAdsDirect2Market(Activity activity) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }
}
