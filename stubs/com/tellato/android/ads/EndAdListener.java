package com.tellato.android.ads;

/**
 * Stand-in for the maker's ad library: called when the exit ad is closed.
 */
public interface EndAdListener {
    void onClick();
}
