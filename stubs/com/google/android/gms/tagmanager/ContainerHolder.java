package com.google.android.gms.tagmanager;

/**
 * Stand-in for Google Tag Manager's container holder: holds the loaded container.
 */
public class ContainerHolder {

    private final Container container;

    public ContainerHolder(Container container) {
        this.container = container;
    }

    public Container getContainer() {
        return container;
    }
}
