/*
 * Starts the ad library once with the tag-manager container, and does nothing while no container
 * holder exists.
 */
package com.jalbeza.app.talkingpuppy.helpers;

import android.app.Activity;

import com.tellato.android.ads.AdsWrapper;
import com.tellato.android.common.gtm.TagManagerWrapper;
import com.jalbeza.app.talkingpuppy.Const;
import com.google.android.gms.tagmanager.Container;

public class AdHelper implements Const {

    private AdHelper(){}


    public static void initAds(final Activity activity){
        AdsWrapper.setDebugLogLevel(1);
        if(TagManagerWrapper.getContainerHolder()!=null) {
            Container container = TagManagerWrapper.getContainerHolder().getContainer();
            // Checking the initialised flag turns a second call into a no-op.
            if (!AdsWrapper.isInitilized()) {
                AdsWrapper.initialise(activity, container);
            }
        }
    }
}
