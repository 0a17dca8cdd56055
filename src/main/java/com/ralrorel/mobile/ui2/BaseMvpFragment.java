package com.ralrorel.mobile.ui2;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import kotlin.y.d.k_2;

public abstract class BaseMvpFragment<P extends Presenter<V>, V extends MvpView> extends ArchiveItemsFragment implements MvpView {
    private PresentersHolder presentersHolder;
    protected RestoreView restoreMainView;
    protected TitleHost titleHolder;
    public P presenter;

    public abstract void initPresenterDependencies();

    @Override
    public void E4() {
        notifyHostOnStop();
        super.E4();
    }

    @Override
    public void showError(Throwable t, f.a.y.a onErrorAction) {
        k_2.f(t, "t");
        handleError(t, onErrorAction);
    }

    @Override
    public void G4() {
        super.G4();
        P p = this.presenter;
        if (p != null) {
            p.onRefreshRequested(getFragmentNavigation().isActive());
            clearViewCache();
            return;
        }
        k_2.p("presenter");
        throw null;
    }

    @Override
    public void P4() {
        super.P4();
        P p = this.presenter;
        if (p != null) {
            p.onViewPaused();
        } else {
            k_2.p("presenter");
            throw null;
        }
    }

    @Override
    public void U4() {
        super.U4();
        P p = this.presenter;
        if (p != null) {
            p.onViewStopped();
        } else {
            k_2.p("presenter");
            throw null;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        k_2.f(view, "view");
        super.onViewCreated(view, bundle);
        P p = this.presenter;
        if (p != null) {
            p.onViewReady();
        } else {
            k_2.p("presenter");
            throw null;
        }
    }

    @Override
    protected void onFocusGained(boolean gained) {
        super.onFocusGained(gained);
        TitleHost title = this.titleHolder;
        if (title != null) {
            TitleHost.DefaultImpls.setTitle$default(title, 0, 1, null);
        } else {
            k_2.p("titleHolder");
            throw null;
        }
    }

    public final P getPresenter() {
        P p = this.presenter;
        if (p != null) {
            return p;
        }
        k_2.p("presenter");
        throw null;
    }

    public final PresentersHolder getPresentersHolder() {
        PresentersHolder presentersHolder2 = this.presentersHolder;
        if (presentersHolder2 != null) {
            return presentersHolder2;
        }
        k_2.p("presentersHolder");
        throw null;
    }

    protected final RestoreView getRestoreMainView() {
        RestoreView restoreView = this.restoreMainView;
        if (restoreView != null) {
            return restoreView;
        }
        k_2.p("restoreMainView");
        throw null;
    }

    protected final TitleHost getTitleHolder() {
        TitleHost title = this.titleHolder;
        if (title != null) {
            return title;
        }
        k_2.p("titleHolder");
        throw null;
    }

    /** The title host under the name the Kotlin screens use. */
    protected final TitleHost getTitleHost() {
        return getTitleHolder();
    }

    @Override
    public void onAttach(Context context) {
        k_2.f(context, "context");
        super.onAttach(context);
        // The hosting activity provides all of these roles
        this.restoreMainView = (RestoreView) context;
        this.titleHolder = (TitleHost) context;
        this.presentersHolder = (PresentersHolder) context;
        initPresenterDependencies();
        P p = this.presenter;
        if (p != null) {
            p.attachView(this);
        } else {
            k_2.p("presenter");
            throw null;
        }
    }

    protected void notifyHostOnStop() {
        androidx.fragment.app.d_2 host = B3();
        if (host instanceof BaseActivity) {
            ((BaseActivity) host).dismissProgress();
        }
    }

    public final void setPresenter(P p) {
        k_2.f(p, "<set-?>");
        this.presenter = p;
    }

    protected final void showCancellableMessage(String message, DialogInterface.OnCancelListener onCancelListener) {
        k_2.f(message, "message");
        k_2.f(onCancelListener, "onCancelListener");
        androidx.fragment.app.d_2 host = B3();
        if (host instanceof BaseActivity) {
            ((BaseActivity) host).showProgress(message, onCancelListener);
        }
    }
}
