package com.tellato.android.crosspromo;

/**
 * Stand-in for the maker's cross-promotion library: where a list of promoted apps is shown.
 */
public enum AdLocations {
    wallapaper_settings, app_list
}
