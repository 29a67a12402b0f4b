package com.tellato.android.ads;

/**
 * Stand-in for the maker's ad library: the action that runs once the ad step is over.
 */
public interface ActionAdListener {
    void startAction();
}
