/*
 * Checks that MainActivity puts exactly one banner view, which reads "Ad" under test, into its
 * mainLayout. Also checks that the more-apps screen gives its list an adapter that is empty under
 * test.
 */
package com.jalbeza.app.talkingpuppy;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainAndMoreAppsTest {

    @Test
    public void mainScreenShowsBannerInItsLayout() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The banner must be the layout's only child, so setup adds nothing else to mainLayout.
        assertEquals(1, main.mainLayout.getChildCount());
        assertEquals("Ad", ((TextView) main.mainLayout.getChildAt(0)).getText().toString());
    }

    @Test
    public void moreAppsScreenListsWhatCrossPromoServes() {
        AdsViewActivity moreApps = Robolectric.buildActivity(AdsViewActivity.class).setup().get();
        ListView list = moreApps.findViewById(R.id.listViewAds);
        assertEquals(0, list.getAdapter().getCount());
    }
}
