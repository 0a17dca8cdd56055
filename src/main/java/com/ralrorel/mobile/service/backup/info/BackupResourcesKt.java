/*
 * Decides whether a BackupInfo still lacks any desired resource by decoding both stored resource
 * ints into ResourceKind sets and checking that every desired kind is in the backed-up set.
 * BackupInfoMarker uses the result to decide when to report incomplete backups and when to mark
 * destinations as due.
 */
package com.ralrorel.mobile.service.backup.info;

import com.ralrorel.mobile.entity.ResourceKind;
import com.ralrorel.mobile.storage.BackupInfo;

import java.util.Set;

import kotlin.jvm.internal.Intrinsics;

public final class BackupResourcesKt {
  /**
   *  Returns true if some of the desired resources are not backed up yet
   */
  public static final boolean hasNotBackedUpResources(BackupInfo $receiver) {
    Intrinsics.checkNotNullParameter($receiver, "$this$hasNotBackedUpResources");
    Set backedUpResources = ResourceKind.Companion.fromInt($receiver.getBackedUpResources());
    Set desiredResources = ResourceKind.Companion.fromInt($receiver.getDesiredResources());

    boolean result;
    // Example: desired {A} and backed up {A, B} give false; desired {A, C} and backed up {A} give
    // true and log the difference. An empty desired set always gives false.
    if (backedUpResources.containsAll(desiredResources)) {
      result = false;
    } else {
      timber.log.Timber.d(("Some resources are not backed up for " + $receiver.getId() + ": " + "requested " + desiredResources + ", but has " + backedUpResources));
      result = true;
    }

    return result;
  }
}
