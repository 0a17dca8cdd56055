package com.ralrorel.mobile.ui2;

// A root screen that asks before it is left while it holds unsaved state (MainPresenter asks the tab's root fragment).
public interface Confirmable {
    boolean isConfirmable();
}
