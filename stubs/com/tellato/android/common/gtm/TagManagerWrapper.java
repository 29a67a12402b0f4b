package com.tellato.android.common.gtm;

import com.google.android.gms.tagmanager.ContainerHolder;

/**
 * Stand-in for the maker's Tag Manager wrapper: the container holder that the splash loaded, or
 * null before that.
 */
public class TagManagerWrapper {

    private static ContainerHolder containerHolder;

    private TagManagerWrapper() {
    }

    public static ContainerHolder getContainerHolder() {
        return containerHolder;
    }

    public static void setContainerHolder(ContainerHolder holder) {
        containerHolder = holder;
    }
}
