/*
 * Contract for paged results that report whether another page can be fetched.
 */
package com.ralrorel.mobile.entity.paging;

public interface HasMorePages {
    boolean hasMore();
}
