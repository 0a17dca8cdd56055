/*
 * Holds the single query that the destination adapter makes on each bind to decide whether delete
 * icons show.
 */
package com.ralrorel.mobile.ui2.archivepassword2;

public abstract interface DestinationListEditor {
    public abstract boolean isEditable();
}
