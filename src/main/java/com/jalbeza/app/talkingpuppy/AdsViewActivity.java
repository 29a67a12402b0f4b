package com.jalbeza.app.talkingpuppy;

import android.os.Bundle;
import android.widget.ListView;

/**
 * More apps: one list of other apps, filled through the cross-promo task.
 */
public class AdsViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ads_view);
        loadCrossPromo((ListView) findViewById(R.id.listViewAds));
    }
}
