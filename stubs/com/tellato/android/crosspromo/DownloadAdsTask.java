package com.tellato.android.crosspromo;

import android.app.Activity;
import android.preference.PreferenceCategory;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.tellato.android.crosspromo.domain.LinkedAd;

import java.util.ArrayList;

/**
 * Stand-in for the maker's cross-promotion library. Its promotion server can't be reached here:
 * offline it serves no apps, so nothing is added to the category, and a list gets an empty
 * adapter.
 */
public class DownloadAdsTask {

    private final ListView listView;
    private final Activity activity;

    public DownloadAdsTask(PreferenceCategory category, Activity activity, AdLocations location) {
        this.listView = null;
        this.activity = activity;
    }

    public DownloadAdsTask(ListView listView, Activity activity, AdLocations location) {
        this.listView = listView;
        this.activity = activity;
    }

    /** No app is served offline, so no click is ever reported. */
    public void setOnCrossClickListener(OnCrossClickListener listener) {
    }

    /** No app is served offline, so no view is ever reported. */
    public void setOnCrossViewListener(OnCrossViewListener listener) {
    }

    public void execute() {
        if (listView != null) {
            listView.setAdapter(new ArrayAdapter<LinkedAd>(activity, android.R.layout.simple_list_item_1,
                    new ArrayList<LinkedAd>()));
        }
    }
}
