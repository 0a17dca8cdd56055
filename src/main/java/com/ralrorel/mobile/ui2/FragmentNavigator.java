/*
 * Contract for per-tab fragment navigation: getting the top or root fragment, attaching, pushing,
 * replacing, popping and clearing, plus loading, title, message, error and progress display. The
 * default overloads pass null for an omitted tab, message or action, and the implementer decides
 * what null means. ViewDefaults holds static helpers that take a bit mask; each set bit replaces
 * the matching argument with its default before the call, and a non-null trailing object makes the
 * helper throw.
 */
package com.ralrorel.mobile.ui2;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.ralrorel.mobile.ui2.util.SnackbarQueue;

import kotlin.jvm.internal.Intrinsics;

public interface FragmentNavigator {

    Fragment getTopFragment(Tab tab);

    androidx.fragment.app.FragmentManager getPlaceholderFragmentManager(Tab tab);

    void attachFragment(Fragment fragment, Tab tab);

    void pushFragment(Fragment fragment, Tab tab);

    void setBackStackListener(androidx.fragment.app.DialogFragment listener);

    void replaceFragment(Fragment fragment, View anchorView, Tab tab);

    void popFragment(Tab tab);

    boolean isActive();

    void setLoading(boolean isLoading);

    void setProgressBlocked(boolean isBlocked);

    void setTitle(String title);

    void showMessage(SnackbarQueue.Message2 message, kotlin.jvm.functions.Function1<? super SnackbarQueue.QueuedSnackbar, kotlin.Unit> onShown);

    void dismissProgress();

    void showError(Throwable t, String message, io.reactivex.functions.Action onErrorAction);

    Context getContext();

    Confirmable getRootFragment(Tab tab);

    void setNavigationVisible(boolean isVisible);

    void clearStack(Tab tab);
    // the calls without a tab or an error action (the Kotlin defaults of ViewDefaults)
    default void pushFragment(Fragment fragment) { pushFragment(fragment, null); }
    default void popFragment() { popFragment(null); }
    default void clearStack() { clearStack(null); }
    default Fragment getTopFragment() { return getTopFragment(null); }
    default void showError(Throwable t, String message) { showError(t, message, null); }
    default void showError(Throwable t) { showError(t, null, null); }
    /** Shows a dialog over the current screen (a pushed dialog fragment is shown as a dialog). */
    default void showDialog(androidx.fragment.app.DialogFragment dialog) { pushFragment(dialog, null); }
    /**
     * Alias of showDialog, so it too pushes with a null tab.
     */
    default void show(androidx.fragment.app.DialogFragment dialog) { showDialog(dialog); }

    /**
     * Selects which tab's fragments a call acts on.
     */
    enum Tab {
        BACKUPS, FILES, SETTINGS
    }

    /**
     * In each helper, bit 1, 2 or 4 of the mask i marks the first, second or third argument after
     * the navigator as omitted. A non-null obj makes every helper throw
     * UnsupportedOperationException.
     */
    final class ViewDefaults {
        public static androidx.fragment.app.FragmentManager getPlaceholderFragmentManager$default(FragmentNavigator fragmentNavigator, Tab tab, int i, Object obj) {
            if (obj == null) {
                // Bit 1 is the tab, the only argument, so mask 1 gives a null tab.
                if ((i & 1) != 0) {
                    tab = null;
                }
                return fragmentNavigator.getPlaceholderFragmentManager(tab);
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getPlaceholderFragmentManager");
        }

        public static void popFragment$default(FragmentNavigator fragmentNavigator, Tab tab, int i, Object obj) {
            if (obj == null) {
                if ((i & 1) != 0) {
                    tab = null;
                }
                fragmentNavigator.popFragment(tab);
                return;
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: popFragment");
        }

        public static void pushFragment$default(FragmentNavigator fragmentNavigator, Fragment fragment, Tab tab, int i, Object obj) {
            if (obj == null) {
                // Bit 2 here, because the tab is the second argument and the fragment has no
                // default; mask 2 pushes with a null tab.
                if ((i & 2) != 0) {
                    tab = null;
                }
                fragmentNavigator.pushFragment(fragment, tab);
                return;
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: pushFragment");
        }

        public static Fragment getTopFragment$default(FragmentNavigator fragmentNavigator, Tab tab, int i, Object obj) {
            if (obj == null) {
                if ((i & 1) != 0) {
                    tab = null;
                }
                return fragmentNavigator.getTopFragment(tab);
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getTopFragment");
        }

        public static void showError$default(FragmentNavigator fragmentNavigator, Throwable t, String message, io.reactivex.functions.Action action, int i, Object obj) {
            if (obj == null) {
                // Bit 2 is the message and bit 4 the action. The throwable has no default, so mask
                // 6 calls showError(t, null, null).
                if ((i & 2) != 0) {
                    message = null;
                }
                if ((i & 4) != 0) {
                    action = null;
                }
                fragmentNavigator.showError(t, message, action);
                return;
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: showError");
        }

        public static void showMessage$default(FragmentNavigator fragmentNavigator, SnackbarQueue.Message2 message, kotlin.jvm.functions.Function1 callback, int i, Object obj) {
            if (obj == null) {
                if ((i & 1) != 0) {
                    // The default message is a Message2 built with mask 7, which under the same
                    // convention leaves all three of its arguments at their defaults.
                    message = new SnackbarQueue.Message2(null, null, 0, 7, null);
                }
                if ((i & 2) != 0) {
                    callback = null;
                }
                fragmentNavigator.showMessage(message, callback);
                return;
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: showMessage");
        }

        public static void clearStack$default(FragmentNavigator fragmentNavigator, Tab tab, int i, Object obj) {
            if (obj == null) {
                if ((i & 1) != 0) {
                    tab = null;
                }
                fragmentNavigator.clearStack(tab);
                return;
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: clearStack");
        }

        public static Confirmable getRootFragment$default(FragmentNavigator fragmentNavigator, Tab tab, int i, Object obj) {
            if (obj == null) {
                if ((i & 1) != 0) {
                    tab = null;
                }
                return fragmentNavigator.getRootFragment(tab);
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getRootFragment");
        }

        /**
         * Builds a Message2 with mask 6, so only the text is given, and then passes mask 2 so that
         * the callback is null.
         */
        public static void showMessage(FragmentNavigator fragmentNavigator, String message) {
            Intrinsics.checkNotNullParameter(message, "message");
            showMessage$default(fragmentNavigator, new SnackbarQueue.Message2(message, null, 0, 6, null), null, 2, null);
        }
    }
}
