package com.tellato.android.crosspromo;

import com.tellato.android.crosspromo.domain.LinkedAd;

/**
 * Stand-in for the maker's cross-promotion library: a promoted app was clicked.
 */
public interface OnCrossClickListener {
    void onItemClick(LinkedAd displayedAd);
}
