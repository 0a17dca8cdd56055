/*
 * Kinds of About entries. Each id is the ordinal, so reordering the constants changes both the ids
 * and the list order.
 */
package com.ralrorel.mobile.ui2.cloud.about;

public enum AboutItemType {

    HELP,
    OTHER_APPS,
    LICENSE_AGREEMENT,
    LEGAL_INFORMATION,
    FOLLOW_US;
    private final int id = ordinal();

    public final int getId() {
        return id;
    }
}
