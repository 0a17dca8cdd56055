/*
 * Reports whether the slices list is in edit mode; SlicesAdapter checks it on every bind.
 */
package com.ralrorel.mobile.ui2.slices;

public interface SlicesListEditor {

    boolean isEditMode();
}
