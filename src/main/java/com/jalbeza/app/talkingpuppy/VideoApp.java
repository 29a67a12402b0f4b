/*
 * Runs a screen that plays looping video clips on a SurfaceView with short SoundPool sounds,
 * switching clips as the user taps, swipes or presses buttons. Most actions go through playAnim,
 * which only loads a sound; the SoundPool load-complete listener then starts the matching clip. A
 * CountDownTimer sized from durations kept in shared preferences then returns to the idle loop of
 * playMainAnimation. A SoundRecorder task on a single-thread executor reports through the listener
 * callbacks, which swap clips and replay the recorded take through an AudioTrack. Boolean flags
 * for the welcome, sleeping, dinner and music modes are shared by listeners, timers and lifecycle
 * methods.
 */
package com.jalbeza.app.talkingpuppy;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.tellato.android.ads.ActionAdListener;
import com.tellato.android.ads.AdsWrapper;
import com.tellato.android.ads.interstitials.AdColonyInterstitial;
import com.tellato.android.common.gtm.analytics.EventTrackingWrapper;
import com.tellato.android.common.tools.Tools;
import com.jalbeza.app.talkingpuppy.helpers.HelperSharedPreferences;
import com.jalbeza.app.talkingpuppy.helpers.VideoHelper;
import com.jalbeza.app.talkingpuppy.tools.SoundRecorder;
import com.jalbeza.app.talkingpuppy.tools.SoundRecorderListener;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Acts both as the SurfaceHolder callback, registered in onResume, and as the listener handed to
 * each new SoundRecorder.
 */
