package com.ralrorel.mobile.ui2;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.ralrorel.mobile.ui2.util.SnackbarQueue;

import kotlin.y.d.k_2;

public interface FragmentNavigator {

    Fragment getTopFragment(Tab tab);

    androidx.fragment.app.m getPlaceholderFragmentManager(Tab tab);

    void attachFragment(Fragment fragment, Tab tab);

    void pushFragment(Fragment fragment, Tab tab);

    void setBackStackListener(androidx.fragment.app.c_2 listener);

    void replaceFragment(Fragment fragment, View anchorView, Tab tab);

    void popFragment(Tab tab);

    boolean isActive();

    void setLoading(boolean isLoading);

    void setProgressBlocked(boolean isBlocked);

    void setTitle(String title);

    void showMessage(SnackbarQueue.Message2 message, kotlin.y.c.l<? super SnackbarQueue.QueuedSnackbar, kotlin.r> onShown);

    void dismissProgress();

    void showError(Throwable t, String message, f.a.y.a onErrorAction);

    Context getContext();

    Confirmable getRootFragment(Tab tab);

    void setNavigationVisible(boolean isVisible);

    void clearStack(Tab tab);

    enum Tab {
        BACKUPS, FILES, SETTINGS
    }

    final class ViewDefaults {
        public static androidx.fragment.app.m getPlaceholderFragmentManager$default(FragmentNavigator fragmentNavigator, Tab tab, int i, Object obj) {
            if (obj == null) {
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

        public static void showError$default(FragmentNavigator fragmentNavigator, Throwable t, String message, f.a.y.a action, int i, Object obj) {
            if (obj == null) {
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

        public static void showMessage$default(FragmentNavigator fragmentNavigator, SnackbarQueue.Message2 message, kotlin.y.c.l callback, int i, Object obj) {
            if (obj == null) {
                if ((i & 1) != 0) {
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

        public static void showMessage(FragmentNavigator fragmentNavigator, String message) {
            k_2.f(message, "message");
            showMessage$default(fragmentNavigator, new SnackbarQueue.Message2(message, null, 0, 6, null), null, 2, null);
        }
    }
}
