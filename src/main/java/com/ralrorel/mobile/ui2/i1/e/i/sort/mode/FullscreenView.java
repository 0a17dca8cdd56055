package com.ralrorel.mobile.ui2.i1.e.i.sort.mode;

public interface FullscreenView {

    void hideFullscreen(boolean flag);

    boolean isFullscreen();

    void release();

    public static final class FullscreenViewDefaults {
        // Uses true for flag when bit 0 of mask is set.
        public static void hideFullscreen$default(FullscreenView fullscreenView, boolean flag, int mask, Object handler) {
            // A non-null handler marks a super call with default arguments, which throws instead.
            if (handler == null) {
                // Bit 0 set means the caller left out flag, so it becomes true: mask 1 with flag
                // false still passes true.
                if ((mask & 1) != 0) {
                    flag = true;
                }
                fullscreenView.hideFullscreen(flag);
                return;
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: hideFullscreen");
        }
    }

    /** hideFullscreen with its default flag (true), as the Kotlin callers call it. */
    default void hideFullscreen() {
        hideFullscreen(true);
    }
}
