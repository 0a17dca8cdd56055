package com.ralrorel.mobile.provider.media;

import java.util.Set;

import kotlin.s.j0;

public final class ReservedColumns {
   private static final Set<String> reservedColumns = j0.e(new String[]{"_id", "_count"});

   public static final Set getReservedColumns() {
      return reservedColumns;
   }
}