public class VideoApp
extends BaseActivity
implements
        SurfaceHolder.Callback,
        SoundRecorderListener {

    private static final String TAG = "talkingfluffies";

    @InjectView(R.id.surfaceViewVideo)
    SurfaceView surfaceViewVideo;

    /**
     * Only one player exists at a time. startAnimation releases the previous one before creating
     * the next, and surfaceDestroyed releases and clears it.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Set by startThreadRecording and cleared by cancelThreadRecording. Pause, resume and
     * voice-cancel calls go through it and do nothing while it is null.
     */
    SoundRecorder soundRecorder;
    /**
     * Streams the recorded take as 16-bit mono PCM at 14000 Hz with a 14000-byte buffer. It is
     * created in onCreate and released in onDestroy.
     */
    private AudioTrack audioTrack;
    int mWidth;
    int mHeight;
    /**
     * Raw id of the clip last passed to startAnimation. The swipe areas compare against it so that
     * a release does not restart the clip already showing.
     */
    int currentVideo;

    @InjectView(R.id.layoutBottomButtons)
    LinearLayout layoutBottomButtons;

    @InjectView(R.id.layoutRightButtons)
    LinearLayout layoutRightButtons;

    @InjectView(R.id.buttonofferwall)
    Button buttonofferwall;

    @InjectView(R.id.button1)
    Button button1;

    @InjectView(R.id.button2)
    Button button2;

    @InjectView(R.id.button3)
    Button button3;

    @InjectView(R.id.button4)
    Button button4;

    @InjectView(R.id.button5)
    Button button5;

    @InjectView(R.id.button6)
    Button button6;

    @InjectView(R.id.button_more_apps)
    Button buttonMoreApps;

    @InjectView(R.id.button8)
    Button button8;

    @InjectView(R.id.button9)
    Button button9;

    @InjectView(R.id.button10)
    Button button10;

    @InjectView(R.id.button11)
    Button button11;

    @InjectView(R.id.button12)
    Button button12;

    @InjectView(R.id.button13)
    Button button13;

    @InjectView(R.id.button14)
    Button button14;

    @InjectView(R.id.button11duplicate)
    Button button11duplicate;

    @InjectView(R.id.button12duplicate)
    Button button12duplicate;

    @InjectView(R.id.button13duplicate)
    Button button13duplicate;

    @InjectView(R.id.button14duplicate)
    Button button14duplicate;

    @InjectView(R.id.touchArea1)
    View touchArea1;

    @InjectView(R.id.touchArea2)
    View touchArea2;

    @InjectView(R.id.touchArea3)
    View touchArea3;

    @InjectView(R.id.touchArea4)
    View touchArea4;

    @InjectView(R.id.buttonVideo)
    Button buttonVideo;

    /**
     * Runs SoundRecorder tasks one after another on a single thread; it is shut down in onDestroy.
     */
    private ExecutorService singleThreadExecutor;
    /**
     * Future of the submitted recorder. Null means none is running, which lets
     * startThreadRecording submit a new one without waiting.
     */
    private Future currentRecordingThread = null;
    /**
     * First-stage timer of the welcome and feeding sequences, and the only timer of a single
     * sound-timed clip. It is cancelled in onPause, when leaving dinner or music mode, and before
     * a new clip replaces it.
     */
    private CountDownTimer countDownTimerSoundLength;
    /**
     * Second-stage timer of the welcome and feeding sequences, cancelled in the same places as the
     * first.
     */
    private CountDownTimer countDownTimerSoundLength2;
    /**
     * Index N-1 holds the length in milliseconds of sound_N, read once in onCreate. A missing key
     * gives 0, which makes the matching timer finish right away.
     */
    private List<Long> listSoundsDuration;
    private SoundPool soundPool;
    /**
     * Sample id returned by the latest load. Where two sounds are loaded back to back (the
     * greeting pair, the dinner pair), the code takes currentLoadedSound - 1 as the id of the
     * earlier one.
     */
    private int currentLoadedSound;
    /**
     * True between button10 and backFromDinner. While it is set, finished loads start no clip and
     * swipes are ignored.
     */
    private Boolean isDinner = false;
    /**
     * Read once in onCreate from VideoHelper. On first start it selects the sleeping sequence
     * instead of the greeting.
     */
    private Boolean isNight = false;
    /**
     * Toggled only by changeButtonsVisibilityDuringMusicAnimation. While it is true, a sound-timed
     * clip hides the button rows early and leaves music mode when it ends, instead of going idle.
     */
    private Boolean isMusicAnimation = false;
    /**
     * Set by playCancel when it stops a playing take, and cleared after OnEndRecordingVoice
     * finishes.
     */
    private Boolean isVoiceCancelled = false;
    /**
     * True until the welcome sequence ends or the activity pauses, and kept across recreation
     * through the saved state. While it is true, surfaceCreated loads the greeting sounds and
     * onResume does not start the idle loop.
     */
    private Boolean isFirstTime = true;
    /**
     * Set when a swipe starts on touchArea3 or touchArea4, and cleared on release or when a
     * sound-timed clip ends. It blocks a second swipe clip in the meantime.
     */
    private Boolean isPlayingAnimationSapanie = false;
    /**
     * Set at night on first start, so that the first finished load plays the sleeping loop.
     */
    private Boolean isFluffiesSleeping = false;
    /**
     * Keeps the greeting from starting twice, since both greeting loads fire the load listener.
     */
    private Boolean isWelcomeAnimation = false;
    private Boolean isRandomAnimation = false;
    /**
     * Decides whether the end of a sound-timed clip starts the recorder or only resumes it.
     */
    private Boolean isRecordingStarted = false;
    /**
     * True while an interstitial requested on leaving music mode is pending. onBackPressed does
     * nothing until playMainAnimation clears it.
     */
    private Boolean isBackPress = false;
    /**
     * Greeting sound numbers picked in surfaceCreated: 1 to 3 for the first and 4 to 6 for the
     * second.
     */
    private int soundNumber1;
    private int soundNumber2;
    /**
     * Sound number last given to playAnim. The load listener passes it on, and it becomes the
     * listSoundsDuration index once one is subtracted.
     */
    int soundToPlayNumber;
    /**
     * Swipe tracking shared by touchArea3 and touchArea4. It is set on ACTION_DOWN together with
     * the down position, and cleared once a swipe has triggered, so one gesture starts at most one
     * clip.
     */
    private boolean isOnClick;
    private float mDownX;
    private float mDownY;
    /**
     * Distance in touch coordinates (pixels) that either axis must exceed before a move counts as
     * a swipe.
     */
    private final float SCROLL_THRESHOLD = 10;
    /**
     * Holds the raw video resource id passed to playAnim, not a sequence number.
     */
    int animationToPlayNumber;
    /**
     * Set to 1 or 2 in recordStarted; newSoundLoaded picks the follow-up clip that matches it.
     */
    private int recordVoiceAnimation;
    /**
     * Set in onPause and cleared in onResume. The ad callback in backFromDinner checks it before
     * starting a clip.
     */
    private boolean isPaused;

    //Sounds ID

    private int sound_1 = R.raw.sound_1;
    private int sound_2 = R.raw.sound_2;
    private int sound_3 = R.raw.sound_3;
    private int sound_4 = R.raw.sound_4;
    private int sound_5 = R.raw.sound_5;
    private int sound_6 = R.raw.sound_6;
    private int sound_7 = R.raw.sound_7;
    private int sound_8 = R.raw.sound_8;
    private int sound_9 = R.raw.sound_9;
    private int sound_10 = R.raw.sound_10;
    private int sound_11 = R.raw.sound_11;
    private int sound_12 = R.raw.sound_12;
    private int sound_13 = R.raw.sound_13;
    private int sound_14 = R.raw.sound_14;
    private int sound_15 = R.raw.sound_15;
    private int sound_16 = R.raw.sound_16;
    private int sound_17 = R.raw.sound_17;
    private int sound_18 = R.raw.sound_18;
    private int sound_19 = R.raw.sound_19;
    private int sound_20 = R.raw.sound_20;
    private int sound_21 = R.raw.sound_21;
    private int sound_22 = R.raw.sound_22;
    private int sound_23 = R.raw.sound_23;

    /**
     * setContentView must run before ButterKnife.inject, which looks the views up. The durations
     * list is filled before any listener can read it. The SoundPool allows 20 simultaneous streams
     * on the music stream.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_video_app);
        ButterKnife.inject(this);
        soundPool = new SoundPool(20, AudioManager.STREAM_MUSIC, 0);
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 14000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, 14000, AudioTrack.MODE_STREAM);
        isNight = VideoHelper.checkIsNight();
        listSoundsDuration = new ArrayList<>();
        singleThreadExecutor = Executors.newSingleThreadExecutor();
        getListSoundsDuration();

        // onCreate already runs on the UI thread, so this runnable executes immediately. The
        // more-apps button is shown only if the network was available when the activity was
        // created.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (Tools.isNetAvailable(VideoApp.this)) {
                    buttonMoreApps.setVisibility(View.VISIBLE);
                } else {
                    buttonMoreApps.setVisibility(View.GONE);
                }
            }
        });

        // Restoring the flag keeps a recreated activity from replaying the greeting.
        if (savedInstanceState != null) {
            isFirstTime = savedInstanceState.getBoolean("isFirstTime");
        }

        // Every finished load lands here, so this listener is where most playback actually starts.
        // On first start, the first completion begins either the looping sleeping sequence or the
        // two-part welcome, and reveals the button rows. Later loads start the clip that playAnim
        // stored.
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {

                if (isFirstTime) {
                    if(!isWelcomeAnimation) {
                        isWelcomeAnimation = true;
                        if (isFluffiesSleeping) {
                            // Clearing the flag here sends later loads down the normal branch,
                            // because the sleeping loop has no end timer that would clear it.
                            isFirstTime = false;
                            playSleepingAnimation();
                        } else {
                            playWelcomeAnimations(soundNumber1, soundNumber2);
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                layoutBottomButtons.setVisibility(View.VISIBLE);
                                layoutRightButtons.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                } else {
                    if(isRandomAnimation) {
                        soundPool.play(sampleId, 1, 1, 1, 0, 1);
                        isRandomAnimation = false;
                    } else {
                        // In dinner mode the loaded sounds are played by playAnimationAfterEat
                        // instead. Before any playAnim call (number 0), e.g. greetings that finish
                        // loading after onPause, no clip is started.
                        if(!isDinner && soundToPlayNumber > 0) {
                            playAnimationDuringSound(soundToPlayNumber, animationToPlayNumber);
                        }
                    }
                }
            }
        });


        // Each tap picks a number from 1 to 5 at random, giving sounds 7 to 11 with clips
        // animation_4 to animation_8. For example, 3 plays sound_9 with animation_6 and times it
        // with listSoundsDuration index 8.
        touchArea1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                int random = getRandNumber(1, 5);

                switch (random) {

                    case 1:
                        playAnim(7, sound_7, R.raw.animation_4);
                        break;

                    case 2:
                        playAnim(8, sound_8, R.raw.animation_5);
                        break;

                    case 3:
                        playAnim(9, sound_9, R.raw.animation_6);
                        break;

                    case 4:
                        playAnim(10, sound_10, R.raw.animation_7);
                        break;

                    case 5:
                        playAnim(11, sound_11, R.raw.animation_8);
                        break;
                }
            }
        });

        // Uses the same five sounds as touchArea1, paired with clips animation_9 to animation_13.
        touchArea2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                int random = getRandNumber(1, 5);

                switch (random) {

                    case 1:
                        playAnim(7, sound_7, R.raw.animation_9);
                        break;

                    case 2:
                        playAnim(8, sound_8, R.raw.animation_10);
                        break;

                    case 3:
                        playAnim(9, sound_9, R.raw.animation_11);
                        break;

                    case 4:
                        playAnim(10, sound_10, R.raw.animation_12);
                        break;

                    case 5:
                        playAnim(11, sound_11, R.raw.animation_13);
                        break;
                }
            }
        });

        // A move of more than SCROLL_THRESHOLD from the down point starts the swipe clip
        // animation_14 with sound 12. Lifting or cancelling then plays sound 13 with animation_2,
        // unless that clip is already showing. Example: down at (100,100) and move to (105,112)
        // gives dy 12, which is over 10, so the clip starts and isOnClick is cleared.
        touchArea3.setOnTouchListener(new View.OnTouchListener() {
            @Override

            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:

                        mDownX = event.getX();
                        mDownY = event.getY();
                        isOnClick = true;

                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:

                        if(isPlayingAnimationSapanie && currentVideo != R.raw.animation_2)
                        {
                            isPlayingAnimationSapanie = false;
                            playAnim(13, sound_13, R.raw.animation_2);
                        }
                        break;

                    case MotionEvent.ACTION_MOVE:

                        if(!isDinner && !isPlayingAnimationSapanie) {
                            if (isOnClick) {
                                if (Math.abs(mDownX - event.getX()) > SCROLL_THRESHOLD || Math.abs(mDownY - event.getY()) > SCROLL_THRESHOLD) {

                                    isPlayingAnimationSapanie = true;
                                    isOnClick = false;
                                    playAnim(12, sound_12, R.raw.animation_14);

                                }
                            }
                        }
                        break;
                }

                // Returning true claims the gesture, so this view keeps receiving the MOVE and UP
                // events it needs.
                return true;
            }
        });

        // Mirrors touchArea3, with animation_15 for the swipe and sound 14 with animation_1 on
        // release. The down position and flags are shared, so a swipe clip on one area blocks a
        // swipe on the other until it is released.
        touchArea4.setOnTouchListener(new View.OnTouchListener() {
            @Override

            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:

                        mDownX = event.getX();
                        mDownY = event.getY();
                        isOnClick = true;

                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:

                        if(isPlayingAnimationSapanie && currentVideo != R.raw.animation_1)
                        {
                            isPlayingAnimationSapanie = false;
                            playAnim(14, sound_14, R.raw.animation_1);
                        }
                        break;

                    case MotionEvent.ACTION_MOVE:

                        if(!isDinner && !isPlayingAnimationSapanie) {
                            if (isOnClick) {
                                if (Math.abs(mDownX - event.getX()) > SCROLL_THRESHOLD || Math.abs(mDownY - event.getY()) > SCROLL_THRESHOLD) {

                                    isPlayingAnimationSapanie = true;
                                    isOnClick = false;
                                    playAnim(12, sound_12, R.raw.animation_15);

                                }
                            }
                        }
                        break;
                }

                return true;
            }
        });

        // button1 to button6 each start a music clip, using sounds 15 to 20 with animation_18 to
        // animation_23.
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Called before playAnim because its effect depends on isMusicAnimation. When that
                // flag is false, this call sets it, hides the touch areas and stops voice
                // playback, so the clip's timer later hides the button rows and ends music mode.
                changeButtonsVisibilityDuringMusicAnimation();
                playAnim(15, sound_15, R.raw.animation_18);
            }
        });

        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                changeButtonsVisibilityDuringMusicAnimation();
                playAnim(16, sound_16, R.raw.animation_19);
            }
        });

        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                changeButtonsVisibilityDuringMusicAnimation();
                playAnim(17, sound_17, R.raw.animation_20);
            }
        });

        button4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                changeButtonsVisibilityDuringMusicAnimation();
                playAnim(18, sound_18, R.raw.animation_21);
            }
        });

        button5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                changeButtonsVisibilityDuringMusicAnimation();
                playAnim(19, sound_19, R.raw.animation_22);
            }
        });

        button6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                changeButtonsVisibilityDuringMusicAnimation();
                playAnim(20, sound_20, R.raw.animation_23);
            }
        });

        // Stops any recorded-voice playback before leaving for AdsViewActivity, then reports the
        // click.
        buttonMoreApps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                cancelVoicePlaying();

                Intent intent = new Intent(VideoApp.this, AdsViewActivity.class);
                startActivity(intent);

                EventTrackingWrapper.sendEventAdOurCrossClick("viewOtherApps");
            }
        });

        button8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Voice playback is stopped here too before PuzzleActivity opens.
                cancelVoicePlaying();

                Intent intent = new Intent(VideoApp.this, PuzzleActivity.class);
                startActivity(intent);
            }
        });

        // button9 is the exit control of both modes. In dinner mode it leaves dinner, in music
        // mode the toggle leaves music mode, and otherwise it does nothing.
        button9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isDinner) {

                    backFromDinner();

                } else {

                    if (isMusicAnimation) {
                        changeButtonsVisibilityDuringMusicAnimation();
                    }
                }
            }
        });

        // Enters dinner mode: voice playback stops, the recorder pauses, the idle loop runs and
        // the food buttons replace the normal controls.
        button10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                cancelVoicePlaying();

                pauseThreadRecording();
                playMainAnimation();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        layoutBottomButtons.setVisibility(View.GONE);
                        layoutRightButtons.setVisibility(View.GONE);
                        button11duplicate.setVisibility(View.VISIBLE);
                        button12duplicate.setVisibility(View.VISIBLE);
                        button13duplicate.setVisibility(View.VISIBLE);
                        button14duplicate.setVisibility(View.VISIBLE);
                        button11.setVisibility(View.VISIBLE);
                        button12.setVisibility(View.VISIBLE);
                        button13.setVisibility(View.VISIBLE);
                        button14.setVisibility(View.VISIBLE);
                        button9.setVisibility(View.VISIBLE);
                        touchArea1.setVisibility(View.GONE);
                        touchArea2.setVisibility(View.GONE);
                        touchArea3.setVisibility(View.GONE);
                        touchArea4.setVisibility(View.GONE);
                    }
                });

                // isDinner must be set before the two loads so that the load listener does not
                // play them. They stay loaded as currentLoadedSound - 1 (sound_21) and
                // currentLoadedSound (sound_22), the pair that playAnimationAfterEat and
                // backFromDinner use.
                isDinner = true;

                loadSoundId(sound_21);
                loadSoundId(sound_22);
            }
        });

        // One listener instance is shared by the four food buttons.
        MultiTouchListener multiTouchListener = new MultiTouchListener(this);

        button11.setOnTouchListener(multiTouchListener);
        button12.setOnTouchListener(multiTouchListener);
        button13.setOnTouchListener(multiTouchListener);
        button14.setOnTouchListener(multiTouchListener);
    }

    /**
     * Stops everything that could fire later: both timers, voice playback, the recorder task, the
     * clip and all sounds. isFirstTime is cleared so that the next resume goes straight to the
     * idle loop and restarts recording instead of greeting again.
     */
    @Override
    protected void onPause() {
        Log.d("Ads", " Pause");
        super.onPause();

        isPaused = true;
        isFirstTime = false;

        if (countDownTimerSoundLength != null) {
            countDownTimerSoundLength.cancel();
        }

        if (countDownTimerSoundLength2 != null) {
            countDownTimerSoundLength2.cancel();
        }

        cancelVoicePlaying();

        // Cancelling also clears the Future, so the startThreadRecording in onResume submits a
        // fresh recorder.
        cancelThreadRecording();

        stopAnimation();

        soundPool.autoPause();

    }

    /**
     * The surface callback is added again on each resume. When this is not the first start, the
     * button rows are shown, recording starts and the idle loop plays. The offerwall button is
     * always hidden here, and the video button follows ad availability.
     */
    @Override
    protected void onResume() {
        super.onResume();

        isPaused = false;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                surfaceViewVideo.setVisibility(View.VISIBLE);
                surfaceViewVideo.getHolder().addCallback(VideoApp.this);
            }
        });

        if (!isFirstTime) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    layoutBottomButtons.setVisibility(View.VISIBLE);
                    layoutRightButtons.setVisibility(View.VISIBLE);
                }
            });

            startThreadRecording();
            playMainAnimation();
            isRecordingStarted = true;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                buttonofferwall.setVisibility(View.GONE);
            }
        });

        checkVungleVideoStatus();

    }

    /**
     * On first start, loads the sounds whose completion will start the greeting: sound_23 at
     * night, otherwise one of sound_1 to sound_3 and one of sound_4 to sound_6. Example: numbers 2
     * and 6 load sound_2 then sound_6, and the welcome times them with indexes 1 and 5. Later
     * surfaces go straight to the idle loop.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {

        if (isFirstTime) {

            if(isNight) {
                isFluffiesSleeping = true;
                loadSoundId(sound_23);
            } else {
                soundNumber1 = getRandNumber(1, 3);
                soundNumber2 = getRandNumber(4, 6);

                if(soundNumber1 == 1) {
                    loadSoundId(sound_1);
                } else if (soundNumber1 == 2) {
                    loadSoundId(sound_2);
                } else if (soundNumber1 == 3) {
                    loadSoundId(sound_3);
                }

                if (soundNumber2 == 4) {
                    loadSoundId(sound_4);
                } else if (soundNumber2 == 5) {
                    loadSoundId(sound_5);
                } else if (soundNumber2 == 6) {
                    loadSoundId(sound_6);
                }
            }


        } else {

            playMainAnimation();

        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        mWidth = width;
        mHeight = height;
    }

    /**
     * The field is cleared so that startAnimation does not release this player again.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

        if (mediaPlayer != null) {

            mediaPlayer.release();
            mediaPlayer = null;
        }

    }

    /**
     * Sets currentVideo first, replaces the player, binds it to the surface and plays the raw
     * resource at its offset and length within the package file. Playback starts in onPrepared
     * after prepareAsync. With a completion listener the clip plays once; without one it loops.
     * Every caller here passes null, so clips loop until a timer or event replaces them. Failures
     * inside the try are logged rather than thrown.
     */
    private void startAnimation(final int videoRawId, MediaPlayer.OnCompletionListener onCompletionListener)
            throws
            IOException {

        currentVideo = videoRawId;

        if (mediaPlayer != null) {

            mediaPlayer.release();
        }

        mediaPlayer = new MediaPlayer();

        try {

            mediaPlayer.setDisplay(surfaceViewVideo.getHolder());
            AssetFileDescriptor assetFileDescriptor = getResources().openRawResourceFd(videoRawId);

            mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(),
                                      assetFileDescriptor.getStartOffset(),
                                      assetFileDescriptor.getLength());

            // setDataSource has already taken the descriptor, so closing it here does not affect
            // playback.
            assetFileDescriptor.close();

            mediaPlayer.setVolume(1, 1);
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {

                    Log.e(TAG, "Failed to run player: " + what + " extra: " + extra);

                    // Returning false lets the player go on to its completion listener, if one is
                    // set.
                    return false;
                }
            });

            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {

                    try {

                        mp.start();
                    } catch (IllegalStateException e) {

                        Log.e(TAG, "Failed to start animation", e);
                    }
                }
            });

            if (onCompletionListener != null) {

                mediaPlayer.setOnCompletionListener(onCompletionListener);
                mediaPlayer.setLooping(false);
            } else {

                mediaPlayer.setLooping(true);
            }

            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Log.e(TAG, "Failed to start animation", e);
        }
    }

    /**
     * stop is called only while the player is playing, and an IllegalStateException from isPlaying
     * or stop is logged. The player is released either way, while the field keeps its reference
     * until the next startAnimation replaces it.
     */
    private void stopAnimation() {

        if (mediaPlayer != null) {

            try {

                if (mediaPlayer.isPlaying()) {

                    mediaPlayer.stop();
                }
            } catch (IllegalStateException e) {

                Log.e(TAG, "Failed to stop player.");
            }

            mediaPlayer.release();
        }
    }

    /**
     * The idle state every sequence returns to: it pauses all sounds, clears isBackPress,
     * re-enables button9 and loops animation_3.
     */
    private void playMainAnimation() {

        if (soundPool != null) {

            soundPool.autoPause();
        }
        isBackPress = false;

        button9.setEnabled(true);
        try {

            startAnimation(R.raw.animation_3, null);
        } catch (Exception e) {

            Log.d(TAG, "Failed to play video...", e);
        }
    }

    /**
     * Plays the loaded sleeping sound with loop -1, which repeats it until paused, under the
     * looping animation_28.
     */
    private void playSleepingAnimation() {

        try {

            soundPool.play(currentLoadedSound, 1, 1, 1, -1, 1);
            startAnimation(R.raw.animation_28, null);
        } catch (Exception e) {

            Log.d(TAG, "Failed to play video...", e);
        }
    }

    /**
     * A currentSoundId of -1 means silence, so all streams are paused instead of starting one; any
     * other id loops forever. The callers here all pass -1.
     */
    private void playAnimationStill(int currentSoundId, int videoRawId) {

        stopAnimation();

        try {

            if(currentSoundId != -1) {
                soundPool.play(currentSoundId, 1, 1, 1, -1, 1);
            } else {
                soundPool.autoPause();
            }

            startAnimation(videoRawId, null);
        } catch (Exception e) {

            Log.d(TAG, "Failed to play video...", e);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    /**
     * shutdown stops new submissions but does not interrupt a running recorder. The pool and the
     * track are released before the superclass teardown.
     */
    @Override
    protected void onDestroy() {
        singleThreadExecutor.shutdown();
        soundPool.release();
        audioTrack.release();
        super.onDestroy();
    }

    /**
     * Runs in two stages: animation_1 with the earlier loaded sound for the first sound's length,
     * then animation_2 with the later one for the second sound's length. After that, both samples
     * are unloaded, the greeting is marked done and recording starts. Example: firstSound 2 with a
     * stored length of 1800 ms reads index 1 and switches clips after 1800 ms.
     */
    private void playWelcomeAnimations(int firstSound, int secondSound) {

        final long durationTime1 = listSoundsDuration.get(firstSound - 1);
        final long durationTime2 = listSoundsDuration.get(secondSound - 1);

        try {

            startAnimation(R.raw.animation_1, null);
            playSound(currentLoadedSound - 1);

            countDownTimerSoundLength = new CountDownTimer(durationTime1, 100) {

                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {

                    try {

                        startAnimation(R.raw.animation_2, null);
                        playSound(currentLoadedSound);

                        countDownTimerSoundLength2 = new CountDownTimer(durationTime2, 100) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                            }

                            @Override
                            public void onFinish() {

                                isFirstTime = false;
                                soundPool.unload(currentLoadedSound - 1);
                                soundPool.unload(currentLoadedSound);

                                playMainAnimation();

                                startThreadRecording();
                                isRecordingStarted = true;
                            }
                        }.start();

                    } catch (IOException e) {

                        playMainAnimation();
                    }
                }
            }.start();
        } catch (IOException e) {

            playMainAnimation();
        }
    }

    /**
     * Pauses recording and voice playback while the clip and its sound play. It cancels the
     * previous timer so that an earlier clip's onFinish cannot cut this one short, then times the
     * return with the stored length at index sound minus one.
     */
    private void playAnimationDuringSound(int sound, int videoRawId) {

        cancelVoicePlaying();
        pauseThreadRecording();

        final long durationTime = listSoundsDuration.get(sound - 1);

        stopAnimation();

        try {

            startAnimation(videoRawId, null);
            playSound(currentLoadedSound);

            if (countDownTimerSoundLength != null) {
                countDownTimerSoundLength.cancel();
            }

            countDownTimerSoundLength = new CountDownTimer(durationTime, 100) {

                @Override
                public void onTick(long millisUntilFinished) {

                // Fires only in the first 0.1% to 5% of the clip. For 10000 ms, that is while
                // between 9500 and 9990 ms remain, a few 100 ms ticks. In music mode it hides the
                // button rows and shows button9.
                if(isMusicAnimation && millisUntilFinished > (durationTime - durationTime * 0.05) && millisUntilFinished < (durationTime - durationTime * 0.001)) {
                    layoutBottomButtons.setVisibility(View.GONE);
                    layoutRightButtons.setVisibility(View.GONE);
                    button9.setVisibility(View.VISIBLE);
                }
                }

                @Override
                public void onFinish() {

                // In music mode the toggle ends that mode, including its interstitial. Otherwise
                // the idle loop returns, the sample is unloaded, and recording starts the first
                // time or resumes after that.
                if (isMusicAnimation) {

                    changeButtonsVisibilityDuringMusicAnimation();

                } else {

                    playMainAnimation();
                    soundPool.unload(currentLoadedSound);

                    if(!isRecordingStarted) {
                        isRecordingStarted = true;
                        startThreadRecording();
                    } else {
                        resumeThreadRecording();
                    }
                }

                if(isPlayingAnimationSapanie) {
                    isPlayingAnimationSapanie = false;
                }
                }
            }.start();

        } catch (IOException e) {

            playMainAnimation();
        }
    }

    /**
     * Only records the choice and requests the load. Playback begins when the load listener sees
     * the completion, and not at all in dinner mode.
     */
    private void playAnim(int sound, int soundId, int videoRawId) {

        soundToPlayNumber = sound;
        animationToPlayNumber = videoRawId;
        loadSoundId(soundId);
    }

    /**
     * Plays the feeding sequence from the pair that button10 loaded: sound_21 (index 20) with
     * videoRawId1, then sound_22 (index 21) with videoRawId2, then the idle loop. The samples are
     * not unloaded here, so the sequence can run again until backFromDinner unloads them.
     */
    public void playAnimationAfterEat(int videoRawId1, final int videoRawId2) {

        final long durationTime = listSoundsDuration.get(20);

        stopAnimation();

        try {

            playSound(currentLoadedSound - 1);

            startAnimation(videoRawId1, null);

            if (countDownTimerSoundLength != null) {
                countDownTimerSoundLength.cancel();
            }

            countDownTimerSoundLength = new CountDownTimer(durationTime, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    final long durationTime2 = listSoundsDuration.get(21);
                    stopAnimation();

                    try {

                        playSound(currentLoadedSound);

                        startAnimation(videoRawId2, null);

                        if (countDownTimerSoundLength2 != null) {
                            countDownTimerSoundLength2.cancel();
                        }

                        countDownTimerSoundLength2 = new CountDownTimer(durationTime2, 100) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                            }

                            @Override
                            public void onFinish() {

                                playMainAnimation();
                            }
                        }.start();
                    } catch (IOException e) {

                        playMainAnimation();
                    }
                }
            }.start();
        } catch (IOException e) {

            playMainAnimation();
        }
    }

    /**
     * autoPause runs first so that only the new sound is heard; loop 0 plays it once at full
     * volume and rate 1.
     */
    private void playSound(int sound) {

        soundPool.autoPause();
        soundPool.play(sound, 1, 1, 1, 0, 1);
    }

    /**
     * Toggles music mode. Switching on hides the touch areas and stops voice playback. Switching
     * off cancels both timers, stops sound and clip, unloads the current sample, disables and
     * hides button9 and sets isBackPress. The controls, the idle loop and recording come back only
     * when the interstitial's startAction runs, and playMainAnimation there clears isBackPress.
     */
    private void changeButtonsVisibilityDuringMusicAnimation() {

        if(!isMusicAnimation) {
            isMusicAnimation = true;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    touchArea1.setVisibility(View.GONE);
                    touchArea2.setVisibility(View.GONE);
                    touchArea3.setVisibility(View.GONE);
                    touchArea4.setVisibility(View.GONE);
                }
            });
            cancelVoicePlaying();
        } else {
            if (countDownTimerSoundLength != null) {
                countDownTimerSoundLength.cancel();
            }

            if (countDownTimerSoundLength2 != null) {
                countDownTimerSoundLength2.cancel();
            }

            isMusicAnimation = false;

            soundPool.autoPause();
            soundPool.unload(currentLoadedSound);
            stopAnimation();

            button9.setEnabled(false);
            isBackPress = true;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    button9.setVisibility(View.GONE);
                }
            });

            AdsWrapper.loadInterstitialWithAction(VideoApp.this, new ActionAdListener() {
                @Override
                public void startAction() {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            layoutBottomButtons.setVisibility(View.VISIBLE);
                            layoutRightButtons.setVisibility(View.VISIBLE);
                            touchArea1.setVisibility(View.VISIBLE);
                            touchArea2.setVisibility(View.VISIBLE);
                            touchArea3.setVisibility(View.VISIBLE);
                            touchArea4.setVisibility(View.VISIBLE);
                        }
                    });
                    playMainAnimation();
                    resumeThreadRecording();
                }

            });
        }
    }

    /**
     * Loads at priority 1. The returned id is kept before loading finishes, and completion is
     * reported to the listener set in onCreate.
     */
    private void loadSoundId(int soundId) {

        currentLoadedSound = soundPool.load(this, soundId, 1);

    }

    /**
     * Order matters: each key's position must equal its sound number minus one, and
     * playAnimationAfterEat reads positions 20 and 21 directly.
     */
    private void getListSoundsDuration() {

        listSoundsDuration.add(getSoundDuration("sound_1"));
        listSoundsDuration.add(getSoundDuration("sound_2"));
        listSoundsDuration.add(getSoundDuration("sound_3"));
        listSoundsDuration.add(getSoundDuration("sound_4"));
        listSoundsDuration.add(getSoundDuration("sound_5"));
        listSoundsDuration.add(getSoundDuration("sound_6"));
        listSoundsDuration.add(getSoundDuration("sound_7"));
        listSoundsDuration.add(getSoundDuration("sound_8"));
        listSoundsDuration.add(getSoundDuration("sound_9"));
        listSoundsDuration.add(getSoundDuration("sound_10"));
        listSoundsDuration.add(getSoundDuration("sound_11"));
        listSoundsDuration.add(getSoundDuration("sound_12"));
        listSoundsDuration.add(getSoundDuration("sound_13"));
        listSoundsDuration.add(getSoundDuration("sound_14"));
        listSoundsDuration.add(getSoundDuration("sound_15"));
        listSoundsDuration.add(getSoundDuration("sound_16"));
        listSoundsDuration.add(getSoundDuration("sound_17"));
        listSoundsDuration.add(getSoundDuration("sound_18"));
        listSoundsDuration.add(getSoundDuration("sound_19"));
        listSoundsDuration.add(getSoundDuration("sound_20"));
        listSoundsDuration.add(getSoundDuration("sound_21"));
        listSoundsDuration.add(getSoundDuration("sound_22"));
        listSoundsDuration.add(getSoundDuration("sound_23"));

    }

    /**
     * Reads the long stored under the key, or 0 when the key is absent.
     */
    private long getSoundDuration(String keyName) {

        return HelperSharedPreferences.getSharedPreferencesLong(this, keyName, 0);
    }

    /**
     * Inclusive on both ends. For example, min 4 and max 6 give nextInt(3), which returns 0 to 2;
     * adding 4 gives 4 to 6.
     */
    private int getRandNumber(int min, int max) {

        Random r = new Random();
        return r.nextInt(max - min + 1) + min;
    }

    /**
     * A new recorder is submitted only when there is no Future or the previous task returned null,
     * and get() waits until that task has finished. An interrupted or failed task is logged, and
     * no recorder is submitted.
     */
    private void startThreadRecording() {

        Log.d(TAG, "startThreadRecording");

        try {
            if (currentRecordingThread == null || currentRecordingThread.get() == null) {

                soundRecorder = new SoundRecorder(this);
                currentRecordingThread = singleThreadExecutor.submit(soundRecorder);
            }
        } catch (InterruptedException e) {
            Log.e(TAG, "InterruptedException in recording", e);
        } catch (ExecutionException e) {
            Log.e(TAG, "ExecutionException in recording", e);
        }

    }

    /**
     * Does nothing until startThreadRecording has created a recorder, or after
     * cancelThreadRecording has dropped it.
     */
    public void pauseThreadRecording() {

        Log.d(TAG, "pauseThreadRecording");

        if (soundRecorder != null) {
            soundRecorder.pause();
        }
    }

    public void resumeThreadRecording() {

        Log.d(TAG, "resumeThreadRecording");

        if (soundRecorder != null) {
            soundRecorder.resume();
        }
    }

    /**
     * Needs both the Future and the recorder. Clearing both lets the next startThreadRecording
     * submit a new task without waiting on the old Future.
     */
    public void cancelThreadRecording() {

        Log.d(TAG, "cancelThreadRecording");

        if (currentRecordingThread != null
            &&
            soundRecorder != null) {

            soundRecorder.cancel();
            soundRecorder = null;
            currentRecordingThread = null;
        }
    }

    /**
     * Forwards the cancel to the current recorder; nothing happens when none exists.
     */
    private void cancelVoicePlaying() {

        Log.d(TAG, "cancelVoicePlayingThreadRecording");

        if (soundRecorder != null) {
            soundRecorder.playCancel();
        }
    }

    @Override
    public void tooShort() {

        // Returns to the idle loop without playing anything back.
        playMainAnimation();
    }

    /**
     * The voice playback was cancelled: stops a take that OnEndRecordingVoice is playing, so it
     * does not return to the idle loop over the clip that cancelled it.
     */
    @Override
    public void playCancel() {
        if (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
            isVoiceCancelled = true;
            audioTrack.stop();
        }
    }

    /**
     * Picks 1 or 2 at random and shows animation_16 or animation_17 in silence. The choice is kept
     * for newSoundLoaded.
     */
    @Override
    public void recordStarted() {

        recordVoiceAnimation = getRandNumber(1, 2);

        if(recordVoiceAnimation == 1) {
            playAnimationStill(-1, R.raw.animation_16);
        } else {
            playAnimationStill(-1, R.raw.animation_17);
        }
    }

    @Override
    public void recordComplete() {

        // Playback runs in an AsyncTask so that the blocking streaming write to audioTrack stays
        // off the UI thread.
        new OnEndRecordingVoice().execute();
    }

    @Override
    public void playComplete() {

        playMainAnimation();
    }

    @Override
    public void newSoundLoaded() {

        // Follows the recordStarted choice, both silent: 1 goes on to animation_1 and 2 goes on to
        // animation_2.
        if(recordVoiceAnimation == 1) {
            playAnimationStill(-1, R.raw.animation_1);
        } else {
            playAnimationStill(-1, R.raw.animation_2);
        }
    }

    /**
     * Copies the stream in 10240-byte chunks until read returns 0 or less. For example, a
     * 25000-byte file takes chunks of 10240, 10240 and 4520. The caller closes the stream.
     */
    public byte[] convertStreamToByteArray(InputStream is)
            throws IOException {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buff = new byte[10240];
        int i;
        while ((i = is.read(buff, 0, buff.length)) > 0) {
            baos.write(buff, 0, i);
        }

        return baos.toByteArray();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isFirstTime", isFirstTime);
    }

    /**
     * Reads the recorded take from the app's private files and streams it to audioTrack. It then
     * returns to the idle loop on the UI thread, unless playCancel stopped the take.
     */
    private class OnEndRecordingVoice extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            InputStream stream = null;
            try {
                stream = openFileInput("fluffyRecord.wav");
            } catch (FileNotFoundException e) {
                Log.e(TAG, "Failed to open fluffyRecord.wav", e);
            }

            if (stream != null) {
                byte[] audio = null;
                try {
                    audio = new byte[stream.available()];
                    audio = convertStreamToByteArray(stream);
                    stream.close();
                } catch (IOException e) {
                    Log.e(TAG, "Failed to close fluffyRecord.wav", e);
                }

                audioTrack.play();
                audioTrack.write(audio, 0, audio.length);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // The flag is reset after each take, so a cancel suppresses the idle loop only for the
            // take it stopped.
            if (!isVoiceCancelled) {

                playMainAnimation();
            }

            isVoiceCancelled = false;


        }
    }

    /**
     * Cancels the feeding timers, pauses sounds, unloads the pair that button10 loaded, and clears
     * isDinner at once so that later loads play again. The controls come back only when the
     * interstitial's startAction runs. That action skips the idle loop when the activity is
     * paused, since onResume starts it.
     */
    private void backFromDinner() {

        if (countDownTimerSoundLength != null) {
            countDownTimerSoundLength.cancel();
        }

        if (countDownTimerSoundLength2 != null) {
            countDownTimerSoundLength2.cancel();
        }

        soundPool.autoPause();
        soundPool.unload(currentLoadedSound - 1);
        soundPool.unload(currentLoadedSound);

        isDinner = false;

        Log.d("Ads", " Interstisial");
        AdsWrapper.loadInterstitialWithAction(VideoApp.this, new ActionAdListener() {
            @Override
            public void startAction() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        button11duplicate.setVisibility(View.GONE);
                        button12duplicate.setVisibility(View.GONE);
                        button13duplicate.setVisibility(View.GONE);
                        button14duplicate.setVisibility(View.GONE);
                        button11.setVisibility(View.GONE);
                        button12.setVisibility(View.GONE);
                        button13.setVisibility(View.GONE);
                        button14.setVisibility(View.GONE);
                        button9.setVisibility(View.GONE);
                        layoutBottomButtons.setVisibility(View.VISIBLE);
                        layoutRightButtons.setVisibility(View.VISIBLE);
                        touchArea1.setVisibility(View.VISIBLE);
                        touchArea2.setVisibility(View.VISIBLE);
                        touchArea3.setVisibility(View.VISIBLE);
                        touchArea4.setVisibility(View.VISIBLE);
                    }
                });
                Log.d("Ads", " Play animation");
                if (!isPaused) {
                    playMainAnimation();
                }
            }
        });

    }

    /**
     * Ignored while isBackPress is set. Otherwise it leaves dinner mode first, then music mode,
     * and finishes the activity only from the normal screen.
     */
    @Override
    public void onBackPressed() {
        if(!isBackPress) {
            if (isDinner) {
                backFromDinner();
            } else {
                if(isMusicAnimation) {
                    changeButtonsVisibilityDuringMusicAnimation();
                } else {
                    finish();
                }
            }
        }
    }

    /**
     * Shows buttonVideo only when an AdColonyInterstitial is reported available.
     */
    private void checkVungleVideoStatus() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(AdsWrapper.checkAvailableInterstitial(AdColonyInterstitial.class)) {
                    buttonVideo.setVisibility(View.VISIBLE);
                } else {
                    buttonVideo.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * Requests an AdColonyInterstitial with an empty action, so nothing on screen changes after
     * it.
     */
    @OnClick(R.id.buttonVideo)
    void buttonVideo() {
        AdsWrapper.loadInterstitialWithAction(this, new ActionAdListener() {
            @Override
            public void startAction() {

            }

        }, AdColonyInterstitial.class);
    }

}
