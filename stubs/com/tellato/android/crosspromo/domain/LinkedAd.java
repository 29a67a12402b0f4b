package com.tellato.android.crosspromo.domain;

/**
 * Stand-in for the maker's cross-promotion library: one promoted app's analytics event names.
 */
public class LinkedAd {

    private String adEventClicled;
    private String adEventView;

    public String getAdEventClicled() {
        return adEventClicled;
    }

    public String getAdEventView() {
        return adEventView;
    }
}
