package com.ralrorel.mobile.ui2.util.q;

import android.text.TextPaint;
import android.text.style.URLSpan;

import kotlin.jvm.internal.Intrinsics;

/**
 * A link span whose text and background colors follow its pressed state.
 */
public abstract class BaseLinkSpan extends URLSpan {

    /**
     * Colors are packed ARGB ints, as TextPaint expects. backgroundColor stays 0, which is
     * transparent, unless a subclass sets it.
     */
    private int textColor;
    private int pressedTextColor;
    private int backgroundColor;
    private int pressedBackgroundColor;
    private boolean pressed;

    /**
     * Gets the background color used when the link is not pressed.
     */
    protected final int getBackgroundColor() {
        return this.backgroundColor;
    }

    /**
     * Gets the text color used when the link is not pressed.
     */
    protected final int getTextColor() {
        return this.textColor;
    }

    /**
     * Gets the background color used when the link is pressed.
     */
    protected final int getPressedBackgroundColor() {
        return this.pressedBackgroundColor;
    }

    /**
     * Gets the text color used when the link is pressed.
     */
    protected final int getPressedTextColor() {
        return this.pressedTextColor;
    }

    protected final void setBackgroundColor(int color) {
        this.backgroundColor = color;
    }

    protected final void setTextColor(int color) {
        this.textColor = color;
    }

    /**
     * This only records the state. The new colors appear when the text is redrawn and
     * updateDrawState runs again.
     */
    public final void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    protected final void setPressedBackgroundColor(int color) {
        this.pressedBackgroundColor = color;
    }

    protected final void setPressedTextColor(int color) {
        this.pressedTextColor = color;
    }


    @Override
    public void updateDrawState(TextPaint ds) {
        Intrinsics.checkNotNullParameter(ds, "ds");
        // The super call sets the link color and turns on underline. The lines below override
        // both, so they must come after it.
        super.updateDrawState(ds);
        ds.setColor(this.pressed ? this.pressedTextColor : this.textColor);
        ds.bgColor = this.pressed ? this.pressedBackgroundColor : this.backgroundColor;
        ds.setUnderlineText(false);
    }

    /**
     * Subclasses may replace these defaults through the protected setters, as ThemedLink does from
     * the theme.
     */
    public BaseLinkSpan(String url) {
        super(url);
        Intrinsics.checkNotNullParameter(url, "url");
        this.textColor = 4748723;
        this.pressedTextColor = 16777215;
        this.pressedBackgroundColor = 4748723;
    }
}
