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

import f.a.t;
import f.a.x.b_2;

import java.util.concurrent.Callable;

public final class MigrationService extends Service {
    public static final Commands Companion = new Commands();

    public MigrationInteractor migrationInteractor;
    private final b_2 disposables;

    public MigrationService() {
        App.Companion.getAppComponent().inject(this);
        disposables = new b_2();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private final void cancelMigration() {
        disposables.d();
    }

    private final void startMigration(final Context context) {
        if (disposables.f() > 0) {
            timber.log.Timber.w("doMigration");
        } else {
            String storedAccountType = AccountHelper.Companion.getAccountType(context);
            final String accountType = storedAccountType == null ? context.getPackageName() : storedAccountType;

            disposables.b(
                    t.l(new Callable<Outcome<? extends Boolean>>() {
                        @Override
                        public final Outcome<Boolean> call() {
                            return getMigrationInteractor().migrateAccount(
                                    context, accountType);
                        }
                    })
                            .c(new f.a.y.a() {
                                @Override
                                public final void run() {
                                    getMigrationInteractor().removeOldDataIfAllowed(context, accountType,
                                            OldDataPolicy.REMOVE_OLD_DATA_ANY_CASE, new Success<>(Boolean.TRUE));
                                }
                            })
                            .t(f.a.d0.a.c())
                            .p(f.a.w.b.a.a())
                            .c(new f.a.y.a() {
                                @Override
                                public final void run() {
                                    disposables.d();
                                }
                            })
                            .r(MigrationResultConsumer.INSTANCE, ErrorConsumer.INSTANCE)
            );
        }

    }

    public final MigrationInteractor getMigrationInteractor() {
        return migrationInteractor;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent != null ? intent.getAction() : null;
        if (action != null) {
            int hashCode = action.hashCode();
            if (hashCode != 321353489) {
                if (hashCode == 924862298 && action.equals("com.ralrorel.acronistrueimage.action.CANCEL")) {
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

        public final void sendCancel() {
            Context context = App.Companion.getAppComponent().getContext();
            Intent service = new Intent(context, MigrationService.class);
            service.setAction("com.ralrorel.acronistrueimage.action.CANCEL");
            context.startService(service);
        }

        public final void sendStart() {
            Context context = App.Companion.getAppComponent().getContext();
            Intent service = new Intent(context, MigrationService.class);
            service.setAction("com.ralrorel.acronistrueimage.action.START_MIGRATION");
            context.startService(service);
        }
    }
}
