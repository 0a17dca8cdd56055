/*
 * Three style values reported through Styled: regular, flat and hidden.
 */
package com.ralrorel.mobile.ui2;

public enum TreeStyle {
    REGULAR,
    FLAT,
    HIDDEN
}
