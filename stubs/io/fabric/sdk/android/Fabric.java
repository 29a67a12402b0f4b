package io.fabric.sdk.android;

/**
 * Stand-in for Fabric, the crash-report service's loader: offline, it starts nothing.
 */
public class Fabric {

    private Fabric() {
    }

    public static void with(android.content.Context context, Object... kits) {
    }
}
