package com.tellato.android.common.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

/**
 * Replacement for the maker's bitmap tools: decodes an asset, or gives null if it can't be read.
 */
public class BitmapTools {

    private BitmapTools() {
    }

    public static Bitmap getBitmapFromAsset(Context context, String path) {
        try (InputStream stream = context.getAssets().open(path)) {
            return BitmapFactory.decodeStream(stream);
        } catch (IOException e) {
            Log.e("BitmapTools", "Failed to read asset " + path, e);
            return null;
        }
    }
}
