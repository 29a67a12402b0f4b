/*
 * Binds LauncherActivity's three view fields to the views found by id in the given source, and
 * sets them back to null on reset. LauncherActivity depends on inject having run before it sets
 * click listeners or loads the promo list.
 */
package com.jalbeza.app.talkingpuppy;

import android.widget.Button;
import android.widget.ListView;

import butterknife.ButterKnife;

public class LauncherActivity$$ViewInjector implements ButterKnife.Injector<LauncherActivity> {
  public void inject(ButterKnife.Finder finder, final com.jalbeza.app.talkingpuppy.LauncherActivity target, Object source) {
    target.buttonPlayWithPuppy = (Button) finder.findRequiredView(source, R.id.buttonPlay, "field 'buttonPlayWithPuppy'");
    target.buttonSetWallpaper = (Button) finder.findRequiredView(source, R.id.buttonSetWallpaper, "field 'buttonSetWallpaper'");
    target.listViewFreeApps = (ListView) finder.findRequiredView(source, R.id.listViewFreeApps, "field 'listViewFreeApps'");
  }

  public void reset(com.jalbeza.app.talkingpuppy.LauncherActivity target) {
    target.buttonPlayWithPuppy = null;
    target.buttonSetWallpaper = null;
    target.listViewFreeApps = null;
  }
}
