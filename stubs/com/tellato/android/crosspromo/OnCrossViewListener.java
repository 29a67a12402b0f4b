package com.tellato.android.crosspromo;

import com.tellato.android.crosspromo.domain.LinkedAd;

/**
 * Stand-in for the maker's cross-promotion library: a promoted app was shown.
 */
public interface OnCrossViewListener {
    void onItemView(LinkedAd displayedAd);
}
