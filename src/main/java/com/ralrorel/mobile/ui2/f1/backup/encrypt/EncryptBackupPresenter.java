package com.ralrorel.mobile.ui2.f1.backup.encrypt;

import android.os.Bundle;
import android.text.Editable;

import com.ralrorel.mobile.destinations.Destination;
import com.ralrorel.mobile.navigation.BackupsNavigationPresenter;
import com.ralrorel.mobile.ui2.MvpView;
import com.ralrorel.mobile.ui2.ViewStatePresenter;

import java.util.HashMap;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.f0.h_2;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class EncryptBackupPresenter extends ViewStatePresenter<EncryptBackupView, BackupsNavigationPresenter>
{
    private HashMap viewCache;

    private void disableEncryptIfPending() {
        if (hasActiveTask("SET_ARCHIVE_PASSWORD_TAG"))
            getViewState().disableEncrypt();
    }

    public final void encrypt(Editable password, Editable passwordCopy, final boolean savePassword) {
        timber.log.Timber.i("Encrypt backup in " + getDestinationId());
        final String passwordString = h_2.r0(password).toString();
        String passwordCopyString = h_2.r0(passwordCopy).toString();
        int n;

        if ((passwordString.length() == 0)) {
            n = 1;
        } else
            n = 0;

        if (n != 0) {
            getViewState().showEmptyPassword();
            return;
        }
        if (!Intrinsics.areEqual(passwordString, passwordCopyString)) {
            getViewState().showPasswordsMismatch();
        } else {
            getViewState().disableEncrypt();
            // A password change for this destination is already running
            if (hasActiveTask("SET_ARCHIVE_PASSWORD_TAG")) {
                timber.log.Timber.v("Ignore 'onEncryptClick'");
            } else {
                final f.a.x.c_2 disposable = f.a.b_2.p(new Callable() {
                    @Override
                    public Object call() {
                        this.encryptBackup();
                        return Unit.INSTANCE;
                    }

                    public final void encryptBackup() {
                        Destination destination = EncryptBackupPresenter.this.getDestinationManager().findById(EncryptBackupPresenter.this.getDestinationId());
                        destination.getArchiveService().setArchivePassword(destination.getArchive(), passwordString, savePassword);
                    }
                }).w(f.a.d0.a.c()).s(f.a.w.b.a.a()).h(new f.a.y.a() {
                    @Override
                    public final void run() {
                        EncryptBackupPresenter.this.removeAndDisposeTask("SET_ARCHIVE_PASSWORD_TAG");
                        EncryptBackupPresenter.this.getViewState().enableEncrypt();
                    }
                }).u(new f.a.y.a() {
                    @Override
                    public final void run() {
                        EncryptBackupPresenter.this.getNavigator().back();
                    }
                }, new f.a.y.e_2<Throwable>() {
                    @Override
                    public final void accept(Throwable e) {
                        EncryptBackupView view = EncryptBackupPresenter.this.getViewState();
                        MvpView.DefaultImpls.showError$default(view, e, null, 2, null);
                    }
                });
                this.addTaggedDisposable("SET_ARCHIVE_PASSWORD_TAG", disposable);
            }
        }
    }

    public final void restoreState(Bundle savedInstance) {
        if (savedInstance == null)
            this.getViewState().clearInputs();
        this.disableEncryptIfPending();
    }

    public EncryptBackupPresenter() {
        this.setTag("EncryptBackupPresenter");
    }

    public static final class Companion {

        public final EncryptBackupPresenter newInstance(String destinationId) {
            EncryptBackupPresenter p = new EncryptBackupPresenter();
            Bundle args = new Bundle();
            args.putString("di_id", destinationId);
            p.F5(args);
            return p;
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    @Override
    public void G4() {
        super.G4();
        this.clearCache();
    }

    @Override
    public void clearCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    @Override
    public void onRefreshRequested(boolean force) {
        if (!force) {
            this.removeAndDisposeTask("SET_ARCHIVE_PASSWORD_TAG");
        }
        super.onRefreshRequested(force);
    }

    public static final EncryptBackupPresenter.Companion Companion = new EncryptBackupPresenter.Companion(null);
}
