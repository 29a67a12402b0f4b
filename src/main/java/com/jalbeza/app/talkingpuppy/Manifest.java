/*
 * Holds one permission name as a constant under Manifest.permission.
 */
package com.jalbeza.app.talkingpuppy;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.jalbeza.app.talkingfluffies.permission.C2D_MESSAGE";
    }
}
