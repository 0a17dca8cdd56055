/*
 * Holds the column names _id and _count in one shared set, reachable from the field or the getter.
 */
package com.ralrorel.mobile.provider.media;

import java.util.Set;

import kotlin.collections.SetsKt;

public final class ReservedColumns {
   public static final Set<String> reservedColumns = SetsKt.setOf(new String[]{"_id", "_count"});

   public static final Set getReservedColumns() {
      return reservedColumns;
   }
}
