package com.ralrorel.mobile.ui2;

/**
 * Reports one boolean state, whose meaning is set by the implementer.
 */
public interface BooleanStateProvider {
    boolean getState();
}
