/*
 * Checked error; a null storage id gives the generic message "Storage not found".
 */
package com.ralrorel.mobile.exception;

public final class StorageNotFoundException extends Exception {
    public StorageNotFoundException(Integer storageId) {
        super(storageId != null ? "Storage with id " + storageId + " not found" : "Storage not found");
    }

}
