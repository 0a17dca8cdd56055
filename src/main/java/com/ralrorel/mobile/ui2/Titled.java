/*
 * Anything that supplies a display title as a String.
 */
package com.ralrorel.mobile.ui2;

public interface Titled {
    String getTitle();
}
