/*
 * Binds the views of VideoApp's layout to the activity's package-visible fields and wires the
 * video button's click, as the ButterKnife.Injector for VideoApp. inject must run after the layout
 * has been set, because every lookup goes through the finder against source. reset is the inverse
 * step and clears every field that inject assigned.
 */
package com.jalbeza.app.talkingpuppy;

import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class VideoApp$$ViewInjector implements ButterKnife.Injector<VideoApp> {
  /**
   * Each view is fetched with findRequiredView. Its last argument names the field, and for
   * buttonVideo also the method, for the finder's error when an id is absent. The result is then
   * cast to the field's declared type, so a layout element of another class fails at that cast.
   */
  public void inject(ButterKnife.Finder finder, final VideoApp target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.surfaceViewVideo, "field 'surfaceViewVideo'");
    target.surfaceViewVideo = (SurfaceView) view;
    view = finder.findRequiredView(source, R.id.layoutBottomButtons, "field 'layoutBottomButtons'");
    target.layoutBottomButtons = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.layoutRightButtons, "field 'layoutRightButtons'");
    target.layoutRightButtons = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.buttonofferwall, "field 'buttonofferwall'");
    target.buttonofferwall = (Button) view;
    view = finder.findRequiredView(source, R.id.button1, "field 'button1'");
    target.button1 = (Button) view;
    view = finder.findRequiredView(source, R.id.button2, "field 'button2'");
    target.button2 = (Button) view;
    view = finder.findRequiredView(source, R.id.button3, "field 'button3'");
    target.button3 = (Button) view;
    view = finder.findRequiredView(source, R.id.button4, "field 'button4'");
    target.button4 = (Button) view;
    view = finder.findRequiredView(source, R.id.button5, "field 'button5'");
    target.button5 = (Button) view;
    view = finder.findRequiredView(source, R.id.button6, "field 'button6'");
    target.button6 = (Button) view;
    view = finder.findRequiredView(source, R.id.button_more_apps, "field 'buttonMoreApps'");
    target.buttonMoreApps = (Button) view;
    view = finder.findRequiredView(source, R.id.button8, "field 'button8'");
    target.button8 = (Button) view;
    view = finder.findRequiredView(source, R.id.button9, "field 'button9'");
    target.button9 = (Button) view;
    view = finder.findRequiredView(source, R.id.button10, "field 'button10'");
    target.button10 = (Button) view;
    view = finder.findRequiredView(source, R.id.button11, "field 'button11'");
    target.button11 = (Button) view;
    view = finder.findRequiredView(source, R.id.button12, "field 'button12'");
    target.button12 = (Button) view;
    view = finder.findRequiredView(source, R.id.button13, "field 'button13'");
    target.button13 = (Button) view;
    view = finder.findRequiredView(source, R.id.button14, "field 'button14'");
    target.button14 = (Button) view;
    view = finder.findRequiredView(source, R.id.button11duplicate, "field 'button11duplicate'");
    target.button11duplicate = (Button) view;
    view = finder.findRequiredView(source, R.id.button12duplicate, "field 'button12duplicate'");
    target.button12duplicate = (Button) view;
    view = finder.findRequiredView(source, R.id.button13duplicate, "field 'button13duplicate'");
    target.button13duplicate = (Button) view;
    view = finder.findRequiredView(source, R.id.button14duplicate, "field 'button14duplicate'");
    target.button14duplicate = (Button) view;
    // The four touch areas are plain View fields, so they are assigned without a cast.
    view = finder.findRequiredView(source, R.id.touchArea1, "field 'touchArea1'");
    target.touchArea1 = view;
    view = finder.findRequiredView(source, R.id.touchArea2, "field 'touchArea2'");
    target.touchArea2 = view;
    view = finder.findRequiredView(source, R.id.touchArea3, "field 'touchArea3'");
    target.touchArea3 = view;
    view = finder.findRequiredView(source, R.id.touchArea4, "field 'touchArea4'");
    target.touchArea4 = view;
    // buttonVideo is both a field and a click target. The same view gets a
    // DebouncingOnClickListener that filters rapid repeat clicks and whose doClick calls
    // target.buttonVideo(). target is final because the anonymous listener captures it.
    view = finder.findRequiredView(source, R.id.buttonVideo, "field 'buttonVideo' and method 'buttonVideo'");
    target.buttonVideo = (Button) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.buttonVideo();
        }
      });
  }

  /**
   * Nulls each of the 27 fields that inject set, in the same order, so the activity no longer
   * holds the views. The click listener attached to buttonVideo stays on the view itself.
   */
  public void reset(VideoApp target) {
    target.surfaceViewVideo = null;
    target.layoutBottomButtons = null;
    target.layoutRightButtons = null;
    target.buttonofferwall = null;
    target.button1 = null;
    target.button2 = null;
    target.button3 = null;
    target.button4 = null;
    target.button5 = null;
    target.button6 = null;
    target.buttonMoreApps = null;
    target.button8 = null;
    target.button9 = null;
    target.button10 = null;
    target.button11 = null;
    target.button12 = null;
    target.button13 = null;
    target.button14 = null;
    target.button11duplicate = null;
    target.button12duplicate = null;
    target.button13duplicate = null;
    target.button14duplicate = null;
    target.touchArea1 = null;
    target.touchArea2 = null;
    target.touchArea3 = null;
    target.touchArea4 = null;
    target.buttonVideo = null;
  }
}
