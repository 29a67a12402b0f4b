package com.tellato.android.common.tools;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the maker's analytics helper: rating-dialog events are written to the log.
 */
public class Anayltics {

    public static final String ShowAppRaterDialog = "ShowAppRaterDialog";
    public static final String AppRaterDialogClickRate = "AppRaterDialogClickRate";
    public static final String AppRaterDialogClickNo = "AppRaterDialogClickNo";
    public static final String AppRaterDialogClickDismiss = "AppRaterDialogClickDismiss";

    private Anayltics() {
    }

    public static void logAppRaterEvent(Context context, String event) {
        Log.i("AppRater", event);
    }
}
