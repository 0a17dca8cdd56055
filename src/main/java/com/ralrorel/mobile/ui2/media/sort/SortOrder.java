/*
 * Ascending or descending direction for a sort.
 */
package com.ralrorel.mobile.ui2.media.sort;

public enum SortOrder {
    ASC,
    DESC
}
