/*
 * Lets an implementer report through one boolean whether it may be dismissed.
 */
package com.ralrorel.mobile.ui2;

public interface Dismissable {
    boolean isDismissible();
}
