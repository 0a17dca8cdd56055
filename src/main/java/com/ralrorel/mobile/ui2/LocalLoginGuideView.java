package com.ralrorel.mobile.ui2;

/**
 * The view of the guide to pairing with a computer (LocalLoginGuideFragment); its presenter only navigates.
 */
public interface LocalLoginGuideView extends MvpView {
}
