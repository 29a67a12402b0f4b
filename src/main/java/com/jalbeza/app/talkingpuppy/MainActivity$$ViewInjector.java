/*
 * Binds MainActivity's mainLayout to the view with id mainLayout in the given source, and sets it
 * back to null on reset.
 */
package com.jalbeza.app.talkingpuppy;

import android.widget.RelativeLayout;

import butterknife.ButterKnife;

public class MainActivity$$ViewInjector implements ButterKnife.Injector<MainActivity> {
  public void inject(ButterKnife.Finder finder, final com.jalbeza.app.talkingpuppy.MainActivity target, Object source) {
    target.mainLayout = (RelativeLayout) finder.findRequiredView(source, R.id.mainLayout, "field 'mainLayout'");
  }

  public void reset(com.jalbeza.app.talkingpuppy.MainActivity target) {
    target.mainLayout = null;
  }
}
