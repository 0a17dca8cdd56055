/*
 * Base fragment that ties a presenter to the fragment lifecycle. onAttach casts the hosting
 * context to its restore-view, title-host and presenter-holder roles, then calls
 * initPresenterDependencies, which must set presenter, and then attaches this fragment as the
 * presenter's view. View creation, pause, resume and view destruction are then forwarded to the
 * presenter. Each getter for these late-set fields throws an uninitialized-property exception if
 * read before onAttach has set it. Progress dialogs are shown and dismissed through the host only
 * when the host is a BaseActivity.
 */
package com.ralrorel.mobile.ui2;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public abstract class BaseMvpFragment<P extends Presenter<V>, V extends MvpView> extends ArchiveItemsFragment implements MvpView {
    private PresentersHolder presentersHolder;
    protected RestoreView restoreMainView;
    protected TitleHost titleHolder;
    /**
     * Must be assigned by initPresenterDependencies. Until then it is null, and every lifecycle
     * forward below throws.
     */
    public P presenter;

    /**
     * Called from onAttach after the three host roles are assigned, so implementations may use
     * them; it must assign presenter or onAttach throws.
     */
    public abstract void initPresenterDependencies();

    @Override
    public void onDestroy() {
        // Any progress the host is showing is dismissed before the fragment is destroyed.
        notifyHostOnStop();
        super.onDestroy();
    }

    @Override
    public void showError(Throwable t, io.reactivex.functions.Action onErrorAction) {
        Intrinsics.checkNotNullParameter(t, "t");
        handleError(t, onErrorAction);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        P p = this.presenter;
        if (p != null) {
            // When the view goes away, the presenter receives onRefreshRequested with the
            // navigation's active flag; for a BackupStatePresenter this disposes of the backup
            // watch.
            p.onRefreshRequested(getFragmentNavigation().isActive());
            clearViewCache();
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("presenter");
        throw null;
    }

    @Override
    public void onPause() {
        super.onPause();
        P p = this.presenter;
        if (p != null) {
            p.onViewPaused();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("presenter");
            throw null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        P p = this.presenter;
        if (p != null) {
            p.onViewStopped();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("presenter");
            throw null;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        P p = this.presenter;
        if (p != null) {
            // The presenter is already attached from onAttach here; in BackupStatePresenter,
            // onViewReady starts the backup watch.
            p.onViewReady();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("presenter");
            throw null;
        }
    }

    @Override
    protected void onFocusGained(boolean gained) {
        super.onFocusGained(gained);
        TitleHost title = this.titleHolder;
        if (title != null) {
            // Mask 1 marks the first argument as defaulted, so the placeholder 0 is not used as
            // the title.
            TitleHost.Helper.setTitle$default(title, 0, 1, null);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("titleHolder");
            throw null;
        }
    }

    public final P getPresenter() {
        P p = this.presenter;
        if (p != null) {
            return p;
        }
        Intrinsics.throwUninitializedPropertyAccessException("presenter");
        throw null;
    }

    public final PresentersHolder getPresentersHolder() {
        PresentersHolder presentersHolder2 = this.presentersHolder;
        if (presentersHolder2 != null) {
            return presentersHolder2;
        }
        Intrinsics.throwUninitializedPropertyAccessException("presentersHolder");
        throw null;
    }

    protected final RestoreView getRestoreMainView() {
        RestoreView restoreView = this.restoreMainView;
        if (restoreView != null) {
            return restoreView;
        }
        Intrinsics.throwUninitializedPropertyAccessException("restoreMainView");
        throw null;
    }

    protected final TitleHost getTitleHolder() {
        TitleHost title = this.titleHolder;
        if (title != null) {
            return title;
        }
        Intrinsics.throwUninitializedPropertyAccessException("titleHolder");
        throw null;
    }

    /** The title host under the name the Kotlin screens use. */
    protected final TitleHost getTitleHost() {
        return getTitleHolder();
    }

    @Override
    public void onAttach(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        super.onAttach(context);
        // The hosting activity provides all of these roles
        this.restoreMainView = (RestoreView) context;
        this.titleHolder = (TitleHost) context;
        this.presentersHolder = (PresentersHolder) context;
        initPresenterDependencies();
        P p = this.presenter;
        if (p != null) {
            // Unchecked cast: a subclass must itself implement V, or the presenter receives a view
            // of the wrong type.
            p.attachView((V) this);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("presenter");
            throw null;
        }
    }

    protected void notifyHostOnStop() {
        // getActivity is null once detached, which the instanceof check treats as not a
        // BaseActivity.
        androidx.fragment.app.FragmentActivity host = getActivity();
        if (host instanceof BaseActivity) {
            ((BaseActivity) host).dismissProgress();
        }
    }

    public final void setPresenter(P p) {
        // Null is rejected with an exception rather than stored.
        Intrinsics.checkNotNullParameter(p, "<set-?>");
        this.presenter = p;
    }

    protected final void showCancellableMessage(String message, DialogInterface.OnCancelListener onCancelListener) {
        Intrinsics.checkNotNullParameter(message, "message");
        Intrinsics.checkNotNullParameter(onCancelListener, "onCancelListener");
        androidx.fragment.app.FragmentActivity host = getActivity();
        // Does nothing when the fragment is detached or the host is not a BaseActivity, so no
        // message is shown then.
        if (host instanceof BaseActivity) {
            ((BaseActivity) host).showProgress(message, onCancelListener);
        }
    }
}
