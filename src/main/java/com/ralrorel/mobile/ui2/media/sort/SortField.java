/*
 * Fields that the media list can be sorted by.
 */
package com.ralrorel.mobile.ui2.media.sort;

public enum SortField {
    NAME,
    SIZE,
    DATE
}
