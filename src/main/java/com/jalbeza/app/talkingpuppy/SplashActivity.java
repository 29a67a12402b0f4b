/*
 * Shows the splash screen through BaseSplashScreenActivity, then moves on to LauncherActivity
 * behind an interstitial ad dialog. When the base class calls startMainActivity, ads are set up, a
 * screen view is sent and the dialog is requested once. The dialog's startAction opens the
 * launcher and finishes the splash. The lifecycle callbacks forward to AdsWrapper: after super
 * when starting or resuming, and before super when pausing, stopping or destroying.
 */
package com.jalbeza.app.talkingpuppy;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.tellato.android.ads.ActionAdListener;
import com.tellato.android.ads.AdsWrapper;
import com.tellato.android.common.LogoType;
import com.tellato.android.common.activities.BaseSplashScreenActivity;
import com.tellato.android.common.gtm.analytics.EventTrackingWrapper;
import com.jalbeza.app.talkingpuppy.helpers.AdHelper;

public class SplashActivity extends BaseSplashScreenActivity implements Const{
	@InjectView(R.id.imageViewCMLogo)
	ImageView imageViewCMLogo;

    @InjectView(R.id.splashBackground)
    RelativeLayout splash_layout;
	/**
	 * Starts false, so an onResume before startMainActivity requests nothing.
	 */
	boolean isInterstitialDialogReady = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, "GTM-XXXXXX", R.raw.gtm_default_container, LogoType.ENTERTAINMENT);
		// Binds imageViewCMLogo and splash_layout; startInterstitialDialog needs splash_layout to
		// be bound.
		ButterKnife.inject(this);
	}
	@Override
	protected void startMainActivity() {
		AdHelper.initAds(this);
		EventTrackingWrapper.sendScreen(getLocalClassName());
		isInterstitialDialogReady = true;
        startInterstitialDialog();
	}
    private void startInterstitialDialog(){
        if(isInterstitialDialogReady) {
            // Cleared once requested, so a later onResume does not request a second ad.
            isInterstitialDialogReady = false;
            splash_layout.setBackgroundColor(Color.BLACK);
            AdsWrapper.loadInterstitialWithActionWithDialog(SplashActivity.this, splash_layout, 2000L, new ActionAdListener() {
                @Override
                public void startAction() {
                    Intent intent = new Intent(SplashActivity.this, LauncherActivity.class);
                    startActivity(intent);
                    // Finishing removes the splash from the back stack, so pressing back in the
                    // launcher does not return here.
                    finish();
                }
            });
        }
    }
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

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
        // Requests the dialog only while the flag is set and no request has been made yet.
        startInterstitialDialog();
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
