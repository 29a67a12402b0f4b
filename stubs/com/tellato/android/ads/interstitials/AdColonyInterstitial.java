package com.tellato.android.ads.interstitials;

/**
 * Stand-in for the maker's ad library: names the video interstitial type; no such ad is ever
 * ready offline.
 */
public class AdColonyInterstitial {
}
