/*
 * Binds SplashActivity's logo image and background layout to the views found by id in the given
 * source, and sets both to null on reset. The background layout bound here is the container that
 * SplashActivity later turns black and hands to the ad dialog.
 */
package com.jalbeza.app.talkingpuppy;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

public class SplashActivity$$ViewInjector implements ButterKnife.Injector<SplashActivity> {
  public void inject(ButterKnife.Finder finder, final com.jalbeza.app.talkingpuppy.SplashActivity target, Object source) {
    target.imageViewCMLogo = (ImageView) finder.findRequiredView(source, R.id.imageViewCMLogo, "field 'imageViewCMLogo'");
    target.splash_layout = (RelativeLayout) finder.findRequiredView(source, R.id.splashBackground, "field 'splash_layout'");
  }

  public void reset(com.jalbeza.app.talkingpuppy.SplashActivity target) {
    target.imageViewCMLogo = null;
    target.splash_layout = null;
  }
}
