/*
 * Forwards every SurfaceHolder call to the wrapped holder, except setKeepScreenOn, which does
 * nothing. The wallpaper engine gives this wrapper to its MediaPlayer in place of the engine's own
 * holder. The player draws video onto the wallpaper surface, while its keep-screen-on requests
 * stop here.
 */
package com.jalbeza.app.talkingpuppy.wallpaper;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;

public class VideoSurfaceHolder implements SurfaceHolder {
	/**
	 * Assigned only in the constructor, so every forwarded call acts on the holder given at
	 * construction.
	 */
	private SurfaceHolder surfaceHolder;

	public VideoSurfaceHolder(SurfaceHolder surfaceHolder) {
		this.surfaceHolder = surfaceHolder;
	}

	@Override
	public void addCallback(Callback callback) {
		surfaceHolder.addCallback(callback);
	}

	@Override
	public Surface getSurface() {
		return surfaceHolder.getSurface();
	}

	@Override
	public Rect getSurfaceFrame() {
		return surfaceHolder.getSurfaceFrame();
	}

	@Override
	public boolean isCreating() {
		return surfaceHolder.isCreating();
	}

	@Override
	public Canvas lockCanvas() {
		return surfaceHolder.lockCanvas();
	}

	@Override
	public Canvas lockCanvas(Rect dirty) {
		return surfaceHolder.lockCanvas(dirty);
	}

	@Override
	public void removeCallback(Callback callback) {
		surfaceHolder.removeCallback(callback);
	}

	@Override
	public void setFixedSize(int width, int height) {
		surfaceHolder.setFixedSize(width, height);
	}

	@Override
	public void setFormat(int format) {
		surfaceHolder.setFormat(format);
	}

	@Override
	public void setKeepScreenOn(boolean screenOn) {
		// Keep-screen-on requests are ignored for the wallpaper surface.
	}

	@Override
	public void setSizeFromLayout() {
		surfaceHolder.setSizeFromLayout();
	}

	@Override
	public void setType(int type) {
		surfaceHolder.setType(type);
	}

	@Override
	public void unlockCanvasAndPost(Canvas canvas) {
		surfaceHolder.unlockCanvasAndPost(canvas);
	}
}
