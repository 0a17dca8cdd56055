/*
 * Holds one process-wide controller mode in a static field that starts as TOOLBAR_CONTROLLER; any
 * caller may read or replace it.
 */
package com.ralrorel.mobile.ui2.i1.e.i.sort.mode;

public final class DisplayMode {
    private static ControllerType currentMode;

    static {
        currentMode = ControllerType.TOOLBAR_CONTROLLER;
    }

    public static final ControllerType getCurrentMode() {
        return currentMode;
    }

    public static final void setCurrentMode(ControllerType controllerType) {
        currentMode = controllerType;
    }
}
