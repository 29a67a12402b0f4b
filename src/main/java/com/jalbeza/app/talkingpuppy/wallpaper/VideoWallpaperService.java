/*
 * Runs a live wallpaper whose engine loops a raw video resource, chosen by the stored background
 * name and the screen rotation. It can also loop a matching sound and opens the settings activity
 * on double tap. onCreate sets up the gesture detector and a one-stream sound pool. Each time the
 * wallpaper becomes visible, onVisibilityChanged builds a new player through prepareVideo and
 * loads the sound if enabled; each time it is hidden, it stops and releases the player and pauses
 * sound. onDestroy releases the player and the sound pool. Settings come from the default
 * SharedPreferences written by VideoPreferenceActivity.
 */
package com.jalbeza.app.talkingpuppy.wallpaper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.crashlytics.android.Crashlytics;
import com.jalbeza.app.talkingpuppy.Const;
import com.jalbeza.app.talkingpuppy.R;
import com.jalbeza.app.talkingpuppy.helpers.VideoHelper;

public class VideoWallpaperService extends WallpaperService implements Const {

	/**
	 * This method must be implemented by derived classes to return an instance
	 * of their engine.
	 * 
	 * @return an instance of your engine implementation
	 */
	@Override
	public Engine onCreateEngine() {
		return new VideoWallpaperServiceEngine();
	}

	@SuppressLint("NewApi")
	private class VideoWallpaperServiceEngine extends Engine {

		/**
		 * These fields belong to the engine, so the wallpaper and its preview each keep their own
		 * player, detector and sound pool.
		 */
		MediaPlayer player = null;

		GestureDetector mGestureDetector;

		private SoundPool soundPool = null;

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			// Push-buffer surfaces are the type older platform versions require for a MediaPlayer
			// to render into; newer versions ignore the call.
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			// Without this, onTouchEvent receives nothing and the double-tap shortcut cannot fire.
			setTouchEventsEnabled(true);

			final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(VideoWallpaperService.this
					.getApplicationContext());

			mGestureDetector = new GestureDetector(getApplicationContext(), new GestureDetector.SimpleOnGestureListener() {
				@Override
				public boolean onDoubleTap(MotionEvent e) {

					// The flag is read at tap time, so changes made in settings apply without
					// recreating the engine.
					if (prefs.getBoolean("prefSettingsShortcut", true)) {
						Intent mIntent = new Intent(VideoWallpaperService.this.getApplicationContext(), VideoPreferenceActivity.class);
						// The activity recognises this action and sets mSkipAds; NEW_TASK is
						// required because the start comes from a service context.
						mIntent.setAction("com.jalbeza.app.talkingpuppy.wallpaper.SKIP_ADS");
						mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(mIntent);
					}
					return true;
				}

			});

