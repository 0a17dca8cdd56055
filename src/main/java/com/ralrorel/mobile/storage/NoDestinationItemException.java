/*
 * Checked exception whose message names the destination item id that was not found.
 */
package com.ralrorel.mobile.storage;

public final class NoDestinationItemException extends Exception {
    public NoDestinationItemException(String destinationItemId) {
        super("Destination item " + destinationItemId + " doesn't exist");
    }
}
