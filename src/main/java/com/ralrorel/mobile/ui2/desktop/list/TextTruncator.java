package com.ralrorel.mobile.ui2.desktop.list;

/**
 * Cuts text down to at most the given number of characters.
 */
public final class TextTruncator {

    /**
     * Text no longer than length is returned unchanged; a negative length throws from subSequence.
     */
    private static final CharSequence truncateText(CharSequence text, int length) {
        return (text.length() > length) ? text.subSequence(0, length) : text;
    }

    public static final CharSequence truncate(CharSequence text, int length) {
        return truncateText(text, length);
    }

}
