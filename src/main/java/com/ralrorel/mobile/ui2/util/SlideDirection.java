/*
 * Vertical slide direction: up or down.
 */
package com.ralrorel.mobile.ui2.util;

public enum SlideDirection {
    UP, DOWN
}
