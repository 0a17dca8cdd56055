/*
 * Lets a view show an error, with an optional action. The one-argument default overload and the
 * static helper with bit 2 of its mask set both pass null for the action, and the helper throws
 * when its trailing object is non-null.
 */
package com.ralrorel.mobile.ui2;

public interface MvpView {

    final class MvpViewDefaults {
        public static void showError$default(MvpView mvpView, Throwable t, io.reactivex.functions.Action action, int i, Object obj) {
            if (obj == null) {
                if ((i & 2) != 0) {
                    action = null;
                }
                mvpView.showError(t, action);
                return;
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: showError");
        }
    }

    void showError(Throwable t, io.reactivex.functions.Action onErrorAction);
    default void showError(Throwable t) { showError(t, null); }
}
