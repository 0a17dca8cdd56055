package com.ralrorel.mobile.exception;

/**
 * Thrown if the storage free space is less than needed for a backup
 */
public final class OutOfStorageException extends BackupException {
    private final long neededBytes;
    private final long freeBytes;

    /**
     * The sizes are not passed to the base class: getMessage() is null and only toString() shows
     * them.
     */
    public OutOfStorageException(long neededBytes, long freeBytes) {
        super(null, null, 3, null);
        this.neededBytes = neededBytes;
        this.freeBytes = freeBytes;
    }

    @Override
    public String toString() {
        // For example, needed 500 and free 100 give "...free space size is: 100 bytes but needed
        // is: 500 bytes".
        return "Storage free space size is: " + freeBytes + " bytes but needed is: " + neededBytes + " bytes";
    }
}
