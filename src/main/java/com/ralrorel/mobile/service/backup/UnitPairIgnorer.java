package com.ralrorel.mobile.service.backup;

import kotlin.r;

final class UnitPairIgnorer<T1, T2, R> implements f.a.y.b_2 {
   public static final UnitPairIgnorer INSTANCE = new UnitPairIgnorer();

   @Override
   public Object a(Object first, Object second) {
      this.combine((r) first, (r) second);
      return r.a;
   }

   // Both values are ignored; the result only signals that either source emitted.
   public final void combine(r first, r second) {
   }
}
