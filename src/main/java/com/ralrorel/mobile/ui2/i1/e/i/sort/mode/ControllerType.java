/*
 * Enum with three controller kinds, the last one being NONE.
 */
package com.ralrorel.mobile.ui2.i1.e.i.sort.mode;

public enum ControllerType {
    TOOLBAR_CONTROLLER,
    CONTROLLER,
    NONE
}
