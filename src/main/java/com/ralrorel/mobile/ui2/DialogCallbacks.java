/*
 * Two callbacks a dialog's owner implements, one for cancel and one for confirm.
 */
package com.ralrorel.mobile.ui2;

public interface DialogCallbacks {
    void onCancel2();

    void onConfirm();
}
