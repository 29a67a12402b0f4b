package com.tellato.android.common;

/**
 * Replacement for the maker's splash library: which logo the splash shows.
 */
public enum LogoType {
    ENTERTAINMENT
}
