/*
 * Lets a host set its title with style flags. When no flags are given, each default method and
 * each Helper entry point falls back to TitleStyle's mask. Helper.setTitle$default reads bit 0 of
 * mask as "flags omitted" and rejects a non-null handler; updateTitle and refresh forward to it
 * unchanged.
 */
package com.ralrorel.mobile.ui2;

public interface TitleHost {
    final class Helper {
        public static void setTitle$default(TitleHost host, int flags, int mask, Object handler) {
            if (handler == null) {
                if ((mask & 1) != 0) {
                    // With mask bit 0 set, the caller's flags are ignored and Base 1 | Accent 2
                    // gives 3.
                    flags = TitleHost.defaultStyle.getFlags();
                }
                host.setTitle(flags);
                return;
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: updateTitle");
        }

        // the name SlicesListFragment calls it by
        public static void updateTitle(TitleHost host, int flags, int mask, Object handler) {
            setTitle$default(host, flags, mask, handler);
        }

        // refreshTitle() with its argument left at the default, for the Java callers
        public static void refresh(TitleHost host, int flags, int mask, Object handler) {
            setTitle$default(host, flags, mask, handler);
        }
    }

    /**
     * Interface fields are implicitly static and final, so every host shares this one TitleStyle.
     */
    TitleStyle defaultStyle = TitleStyle.INSTANCE;

    void setTitle(int flags);
    // the title calls without flags (the default style)
    default void setTitle() { setTitle(defaultStyle.getFlags()); }
    default void updateTitle() { setTitle(defaultStyle.getFlags()); }
    default void refreshTitle() { setTitle(defaultStyle.getFlags()); }
    default void invalidateTitle() { setTitle(defaultStyle.getFlags()); }
    default void applyDefaultStyle() { setTitle(defaultStyle.getFlags()); }

    final class TitleStyle {

        /**
         * Single shared instance; the private constructor prevents others.
         */
        static final TitleStyle INSTANCE = new TitleStyle();
        private static final int Base = 1;
        private static final int Accent = 2;
        /**
         * Combined value Base | Accent = 3, which getFlags returns as the default flags.
         */
        private static int Mask = Base | Accent;

        private TitleStyle() {
        }

        public final int getFlags() {
            return Mask;
        }

        public final int getBase() {
            return Base;
        }

        public final int getAccent() {
            return Accent;
        }
    }
}
