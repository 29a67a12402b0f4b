/*
 * Events a SoundRecorder owner implements to follow recording and playback.
 */
package com.jalbeza.app.talkingpuppy.tools;

public interface SoundRecorderListener {

	public void recordStarted();

	public void playComplete();
	
	public void recordComplete();
	
	public void newSoundLoaded();
	
	public void tooShort();

	public void playCancel();

}
