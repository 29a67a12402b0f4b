/*
 * Maps a background setting label to a raw video resource, with separate landscape and portrait
 * sets, and tells whether the device clock is in night hours. The two mapping methods share the
 * same labels and the same fallback to the first background.
 */
package com.jalbeza.app.talkingpuppy.helpers;

import com.jalbeza.app.talkingpuppy.R;

import java.util.Calendar;

public class VideoHelper {

    private VideoHelper(){};

    /**
     * Exact, case-sensitive match: "Background 4" gives animation_21, while "background 4" or any
     * unknown label falls back to animation_18. A null label throws NullPointerException from the
     * string switch.
     */
    public static int getVideoForBackgroundLandscape(String backgroundValue){
        int videoId;
        switch (backgroundValue) {
            case "Background 1":
                videoId = R.raw.animation_18;
                break;

            case "Background 2":
                videoId = R.raw.animation_19;
                break;

            case "Background 3":
                videoId = R.raw.animation_20;
                break;

            case "Background 4":
                videoId = R.raw.animation_21;
                break;

            case "Background 5":
                videoId = R.raw.animation_22;
                break;

            case "Background 6":
                videoId = R.raw.animation_23;
                break;

            default:
                videoId= R.raw.animation_18;
                break;
        }
        return videoId;
    }

    /**
     * Same labels as the landscape method, picking the _portrait variant; unknown labels fall back
     * to animation_18_portrait.
     */
    public static int getVideoForBackgroundPortrait(String backgroundValue){
        int videoId;
        switch (backgroundValue) {
            case "Background 1":
                videoId = R.raw.animation_18_portrait;
                break;

            case "Background 2":
                videoId = R.raw.animation_19_portrait;
                break;

            case "Background 3":
                videoId = R.raw.animation_20_portrait;
                break;

            case "Background 4":
                videoId = R.raw.animation_21_portrait;
                break;

            case "Background 5":
                videoId = R.raw.animation_22_portrait;
                break;

            case "Background 6":
                videoId = R.raw.animation_23_portrait;
                break;

            default:
                videoId= R.raw.animation_18_portrait;
                break;
        }
        return videoId;
    }

    public static Boolean checkIsNight() {
        final Calendar c = Calendar.getInstance();
        // Reads the hour in the device's default time zone; e.g. hour 6 gives true, 7 and 19 give
        // false, 20 gives true.
        int hours = c.get(Calendar.HOUR_OF_DAY);
        // night is from 20:00 until 7:00
        return (hours<7 || hours>=20);
    }
}
