package com.jalbeza.app.talkingpuppy;

/**
 * Marker shared by the app's classes; they read nothing from it.
 */
public interface Const {
}
