package com.ralrorel.mobile.service.backup;

import kotlin.Unit;

/**
 * Stateless, so one instance serves all combinations.
 */
final class UnitPairIgnorer<T1, T2, R> implements io.reactivex.functions.BiFunction {
   public static final UnitPairIgnorer INSTANCE = new UnitPairIgnorer();

   @Override
   public Object apply(Object first, Object second) {
      // Inputs that are not Unit throw ClassCastException; the output is always Unit.
      this.combine((Unit) first, (Unit) second);
      return Unit.INSTANCE;
   }

   // Both values are ignored; the result only signals that either source emitted.
   public final void combine(Unit first, Unit second) {
   }
}
