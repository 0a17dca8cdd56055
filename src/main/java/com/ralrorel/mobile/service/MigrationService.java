/*
 * Runs a one-off account migration as a started Android service. Callers send START or CANCEL
 * intents through Companion, and onStartCommand dispatches on the intent action. startMigration
 * runs the interactor's migrateAccount on the io scheduler, then removes old data and reports the
 * outcome on the main thread. The CompositeDisposable is the only state that start and cancel
 * share: while it is non-empty a migration is running, and clearing it both cancels the work and
 * lets the next start through.
 */
package com.ralrorel.mobile.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.ralrorel.account.AccountHelper;
import com.ralrorel.mobile.App;
import com.ralrorel.mobile.interactor.migration.MigrationInteractor;
import com.ralrorel.mobile.interactor.migration.OldDataPolicy;
import com.ralrorel.mobile.util.Outcome;
import com.ralrorel.mobile.util.Success;

import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;

import java.util.concurrent.Callable;

public final class MigrationService extends Service {
    /**
     * Static helper that builds the explicit intents whose actions onStartCommand recognises.
     */
    public static final Commands Companion = new Commands();

    public MigrationInteractor migrationInteractor;
    private final CompositeDisposable disposables;

    public MigrationService() {
        // migrationInteractor is expected to be filled by this injection; no code inside the
        // service assigns it.
        App.Companion.getAppComponent().inject(this);
        disposables = new CompositeDisposable();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound; returning null refuses clients that try to
        // bind.
        return null;
    }

    private final void cancelMigration() {
        // Clearing disposes the running chain. Disposal still fires both doFinally actions, so old
        // data is removed even when the migration is cancelled.
        disposables.clear();
    }

    private final void startMigration(final Context context) {
        // A non-empty container means a chain is still in flight, so a second start is only logged
        // and ignored.
        if (disposables.size() > 0) {
            timber.log.Timber.w("doMigration");
        } else {
            String storedAccountType = AccountHelper.Companion.getAccountType(context);
            // Falls back to the app's package name when no account type is stored.
            final String accountType = storedAccountType == null ? context.getPackageName() : storedAccountType;

            // migrateAccount runs on an io thread and the result is delivered on the main thread.
            // The first doFinally sits above subscribeOn, so it runs where the chain terminates,
            // not on the main thread.
            disposables.add(
                    Single.fromCallable(new Callable<Outcome<? extends Boolean>>() {
                        @Override
                        public final Outcome<Boolean> call() {
                            return getMigrationInteractor().migrateAccount(
                                    context, accountType);
                        }
                    })
                            .doFinally(new io.reactivex.functions.Action() {
                                @Override
                                public final void run() {
                                    // Runs after success, error or disposal, always with
                                    // REMOVE_OLD_DATA_ANY_CASE and a fixed successful outcome,
                                    // whatever migrateAccount returned.
                                    getMigrationInteractor().removeOldDataIfAllowed(context, accountType,
                                            OldDataPolicy.REMOVE_OLD_DATA_ANY_CASE, new Success<>(Boolean.TRUE));
                                }
                            })
                            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .doFinally(new io.reactivex.functions.Action() {
                                @Override
                                public final void run() {
                                    // Empties the container when the chain ends so the next start
                                    // request is accepted.
                                    disposables.clear();
                                }
                            })
                            .subscribe(MigrationResultConsumer.INSTANCE, ErrorConsumer.INSTANCE)
            );
        }

    }

    public final MigrationInteractor getMigrationInteractor() {
        return migrationInteractor;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent may be null, for example when the system restarts the service; nothing is
        // then started or cancelled.
        String action = intent != null ? intent.getAction() : null;
        if (action != null) {
            // The hash code is checked first as a pre-filter, and equals confirms the exact
            // action. An action that matches neither pair is ignored.
            int hashCode = action.hashCode();
            if (hashCode != -1336471631) {
                if (hashCode == 126122682 && action.equals("com.ralrorel.acronistrueimage.action.CANCEL")) {
                    this.cancelMigration();
                }
            } else if (action.equals("com.ralrorel.acronistrueimage.action.START_MIGRATION")) {
                this.startMigration(this);
            }
        }

        return 2;
    }

    public static final class Commands {
        private Commands() {
        }

        /**
         * Starts the service with the cancel action, using the context from the application
         * component.
         */
        public final void sendCancel() {
            Context context = App.Companion.getAppComponent().getContext();
            Intent service = new Intent(context, MigrationService.class);
            service.setAction("com.ralrorel.acronistrueimage.action.CANCEL");
            context.startService(service);
        }

        /**
         * Starts the service with the start action; if a migration is already running, the request
         * is only logged.
         */
        public final void sendStart() {
            Context context = App.Companion.getAppComponent().getContext();
            Intent service = new Intent(context, MigrationService.class);
            service.setAction("com.ralrorel.acronistrueimage.action.START_MIGRATION");
            context.startService(service);
        }
    }
}
