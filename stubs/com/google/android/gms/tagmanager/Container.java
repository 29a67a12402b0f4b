package com.google.android.gms.tagmanager;

import org.json.JSONObject;

/**
 * Stand-in for Google Tag Manager's container: the values of a default container loaded from a
 * raw JSON resource.
 */
public class Container {

    private final String containerId;
    private final JSONObject values;

    public Container(String containerId, JSONObject values) {
        this.containerId = containerId;
        this.values = values;
    }
}
