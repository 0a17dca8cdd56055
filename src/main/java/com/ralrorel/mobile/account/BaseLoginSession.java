/*
 * Shared base for login sessions that keeps server and token state in two storages and runs the
 * common login sequence. A subclass passes performLogin a block that fills those storages.
 * performLogin runs the block, checks the account kind reported by the platform resolver, reports
 * status and refreshes destinations. When the block throws an HTTP failure or the kind is
 * rejected, reauthorize wipes the token storage, archive name and origin, so isAuthorized turns
 * false. isAuthorized reads the same storages the block writes.
 */
package com.ralrorel.mobile.account;

import com.ralrorel.mobile.api.AccountApi;
import com.ralrorel.mobile.auth.Authorization;
import com.ralrorel.mobile.destinations.DestinationRepository;
import com.ralrorel.mobile.exception.BackupPermissionException;
import com.ralrorel.mobile.exception.HttpResponseException;
import com.ralrorel.mobile.ams.PlatformUrlResolver;
import com.ralrorel.mobile.ams.StatusReporter;
import com.ralrorel.mobile.storage.ArchiveItemState;
import com.ralrorel.mobile.storage.CredentialStore;

import java.util.Iterator;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

public abstract class BaseLoginSession implements Authorization {
    private final AuthResolver authResolver;
    private final ArchiveItemState serverStorage;
    private final CredentialStore tokenStorage;
    private final AccountApi authApi;
    private final PlatformUrlResolver platformResolver;
    private final StatusReporter statusReporter;
    private final DestinationRepository destinationManager;

    public BaseLoginSession(
            AuthResolver authResolver,
            ArchiveItemState serverStorage,
            CredentialStore tokenStorage,
            AccountApi authApi,
            PlatformUrlResolver platformResolver,
            StatusReporter statusReporter,
            DestinationRepository destinationManager) {
        // A null collaborator fails here with its parameter name, before any field is assigned.
        Intrinsics.checkNotNullParameter(authResolver, "authResolver");
        Intrinsics.checkNotNullParameter(serverStorage, "serverStorage");
        Intrinsics.checkNotNullParameter(tokenStorage, "tokenStorage");
        Intrinsics.checkNotNullParameter(authApi, "authApi");
        Intrinsics.checkNotNullParameter(platformResolver, "platformResolver");
        Intrinsics.checkNotNullParameter(statusReporter, "statusReporter");
        Intrinsics.checkNotNullParameter(destinationManager, "destinationManager");
        this.authResolver = authResolver;
        this.serverStorage = serverStorage;
        this.tokenStorage = tokenStorage;
        this.authApi = authApi;
        this.platformResolver = platformResolver;
        this.statusReporter = statusReporter;
        this.destinationManager = destinationManager;
    }

    public final AccountApi getAuthApi() {
        return authApi;
    }

    @Override
    public boolean isAuthorized() {
        // All five values must be non-null and non-empty, or the session is not authorized.
        // invalidate stores ".", which is non-empty, so invalidate alone does not make this return
        // false. reauthorize empties the archive name and origin, so it does.
        Iterator iterator = kotlin.sequences.SequencesKt.sequenceOf(
                serverStorage.getArchiveName(),
                serverStorage.getPassword(),
                serverStorage.getOrigin(),
                tokenStorage.getDeviceId(),
                tokenStorage.getToken()).iterator();
        while (iterator.hasNext()) {
            String value = (String) iterator.next();
            if (!((value != null) && (value.length() > 0))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void reauthorize() {
        // The password is left untouched; emptying the archive name and origin is enough to make
        // isAuthorized return false.
        tokenStorage.clear();
        serverStorage.setArchiveName("");
        serverStorage.setOrigin("");
        // Destinations are refreshed after the storages change, so the refresh sees the logged-out
        // state.
        destinationManager.refresh();
    }

    @Override
    public void invalidate() {
        tokenStorage.setToken(".");
    }

    public final AuthResolver getAuthResolver() {
        return authResolver;
    }

    public final ArchiveItemState getServerStorage() {
        return serverStorage;
    }

    public final CredentialStore getTokenStorage() {
        return tokenStorage;
    }

    public final void performLogin(String login, kotlin.jvm.functions.Function0<Unit> block) {
        Intrinsics.checkNotNullParameter(login, "login");
        Intrinsics.checkNotNullParameter(block, "block");

        timber.log.Timber.i("Starting logging into " + login);
        try {
            // The Kotlin block may throw HttpResponseException without declaring it
            if (false) {
                throw (HttpResponseException) null;
            }
            // The block is expected to write the token, archive name and origin. Exceptions other
            // than HttpResponseException propagate without reauthorize and leave any partial state
            // in place.
            block.invoke();
        } catch (HttpResponseException e1) {
            try {
                // Partial login state is wiped before rethrowing. A cleanup failure is attached as
                // suppressed, so the original HTTP error is still the one thrown.
                reauthorize();
            } catch (Exception e2) {
                e1.addSuppressed(e2);
            }
            throw sneakyThrow(e1);
        }

        // Only kinds 50, 40 and -1 let the login continue. A null kind or any other value throws
        // BackupPermissionException after the same cleanup as above.
        Integer kind = platformResolver.getGroupsSelf(true).getKind();
        if (!((kind != null) && (kind == 50))) {
            if (!((kind != null) && (kind == 40))) {
                if (kind == null || (kind != -1)) {
                    Exception e1 = new BackupPermissionException(login);
                    try {
                        reauthorize();
                    } catch (Exception e2) {
                        e1.addSuppressed(e2);
                    }
                    throw sneakyThrow(e1);
                }
            }
        }

        try {
            // A failed status report is only logged and does not undo a login that has already
            // passed the kind check.
            statusReporter.reportStatus();
        } catch (Exception e) {
            timber.log.Timber.e(e);
        }
        destinationManager.refresh();
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as an unchecked type at each call, so checked exceptions pass without a
        // throws clause. The RuntimeException return type only lets callers write throw
        // sneakyThrow(e).
        throw (T) thrown;
    }
}
