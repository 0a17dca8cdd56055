package com.ralrorel.mobile.provider;

/**
 * Base of NamedResource. The R of every ResourceSource must implement it.
 */
public interface SizedResource<T> {
    /**
     * Size in bytes.
     */
    long getSize();

    /**
     * Data of the resource.
     */
    T getData();

}
