package com.ralrorel.mobile.service.backup.info;

import com.ralrorel.mobile.entity.ResourceKind;
import com.ralrorel.mobile.storage.BackupInfo;

import java.util.Set;

import kotlin.y.d.k_2;

public final class BackupResourcesKt {
  /**
   *  Returns true if some of the desired resources are not backed up yet
   */
  public static final boolean hasNotBackedUpResources(BackupInfo $receiver) {
    k_2.f($receiver, "$this$hasNotBackedUpResources");
    Set backedUpResources = ResourceKind.Companion.toResourceSet($receiver.getBackedUpResources());
    Set desiredResources = ResourceKind.Companion.toResourceSet($receiver.getDesiredResources());

    boolean result;
    if (backedUpResources.containsAll(desiredResources)) {
      result = false;
    } else {
      k.a.a.a(("Some resources are not backed up for " + $receiver.getId() + ": " + "requested " + desiredResources + ", but has " + backedUpResources));
      result = true;
    }

    return result;
  }
}
