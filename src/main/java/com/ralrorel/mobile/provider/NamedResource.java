package com.ralrorel.mobile.provider;

/**
 * Adds a stored name and a separate user-facing name to a sized resource.
 */
public interface NamedResource<T> extends SizedResource<T> {
    /**
     * Resource name.
     */
    String getName();

    /**
     * Provides a user-friendly name for this resource.
     */
    String getDisplayName();
}
