/*
 * Holds a settable count and a settable current position.
 */
package com.ralrorel.mobile.ui2;

public interface PositionTracker {
    int getCount();

    int getPosition();

    void setCount(int count);

    void setPosition(int position);
}
