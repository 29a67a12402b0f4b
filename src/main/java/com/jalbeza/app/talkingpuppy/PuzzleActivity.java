/*
 * Runs the puzzle screen around a PuzzleView that calls back into this activity through
 * ActivityServices. The current puzzle number is kept in WallpaperApplication, which outlives the
 * activity. setActivityOrientation stores it before changing orientation, and onCreate resets the
 * view to it when it is non-zero. finishPuzzle reveals a blinking button that moves on to the next
 * picture through an interstitial ad call. The other buttons reset, step between pictures, show
 * the full picture in a dialog and choose the difficulty; most of them send an analytics event
 * first.
 */
package com.jalbeza.app.talkingpuppy;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.tellato.android.ads.ActionAdListener;
import com.tellato.android.ads.AdsWrapper;
import com.tellato.android.common.gtm.analytics.EventTrackingWrapper;
import com.jalbeza.app.talkingpuppy.application.WallpaperApplication;
import com.jalbeza.app.talkingpuppy.listeners.ActivityServices;
import com.jalbeza.app.talkingpuppy.views.PuzzleView;

public class PuzzleActivity extends BaseActivity implements ActivityServices {
	PuzzleView puzzleView;
	/**
	 * Kept as a field because finishPuzzle and the ad listener both reach it after onCreate.
	 */
	ImageButton buttonPuzzleNextAlterFinish;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_puzzle);

		puzzleView = (PuzzleView) findViewById(R.id.puzzleView);
		puzzleView.setActivityServices(this);
		int current_puzzle = ((WallpaperApplication) getApplicationContext())
				.getCurrentPuzzle();
		// When zero is stored, the view is left as inflated; otherwise it is reset to the stored
		// puzzle, as happens after an orientation change recreates the activity.
		if (current_puzzle != 0) {
			EventTrackingWrapper.sendEventFunctionalityButtonClick("puzzleReset");
			// Uses the same event name as the reset button, so restoring a stored puzzle is
			// counted as a reset.
			puzzleView.resetPuzzle(current_puzzle);
		}

		ImageButton buttonPuzzleMenuReset = (ImageButton) findViewById(R.id.buttonPuzzleReset);
		// Resets once per tap, when the finger is lifted. Returning false lets the button still
		// handle the event itself.
		buttonPuzzleMenuReset.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					EventTrackingWrapper.sendEventFunctionalityButtonClick("puzzleReset");
					// Reads the stored number on each tap, since setActivityOrientation may have
					// changed it since onCreate.
					puzzleView.resetPuzzle(((WallpaperApplication) getApplicationContext())
							.getCurrentPuzzle());
				}
				return false;
			}
		});
		buttonPuzzleNextAlterFinish = (ImageButton) findViewById(R.id.buttonPuzzleNextAlterFinish);
		buttonPuzzleNextAlterFinish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                AdsWrapper.loadInterstitialWithAction(PuzzleActivity.this, new ActionAdListener() {
	                @Override
	                public void startAction() {
		                // The blink started in finishPuzzle repeats forever, so it is cleared
		                // before the button is hidden until the next finish.
		                buttonPuzzleNextAlterFinish.clearAnimation();
		                buttonPuzzleNextAlterFinish.setVisibility(View.GONE);
		                puzzleView.nextPicture();
	                }
                });
            }
		});
        ImageButton buttonPuzzlePicture = (ImageButton) findViewById(R.id.buttonPuzzleShowPicture);
        buttonPuzzlePicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTrackingWrapper.sendEventFunctionalityButtonClick("puzzleShowPicture");
                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                View pictureLayout = null;
                // Any orientation other than portrait, including undefined, uses the landscape
                // layout.
                switch (getResources().getConfiguration().orientation) {
                case Configuration.ORIENTATION_PORTRAIT:
                    pictureLayout = inflater.inflate(
                            R.layout.puzzle_show_picture, (ViewGroup) findViewById(R.id.root));
                    break;
                default:
                    pictureLayout = inflater.inflate(
                            R.layout.puzzle_show_picture_landscape, (ViewGroup) findViewById(R.id.root));
                    break;
                }
                ImageView imageviewPuzzle = (ImageView) pictureLayout.findViewById(R.id.puzzleImageView);
                imageviewPuzzle.setImageBitmap(puzzleView.getBitmapPuzzle());

                Button button = (Button)pictureLayout.findViewById(R.id.buttonDialogPuzzleOK);

                AlertDialog.Builder builder = new AlertDialog.Builder(PuzzleActivity.this);
                builder.setView(pictureLayout);
                // The dialog is created before the OK listener is set, and it is declared final so
                // that the listener can dismiss it.
                final AlertDialog alertDialog = builder.create();

                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
                alertDialog.show();
            }
        });
        ImageButton buttonPuzzlePrev = (ImageButton) findViewById(R.id.buttonPuzzlePrev);
        buttonPuzzlePrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTrackingWrapper.sendEventFunctionalityButtonClick("puzzlePrev");
                puzzleView.prevPicture();
            }
        });
        ImageButton buttonPuzzleNext = (ImageButton) findViewById(R.id.buttonPuzzleNext);
        buttonPuzzleNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTrackingWrapper.sendEventFunctionalityButtonClick("puzzleNext");
                puzzleView.nextPicture();
            }
        });
        ImageButton buttonPuzzleSettings = (ImageButton) findViewById(R.id.buttonPuzzleSettings);
        buttonPuzzleSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTrackingWrapper.sendEventFunctionalityButtonClick("puzzleSettings");
                    AlertDialog.Builder builder = new AlertDialog.Builder(PuzzleActivity.this);
					builder.setTitle(getString(R.string.puzzle_level));

					// The order of the items matters: setLevel receives the tapped index, 0 for
					// easy, 1 for medium and 2 for hard.
					String choose[] = {getString(R.string.puzzle_level_easy), getString(R.string.puzzle_level_medium), getString(R.string.puzzle_level_hard)};

					builder.setItems(choose,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
													int which) {
									puzzleView.setLevel(which);
									dialog.dismiss();
								}
							});
					builder.show();
			}
		});
	}

	@Override
	public void updateButtonsVisibilty(MenuType menuType) {
	}

	@Override
	public void setActivityOrientation(int requestedOrientation, int puzzleNum) {
        // Stores the number in the application object before asking for the orientation, so
        // onCreate finds it if the change recreates the activity.
        Log.d("talkingfluffies", "Set current puzzle to " + puzzleNum);
        ((WallpaperApplication) getApplicationContext()).setCurrentPuzzle(puzzleNum);
		setRequestedOrientation(requestedOrientation);
	}

	@Override
	public void buttonsEatVisibility(int visibilityState) {
	}

	@Override
	public void finishPuzzle() {
        EventTrackingWrapper.sendEventFunctionalityButtonClick("puzzleFinished");
        buttonPuzzleNextAlterFinish.setVisibility(View.VISIBLE);
        // Fades from fully visible to invisible over 500 ms and back again, endlessly, so the
        // button blinks once per second until the animation is cleared.
        Animation anim = new AlphaAnimation(1.0f, 0.0f);
        anim.setDuration(500);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.REVERSE);
        buttonPuzzleNextAlterFinish.startAnimation(anim);
	}

	@Override
	public void onBackPressed() {
		AdsWrapper.loadInterstitialWithAction(this, new ActionAdListener() {
            @Override
            public void startAction() {
                // The activity finishes only when AdsWrapper calls startAction, not directly on
                // back.
                finish();
            }
        });
	}
}
