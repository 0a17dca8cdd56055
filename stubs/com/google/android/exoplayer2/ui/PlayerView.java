// Stand-in for ExoPlayer's PlayerView (com.google.android.exoplayer2:exoplayer-ui), which is not served here:
// a frame that holds the player the media viewer's video page gives it; only the members that page calls.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.Player;

public class PlayerView extends FrameLayout {

    private Player player;
    private boolean controllerAutoShow = true;
    private boolean controllerHideOnTouch = true;
    private boolean controllerVisible;

    public PlayerView(Context context) {
        this(context, null);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Player getPlayer() {
        return player;
    }

    public void setPlayer(Player player) {
        this.player = player;
        if (player != null && controllerAutoShow) {
            controllerVisible = true;
        }
    }

    public void setControllerAutoShow(boolean controllerAutoShow) {
        this.controllerAutoShow = controllerAutoShow;
    }

    public void setControllerHideOnTouch(boolean controllerHideOnTouch) {
        this.controllerHideOnTouch = controllerHideOnTouch;
    }

    public void showController() {
        controllerVisible = true;
    }

    public boolean isControllerVisible() {
        return controllerVisible;
    }

    @Override
    public boolean performClick() {
        if (controllerHideOnTouch && controllerVisible) {
            controllerVisible = false;
        }
        return super.performClick();
    }
}
