/*
 * Checked exception whose message names the id of a resource that was removed while analysis ran.
 */
package com.ralrorel.mobile.analysis;

final class ResourceRemovedException extends Exception {
    public ResourceRemovedException(String id) {
        super("Resource with id " + id + " was removed during analysis");
    }
}
