package com.tellato.apprater;

/**
 * Marker shared by AppRater and AppRaterService; they read nothing from it.
 */
public interface Settings {
}