			// With one stream, at most one sound plays at a time.
			soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
			soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {

				@Override
				public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
					// Playback is issued from the load callback because a sample can be played
					// only after loading finishes; a loop count of -1 repeats it indefinitely at
					// full volume and normal rate.
					soundPool.play(sampleId, 1, 1, 1, -1, 1);

				}
			});

		}

		@SuppressLint("NewApi")
		private void prepareVideo() {

			Canvas c = null;
			SurfaceHolder surfaceHolder = null;
			try {

				player = new MediaPlayer();

				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(VideoWallpaperService.this
						.getApplicationContext());

				// Previews on versions before Ice Cream Sandwich get a static frame instead of
				// video: the launcher icon drawn at (10, 10) on black. The method then returns
				// without configuring the player.
				if (isPreview() && Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

					surfaceHolder = getSurfaceHolder();
					try {
						c = getSurfaceHolder().lockCanvas(null);
						synchronized (surfaceHolder) {

							Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);

							c.drawColor(Color.BLACK);
							c.drawBitmap(bitmap, 10, 10, new Paint());
						}

					} catch (Exception ex) {
						Log.e("talkingfluffies", "Failed to prepare video", ex);
					} finally {
						if (c != null)
							surfaceHolder.unlockCanvasAndPost(c);
					}

					return;
				}

				int resID = 0;

				WindowManager windowManager = (WindowManager) VideoWallpaperService.this.getSystemService(Context.WINDOW_SERVICE);
				int rotation = windowManager.getDefaultDisplay().getRotation();
				// Rotations 0 and 180 pick the portrait resource, and rotations 90 and 270 pick
				// the landscape one; for example, "Background 2" at ROTATION_90 gives
				// VideoHelper's landscape resource for that name.
				switch (rotation) {
				case Surface.ROTATION_0:
					resID = VideoHelper.getVideoForBackgroundPortrait(prefs.getString("PREF_SELECTED_VIDEO", "Background 1"));
					break;
				case Surface.ROTATION_90:
					resID = VideoHelper.getVideoForBackgroundLandscape(prefs.getString("PREF_SELECTED_VIDEO", "Background 1"));
					break;
				case Surface.ROTATION_180:
					resID = VideoHelper.getVideoForBackgroundPortrait(prefs.getString("PREF_SELECTED_VIDEO", "Background 1"));
					break;
				case Surface.ROTATION_270:
					resID = VideoHelper.getVideoForBackgroundLandscape(prefs.getString("PREF_SELECTED_VIDEO", "Background 1"));
					break;
				}

				AssetFileDescriptor afd = getResources().openRawResourceFd(resID);
				player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
				// MediaPlayer lets the caller close the descriptor as soon as setDataSource
				// returns.
				afd.close();

				// The wrapper lets the player render into the wallpaper surface while its
				// keep-screen-on requests go to VideoSurfaceHolder's no-op.
				player.setDisplay(new VideoSurfaceHolder(getSurfaceHolder()));

				player.setOnErrorListener(new MediaPlayer.OnErrorListener() {

					@Override
					public boolean onError(MediaPlayer player, int what, int extra) {
						Crashlytics.log(Log.ERROR, "VideoPlayService", "Error what: " + what + " extra: " + extra);
						// Returning false means the player treats the error as not handled.
						return false;
					}
				});

				player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

					@Override
					public void onPrepared(MediaPlayer player) {
						player.setLooping(true);
						player.start();
					}
				});
				// prepare() runs synchronously, and the prepared listener above then turns on
				// looping and starts playback.
				player.prepare();
			} catch (Exception ex) {
				Log.e("talkingfluffies", "Failed to prepare video", ex);
			}
		}

		@Override
		public void onTouchEvent(MotionEvent event) {
			super.onTouchEvent(event);
			mGestureDetector.onTouchEvent(event);
		}

		@Override
		public void onVisibilityChanged(boolean visible)
		{

			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(VideoWallpaperService.this
					.getApplicationContext());

			// The sound number comes from the digits after "Background "; for example, "Background
			// 3" gives 3, which loads sound_17 below.
			int selectedSound = Integer.valueOf(prefs.getString("PREF_SELECTED_VIDEO", "Background 1").replaceAll("Background ", ""));

			boolean playSound = prefs.getBoolean("prefSettingsSound", false);
			Log.d("talkingfluffies", "onVisibilityChanged: " + visible + " sound: " + playSound + " selectedSound: " + selectedSound);

			if (visible) {
				// The video player is rebuilt on every show.
				prepareVideo();
				if (playSound) {
					// Numbers 1 to 6 map to sound_15 through sound_20; any other number loads
					// nothing.
					switch (selectedSound) {
					case 1:
						soundPool.load(VideoWallpaperService.this.getApplicationContext(), R.raw.sound_15, 1);
						break;
					case 2:
						soundPool.load(VideoWallpaperService.this.getApplicationContext(), R.raw.sound_16, 1);
						break;
					case 3:
						soundPool.load(VideoWallpaperService.this.getApplicationContext(), R.raw.sound_17, 1);
						break;
					case 4:
						soundPool.load(VideoWallpaperService.this.getApplicationContext(), R.raw.sound_18, 1);
						break;
					case 5:
						soundPool.load(VideoWallpaperService.this.getApplicationContext(), R.raw.sound_19, 1);
						break;
					case 6:
						soundPool.load(VideoWallpaperService.this.getApplicationContext(), R.raw.sound_20, 1);
					default:
						break;
					}
				} else {
					// With sound turned off, any sound already playing is paused.
					if (soundPool != null) {
						soundPool.autoPause();
					}
				}
			} else {
				// The player is stopped only if it is playing, but the finally block releases it
				// whether or not stop ran or threw.
				try {
					if (player != null && player.isPlaying()) {
						player.stop();
						Log.d("talkingfluffies", "Media player stopped...");
					}
				} catch (IllegalStateException e) {
					Log.e("talkingfluffies", "Media player not playing...", e);
				} finally {
					if (player != null) {
						player.release();
					}
				}
				if (soundPool != null) {
					soundPool.autoPause();
				}
			}

		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			Log.d("talkingfluffies", "onDestroy");
			// Releases the player and sound pool if they exist, freeing their media resources when
			// the engine goes away.
			if (player != null) {
				player.release();
			}
			if (soundPool != null) {
				soundPool.release();
			}
		}
	}

}
