package com.ralrorel.mobile.async;

import com.ralrorel.mobile.backup.DestinationSettings;
import com.ralrorel.mobile.destinations.Destination;
import com.ralrorel.mobile.destinations.DestinationType;
import com.ralrorel.mobile.entity.ResourceKind;
import com.ralrorel.mobile.exception.BackupException;
import com.ralrorel.mobile.exception.CancelException;
import com.ralrorel.mobile.exception.EmptyChoiceException;
import com.ralrorel.mobile.exception.NoSuitableConnectionException;
import com.ralrorel.mobile.exception.PermissionsException;
import com.ralrorel.mobile.exception.ResourceAccessException;
import com.ralrorel.mobile.storage.BackupInfo;
import com.ralrorel.mobile.util.AppUtils;

import java.util.Set;
import java.util.concurrent.BlockingQueue;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class BackupTask extends Lambda implements Function0 {
    final String destinationId;
    final boolean encrypted;
    final char[] password;
    final BlockingQueue operationQueue;
    final OperationScheduler backupExecutor;
    final UnmeteredNetworkWaiter waiter;

    public final void execute() {
        Set<ResourceKind> resourcesFromPlan;

        Destination destination = OperationScheduler.getRepository(backupExecutor).findItem(this.destinationId);
        destination.getProvider().onPasswordRequired();
        BackupInfo backupInfo = destination.getLocalStorage().find();
        resourcesFromPlan = ResourceKind.Companion.fromInt(backupInfo.getDesiredResources());
        Set<? extends ResourceKind> granted = AppUtils.Companion.getGrantedResources(OperationScheduler.getContext(backupExecutor), resourcesFromPlan);
        Set<? extends ResourceKind> denied = AppUtils.Companion.getDeniedResources(OperationScheduler.getContext(backupExecutor), resourcesFromPlan);

        timber.log.Timber.i("resourcesFromPlan: " + resourcesFromPlan, new Object[0]);
        timber.log.Timber.i("resourcesGranted: " + granted, new Object[0]);
        timber.log.Timber.i("resourcesDenied: " + denied, new Object[0]);

        if (resourcesFromPlan.isEmpty()) {
            EmptyChoiceException emptyChoiceException = new EmptyChoiceException("No selected items for backup. Please check backup plan");
            destination.getProvider().onFailure(emptyChoiceException);
            throw sneakyThrow(emptyChoiceException);
        }
        if (!denied.isEmpty()) {
            PermissionsException permissionsException = new PermissionsException("Some resources are denied. Please check permissions for: " + denied);
            if (denied.size() == 1) {
                denied.contains(ResourceKind.Messages);
            }
            destination.getProvider().onWarning(permissionsException);
        }

        if (granted.isEmpty()) {
            ResourceAccessException emptyChoiceException2;
            if (denied.size() == resourcesFromPlan.size()) {
                emptyChoiceException2 = new PermissionsException("All resources are denied. Please check permissions for: " + denied);
            } else {
                emptyChoiceException2 = new EmptyChoiceException("No granted items for backup. Please check permissions for: " + resourcesFromPlan);
            }
            destination.getProvider().onFailure(emptyChoiceException2);
            throw sneakyThrow(emptyChoiceException2);
        }
        try {
            UnmeteredNetworkWaiter networkWaiter = waiter;
            Object take = operationQueue.take();
            Intrinsics.checkExpressionValueIsNotNull(take, "operationQueue.take()");
            DestinationSettings settings = OperationScheduler.getSettings(backupExecutor);
            networkWaiter.waitForUnmeteredNetwork((CancellableTask) take, (destination.getType() == DestinationType.CLOUD) ? settings : null);
            if (this.encrypted) {
                destination.getSecureInput().setPinLength(ResourceKind.Companion.toInt(granted));
            } else {
                destination.getSecureInput().setPinChars(ResourceKind.Companion.toInt(granted), this.password);
            }
            destination.getProvider().onPermissionsRequired();
            if (this.encrypted) {
                destination.getProvider().onFinish();
            }
        } catch (Exception e) {
            Throwable backupException;
            UnmeteredNetworkWaiter abortWaiter = waiter;
            RuntimeException runtimeException = (RuntimeException) (!(e instanceof RuntimeException) ? null : e);
            Throwable cancellationException = e;
            if (runtimeException != null) {
                Throwable cause = cancellationException.getCause();
                if (cause != null) {
                    cancellationException = cause;
                }
            }

            if (cancellationException instanceof InterruptedException) {
                String message;
                if (abortWaiter == null || !abortWaiter.isAborted()) {
                    message = "Operation cancelled by interruption";
                    backupException = new CancelException(message, cancellationException);
                } else {
                    message = "Operation aborted because the necessary connection type is unavailable";
                    backupException = new NoSuitableConnectionException(message, cancellationException);
                }
            } else if (cancellationException instanceof CancelException || cancellationException instanceof BackupException) {
                backupException = cancellationException;
            } else {
                backupException = new BackupException(null, cancellationException, 1, null);
            }

            destination.getProvider().onFailure(backupException);
            throw sneakyThrow(backupException);
        } finally {
            waiter.unregisterCallbacks();
        }
    }

    @Override
    public Object invoke() {
        execute();
        return Unit.INSTANCE;
    }

    BackupTask(UnmeteredNetworkWaiter waiter, BlockingQueue blockingQueue, OperationScheduler backupExecutor, boolean encrypted, String destinationId, char[] password) {
        super(0);
        this.waiter = waiter;
        this.operationQueue = blockingQueue;
        this.backupExecutor = backupExecutor;
        this.encrypted = encrypted;
        this.destinationId = destinationId;
        this.password = password;
    }

    // Rethrows any throwable unchecked, the way Kotlin code throws checked exceptions.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
