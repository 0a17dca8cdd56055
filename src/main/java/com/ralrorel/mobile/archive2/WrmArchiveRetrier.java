package com.ralrorel.mobile.archive2;

import com.ralrorel.mobile.desktop.Backup;
import com.ralrorel.mobile.desktop.BackupTask;
import com.ralrorel.mobile.desktop.Credentials;
import com.ralrorel.mobile.desktop.Item;
import com.ralrorel.mobile.destinations.Destination;
import com.ralrorel.mobile.exception.HttpResponseException;
import com.ralrorel.mobile.exception.InvalidArchivePasswordException;
import com.ralrorel.mobile.exception.NoForegroundPasswordResolverException;
import com.ralrorel.mobile.exception.PasswordRequestSkippedException;
import com.ralrorel.mobile.session.LoginView;
import com.ralrorel.mobile.session.SafeRunner;
import com.ralrorel.mobile.session.Session;
import com.ralrorel.mobile.storage.ArchivePasswordStore;

import kotlin.jvm.functions.Function0;

public final class WrmArchiveRetrier implements SafeRunner {
    private final Destination destination;
    private final Item archive;
    private final Credentials repositoryObjectId;

    public WrmArchiveRetrier(Destination destinationItem, Item archive, Credentials repositoryObjectId) {
        this.destination = destinationItem;
        this.archive = archive;
        this.repositoryObjectId = repositoryObjectId;
    }

    @Override
    public <R> R executeWithLock(boolean silentForPassword, Function0<? extends R> action) {
        do {
            try {
                return action.invoke();
            } catch (HttpResponseException e) {
                if (!(e instanceof InvalidArchivePasswordException)) {
                    throw e;
                }
                if (Boolean.FALSE.equals(((InvalidArchivePasswordException) e).getPasswordValid())) {
                    destination.getStorage().deleteArchivePassword(archive.getHostname());
                }
                try {
                    f.a.e0.a<Session> subject = f.a.e0.a.X();
                    requestPassword(subject, silentForPassword);
                    Session result = subject.g(new Session(null, false, 3, null));
                    if (result.isEnabled()) {
                        destination.getStorage().storeArchivePassword(archive.getHostname(), result.getToken());
                    } else {
                        ArchivePasswordStore.DefaultImpls.putOneTimeUsageArchivePassword(destination.getStorage(),
                                archive.getHostname(), result.getToken(), false, 4, null);
                    }
                } catch (Exception ex) {
                    Throwable cause = ex instanceof RuntimeException ? ex.getCause() : ex;
                    if (cause instanceof PasswordRequestSkippedException) {
                        destination.getStorage().storeArchivePassword(archive.getHostname(), null);
                    }
                    throw ex;
                }
            }
        } while (true);
    }

    public void requestPassword(final f.a.e0.d_2<Session> retrySubject, boolean silentForPassword) {
        String password = destination.getStorage().consumeArchivePassword(archive.getHostname());
        final LoginView loginView = destination.getConnectionState();

        if (password == null) {
            if (loginView == null) {
                retrySubject.b(new NoForegroundPasswordResolverException(archive.getHostname(), "No Foreground Password Resolver presented"));
            } else {
                if (silentForPassword) {
                    k.a.a.e("silentForPassword. skip");
                    retrySubject.b(new PasswordRequestSkippedException(archive.getHostname(), "SilentForPassword. Skip"));
                } else
                    loginView.startLogin(destination, destination.getId(), archive.getHostname(), repositoryObjectId, retrySubject, null);
            }
            return;
        }
        final String finalPassword = password;
        f.a.d_2 observer = new f.a.d_2() {
            @Override
            public void a() {
                LoginView view;
                view = loginView;
                if (view != null) {
                    view.dismiss();
                }
                retrySubject.e(new Session(null, false, 3, null));
                retrySubject.a();
            }

            @Override
            public void b(Throwable e) {
                LoginView view;
                view = loginView;
                if (view == null) {
                    retrySubject.b(e);
                    return;
                }
                view.startLogin(destination, destination.getId(), archive.getHostname(), repositoryObjectId, retrySubject, finalPassword);
            }

            @Override
            public void c(f.a.x.c_2 d) {
            }
        };
        Item it = archive;
        if (it instanceof Backup) {
            destination.getSyncState().checkBackupPassword((Backup) it, finalPassword).a(observer);
        } else if (it instanceof BackupTask) {
            destination.getCredentials().checkTaskPassword((BackupTask) it, finalPassword).a(observer);
        } else {
            retrySubject.b(new IllegalArgumentException("Unknown archive type"));
        }
    }
}
