/*
 * Carries one non-null Destination into the graph for DestinationItemFactory.
 */
package com.ralrorel.mobile.di.modules;

import com.ralrorel.mobile.auth.Authorization;
import com.ralrorel.mobile.destinations.Destination;

import kotlin.jvm.internal.Intrinsics;

public final class DestinationItemHolder {
   private final Destination destinationItem;

   public DestinationItemHolder(Destination destinationItem) {
      Intrinsics.checkParameterIsNotNull(destinationItem, "destinationItem");
      this.destinationItem = destinationItem;
   }

   public final Destination getDestinationItem() {
      return this.destinationItem;
   }

   /**
    * Returns the Destination's getLocalSettings() as an Authorization. The value is read again on
    * each call rather than stored.
    */
   public final Authorization getBackupSession() {
      return this.destinationItem.getLocalSettings();
   }
}
