/*
 * Lets a view be dragged with one finger and puts it back on release. Touch down records the grab
 * offset and the view's position, summed up to the root. Move sets the view's left and top
 * margins, and up restores the recorded margins. Moving into the top three quarters of the screen
 * at its left 40% or right 40% restores the view and, in VideoApp, plays one animation pair once
 * per gesture.
 */
package com.jalbeza.app.talkingpuppy;

import android.app.Activity;
import android.content.Context;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

/**
 * Touch listener for object
 *
 */
public class MultiTouchListener implements View.OnTouchListener {
    /**
     * The touch point inside the view at ACTION_DOWN. It is subtracted from raw finger positions
     * so the view keeps the same grab offset while dragged.
     */
    private float mPrevX, mPrevY;
    private Activity activity = null;
    /**
     * Set when a zone has been hit, so further moves in a zone do nothing; cleared on ACTION_UP.
     */
    private Boolean isEatPlayed = false;
    private int defaultMarginLeft = 0;
    private int defaultMarginTop = 0;
    private int height = 0;
    private int width = 0;
    public MultiTouchListener(Activity activity) {
        this.activity = activity;
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        width = display.getWidth();
        height = display.getHeight();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP: {
                ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(v.getLayoutParams());
                margin.setMargins(defaultMarginLeft, defaultMarginTop, 0, 0);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(margin);
                v.setLayoutParams(layoutParams);
                isEatPlayed = false;
                break;
            }
            case MotionEvent.ACTION_DOWN:
                mPrevX = event.getX();
                mPrevY = event.getY();
                // Records where the view started, as offsets from the root view, so that an up
                // event or a zone hit can put it back.
                defaultMarginLeft = getRelativeLeft(v);
                defaultMarginTop = getRelativeTop(v);
                break;

            case MotionEvent.ACTION_MOVE:
                float x = event.getRawX();
                float y = event.getRawY();
                // Dropping into the left or right upper zone snaps the view back and plays an eat animation once
                if(y <= height * 0.75 && x<=width * 0.4){
                    if(!isEatPlayed) {
                        ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(v.getLayoutParams());
                        margin.setMargins(defaultMarginLeft, defaultMarginTop, 0, 0);
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(margin);
                        v.setLayoutParams(layoutParams);
                        if (activity instanceof VideoApp) {
                            ((VideoApp) activity).playAnimationAfterEat(R.raw.animation_24, R.raw.animation_25);
                        }
                        isEatPlayed = true;
                    }
                } else if(y <= height * 0.75 && x >= width * 0.6){
                    if(!isEatPlayed) {
                        ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(v.getLayoutParams());
                        margin.setMargins(defaultMarginLeft, defaultMarginTop, 0, 0);
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(margin);
                        v.setLayoutParams(layoutParams);
                        if (activity instanceof VideoApp) {
                            ((VideoApp) activity).playAnimationAfterEat(R.raw.animation_26, R.raw.animation_27);
                        }
                        isEatPlayed = true;
                    }
                } else {
                    ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(v.getLayoutParams());
                    // Example: if the view was grabbed 30 px from its left edge, a finger at raw x
                    // 200 puts the left margin at 170.
                    margin.setMargins((int) (x - mPrevX), (int) (y - mPrevY), 0, 0);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(margin);
                    v.setLayoutParams(layoutParams);
                }
                break;
        }
        return true;
    }

    /**
     * Adds getLeft at each level until the parent is the root view. A view at left 20 inside a
     * container at left 100 that sits directly under the root gives 120.
     */
    private int getRelativeLeft(View myView) {
        if (myView.getParent() == myView.getRootView())
            return myView.getLeft();
        else
            return myView.getLeft() + getRelativeLeft((View) myView.getParent());
    }

    private int getRelativeTop(View myView) {
        if (myView.getParent() == myView.getRootView())
            return myView.getTop();
        else
            return myView.getTop() + getRelativeTop((View) myView.getParent());
    }
}
