/*
 * Device categories, each carrying a fixed numeric id from 0 to 3.
 */
package com.ralrorel.mobile.entity;

public enum DeviceType {
    UNKNOWN(0),

    PHONE(1),

    TABLET(2),

    DESKTOP(3);

    private final int id;
    public final int getId() {
        return id;
    }

    private DeviceType(int id) {
        this.id = id;
    }
}
