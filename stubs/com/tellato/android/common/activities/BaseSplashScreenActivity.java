/*
 * Builds the Tag Manager container synchronously from the raw resource, so TagManagerWrapper holds
 * it before startMainActivity runs. A read or parse failure gives an empty container, and the
 * one-second hand-off is skipped if the splash is already finishing.
 */
package com.tellato.android.common.activities;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import com.google.android.gms.tagmanager.Container;
import com.google.android.gms.tagmanager.ContainerHolder;
import com.tellato.android.cm_libs.R;
import com.tellato.android.common.LogoType;
import com.tellato.android.common.gtm.TagManagerWrapper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Replacement for the maker's splash library: shows the splash layout with the logo for its type,
 * loads the default Tag Manager container from a raw resource, and after a short pause hands on
 * to the subclass's startMainActivity.
 */
public abstract class BaseSplashScreenActivity extends Activity {

    private static final long SPLASH_MILLIS = 1000;

    protected void onCreate(Bundle savedInstanceState, String containerId, int defaultContainerRawId, LogoType logoType) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        if (logoType == LogoType.ENTERTAINMENT) {
            ((ImageView) findViewById(R.id.imageViewCMLogo)).setImageResource(R.drawable.logo_entertainment);
        }
        TagManagerWrapper.setContainerHolder(new ContainerHolder(loadContainer(containerId, defaultContainerRawId)));
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    startMainActivity();
                }
            }
        }, SPLASH_MILLIS);
    }

    private Container loadContainer(String containerId, int rawId) {
        try (InputStream stream = getResources().openRawResource(rawId)) {
            byte[] bytes = new byte[stream.available()];
            int read = stream.read(bytes);
            return new Container(containerId, new JSONObject(new String(bytes, 0, Math.max(read, 0), StandardCharsets.UTF_8)));
        } catch (IOException | JSONException e) {
            Log.e("Splash", "Failed to load the default container", e);
            return new Container(containerId, new JSONObject());
        }
    }

    protected abstract void startMainActivity();
}
