/*
 * Connects a sound recorder utility to a SoundRecorderListener. run() prepares a folder on
 * external storage and starts the recorder with this object as its callback, and the recorder then
 * reports state changes and events back here. State changes must pass a check against the last
 * accepted state before they become listener calls. A finished recording is loaded and then played
 * back at rate 1.5. After cancel() the recorder reference is null, and the null-checked methods
 * then skip their recorder calls.
 */
package com.jalbeza.app.talkingpuppy.tools;

import android.os.Environment;
import android.util.Log;

import com.tellato.android.common.soundfx.MediaUtil;
import com.tellato.android.common.soundfx.RecorderUtil;
import com.tellato.android.common.soundfx.RecorderUtilImpl;
import com.jalbeza.app.talkingpuppy.Const;

import java.io.File;

public class SoundRecorder implements RecorderUtil.CallbackRecorder, Const, Runnable {

	SoundRecorderListener soundRecorderListener;
	
	RecorderUtil recorderUtil = null;
	/**
	 * Starts as paused and changes only when changeRecorderState accepts a state, so it holds the
	 * last accepted state, not the last reported one.
	 */
	MediaUtil.RECORDING_STATE lastRecordingState = MediaUtil.RECORDING_STATE.STATE_PAUSED;
	
	
	public SoundRecorder(SoundRecorderListener pSoundRecorderListener) {
		
		soundRecorderListener = pSoundRecorderListener;
		
		recorderUtil = new RecorderUtilImpl();
		
	}
	
	@Override
	public void changeRecorderState(MediaUtil.RECORDING_STATE state) {
		
		Log.i("talkingfluffies", "SoundRecorder changeRecorderState");
		
		// A rejected change returns early and leaves lastRecordingState untouched, so the next
		// request is checked against the same previous state.
		if (!canChangeRecordingState(state)) {
			Log.i("talkingfluffies", "not contains, return");
			return;
		}
		else {
			Log.i("talkingfluffies", "contains, continue to switch");
		}
		
		switch (state) {
		case STATE_INIT:
			
			// Going back to INIT straight from RECORDING counts as a recording that was too short;
			// INIT from any other state does nothing.
			if (lastRecordingState.equals(MediaUtil.RECORDING_STATE.STATE_RECORDING)) {
				tooShort();
			}
			
			break;
			
		case STATE_WRITING:
			recordStarted();
			break;
		case STATE_PLAYING:
			recordComplete();
			break;
		case STATE_RESET:
			tooShort();
			
			break;
		default:
			break;
		}
		
		// Stored only after the switch, because the INIT case needs the previous state.
		lastRecordingState = state;
	}

	
    private boolean canChangeRecordingState(MediaUtil.RECORDING_STATE state) {

    	Log.i("talkingfluffies", "canChangeRecordingState? lastState: " + lastRecordingState + ", state: " + state);
    	
    	if (MediaUtil.contains(lastRecordingState, state)) {
    		Log.i("talkingfluffies", "YES");
    		return true;
    	}
    	else {
    		Log.i("talkingfluffies", "NO");
    		return false;
    	}
    }

	@Override
	public void run() {
		
		Log.i("talkingfluffies", "SoundRecorder: run()");
		
      	String recordDir = Environment.getExternalStorageDirectory().getPath();
    	File file = new File(recordDir, "Fluffy");
    	
    	if (!file.exists()) {
    		file.mkdirs();
    	}
    	
    	// The recorder gets this object as its callback and writes to fluffyRecord.wav inside the
    	// Fluffy folder made above.
    	recorderUtil.initRecorder(this, 500L, 15000L, file.getAbsolutePath() + "/fluffyRecord.wav");
		
		Log.i("talkingfluffies", "SoundRecorder: after recorderUtil.startRecording()");
		
	}

	
	@Override
	public void recordStarted() {
		soundRecorderListener.recordStarted();
	}
	

	public void pause() {
		Log.i("talkingfluffies", "SoundRecorder: pause()");
		if (recorderUtil != null)
			recorderUtil.pause();
	}


	public void resume() {
		Log.i("talkingfluffies", "SoundRecorder: resume()");
		if (recorderUtil != null)
			recorderUtil.resume();
	}


	public void cancel() {
		
		Log.i("talkingfluffies", "SoundRecorder: cancel()");

		if (recorderUtil != null)
			recorderUtil.cancel();

		// From here on, pause, resume, recordComplete and newSoundLoaded find no recorder and do
		// nothing to it.
		recorderUtil = null;
	}


    /**
     * callback
     */
	@Override
	public void recordComplete() {

		Log.i("talkingfluffies", "SoundRecorder: recordComplete()");

		if (recorderUtil != null)
			recorderUtil.loadNewSound();
	}

	
	/**
	 * callback
	 */
	@Override
	public void playComplete() {
		Log.i("talkingfluffies", "SoundRecorder: playComplete()");
		soundRecorderListener.playComplete();
	}


	@Override
	public void newSoundLoaded() {

		Log.i("talkingfluffies", "SoundRecorder: newSoundLoaded()");
		
		// The listener hears about the loaded sound before playback is started on it.
		soundRecorderListener.newSoundLoaded();
		
		if (recorderUtil != null)
			recorderUtil.playRecord(1.5f, 1, 1);
	}


	@Override
	public void tooShort() {
		Log.i("talkingfluffies", "SoundRecorder: tooShort()");
		soundRecorderListener.tooShort();
	}


	@Override
	public void playCancel() {
		recorderUtil.playCancel();
		Log.i("talkingfluffies", "SoundRecorder: playCancel()");
		soundRecorderListener.playCancel();
	}
}
