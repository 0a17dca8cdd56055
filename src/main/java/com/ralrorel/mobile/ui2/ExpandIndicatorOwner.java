/*
 * Lets a component report which expand indicator it wants, picked from the nested IndicatorType
 * values.
 */
package com.ralrorel.mobile.ui2;

public interface ExpandIndicatorOwner {

    public enum IndicatorType {
        UNDEFINE,
        ARROW,
        CROSS,
        NONE
    }

    IndicatorType getIndicatorType();
}
