/*
 * Two kinds of destination, cloud and local, each with a fixed integer code.
 */
package com.ralrorel.mobile.destinations;

public enum DestinationType {
    CLOUD(0),
    LOCAL(1);

    private final int value;

    private DestinationType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }
}
